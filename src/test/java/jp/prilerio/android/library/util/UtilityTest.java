package jp.prilerio.android.library.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import jp.prilerio.android.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void getApplicationNameReadsTheManifestLabel() {
		assertEquals("PrilerioLibrary", context.getString(R.string.app_name));
		assertEquals("PrilerioLibrary", Utility.getApplicationName(context));
	}
}
