/*
 * Gives background tasks helpers that swap a main view for a loading view and back.
 */
package jp.prilerio.android.library.loading;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

abstract public class AbstractLoadingTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	protected Context context;
	protected View viewMain;
	protected View viewLoading;

	public AbstractLoadingTask(Context context, View viewLoading, View viewMain) {
		this.context = context;

		this.viewMain = viewMain;
		this.viewLoading = viewLoading;
	}

	protected void showLoading() {
		// viewMain must already be in a ViewGroup. hideLoading only hides the loading view, so a
		// second showLoading would add a child that already has a parent, which addView rejects.
		ViewGroup parent = (ViewGroup) viewMain.getParent();
		parent.addView(viewLoading, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		viewMain.setVisibility(View.GONE);
	}

	protected void hideLoading() {
		viewLoading.setVisibility(View.GONE);
		viewMain.setVisibility(View.VISIBLE);
	}

}
