/*
 * Shows the user's result page in a WebView, with the URL built by formatting a string resource
 * with the stored user id.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrerex.tucao.R;
import com.belrerex.tucao.util.ShareUtil;

/**
 * 测人品结果页
 * 
 */
public class RenPinResultActivity extends Activity{
	private WebView try_result_wv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renpin_result_layout);
		
		try_result_wv = (WebView) this.findViewById(R.id.try_result_wv);
		String url = getResources().getString(R.string.try_share_result_url,ShareUtil.getUserId(this));
		WebSettings webSet = try_result_wv.getSettings(); 
		// With JavaScript disabled, scripts on the loaded page do not run.
		webSet.setJavaScriptEnabled(false); 
		try_result_wv.loadUrl(url);
	}
}
