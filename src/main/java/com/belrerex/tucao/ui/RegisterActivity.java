/*
 * Runs the first registration screen. A valid mobile number unlocks the code-request button. A tap
 * sends an SMS request and locks the number while a 60-second TimeCount runs, and the verifyId
 * that comes back is kept for the register call. If the code request succeeds with a password
 * already typed, the number, password and verifyId move on to RegisterSubActivity and this screen
 * closes. Otherwise the user enters the code here and reg_sub registers directly. A successful
 * registration stores the token and user details through ShareUtil and opens ContactsActivity.
 */
package com.belrerex.tucao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册页面
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener{

	private EditText regMobile;//手机号
	private EditText regVerify;//验证码
	private EditText regPassword;//密码
	private ImageView register_back;//返回
	private Button regVerify_btn;//获取验证码
	/**
	 * Set only by a successful code request. It stays null until then and is passed as it stands
	 * to UserLogic.register, even when null.
	 */
	private String verifyId;//短信ID
	/**
	 * Null until the first successful code request, which is why onDestroy checks it before
	 * cancelling.
	 */
	private TimeCount timeCount;//计时器
	private ImageView image_register_mobile;//手机号输入图标
	private ImageView image_register_code;//验证码输入图标
	private ImageView image_register_password;//密码输入图标
	private Button reg_sub;//注册
	private TextView protocol;//用户使用及隐私协议
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		findViewById();
		initOnClickListener();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timeCount != null){
			// Cancelling stops further onTick and onFinish calls, which would otherwise keep
			// touching this screen's views after it is gone.
			timeCount.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.register_back://返回按钮
			finish();
			break;
		case R.id.regVerify_btn://获取验证码
			String mobile = regMobile.getText().toString();
			// The button became clickable when its click listener was attached, before the watcher
			// ever ran, so the number is checked again here. An invalid number does nothing and
			// shows no message.
			if(checkMobile(mobile)){
				// The number is locked and the button disabled before the request, so the verifyId
				// that comes back belongs to the number on screen. requestSMSListener or the
				// timer's onFinish unlocks them again.
				regMobile.setCursorVisible(false);
				regMobile.setFocusable(false);//不能获得焦点
				regMobile.setFocusableInTouchMode(false);//不获得焦点的点击动作
				regVerify_btn.setClickable(false);
				UserLogic.requestSMS(mobile, "1", requestSMSListener);
			}
			break;
		case R.id.reg_sub://注册
			mobile = regMobile.getText().toString();
			String regVerifyCode = regVerify.getText().toString();
			String password = regPassword.getText().toString();
			// Checks run in the order mobile, code, password, and only the first failure is
			// reported with a toast.
			boolean status = true;
			//判断客户端手机号码是否正确
			if(!checkMobile(mobile)){
				Toast.makeText(getApplicationContext(), R.string.mobile_error, Toast.LENGTH_SHORT).show(); 
				status = false;
			}else if(StringUtils.isEmpty(regVerifyCode)){
				Toast.makeText(getApplicationContext(), R.string.reg_verify_file, Toast.LENGTH_SHORT).show(); 
				status = false;
			}else if(StringUtils.isEmpty(password)){
				Toast.makeText(getApplicationContext(), R.string.password_error, Toast.LENGTH_SHORT).show(); 
				status = false;
			}
			if(status){
				UserBean userBean = new UserBean();
				userBean.setMobile(mobile);
				userBean.setPassword(password);
				// verifyId comes from the last successful code request made on this screen.
				UserLogic.register(userBean, regVerifyCode, verifyId, registerListener);
			}
			break;
		case R.id.protocol://用户使用及隐私协议
			Intent intent = new Intent();
			intent.setClass(this, ProtocolActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 获取相应的控件对象
	 */
	private void findViewById() {
		regMobile = (EditText) this.findViewById(R.id.regMobile);
		regVerify = (EditText) this.findViewById(R.id.regVerify);
		regPassword = (EditText) this.findViewById(R.id.regPassword);
		register_back = (ImageView) this.findViewById(R.id.register_back);
		regVerify_btn = (Button) this.findViewById(R.id.regVerify_btn);
		image_register_mobile = (ImageView) this.findViewById(R.id.image_register_mobile);
		image_register_code = (ImageView) this.findViewById(R.id.image_register_code);
		image_register_password = (ImageView) this.findViewById(R.id.image_register_password);
		reg_sub = (Button) this.findViewById(R.id.reg_sub);
		protocol = (TextView) this.findViewById(R.id.protocol);
		
		// The watcher field is initialised when the activity object is constructed, so it is
		// already set by the time onCreate reaches this line.
		regMobile.addTextChangedListener(mTextTextWatcher);
	}

	/**
	 * 初始化点击监听
	 */
	private void initOnClickListener() {
		register_back.setOnClickListener(this);
		reg_sub.setOnClickListener(this);
		regVerify_btn.setOnClickListener(this);
		protocol.setOnClickListener(this);
		regMobile.setOnFocusChangeListener(this);
		regVerify.setOnFocusChangeListener(this);
		regPassword.setOnFocusChangeListener(this);
	}

	/**
	 * 获取验证码倒计时
	 */
	private void startCountDownTimer() {
		// 60000 ms in total with a 1000 ms step gives about sixty ticks. Each call replaces
		// timeCount, and onDestroy cancels whichever instance is stored last.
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
			// Shows whole seconds left: with 45300 ms remaining, it shows 45 followed by the
			// prompt string. Clickable is forced off on every tick.
			regVerify_btn.setText(millisUntilFinished / 1000 + getResources().getString(R.string.reg_countdown_prompt));
			regVerify_btn.setTextColor(getResources().getColor(R.color.head_title_color));
			regVerify_btn.setClickable(false);
		}

		@Override
		public void onFinish() {
			// Restores the button label and colour and unlocks the number field so another code
			// can be requested.
			regVerify_btn.setText(getResources().getString(R.string.get_reg_countdown_prompt));
			regVerify_btn.setTextColor(getResources().getColor(R.color.tab_title_nor));
			regMobile.setCursorVisible(true);
			regMobile.setFocusable(true);//能获得焦点
			regMobile.setFocusableInTouchMode(true);//能获得焦点的点击动作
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
				// Only result code "0" takes the success path. Any other code shows the server's
				// message.
				if ("0".equals(remote.getResultCode())) {
					// The payload is cast to a string map. If it is not one, the
					// ClassCastException lands in the catch block below.
					verifyId = ((Map<String, String>)remote.getJson()).get("verifyId");//验证信息ID
					startCountDownTimer();									
					//第二步: 已填密码时, 带上手机号、密码、验证信息进入验证码页; 否则留在本页填完
					if(!StringUtils.isEmpty(regPassword.getText().toString())){
						Intent intent = new Intent(RegisterActivity.this, RegisterSubActivity.class);
						intent.putExtra("mobile", regMobile.getText().toString());
						intent.putExtra("password", regPassword.getText().toString());
						intent.putExtra("verifyId", verifyId);
						startActivity(intent);
						// Finishing triggers onDestroy, which cancels the countdown just started
						// here. RegisterSubActivity starts its own countdown when it opens.
						finish();
					}
				}else{
					Toast.makeText(getApplicationContext(), remote.getMsg(), Toast.LENGTH_SHORT).show(); 
					regMobile.setCursorVisible(true);
					regMobile.setFocusable(true);//能获得焦点
					regMobile.setFocusableInTouchMode(true);//能获得焦点的点击动作
					regVerify_btn.setClickable(false);
				}
			} catch (Exception e) {
				LogUtil.w("ForgetPasswordActivity", e.getMessage(), e);
				// Any parse or cast failure is handled like a network error, which unlocks the
				// number field and re-enables the button.
				onErrorResponse(null);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Restores the number field and the button so the request can be retried at once; no
			// countdown was started on this path.
			Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show(); 
			regMobile.setCursorVisible(true);
			regMobile.setFocusable(true);//能获得焦点
			regMobile.setFocusableInTouchMode(true);//能获得焦点的点击动作
			regVerify_btn.setClickable(true);
		}
	};
	
	/**
	 * 注册 实现请求监听事件
	 */
	private final ResponseAdapter registerListener = new ResponseAdapter() {

		@Override
		public void onResponse(String data) {

			super.onResponse(data);

			try {
				RemoteEntity remote = GsonUtil.jsonToObject(data, RemoteEntity.class);
				if ("0".equals(remote.getResultCode())) {
					Toast.makeText(getApplicationContext(), R.string.register_success, Toast.LENGTH_SHORT).show();
					// The user object is read from the raw response under the "user" key,
					// separately from RemoteEntity, which supplies the token.
					UserBean user = JsonUtil.jsonToObject(data,"user", UserBean.class);
					String userId = user.getId();
					String mobile = user.getMobile();
					String token = remote.getUserToken();

					Intent intent = new Intent();
					// Token and identity are stored before ContactsActivity starts, so the next
					// screen can read them. isFirst is passed as the string "0".
					ShareUtil.saveUserToken(TCApplication.getInstance(), token);
					ShareUtil.saveUserId(getApplicationContext(), userId, mobile, user.getHeadImgurl());
					intent.setClass(RegisterActivity.this, ContactsActivity.class);
					intent.putExtra("isFirst", "0");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), remote.getMsg(), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// A parse failure here is only logged. The user sees no message and stays on the
				// screen.
				LogUtil.w("RegisterActivity", e.getMessage(), e);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(getApplicationContext(), R.string.response_fail, Toast.LENGTH_SHORT).show();
		}
	};
	
	
	/**
	 * 监听手机号输入，号码有效时才可获取验证码
	 */
	private TextWatcher mTextTextWatcher = new TextWatcher() {
		
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		public void afterTextChanged(Editable e) {
			// During the countdown the number field cannot take focus, so this watcher cannot
			// re-enable the button mid-count.
			String mobile = regMobile.getText().toString();
			if(checkMobile(mobile)){
				regVerify_btn.setTextColor(getResources().getColor(R.color.head_title_color));
				regVerify_btn.setClickable(true);
			}else{
				regVerify_btn.setTextColor(getResources().getColor(R.color.tab_title_nor));
				regVerify_btn.setClickable(false);
			}
		}

	};
	
	/**
	 * 验证手机号码
	 * @param mobile
	 * @return
	 */
	private boolean checkMobile(String mobile){
		// Empty or blank input is rejected first. trim is used only for this check, so a number
		// with surrounding spaces still fails the pattern below.
		if(StringUtils.isEmpty(mobile.trim())){
			return false;
		}else{
			// Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits. For example,
			// 13812345678 matches, 12812345678 fails on the second digit, and 1381234567 fails
			// with only ten digits.
			String regular = "1[34578]{1}\\d{9}";
			Pattern pattern = Pattern.compile(regular);
			Matcher matcher = pattern.matcher(mobile);
			return matcher.matches();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps each field's icon between its _sel and _nor drawable as focus enters or leaves.
		// Other views are ignored.
		switch (v.getId()) {
		case R.id.regMobile:
			if(hasFocus){
				image_register_mobile.setImageResource(R.drawable.register_phone_sel);
			}else{
				image_register_mobile.setImageResource(R.drawable.register_phone_nor);
			}
			break;
		case R.id.regVerify:
			if(hasFocus){
				image_register_code.setImageResource(R.drawable.register_code_sel);
			}else{
				image_register_code.setImageResource(R.drawable.register_code_nor);
			}
			break;
		case R.id.regPassword:
			if(hasFocus){
				image_register_password.setImageResource(R.drawable.register_password_sel);
			}else{
				image_register_password.setImageResource(R.drawable.register_password_nor);
			}
			break;

		default:
			break;
		}
		
	}
    
}
