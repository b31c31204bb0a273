/*
 * Lets the user drag the image with one finger and pinch-zoom with two by editing an image matrix
 * in onTouch, and keeps it gliding after release when inertia is on. onTouch tracks a Mode and the
 * last point, moves by each finger delta trimmed by calcCorner, scales around the finger midpoint,
 * and stores the last delta as speed. On release a Handler reposts a runnable every interval ms
 * that calls redraw, which moves by speed and decays it. calcCorner also sets the edge flags that
 * isCorner reports.
 */
package jp.prilerio.android.library.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ScaleUpが可能なImageView
 */
public class ScaleableImageView extends ImageView implements View.OnTouchListener {

	private float left = 0;
	private float top = 0;
	
	/**
	 * Corner state of this view alone.
	 */
	private boolean leftCornerFlg = false;
	private boolean rightCornerFlg = false;
	
	private int interval = 20;
	private Handler handler = new Handler(); 
	private Runnable runnable;
	
	private Matrix matrix = new Matrix();
	private float oldDist = 0.0f;
	private PointF mid = new PointF();
	/**
	 * Zoom factor kept inside (0.1, 20) by onTouch; calcCorner multiplies the drawable's size by
	 * it.
	 */
	private float curRatio = 1.0f;
	private boolean inertial = true;
	private float speedDecRatio = 0.8f;

	/**
	 * previous is the last touch point or pinch midpoint; speed is the last per-event move, reused
	 * by the glide.
	 */
	private PointF previous = new PointF();
	private PointF speed = new PointF();
	
	enum Mode {
		NONE, ONE_POINT, TWO_POINT
	}
	
	private Mode mode = Mode.NONE;

	public ScaleableImageView(Context context) {
		this(context, null);
	}

	public ScaleableImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScaleableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	private void initView(final Context context, AttributeSet attrs,
			int defStyle) {
		setScaleType(ScaleType.MATRIX);

		if (attrs != null) {
			// These are read without a namespace, so layout XML must use bare interval,
			// speedDecRatio and inertial attributes.
			interval = attrs.getAttributeIntValue(null, "interval", 20);
			speedDecRatio = attrs.getAttributeFloatValue(null, "speedDecRatio", 0.8f);
			inertial = attrs.getAttributeBooleanValue(null, "inertial", true);
		}
		
		setOnTouchListener(this);
		
		if (inertial) {
			runnable = new Runnable() {
				public void run()
				{
					redraw();
					// Keeps running only while no finger is down and a speed component is non-zero.
					if(mode==Mode.NONE&&(speed.x!=0||speed.y!=0))
					{
						handler.postDelayed(this, interval);
					}
				}
			};
			// This first run sees zero speed and does not repost, so the glide waits until a
			// finger lifts.
			handler.postDelayed(runnable, interval);
		}
				
	}
	
	private void redraw() {
		if (mode == Mode.NONE) {
			Log.d("redraw", "redraw");
			previous.set(previous.x+speed.x, previous.y+speed.y);
			
			PointF distance = calcCorner(speed.x, speed.y);
			
			matrix.postTranslate(distance.x, distance.y);
			// With 0.8, a speed of 10 moves 10, 8, 6.4 and so on px, and ends after 11 steps, when
			// 1.07 decays to 0.86 and snaps to 0.
			speed.set(speed.x*speedDecRatio, speed.y*speedDecRatio);
			
			// Components under 1 px per step snap to 0; the glide ends when both have.
			if(-1.0<speed.x&&speed.x<1.0)
				speed.x=0;
			if(-1.0<speed.y&&speed.y<1.0)
				speed.y=0;//低速になったら止める
			
			setImageMatrix(matrix);
		}
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView)v;
		PointF current = null;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			leftCornerFlg = false;
			rightCornerFlg = false;
			speed.set(0, 0);
			previous.set(event.getX(), event.getY());
			mode = Mode.ONE_POINT;
			break;
							
		case MotionEvent.ACTION_POINTER_DOWN:
			previous.set(event.getX(), event.getY());
			oldDist = spacing(event);
			// Under 10 px the pinch is not started, which keeps oldDist, the divisor of the scale
			// ratio, away from zero.
			if (oldDist > 10f) {
				midPoint(previous, event);
				mode = Mode.TWO_POINT;
			}
			break;
			
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// Lifting any finger, even one of two, ends the gesture, so the remaining finger
			// cannot drag until a new ACTION_DOWN. The glide restarts from the last speed.
			mode = Mode.NONE;
			leftCornerFlg = false;
			rightCornerFlg = false;
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, interval);
			break;
		
		case MotionEvent.ACTION_MOVE:
			if (mode == Mode.ONE_POINT) {
				current = new PointF(event.getX(), event.getY());
			} else if (mode == Mode.TWO_POINT) {
				current = new PointF();
				midPoint(current, event);
			} else {
				return false;
			}
			
			float distanceX = current.x - previous.x;
			float distanceY = current.y - previous.y;
			
			PointF calc = calcCorner(distanceX, distanceY);
			
			matrix.postTranslate(calc.x, calc.y);
			left += calc.x;
			top += calc.y;

			if (mode == Mode.TWO_POINT) {
				float newDist = spacing(event);
				midPoint(mid, event);
				// Scale is relative to the previous event: spacing going from 100 to 110 px gives
				// 1.1, taking curRatio 2 to 2.2.
				float scale = newDist / oldDist;
				float tempRatio = curRatio * scale;
				oldDist = newDist;
				curRatio = Math.min(Math.max(0.1f, curRatio), 20f);

				// A step leaving the range is dropped, but oldDist has already moved on, so zoom
				// resumes from the new spacing.
				if (0.1f < tempRatio && tempRatio < 20.0f) {
					curRatio = tempRatio;
					matrix.postScale(scale, scale, mid.x, mid.y);
					float[] values = new float[9];
					getImageMatrix().getValues(values);
					left = values[Matrix.MTRANS_X];
					top = values[Matrix.MTRANS_Y];
				}
			}
			// Stores the untrimmed delta, so the glide after release starts from the finger's last
			// speed.
			speed = new PointF(current.x-previous.x, current.y-previous.y);
			previous.set(current.x, current.y);
			break;
		}

		view.setImageMatrix(matrix);
		return true;
	}
	
	/**
	 * Trims a requested move so the scaled image keeps its place. An image larger than the view
	 * cannot pull an edge inside the view, and a smaller one cannot push an edge past the view's.
	 */
	private PointF calcCorner(float distanceX, float distanceY) {
		PointF point = new PointF();
		point.x = distanceX;
		point.y = distanceY;
		float[] values = new float[9];
		getImageMatrix().getValues(values);
		left = values[Matrix.MTRANS_X];
		top = values[Matrix.MTRANS_Y];
		
		float tmpLeft = left + distanceX;
		float tmpTop = top + distanceY;

		// Without a drawable there is nothing to move.
		if (getDrawable() == null) {
			point.set(0, 0);
			return point;
		}
		// The size comes from curRatio, not from the matrix scale.
		float imageWidth = getDrawable().getIntrinsicWidth() * curRatio;
		float imageHeight = getDrawable().getIntrinsicHeight() * curRatio;

		if (imageWidth > getWidth()) {
			// For example, with view 400, image 600 and left -50, dx 80 gives tmpLeft 30 > 0, so
			// dx becomes 50 and the left edge stops at 0.
			if (tmpLeft > 0) {
				leftCornerFlg = true;
				point.x = 0 - left;
			} else if (tmpLeft + imageWidth - getWidth() < 0) {
				rightCornerFlg = true;
				point.x = 0 - left - imageWidth + getWidth();
			}
		}
		
		else if (imageWidth < getWidth()){
			if (distanceX < 0) {		
				if (tmpLeft < 0) {
					rightCornerFlg = true;
					point.x = 0 - left;
				}
			} else if (distanceX > 0) {
				if (tmpLeft + imageWidth - getWidth() > 0) {
					leftCornerFlg = true;
					point.x = 0 - left - imageWidth + getWidth();
				}
			}
		}
		
		else {
			//同サイズの場合は、どっちも動かない
			leftCornerFlg = true;
			rightCornerFlg = true;
			point.x = 0;
		}
		// Vertical trimming follows the horizontal rules but sets no corner flags.
		if (imageHeight > getHeight()) {
			if (tmpTop > 0) {
				point.y = 0 - top;
			} else if (tmpTop + imageHeight - getHeight() < 0) {
				point.y = 0 - top - imageHeight + getHeight();
			}
		}
		
		else if (imageHeight < getHeight()){
			if (distanceY < 0) {		
				if (tmpTop < 0) {
					point.y = 0 - top;
				}
			} else if (distanceY > 0) {
				if (tmpTop + imageHeight - getHeight() > 0) {
					point.y = 0 - top - imageHeight + getHeight();
				}
			}
		} 
		else {
			//同サイズの場合(同じではないか)は、垂直方向は動かさない
			point.y = 0;
		}
		
		return point;		
	}
	
	public static final int POSITION_LEFT = 1;
	public static final int POSITION_RIGHT = 2;
	
	/**
	 * 指定位置のコーナーに達しているかを返す
	 * @param position
	 * @return boolean
	 */
	public boolean isCorner(int position) {
		Log.d("position", String.valueOf(position));
		// Flags are set by calcCorner when a move reaches an edge and cleared on touch down, lift
		// or clearCornerFlg; other positions give false.
		if (position == POSITION_LEFT) {
			return leftCornerFlg;
		} else if (position == POSITION_RIGHT) {
			return rightCornerFlg;
		}
		return false;
	}
	
	/**
	 * コーナーに達しているかのフラグをクリアする
	 */
	public void clearCornerFlg() {
		leftCornerFlg = false;
		rightCornerFlg = false;
	}
	
	

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
