/*
 * Drives a ScaleableImageView through synthetic touch events and reads its image matrix to check
 * dragging, edge clamping, pinch scaling and the glide after release. show() puts a 400 by 300
 * bitmap into a 200 by 200 view, so the image can move at most 200 px left and 100 px up. touch()
 * builds one event from flattened x, y pairs, and value() reads one entry of the 3 by 3 matrix.
 */
package jp.prilerio.android.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.XmlBlock;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaleableImageViewTest {

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private ScaleableImageView view;

	@Before
	public void layOutALargerImage() {
		show(new ScaleableImageView(activity));
	}

	private void show(ScaleableImageView shown) {
		view = shown;
		view.setImageBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
		activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
		// Lays the view out and lets the first glide step, which has no speed yet, pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private void touch(int action, float... xy) {
		// Numbers come as x then y for each pointer, so six numbers give three pointers with ids 0
		// to 2.
		int count = xy.length / 2;
		PointerProperties[] properties = new PointerProperties[count];
		PointerCoords[] coords = new PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new PointerProperties();
			properties[i].id = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private float value(int index) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[index];
	}

	@Test
	public void dragMovesTheImageAndStopsFlushAtAnEdge() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 80, 90);
		// Moving the finger by (-20, -10) from the down point moves the image by the same amount.
		assertEquals(-20, value(Matrix.MTRANS_X), 0.01);
		assertEquals(-10, value(Matrix.MTRANS_Y), 0.01);
		assertFalse(view.isCorner(ScaleableImageView.POSITION_LEFT));

		touch(MotionEvent.ACTION_MOVE, 130, 90);
		// Moving 30 px right of the start would put the left edge at +30; it stops at 0 and the
		// left corner is flagged.
		assertEquals(0, value(Matrix.MTRANS_X), 0.01);
		assertTrue(view.isCorner(ScaleableImageView.POSITION_LEFT));
		view.clearCornerFlg();
		assertFalse(view.isCorner(ScaleableImageView.POSITION_LEFT));

		touch(MotionEvent.ACTION_MOVE, -400, 90);
		// A move of -500 from the start is clamped to -200, where the image's right edge meets the
		// view's: 200 minus 400.
		assertEquals(-200, value(Matrix.MTRANS_X), 0.01);
		assertTrue(view.isCorner(ScaleableImageView.POSITION_RIGHT));
	}

	@Test
	public void pinchScalesByTheSpacingWithinItsRange() {
		touch(MotionEvent.ACTION_DOWN, 50, 100);
		// The pointer index bits mark pointer 1 as the finger that went down.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 150, 100);
		touch(MotionEvent.ACTION_MOVE, 40, 100, 160, 100);
		// The finger spacing grows from 100 to 120, giving scale 1.2.
		assertEquals(1.2, value(Matrix.MSCALE_X), 0.001);
		touch(MotionEvent.ACTION_MOVE, -2300, 100, 2500, 100);
		// A spacing of 4800 would be 48 times the starting spacing, and the matrix keeps its last
		// scale.
		assertEquals(1.2, value(Matrix.MSCALE_X), 0.001);
	}

	@Test
	public void imageGlidesOnAfterTheFingerLiftsThenStops() {
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 80, 90);
		touch(MotionEvent.ACTION_UP, 80, 90);
		// Steps of 20, 16, 12.8 ... px every 20 ms; y stops under 1 px first, x goes on until it does.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(-87.23, value(Matrix.MTRANS_X), 0.01);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// x takes 14 steps of 20 × 0.8^k, adding 100 × (1 − 0.8^14) ≈ 95.60 to the -20 drag. y
		// takes 11 steps of 10 × 0.8^k, adding about 45.7 to -10. Both end inside the -200 and
		// -100 limits.
		assertEquals(-115.60, value(Matrix.MTRANS_X), 0.01);
		assertEquals(-55.71, value(Matrix.MTRANS_Y), 0.01);
	}

	@Test
	public void viewWaitsWithoutAnImageUntilOneIsSet() {
		view = new ScaleableImageView(activity);
		activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 80, 90);
		show(view);
		// The drag made before any image was set left no offset behind.
		assertEquals(0, value(Matrix.MTRANS_X), 0.01);
	}

	@Test
	public void layoutAttributeTurnsTheGlideOff() throws Exception {
		byte[] layout;
		// XmlBlock parses the compiled binary form of a layout, so the layout is read from the
		// packaged archive rather than as source XML.
		try (ZipFile apk = new ZipFile("target/test-layouts.ap_")) {
			layout = apk.getInputStream(apk.getEntry("res/layout/still_image.xml")).readAllBytes();
		}
		show((ScaleableImageView) LayoutInflater.from(activity).inflate(new XmlBlock(layout).newParser(), null));
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 80, 90);
		touch(MotionEvent.ACTION_UP, 80, 90);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The offset stays at the drag's -20 a second after release, so no glide followed.
		assertEquals(-20, value(Matrix.MTRANS_X), 0.01);
	}
}
