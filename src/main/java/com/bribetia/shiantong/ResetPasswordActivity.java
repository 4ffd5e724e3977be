/*
 * Lets a signed-in user change their password: the old password is checked locally against the
 * LoginActivity.digest value and length kept in the "userInfo" preferences, and the new one is
 * posted to the server with the stored user id. Three text watchers copy the trimmed field
 * contents into fields and warn while typing, the submit button checks them in order, and
 * parsrJson handles the reply by its tag. On a successful reply the new digest and length replace
 * the stored ones, the login state is cleared, and the login screen opens after one second.
 */
package com.bribetia.shiantong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面
 *
 */
public class ResetPasswordActivity extends BaseActivity {

	private ImageView back;
	private TextView tv_submit;
	private EditText et_original;
	private EditText et_new;
	private EditText et_repeat;
	/**
	 * The stored LoginActivity.digest value of the current password, read once in onCreate; the
	 * old password entered is compared against it.
	 */
	private String origialPass;
	/**
	 * Stored length of the current password, used to delay the mismatch warning until enough
	 * characters are typed; 0 when nothing is stored.
	 */
	private int origialLength;
	/**
	 * Written to "loginState" after a successful reset; only ever set to 0 here.
	 */
	private int loginFlag;
	private SharedPreferences preferences;  //保存用户信息和是否登录标记的文件
	private int userId;  
	/**
	 * These three hold the trimmed text of each field as last seen by its watcher and are what the
	 * submit button and parsrJson read.
	 */
	private String originalPassword = "";
	private String newPassword = "";
	private String repeatPassword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
		setListener();

		// All stored values come from the same "userInfo" file that parsrJson rewrites, so a later
		// screen sees the new password data.
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		origialPass=preferences.getString("passwordOriginal", "");
		origialLength=preferences.getInt("passwordLength", 0);
		userId=preferences.getInt("userId", 0);
		
		et_original.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_original= et_original.getText().toString().trim();
				ResetPasswordActivity.this.originalPassword= str_original;
				// Warns only once the input is at least as long as the stored password, e.g. with
				// a stored length of 6, "abc12" is silent, while a wrong "abc123" (and every
				// longer wrong input) warns on each keystroke.
				if (str_original.length() >= origialLength&& (!LoginActivity.digest(str_original).equals(origialPass)) ) {
					Toast.makeText(ResetPasswordActivity.this, "原密码输入错误", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		et_new.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_new= et_new.getText().toString().trim();
				ResetPasswordActivity.this.newPassword=str_new;
				// An empty field gives no warning; otherwise isPswd gives one whenever a character
				// other than a letter, digit or underscore is present. This is only a warning and
				// does not block submitting.
				if (!"".equals(str_new)) {
					boolean isPswd = isPswd(str_new);
					if (!isPswd) {
						Toast.makeText(ResetPasswordActivity.this, "请输入数字，字母，下划线类型的密码", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_repeat.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_repeat= et_repeat.getText().toString().trim();
				// No check here; the match against the new password is made only on submit.
				ResetPasswordActivity.this.repeatPassword=str_repeat;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void setListener() {
		back.setOnClickListener(new OnClickListener() {  //返回按钮
			
			@Override
			public void onClick(View v) {
				ResetPasswordActivity.this.finish();
			}
		});
		tv_submit.setOnClickListener(new OnClickListener() {  //提交按钮
			
			@Override
			public void onClick(View v) {
				// The checks run in order, old password, then length, then repeat match, and only
				// the first failing one shows its message.
				if (LoginActivity.digest(originalPassword).equals(origialPass)) {
					// Length above 5 means at least 6 characters, e.g. "abc12" is rejected and
					// "abc123" passes.
					if (newPassword.length() > 5) {  //大于5位才可以
						if (repeatPassword.equals(newPassword)) {
							//提交才可以
							RequestParams params=new RequestParams();
							params.addBodyParameter("newpswd", newPassword);
							params.addBodyParameter("userid", String.valueOf(userId));
							
							// The URL doubles as the request tag, which parsrJson compares to pick
							// out this reply.
							getNetWork("http://www.server.example/app/index/resetpswd", params, "http://www.server.example/app/index/resetpswd", NetWorkImpl.POST);
							
						}else{  //两次输入不对
							Toast.makeText(ResetPasswordActivity.this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(ResetPasswordActivity.this, "请输入6位以上新密码", Toast.LENGTH_SHORT).show();
					}
				}else{  //原密码不对
					Toast.makeText(ResetPasswordActivity.this, "原密码输入错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	//判断密码是否只含数字、字母、下划线
	 public static boolean isPswd(String str) {
		 // matches() requires the whole string to fit, and the + means an empty string returns
		 // false.
		 Pattern pattern = Pattern.compile("^[A-Za-z0-9_]+$");
		 Matcher matcher = pattern.matcher(str);
		 return matcher.matches();
	 }
	
	//解析数据
	@Override
	public void parsrJson(int flag, JSONObject respanse, String tag,
			Object obj) {
		super.parsrJson(flag, respanse, tag, obj);
		switch (flag) {
		case NetWorkImpl.NETWORK_SUCCESS:
			// A reply with "success" false changes nothing and shows nothing.
			if ("http://www.server.example/app/index/resetpswd".equals(tag)) {
				try {
					boolean success=respanse.getBoolean("success");
					if (success) {
						 loginFlag = 0;
						// 保存新密码的摘要，并清除登录状态
						Editor editor = preferences.edit();
						// Storing the new digest and length keeps the next old-password check on
						// this screen consistent with the server.
						editor.putString("passwordOriginal", LoginActivity.digest(newPassword));
						editor.putInt("passwordLength", newPassword.length());
						editor.putInt("loginState", loginFlag);
						editor.commit(); //提交数据
						Toast.makeText(ResetPasswordActivity.this, "修改成功，请重新登录", Toast.LENGTH_SHORT).show();
						
						//1秒后进入登录界面
						final Timer timer = new Timer();
						// The switch to the login screen runs on the timer after 1000 ms, so the
						// success toast is visible first; the timer cancels itself because it is
						// used once.
						timer.schedule(new TimerTask() {
							public void run() {
								timer.cancel();
								Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
								startActivity(intent);
								ResetPasswordActivity.this.finish();
							}
						}, 1000);
					 }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Replies flagged NETWORK_FAILURE fall through the switch without any message.
		case NetWorkImpl.NETWORK_ERROR:
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// 初始化视图
	private void initView() {

		back = (ImageView) findViewById(R.id.imageview_back);
		tv_submit = (TextView) findViewById(R.id.tv_tijiao);
		et_original = (EditText) findViewById(R.id.et_originalPswd);
		et_new = (EditText) findViewById(R.id.et_newPswd);
		et_repeat = (EditText) findViewById(R.id.et_repeatPswd);
	}

}
