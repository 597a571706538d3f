/*
 * Shows an HTML-formatted invitation text and two buttons. One shares a link built from the stored
 * user id to ShareMedia.WXFriend through ShareLogic; the other opens RenPinResultActivity.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrerex.social.ShareMedia;
import com.belrerex.tucao.R;
import com.belrerex.tucao.logic.ShareLogic;
import com.belrerex.tucao.util.ShareUtil;

/**
 * 测人品页
 * 
 */
public class RenPinActivity extends Activity implements View.OnClickListener{
	private TextView try_text;
	private Button start_btn;
	private Button result_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renpin_layout);
		
		findViewById();
		initOnClickListener();
	}


	/**
	 * 获取相应的控件对象
	 */
	private void findViewById() {
		start_btn = (Button) this.findViewById(R.id.start_btn);
		result_btn = (Button) this.findViewById(R.id.result_btn);
		try_text = (TextView) this.findViewById(R.id.try_text);
		String text = getResources().getString(R.string.try_renpin_text);
		// Html.fromHtml turns the markup in the string resource into styled text before it is
		// displayed.
		try_text.setText(Html.fromHtml(text));
	}


	/**
	 * 初始化点击监听
	 */
	private void initOnClickListener() {
		start_btn.setOnClickListener(this);
		result_btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.start_btn:
			String userId = ShareUtil.getUserId(this);
			String content = getResources().getString(R.string.try_share_content);
			String title = getResources().getString(R.string.try_share_title);
			// The user id read from ShareUtil fills the format argument of the URL string
			// resource, so each user shares a personal link.
			String url = getResources().getString(R.string.try_share_url,userId);
			String imageUrl = getResources().getString(R.string.try_share_image_url);
			ShareLogic.share(content, url,title,imageUrl,ShareMedia.WXFriend,this);
			break;
		case R.id.result_btn:
			Intent intent = new Intent();
			intent.setClass(this, RenPinResultActivity.class);
			startActivity(intent);
			break;
		}
		
	}

}
