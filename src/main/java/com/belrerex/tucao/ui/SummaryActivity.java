/*
 * Shows the about screen, filling the summary_content text with the about_wuji string formatted
 * with the application's version name; the back button only finishes the activity.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;

/**
 * 关于无忌：版本号与简介
 */
public class SummaryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_layout);
		((TextView) findViewById(R.id.summary_content)).setText(getString(R.string.about_wuji,
				TCApplication.getInstance().getVersionName()));
		findViewById(R.id.summary_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
