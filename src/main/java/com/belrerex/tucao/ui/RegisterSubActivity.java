/*
 * Runs the second registration screen. It receives mobile, password and verifyId from the first
 * screen, shows the number, and starts a 60-second countdown at once because a code was just sent.
 * Resending replaces verifyId and restarts the countdown. The register button sends the stored
 * password, the entered code and the current verifyId to UserLogic.register. On success the token
 * and user details are saved through ShareUtil and FirstActivity opens.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrerex.social.entity.UserBean;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.UserLogic;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.JsonUtil;
import com.belrerex.tucao.util.ShareUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.Map;

/**
 * 输入验证码完成注册页面
 * 
 */
public class RegisterSubActivity extends Activity implements View.OnClickListener {

	private EditText reg_sub_mobile;//手机号
	private EditText regVerify;//验证码
	private Button regVerify_btn;//获取验证码
	private ImageView register_sub_back;//返回
	/**
	 * Held only in memory from the intent extra and never shown in a field.
	 */
	private String regPassword;//密码
	private String verifyId;//短信ID
	private TimeCount timeCount;//倒计时
	private ImageView register_sub;//注册
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_sub_layout);
		// The timer starts before the views are looked up. CountDownTimer delivers its callbacks
		// through a main-thread Handler, so the first onTick runs after onCreate returns, by which
		// time regVerify_btn is set.
		startCountDownTimer();
		findViewById();
		initOnClickListener();
		buildTextValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timeCount is always assigned in onCreate, so it is never null here.
		timeCount.cancel();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.regVerify_btn://获取验证码
			String mobile = reg_sub_mobile.getText().toString();
			// The number is resent exactly as it appears in the field; this screen makes no format
			// check.
			UserLogic.requestSMS(mobile, "1", requestSMSListener);
			break;
		case R.id.register_sub_back://返回
			finish();
			break;
		case R.id.register_sub://注册
			String regVerifyCode = regVerify.getText().toString();
			// Only an empty code is rejected. The password and verifyId from the intent are sent
			// as they are, even if null.
			if(!StringUtils.isEmpty(regVerifyCode)){
				UserBean userBean = new UserBean();
				userBean.setMobile(reg_sub_mobile.getText().toString());
				userBean.setPassword(regPassword);
				UserLogic.register(userBean, regVerifyCode, verifyId, registerListener);
			}else{
				Toast.makeText(getApplicationContext(), R.string.reg_verify_file, Toast.LENGTH_SHORT).show(); 
			}
			break;
		}
		
	}

	/**
	 * 获取相应的控件对象
	 */
	private void findViewById() {
		reg_sub_mobile = (EditText) this.findViewById(R.id.reg_sub_mobile);
		regVerify = (EditText) this.findViewById(R.id.regVerify);
		regVerify_btn = (Button) this.findViewById(R.id.regVerify_btn);
		register_sub_back = (ImageView) this.findViewById(R.id.register_sub_back);
		register_sub = (ImageView) this.findViewById(R.id.register_sub);
	}

	/**
	 * 初始化点击监听
	 */
	private void initOnClickListener() {
		regVerify_btn.setOnClickListener(this);
		register_sub_back.setOnClickListener(this);
		register_sub.setOnClickListener(this);
	}

	/**
	 * 将传递过来的参数赋值
	 */
	private void buildTextValue() {
		Intent intent = getIntent();
		// getStringExtra returns null for any extra the starting intent did not carry.
		regPassword = intent.getStringExtra("password");
		verifyId = intent.getStringExtra("verifyId");
		String mobile = intent.getStringExtra("mobile");
		reg_sub_mobile.setText(mobile);
	}
	
	/**
	 * 获取验证码倒计时
	 */
	private void startCountDownTimer() {
		timeCount = new TimeCount(60000, 1000);
		timeCount.start();
	}

	/**
	 * 计时器
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			regVerify_btn.setText(millisUntilFinished / 1000 + getResources().getString(R.string.reg_countdown_prompt));
			// Each tick shows whole seconds left (30000 ms shows 30 before the prompt) and keeps
			// the button in its non-clickable style.
			regVerify_btn.setBackgroundResource(R.drawable.registration_code_but_nor);
			regVerify_btn.setTextColor(getResources().getColor(R.color.white));
			regVerify_btn.setClickable(false);
		}

		@Override
		public void onFinish() {
			regVerify_btn.setText(getResources().getString(R.string.get_reg_countdown_prompt));
			regVerify_btn.setBackgroundResource(R.drawable.registration_code_but_not);
			regVerify_btn.setTextColor(getResources().getColor(R.color.countdown_btn_finished));
			// The button becomes clickable again only when the countdown ends, which allows at
			// most one resend per 60 seconds.
			regVerify_btn.setClickable(true);
		}
	}
	
	/**
	 * 发送短信验证码监听
	 */
	private final ResponseAdapter requestSMSListener = new ResponseAdapter() {

		@SuppressWarnings("unchecked")
		@Override
		public void onResponse(String data) {

			super.onResponse(data);

			try {
				RemoteEntity remote = GsonUtil.jsonToObject(data, RemoteEntity.class);
				if ("0".equals(remote.getResultCode())) {
					// A new verifyId replaces the one from the intent, so register is checked
					// against the latest code request.
					verifyId = ((Map<String, String>)remote.getJson()).get("verifyId");//验证信息ID
					startCountDownTimer();									
				}else{
					Toast.makeText(getApplicationContext(), remote.getMsg(), Toast.LENGTH_SHORT).show(); 
				}
			} catch (Exception e) {
				// Failures here are only logged; no message reaches the user.
				LogUtil.w("ForgetPasswordActivity", e.getMessage(), e);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 实现请求监听事件
	 */
	private final ResponseAdapter registerListener = new ResponseAdapter() {
		
		@Override
		public void onResponse(String data) {
			
			super.onResponse(data);
			
			try {
				RemoteEntity remote = GsonUtil.jsonToObject(data, RemoteEntity.class);
				if ("0".equals(remote.getResultCode())) {
					Toast.makeText(getApplicationContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
					UserBean user = JsonUtil.jsonToObject(data,"user", UserBean.class);
					String userId = user.getId();
					String mobile = user.getMobile();
					String token = remote.getUserToken();
					
					Intent intent = new Intent();
					// Saves the token and user identity first, then opens FirstActivity and closes
					// this screen.
					ShareUtil.saveUserToken(TCApplication.getInstance(), token);
					ShareUtil.saveUserId(getApplicationContext(),userId, mobile,user.getHeadImgurl());
					intent.setClass(RegisterSubActivity.this, FirstActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(),remote.getMsg(), Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception e) {
				LogUtil.w("RegisterActivity", e.getMessage(), e);
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
		}
	};
    
}
