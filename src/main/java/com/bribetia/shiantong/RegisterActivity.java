/*
 * Registers a phone-number account in two server round trips that share a single parsrJson
 * callback and are told apart by tag. The get-code button checks the number with isMobileNO and
 * posts it under tag "yanzhengma"; on success the server's "mobileCode" is kept in strYanzheng.
 * The register button checks the number, that both password fields match, and a minimum length of
 * 6. It then posts the number, password, typed code and the stored server code under tag
 * "register". Outcomes are shown as toasts, and a Timer moves on to LoginActivity either after a
 * successful registration or when the number is already registered.
 */
package com.bribetia.shiantong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private TextView tv_yanzheng, tv_zhuce;
	private EditText et_haoma, et_pass, et_repass, et_yanzhengma;
	private ImageView img_back;
	/**
	 * strYanzheng stays null until a get-code request succeeds, so tapping register earlier sends
	 * the "mobilecode" parameter with that null value.
	 */
	private String pass, repass, num, strYanzheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		initView();
		setListener();

	}

	private void setListener() {
		tv_yanzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String num = et_haoma.getText().toString();
				boolean mobileNO = isMobileNO(num);
				if (mobileNO) {
					showWaittingDialog(true, "获取中...");
					RequestParams params = new RequestParams();
					params.addBodyParameter("telNum", num);
					getNetWork("http://www.standards-api.example/app/index/sendcode",
							params, "yanzhengma", NetWorkImpl.POST);
				} else {
					Toast.makeText(getApplicationContext(), "手机号错误", Toast.LENGTH_SHORT).show();
				}

			}
		});

		tv_zhuce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pass = et_pass.getText().toString();
				repass = et_repass.getText().toString();
				// Both lengths are tested, but the check runs only after the two strings are
				// equal, so it comes down to the password having at least 6 characters.
				int passLength = pass.length();
				int repassLength = repass.length();
				String num = et_haoma.getText().toString();
				boolean mobileNO = isMobileNO(num);
				if (mobileNO) {
					if (pass.equals(repass)) {
						if (passLength >= 6 && repassLength >= 6) {
							showWaittingDialog(true, "注册中...");
							RequestParams params = new RequestParams();
							params.addBodyParameter("telNum", et_haoma.getText().toString());
							params.addBodyParameter("pwd", pass);
							params.addBodyParameter("checkCode", et_yanzhengma.getText().toString());
							params.addBodyParameter("mobilecode", strYanzheng);
							getNetWork("http://www.standards-api.example/app/index/register", params, "register", NetWorkImpl.POST);
						} else {
							Toast.makeText(getApplicationContext(),
									"请输入6位以上密码", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "手机号错误", Toast.LENGTH_SHORT).show();
				}

			}
		});
		
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void parsrJson(int code, JSONObject respanse, String tag,
			Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_FAILURE:
			// Dismissing the dialog is tied to a known tag, so a failure carrying any other tag
			// leaves it showing.
			if ("yanzhengma".equals(tag)) {
				showWaittingDialog(false, "");
				Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
			}
			if ("register".equals(tag)) {
				try {
					showWaittingDialog(false, "");
					// The value is discarded, but getBoolean throws if "checkCodeError" is missing
					// or not a boolean, which skips both toasts below.
					respanse.getBoolean("checkCodeError");
					boolean isRegister = respanse.getBoolean("repeatMobileNumber");
					if (isRegister) {
						Toast.makeText(getApplicationContext(),
								"此号已经注册，请直接登录", Toast.LENGTH_SHORT).show();

						// The task runs on the Timer's own thread 1000 ms later and cancels the
						// timer so its thread ends after this one run. Unlike the success path,
						// this activity is not finished, so it stays behind LoginActivity.
						final Timer timer = new Timer();
						TimerTask timerTask = new TimerTask() {
							public void run() {
								timer.cancel();
								Intent intent = new Intent(
										RegisterActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						};
						timer.schedule(timerTask, 1000);
					} else {
						Toast.makeText(getApplicationContext(),
								"验证码输入错误", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("yanzhengma".equals(tag)) {
				try {
					showWaittingDialog(false, "");
					strYanzheng = respanse.getString("mobileCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if ("register".equals(tag)) {
				try {
					showWaittingDialog(false, "");
					// These reads only confirm that the reply has the three fields; if any one is
					// missing the JSONException skips the success toast and the redirect.
					respanse.getBoolean("checkCodeError");
					respanse.getBoolean("repeatMobileNumber");
					respanse.getString("telNum");
					Toast.makeText(getApplicationContext(),
							"注册成功，请登录", Toast.LENGTH_SHORT).show();
					// 定时器设置延迟跳转
					final Timer timer = new Timer();
					// After 500 ms LoginActivity is started and this screen is finished, so back
					// from the login screen does not return here.
					TimerTask timerTask = new TimerTask() {
						public void run() {
							timer.cancel();
							Intent intent = new Intent(
									RegisterActivity.this,
									LoginActivity.class);
							startActivity(intent);
							finish();
						}
					};
					timer.schedule(timerTask, 500);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			// Hides the dialog and shows the no-network toast for either request.
			showWaittingDialog(false, "");
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void initView() {
		et_haoma = (EditText) findViewById(R.id.et_register_haoma);
		et_pass = (EditText) findViewById(R.id.et_register_pass);
		et_repass = (EditText) findViewById(R.id.et_register_repass);
		et_yanzhengma = (EditText) findViewById(R.id.et_register_yanzhengma);
		tv_yanzheng = (TextView) findViewById(R.id.tv_register_yanzhengma);
		tv_zhuce = (TextView) findViewById(R.id.tv_register);
		img_back = (ImageView) findViewById(R.id.imageview_back_register);
	}

	
	/**
	 * matches() tests the whole string, so exactly 11 digits are required. "13812345678" passes,
	 * while "12812345678" (second digit 2) and "1381234567" (10 digits) fail. Null or empty input
	 * returns false before the regex runs.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
}
