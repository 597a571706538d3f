/*
 * Clips an ImageView's drawing to a rounded rectangle covering the whole view, with an 8 dp corner
 * radius converted to pixels once at construction. The clip path is rebuilt from the current size
 * on every draw, so size changes are followed.
 */
package com.belrerex.tucao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 聊天气泡中的图片，绘制时裁成圆角
 */
public class ImageViewDraw extends ImageView {
	// 圆角半径(dp)
	private static final float RADIUS_DIP = 8;
	private Path path = new Path();
	private RectF rect = new RectF();
	private float radius;

	public ImageViewDraw(Context context) {
		super(context);
		init();
	}

	public ImageViewDraw(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImageViewDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Converts dp to pixels: on a screen with density 2 the radius is 16 px.
		radius = RADIUS_DIP * getResources().getDisplayMetrics().density;
		// 硬件加速下clipPath不可用(API 18以下)
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getWidth(), getHeight());
		// Reset before adding the rectangle, or each draw would append another round rect to the
		// same path.
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The clip must be set before super.onDraw so the image is drawn only inside the rounded
		// shape.
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}
