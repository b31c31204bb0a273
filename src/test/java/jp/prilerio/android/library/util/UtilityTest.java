/*
 * Checks the Utility helpers against Robolectric's application context. Each test changes the
 * shadowed package manager or connectivity service so that each helper is seen in both its true
 * and its false case.
 */
package jp.prilerio.android.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;

import jp.prilerio.android.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getApplicationNameReadsTheManifestLabel() {
		// The manifest label resolves to the app_name string, so both checks should read the same
		// text.
		assertEquals("PrilerioLibrary", context.getString(R.string.app_name));
		assertEquals("PrilerioLibrary", Utility.getApplicationName(context));
	}

	@Test
	public void logsOnlyWhenDebuggable() {
		// The mutable package info is the record the package manager hands back, so flipping its
		// flag changes what isDebuggable sees without reinstalling anything.
		ApplicationInfo info = shadowOf(context.getPackageManager())
				.getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertFalse(Utility.isDebuggable(context));
		Utility.log(context, "hidden");

		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue(Utility.isDebuggable(context));
		Utility.log(context, "shown");

		// The tag is the app's name; only the message logged after the flag was set may appear, so
		// the first log call must have been dropped.
		assertEquals(1, ShadowLog.getLogsForTag("PrilerioLibrary").size());
		assertEquals("shown", ShadowLog.getLogsForTag("PrilerioLibrary").get(0).msg);
	}

	@Test
	public void isConnectedNetworkFollowsTheActiveNetwork() {
		// Robolectric starts with an active, connected network; clearing it should make the check
		// fail.
		assertTrue(Utility.isConnectedNetwork(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(Utility.isConnectedNetwork(context));
	}

	@Test
	public void isIntentAvailableNeedsAnActivityForTheAction() {
		ComponentName viewer = new ComponentName(context, "jp.example.Viewer");
		IntentFilter filter = new IntentFilter("jp.example.VIEW");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The activity is registered before its filter is attached; EDIT has no filter, so only
		// VIEW should resolve.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);

		assertTrue(Utility.isIntentAvailable(context, "jp.example.VIEW"));
		assertFalse(Utility.isIntentAvailable(context, "jp.example.EDIT"));
	}

	@Test
	public void isPackageInstalledLooksThePackageUp() {
		// The test's own package is installed by definition, while the absent name matches
		// nothing.
		assertTrue(Utility.isPackageInstalled(context, context.getPackageName()));
		assertFalse(Utility.isPackageInstalled(context, "jp.example.absent"));
	}
}
