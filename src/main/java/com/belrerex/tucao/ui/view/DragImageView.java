/*
 * Shows one image that can be dragged with one finger and pinch-zoomed with two, all through the
 * view's image matrix. fitScreen scales the drawable to fit the visible area and centres it; it
 * also sets the scale range, and it runs once both screen sizes and a drawable with positive size
 * are known. Touch events move or scale matrix, and after each change keepInScreen pulls the image
 * back so no gap shows on an axis larger than the screen. A tap that never moved past the touch
 * slop finishes the activity given through setmActivity.
 */
package com.belrerex.tucao.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片，单击关闭所在页面
 */
public class DragImageView extends ImageView {
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	// 最大放大倍数(相对适应屏幕时)
	private static final float MAX_ZOOM = 4f;

	/**
	 * Must be set before the user can tap the image, since ACTION_UP calls finish on it without a
	 * null check.
	 */
	private Activity mActivity;
	// 可见屏幕的宽高
	private int screen_W, screen_H;
	/**
	 * matrix is the live transform; savedMatrix holds it as it was when the pinch began, so each
	 * zoom step scales from that fixed start rather than compounding.
	 */
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private RectF rect = new RectF();
	/**
	 * Reusable buffer for reading the nine matrix entries, so the zoom path allocates no array per
	 * move event.
	 */
	private float[] values = new float[9];
	private PointF start = new PointF();
	private PointF last = new PointF();
	private PointF mid = new PointF();
	private float startDistance;
	/**
	 * Both stay 0 until fitScreen succeeds; onTouchEvent checks minScale for 0 to know the image
	 * is not laid out yet.
	 */
	private float minScale, maxScale;
	private int mode = MODE_NONE;
	/**
	 * True once the finger moved beyond touchSlop or a second finger started a pinch; only a
	 * gesture that ends with it still false counts as a tap.
	 */
	private boolean moved;
	private int touchSlop;

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Without MATRIX scale type, ImageView ignores setImageMatrix and lays the drawable out
		// itself.
		setScaleType(ScaleType.MATRIX);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * Either setter triggers fitScreen, which returns early until the other size is also set, so
	 * the two may be called in any order.
	 */
	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		fitScreen();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fitScreen();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitScreen();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitScreen();
	}

	/**
	 * 图片按比例适应屏幕并居中
	 */
	private void fitScreen() {
		Drawable d = getDrawable();
		// A zero screen size or a drawable with no intrinsic size would make the scale undefined
		// or infinite, so the matrix is left as it is.
		if (screen_W == 0 || screen_H == 0 || d == null
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		// The image is scaled to fit inside the screen. Example: a 540×540 image on a 1080×1920
		// screen gives min(2, 3.56) = 2, so maxScale is 8 and the offset is (0, 420), centring it
		// vertically.
		minScale = Math.min((float) screen_W / w, (float) screen_H / h);
		maxScale = minScale * MAX_ZOOM;
		matrix.setScale(minScale, minScale);
		matrix.postTranslate((screen_W - w * minScale) / 2,
				(screen_H - h * minScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Until the image is fitted, touches go to the default ImageView handling instead of
		// moving an unscaled matrix.
		if (getDrawable() == null || minScale == 0) {
			return super.onTouchEvent(event);
		}
		// Masking strips the pointer index bits, so a second finger's down and up match
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			start.set(event.getX(), event.getY());
			last.set(start);
			mode = MODE_DRAG;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Two fingers closer than 10 px give a pinch ratio too sensitive to small moves, so
			// zoom mode starts only past that spacing.
			startDistance = spacing(event);
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = MODE_ZOOM;
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				if (Math.abs(event.getX() - start.x) > touchSlop
						|| Math.abs(event.getY() - start.y) > touchSlop) {
					moved = true;
				}
				// Translates by the change since the previous event rather than since the first
				// touch, then records the new position as last.
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				last.set(event.getX(), event.getY());
				keepInScreen();
			} else if (mode == MODE_ZOOM) {
				float scale = spacing(event) / startDistance;
				// The matrix is reset to the pinch-start state each move, so scale is the total
				// ratio of current to starting finger spacing.
				matrix.set(savedMatrix);
				// 限制在最小与最大倍数之间
				savedMatrix.getValues(values);
				// Because scaling is always uniform, MSCALE_X is the current zoom. Example: start
				// zoom 2 with minScale 2 and a pinch to half spacing gives target 1 < 2, so scale
				// becomes 2 / 2 = 1 and the image stays at its fitted size.
				float target = values[Matrix.MSCALE_X] * scale;
				if (target < minScale) {
					scale = minScale / values[Matrix.MSCALE_X];
				} else if (target > maxScale) {
					scale = maxScale / values[Matrix.MSCALE_X];
				}
				matrix.postScale(scale, scale, mid.x, mid.y);
				keepInScreen();
			}
			break;
		case MotionEvent.ACTION_UP:
			// 单击(未拖动)关闭页面
			if (mode == MODE_DRAG && !moved) {
				// A tap, meaning a down and up with no drag past the slop and no pinch, closes the
				// hosting page.
				mActivity.finish();
			}
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the gesture, and the remaining finger does not drag.
			// Its final ACTION_UP then finds MODE_NONE, so it is not taken as a tap.
			mode = MODE_NONE;
			break;
		default:
			break;
		}
		// Every event is consumed once the image is fitted, so this view receives the full gesture
		// stream.
		return true;
	}

	/**
	 * 小于屏幕的方向居中，大于屏幕的方向不露出空白
	 */
	private void keepInScreen() {
		// Maps the drawable's bounds through matrix to get its on-screen rectangle, then computes
		// one corrective translation per axis.
		Drawable d = getDrawable();
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// An axis no wider than the screen is centred. On a wider one, a gap on either side is
		// closed. Example: width 2160 on a 1080 screen with left at 100 gives dx = -100, pinning
		// the left edge to 0.
		if (rect.width() <= screen_W) {
			dx = (screen_W - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < screen_W) {
			dx = screen_W - rect.right;
		}
		if (rect.height() <= screen_H) {
			dy = (screen_H - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < screen_H) {
			dy = screen_H - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	// 两指间距离
	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1 only, so it must be called while at least two pointers are down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
