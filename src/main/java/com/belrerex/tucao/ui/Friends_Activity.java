/*
 * Shows a list of share channels and sends one prepared invitation to whichever channel is tapped.
 * onCreate fills the title, text, link and image once, based on the launching intent's "isMe"
 * flag. When that flag is true or absent, the values come from string resources. Otherwise they
 * come from intent extras, with a link built from "businessId". onClick then hands those four
 * fields to ShareLogic.share with the matching ShareMedia, opens an SMS composer, or closes the
 * screen.
 */
package com.belrerex.tucao.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belrerex.social.ShareMedia;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.BaseActivity;
import com.belrerex.tucao.logic.ShareLogic;

public class Friends_Activity extends BaseActivity implements View.OnClickListener {

	private String share_title;
	private String share_content;
	private String share_url;
	private String imageUrl;
	private boolean isMe;
	private String businessId;
	private TextView firend_title;

	@Override
	public void refreshSelfData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend);
		findViewById(R.id.qq_friend_item).setOnClickListener(this);
		findViewById(R.id.sina_friends_item).setOnClickListener(this);
		findViewById(R.id.wechat_friends_item).setOnClickListener(this);
		findViewById(R.id.pyq_friends_item).setOnClickListener(this);
		findViewById(R.id.messges_friend_item).setOnClickListener(this);
		findViewById(R.id.friend_back).setOnClickListener(this);
		firend_title = (TextView) findViewById(R.id.firend_title);
		Intent intent = getIntent();
		// Defaults to true, so an intent without this extra shares the fixed app invitation.
		isMe = intent.getBooleanExtra("isMe", true);
		firend_title.setText(intent.getStringExtra("title"));
		if (isMe) {
			share_url = getResources().getString(R.string.share_friend_url);
			imageUrl = getResources().getString(R.string.share_def_image);
			share_content = getResources().getString(R.string.share_content);
			share_title = getResources().getString(R.string.share_friend_title);
		} else {
			businessId = intent.getStringExtra("businessId");
			share_title = intent.getStringExtra("share_title") + "匿名圈召唤小伙伴归队!";
			share_content = intent.getStringExtra("introduction");
			imageUrl = intent.getStringExtra("imgUrl");
			// The resource string is used as a format with businessId as its argument, so the link
			// is specific to that business.
			share_url = getResources().getString(R.string.share_quan_url,businessId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_friend_item:
			ShareLogic.share(share_content, share_url, share_title,imageUrl, ShareMedia.QQ, this);
			break;
		case R.id.sina_friends_item:
			// Sina gets the title and content joined into a single title argument, unlike the QQ
			// and WeChat friend shares.
			ShareLogic.share(share_content, share_url, share_title +share_content,imageUrl, ShareMedia.sina, this);
			break;
		case R.id.wechat_friends_item:
			ShareLogic.share(share_content, share_url, share_title, imageUrl,ShareMedia.WXFriend, this);
			break;
		case R.id.pyq_friends_item:			
			// For the built-in invitation, the Moments post folds the content into the title; for
			// a business share the plain title is kept.
			if (isMe)
				ShareLogic.share(share_content, share_url, share_title+share_content, imageUrl,ShareMedia.WXCircle, this);
			else
			  ShareLogic.share(share_content, share_url, share_title, imageUrl,ShareMedia.WXCircle, this);
			break;
		case R.id.messges_friend_item:
			// An "smsto:" URI with no number opens a messaging app with no recipient filled in.
			// The body joins title, content and link, with a single space before the link.
			Uri smsToUri = Uri.parse("smsto:");   
			Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);   
			mIntent.putExtra("sms_body", share_title +share_content +" "+share_url);   
			startActivity(mIntent);   
			break;
		case R.id.friend_back:
			finish();
			break;
		}
	}
}
