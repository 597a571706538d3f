/*
 * Collects a mobile number and password, submits them through UserLogic.login, and handles the
 * reply in loginListener. On result code "0" it stores the token, user id, mobile and avatar
 * through ShareUtil, then opens ContactsActivity and finishes. If a different user logs in, it
 * first clears saved files, stored user info and social authorizations. Each back path sets result
 * code 1000 with a "tag" extra, which the launching guide reads to decide whether to close itself.
 * Focus changes swap each field's icon between its selected and normal drawables.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrerex.social.WGSocialService;
import com.belrerex.social.entity.UserBean;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.UserLogic;
import com.belrerex.tucao.ui.view.CustomToast;
import com.belrerex.tucao.util.FileUtil;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.ShareUtil;
import com.belrerex.tucao.util.StringUtils;

public class LoginActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener {

	private ImageView login_back;
	private Button login_sub;
	private EditText mobile;
	private EditText password;
	private TextView forget_pwd;
	private RelativeLayout loading_title;
	/**
	 * Stays 0 until a response with result code "0" is parsed, then becomes 1. It is sent back as
	 * the "tag" extra so the caller can tell whether a login happened.
	 */
	private int tag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		findViewById();
		initOnClickListener();
		buildTextValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			Intent intent_back = new Intent();
			intent_back.putExtra("tag", tag);
			// The guide checks only its request code and this tag extra, not the 1000 result code.
			setResult(1000, intent_back);
			finish();
			break;

		case R.id.forget_pwd:
			Intent intent_forget_pwd = new Intent();
			intent_forget_pwd.setClass(this, ForgetPasswordActivity.class);
			startActivity(intent_forget_pwd);
			break;

		case R.id.login_sub:
			String mobile_str = mobile.getText().toString().trim();
			String password_str = password.getText().toString().trim();
			// Inputs are trimmed, so a whitespace-only entry counts as empty. Each failed check
			// shows its own toast and breaks out before any request is sent.
			if (StringUtils.isEmpty(mobile_str)) {
				Toast.makeText(getApplicationContext(), R.string.mobile_error, Toast.LENGTH_SHORT).show();
				break;
			}
			if (StringUtils.isEmpty(password_str)) {
				Toast.makeText(getApplicationContext(), R.string.password_blank_error, Toast.LENGTH_SHORT).show();
				break;
			}
			UserBean userBean = new UserBean();
			userBean.setMobile(mobile_str);
			userBean.setPassword(password_str);
			UserLogic.login(userBean, loginListener);
			break;
		}
	}

	/**
	 * Shares its name with Activity's findViewById but takes no arguments. It binds every view
	 * field, and must run before initOnClickListener, which uses those fields.
	 */
	private void findViewById() {
		login_back = (ImageView) findViewById(R.id.login_back);
		login_sub = (Button) findViewById(R.id.login_sub);
		mobile = (EditText) findViewById(R.id.mobile);
		password = (EditText) findViewById(R.id.password);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		loading_title = (RelativeLayout) findViewById(R.id.loading_title);
		image_register_mobile = (ImageView) findViewById(R.id.image_register_mobile);
		image_register_password = (ImageView) findViewById(R.id.image_register_password);
	}

	private void initOnClickListener() {
		login_back.setOnClickListener(this);
		login_sub.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		mobile.setOnFocusChangeListener(this);
		password.setOnFocusChangeListener(this);
	}

	/**
	 * Pre-fills the mobile field from the "mobile" extra; a missing extra passes null, which a
	 * TextView shows as empty text.
	 */
	private void buildTextValue() {
		String mobile_str = getIntent().getStringExtra("mobile");
		mobile.setText(mobile_str);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This handler and onBackPressed set the same result with the current tag, so the caller
		// receives it whichever one handles back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent_back = new Intent();
			intent_back.putExtra("tag", tag);
			setResult(1000, intent_back);
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("tag", tag);
		setResult(1000, intent);
		super.onBackPressed();
	}

	/**
	 * Declared here but bound in findViewById alongside the other views, so it is ready before any
	 * focus change arrives.
	 */
	private ImageView image_register_mobile;
	private ImageView image_register_password;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {

		case R.id.mobile:
			if (hasFocus)
				image_register_mobile.setImageResource(R.drawable.register_phone_sel);
			else
				image_register_mobile.setImageResource(R.drawable.register_phone_nor);
			break;

		case R.id.password:
			if (hasFocus)
				image_register_password.setImageResource(R.drawable.register_password_sel);
			else
				image_register_password.setImageResource(R.drawable.register_password_nor);
			break;
		}
	}

	/**
	 * Any exception while parsing or saving is caught and logged only, which leaves the user on
	 * this screen with no message shown.
	 */
	private final ResponseAdapter loginListener = new ResponseAdapter() {
		
		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			try {
				RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
				// Result code "0" means success. Any other code shows the server's msg in a
				// CustomToast positioned by the title bar's height.
				if ("0".equals(remote.getResultCode())) {	
					tag = 1;
					// user json
					UserBean user =JsonUtil.jsonToObject(response, "user", UserBean.class);
					String userId = user.getId();
				    String  mobile = user.getMobile();
					String userToken = remote.getUserToken();
					// When the returned id differs from the stored one, cached files, saved user
					// info and all social OAuth bindings are wiped before the new identity is
					// saved.
					if (!userId.equals(ShareUtil.getUserId(TCApplication.getInstance()))) {
						FileUtil.delete();
						ShareUtil.clearUserInfo(getApplicationContext());
						WGSocialService.getSocialService(getApplicationContext()).removeAllOauth();
					}
					ShareUtil.saveUserToken(TCApplication.getInstance(), userToken);
					ShareUtil.saveUserId(getApplicationContext(), userId, mobile,user.getHeadImgurl());
					// Login-success is stored as false. GuideActivity forwards to ContactsActivity
					// whenever this flag reads false.
					ShareUtil.saveLoginSuccess(getApplicationContext(), false);
			
					// isFirst "0" matches what GuideActivity passes. Finishing without setResult
					// makes the waiting guide receive null data and close.
					Intent intent_id = new Intent();
					intent_id.setClass(LoginActivity.this, ContactsActivity.class);
					intent_id.putExtra("isFirst", "0");
					startActivity(intent_id);
					finish();
				} else {
					CustomToast.show(remote.getMsg(), LoginActivity.this,loading_title.getHeight());
				}
			} catch (Exception e) {
				LogUtil.e("Login", e.getMessage(), e);
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			super.onErrorResponse(error);
			// Network or server errors show a fixed failure string and leave tag unchanged.
			CustomToast.show(getResources().getString(R.string.response_fail), LoginActivity.this, loading_title.getHeight());
		}
		
		
	};
}
