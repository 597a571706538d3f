/*
 * Makes a ListView measure tall enough for every row, so it can sit inside a scrolling parent
 * without scrolling on its own.
 */
package com.belrerex.tucao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ScrollView/列表项中的ListView，按全部内容的高度测量
 */
public class ListView_ScrollView extends ListView {

	public ListView_ScrollView(Context context) {
		super(context);
	}

	public ListView_ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView_ScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，显示全部行
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The height spec is AT_MOST with a huge size, and ListView then measures all rows and
		// reports their sum. The size is shifted right by 2 because a MeasureSpec keeps its mode
		// in the top two bits, leaving 30 bits for the size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
