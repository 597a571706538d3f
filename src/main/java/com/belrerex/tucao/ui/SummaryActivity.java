package com.belrerex.tucao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;

/**
 * 关于无忌
 */
public class SummaryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_layout);
		TextView summary_content = (TextView) findViewById(R.id.summary_content);
		summary_content.setText(getString(R.string.about_wuji, app.getVersionName()));
		findViewById(R.id.summary_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void refreshSelfData() {

	}
}
