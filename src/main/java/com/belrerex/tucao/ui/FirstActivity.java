package com.belrerex.tucao.ui;

import com.belrerex.tucao.core.BaseActivity;

/**
 * 登录后的首页(各标签页的宿主)
 */
public class FirstActivity extends BaseActivity {

	/**
	 * 标签页实现：再次点击当前标签时刷新
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	@Override
	public void refreshSelfData() {

	}
}
