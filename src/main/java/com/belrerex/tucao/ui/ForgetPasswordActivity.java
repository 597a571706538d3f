/*
 * Resets a forgotten password through an SMS verification code. As the number is typed, the
 * TextWatcher runs checkMobile and enables the code button only for a valid number. Pressing the
 * button locks the number field and requests an SMS. A successful reply stores verifyId and starts
 * a 60-second TimeCount that keeps the button disabled. Submitting checks the fields and sends the
 * mobile number, verifyId, code and new password, and success opens LoginActivity with the number
 * passed along. Focus changes only swap each field's icon between its selected and normal image.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.R;
import com.belrerex.tucao.core.http.ResponseAdapter;
import com.belrerex.tucao.entity.RemoteEntity;
import com.belrerex.tucao.logic.UserLogic;
import com.belrerex.tucao.util.GsonUtil;
import com.belrerex.tucao.util.StringUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends Activity implements OnClickListener, OnFocusChangeListener {
	
	private ImageView forget_back;
	private Button forget_verify_btn;
	private Button forget_sub;
	
	private EditText forget_mobile;
	private EditText forget_verify;
	private EditText forget_password;
	private EditText confirm_password;
	private ImageView forget_pwd_mobile;
	private ImageView forget_pwd_code;
	private ImageView forget_old_pwd_code;
	private ImageView forget_new_pwd_code;
	/**
	 * Id returned in the SMS reply; it stays null until a request succeeds and is sent back with
	 * the code on submit.
	 */
	private String verifyId;
	/**
	 * Current countdown, kept so onDestroy can cancel it.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);
		findViewById();
		initOnClickListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timeCount != null){
			// Stops further ticks from updating the button after the activity is gone.
			timeCount.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_back:
			finish();
			break;
		case R.id.forget_verify_btn:
			String mobile = forget_mobile.getText().toString();
			if(checkMobile(mobile)){
				// Locking the number field keeps the submitted number equal to the one the code
				// was requested for.
				forget_mobile.setCursorVisible(false);
				forget_mobile.setFocusable(false);
				forget_mobile.setFocusableInTouchMode(false);
				// Also blocks a second request until the reply arrives.
				forget_verify_btn.setClickable(false);
				// "2" is passed to UserLogic.requestSMS as given; the reply goes to
				// requestSMSListener.
				UserLogic.requestSMS(mobile, "2", requestSMSListener);
			}
			
			break;
		case R.id.forget_sub:
			mobile = forget_mobile.getText().toString();
			String regVerifyCode = forget_verify.getText().toString();
			String password = forget_password.getText().toString();
			String confirmPassword = confirm_password.getText().toString();
			// Checks run in order and only the first failure is shown; here the number is checked
			// only for emptiness, not against the pattern.
			if(StringUtils.isEmpty(mobile)){
				Toast.makeText(getApplicationContext(), R.string.mobile_error, Toast.LENGTH_SHORT).show();
			}else if(StringUtils.isEmpty(regVerifyCode)){
				Toast.makeText(getApplicationContext(), R.string.reg_verify_file, Toast.LENGTH_SHORT).show();
			}else if(StringUtils.isEmpty(password)){
				Toast.makeText(getApplicationContext(), R.string.password_blank_error, Toast.LENGTH_SHORT).show();
			}else if (!password.equals(confirmPassword)) {
				Toast.makeText(getApplicationContext(), R.string.pwd_unagreed, Toast.LENGTH_SHORT).show();
			}else{
				UserLogic.forgetPassword(mobile, verifyId, regVerifyCode, password, forgetPasswordListener);
			}
			
			break;
		default:
			break;
		}
	}
	
	private TextWatcher mTextTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		// Re-checks the whole number after each edit: a valid number enables the button and
		// unlocks the field, and anything else greys out and disables the button.
		@Override
		public void afterTextChanged(Editable e) {
			String mobile = forget_mobile.getText().toString();
			if(checkMobile(mobile)){
				forget_verify_btn.setTextColor(getResources().getColor(R.color.head_title_color));
				forget_mobile.setCursorVisible(true);
				forget_mobile.setFocusable(true);
				forget_mobile.setFocusableInTouchMode(true);
				forget_verify_btn.setClickable(true);
			}else{
				forget_verify_btn.setTextColor(getResources().getColor(R.color.tab_title_nor));
				forget_verify_btn.setClickable(false);
			}
		}
	};

	private void startCountDownTimer(){
		// 60000 ms in total with one tick per 1000 ms, so the button counts down from about 59
		// seconds.
		timeCount = new TimeCount(60000, 1000);
		timeCount.start();
	}
	
	private void findViewById(){
		forget_back = (ImageView)findViewById(R.id.forget_back);
		forget_sub = (Button)findViewById(R.id.forget_sub);
		forget_mobile = (EditText)findViewById(R.id.forget_mobile);
		forget_verify = (EditText)findViewById(R.id.forget_verify);
		forget_password = (EditText)findViewById(R.id.forget_password);
		confirm_password = (EditText)findViewById(R.id.confirm_password);
		forget_verify_btn = (Button)findViewById(R.id.forget_verify_btn);
		
		forget_pwd_mobile = (ImageView)findViewById(R.id.forget_pwd_mobile);
		forget_pwd_code = (ImageView)findViewById(R.id.forget_pwd_code);
		forget_old_pwd_code = (ImageView)findViewById(R.id.forget_old_pwd_code);
		forget_new_pwd_code = (ImageView)findViewById(R.id.forget_new_pwd_code);
		
		// Attached here so the check runs from the first keystroke.
		forget_mobile.addTextChangedListener(mTextTextWatcher);
	}
	
	private void initOnClickListener(){
		forget_back.setOnClickListener(this);
		forget_sub.setOnClickListener(this);
		forget_verify_btn.setOnClickListener(this);
		forget_mobile.setOnFocusChangeListener(this);
		forget_verify.setOnFocusChangeListener(this);
		forget_password.setOnFocusChangeListener(this);
		confirm_password.setOnFocusChangeListener(this);
	}
	
	/**
	 * Example: "13812345678" matches; "12812345678" fails on its second digit; a 10-digit number,
	 * or one with surrounding spaces, fails because matches() needs the whole string. A blank
	 * string returns false.
	 */
	private boolean checkMobile(String mobile){
		boolean flag = false; 
		if (StringUtils.isEmpty(mobile.trim())) {
			flag = false;
		} else {
			// A 1, then one of 3, 4, 5, 7 or 8, then nine digits: eleven digits in all.
			String regular = "1[34578]{1}\\d{9}";
			Pattern pattern = Pattern.compile(regular); 
			Matcher matcher = pattern.matcher(mobile);
			flag = matcher.matches();
		}
		return flag;
	}
	
	private final ResponseAdapter requestSMSListener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			try {
				RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
				// Result code "0" marks success; verifyId is read as an entry of the json payload
				// map.
				if("0".equals(remote.getResultCode())){
					verifyId = (String) ((Map) remote.getJson()).get("verifyId");
					startCountDownTimer();
				}else{
					Toast.makeText(getApplicationContext(), remote.getMsg(), Toast.LENGTH_SHORT).show();
					forget_mobile.setCursorVisible(true);
					forget_mobile.setFocusable(true);
					forget_mobile.setFocusableInTouchMode(true);
					// The field is unlocked, but the button stays disabled until the number is
					// edited again and the TextWatcher re-enables it.
					forget_verify_btn.setClickable(false);
				}
			} catch (Exception e) {
				LogUtil.w("ForgetPasswordActivity", e.getMessage(), e);
				// Any parse or cast failure reuses the network-error handling, which shows the
				// generic failure and unlocks both the field and the button.
				onErrorResponse(null);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
			forget_mobile.setCursorVisible(true);
			forget_mobile.setFocusable(true);
			forget_mobile.setFocusableInTouchMode(true);
			forget_verify_btn.setClickable(true);
		}

	};
	
	private final ResponseAdapter forgetPasswordListener = new ResponseAdapter() {
		@Override
		public void onResponse(String response) {
			super.onResponse(response);
			try {
				RemoteEntity remote = GsonUtil.jsonToObject(response, RemoteEntity.class);
				if("0".equals(remote.getResultCode())){
					Toast.makeText(getApplicationContext(), R.string.forget_password_success, Toast.LENGTH_SHORT).show();
					
					Intent intent = new Intent();
					// Passes the number to the login screen as the "mobile" extra.
					intent.putExtra("mobile", forget_mobile.getText().toString());
					intent.setClass(ForgetPasswordActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), remote.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// A malformed reply is only logged, with no toast.
				LogUtil.w("ForgetPasswordActivity", e.getMessage(), e);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Countdown for the code button: it keeps the button disabled while counting and restores the
	 * prompt when done.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the request prompt and the grey colour and makes the button clickable
			// again.
			forget_verify_btn.setText(getResources().getString(R.string.get_reg_countdown_prompt));
			forget_verify_btn.setTextColor(getResources().getColor(R.color.tab_title_nor));
			forget_verify_btn.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			forget_verify_btn.setClickable(false);
			// Shows whole seconds left: 42500 ms remaining displays 42 followed by the prompt
			// text.
			forget_verify_btn.setText(millisUntilFinished / 1000 + getResources().getString(R.string.reg_countdown_prompt));
			forget_verify_btn.setTextColor(getResources().getColor(R.color.head_title_color));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field's icon shows its selected image while the field has focus and its normal
		// image otherwise.
		switch (v.getId()) {
		case R.id.forget_mobile:
			if(hasFocus){
				forget_pwd_mobile.setImageResource(R.drawable.register_phone_sel);
			}else{
				forget_pwd_mobile.setImageResource(R.drawable.register_phone_nor);
			}
			break;
		case R.id.forget_verify:
			if(hasFocus){
				forget_pwd_code.setImageResource(R.drawable.register_code_sel);
			}else{
				forget_pwd_code.setImageResource(R.drawable.register_code_nor);
			}
			break;
		case R.id.forget_password:
			if(hasFocus){
				forget_old_pwd_code.setImageResource(R.drawable.register_password_sel);
			}else{
				forget_old_pwd_code.setImageResource(R.drawable.register_password_nor);
			}
			break;
		case R.id.confirm_password:
			if(hasFocus){
				forget_new_pwd_code.setImageResource(R.drawable.register_password_new_sel);
			}else{
				forget_new_pwd_code.setImageResource(R.drawable.register_password_new_nor);
			}
			break;
		default:
			break;
		}
	}
}
