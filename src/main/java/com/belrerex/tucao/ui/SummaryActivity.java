package com.belrerex.tucao.ui;

import com.belrerex.tucao.core.BaseActivity;

/**
 * 关于无忌
 */
public class SummaryActivity extends BaseActivity {

	@Override
	public void refreshSelfData() {

	}
}
