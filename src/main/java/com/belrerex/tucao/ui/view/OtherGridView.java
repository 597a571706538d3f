/*
 * Makes a GridView measure tall enough for every cell, so it can be nested in a scrolling parent.
 */
package com.belrerex.tucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在ScrollView中的GridView，按全部内容的高度测量
 */
public class OtherGridView extends GridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，显示全部格子
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// AT_MOST with the largest size that fits in a MeasureSpec's 30 size bits makes the grid
		// measure all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
