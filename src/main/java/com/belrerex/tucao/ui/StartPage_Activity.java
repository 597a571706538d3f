/*
 * Shows a splash image for two seconds, then opens GuideActivity and finishes itself, so back
 * navigation does not return here.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.belrerex.tucao.R;

public class StartPage_Activity extends Activity {

	private ImageView page_image;
	private ImageView shoufalogo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		page_image=(ImageView)findViewById(R.id.page_image);
		page_image.setImageResource(R.drawable.splash_icon);
		new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				// If the user has already left the splash screen, the guide is not opened.
				if (StartPage_Activity.this.isFinishing()) {
					return;
				}
				Intent intent=new Intent();
				intent.setClass(StartPage_Activity.this, GuideActivity.class);
				startActivity(intent);
				StartPage_Activity.this.finish();
			}
			
		}.sendEmptyMessageDelayed(1, 2000);
	}
}
