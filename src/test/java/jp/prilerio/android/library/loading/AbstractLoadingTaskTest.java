/*
 * Checks that AbstractLoadingTask puts a loading view in place of the main view while a task runs
 * and restores the main view afterwards. A minimal subclass shows the loading view before its
 * empty work and hides it after.
 */
package jp.prilerio.android.library.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractLoadingTaskTest {

	static class LoadingTask extends AbstractLoadingTask<Void, Void, Void> {
		LoadingTask(Context context, View viewLoading, View viewMain) {
			super(context, viewLoading, viewMain);
		}

		@Override
		protected void onPreExecute() {
			showLoading();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideLoading();
		}
	}

	@Test
	public void showsTheLoadingViewInPlaceOfTheMainViewWhileItRuns() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FrameLayout parent = new FrameLayout(context);
		View viewMain = new View(context);
		View viewLoading = new View(context);
		parent.addView(viewMain);

		LoadingTask task = new LoadingTask(context, viewLoading, viewMain);
		task.execute();
		// These hold right after execute because onPreExecute runs on the calling thread before
		// execute returns. The loading view, never added anywhere by the test, must end up in the
		// main view's parent.
		assertSame(parent, viewLoading.getParent());
		assertEquals(View.GONE, viewMain.getVisibility());
		assertEquals(View.VISIBLE, viewLoading.getVisibility());

		// get waits for the background work, and idling the main looper then runs onPostExecute.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, viewMain.getVisibility());
		assertEquals(View.GONE, viewLoading.getVisibility());
	}
}
