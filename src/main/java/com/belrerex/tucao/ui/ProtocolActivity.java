/*
 * Shows the bundled protocol.html asset in a WebView with JavaScript turned off, and the back
 * image closes the screen.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belrerex.tucao.R;

public class ProtocolActivity extends Activity {

	private ImageView protocol_back;
	private WebView protocol_wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocol_layout);
		protocol_back = (ImageView) findViewById(R.id.protocol_back);
		protocol_wv = (WebView) findViewById(R.id.protocol_wv);
		protocol_wv.getSettings().setJavaScriptEnabled(false);
		protocol_wv.loadUrl("file:///android_asset/protocol.html");
		protocol_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is attached only to protocol_back, so only that case ever matches.
				switch (v.getId()) {
				case R.id.protocol_back:
					finish();
					break;

				default:
					break;
				}
			}

		});
	}

}
