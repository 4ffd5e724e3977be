/*
 * Logs the user in against the server and records the session in the "userInfo" preferences. The
 * login click saves the typed password in loginPassword, shows a waiting dialog and POSTs the name
 * and password; the base class passes the reply to parsrJson. On a success reply it saves a digest
 * and the length of that password. If the server also reports success, it saves userId, userName
 * and loginState 1. It then leaves by one of three routes chosen by extras from the caller. The
 * help link swaps the lower panel for a call panel.
 */
package com.bribetia.shiantong;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

public class LoginActivity extends BaseActivity {
	/**
	 * Filled from the server reply and passed on as "loginUsername" when MainStandardActivity is
	 * opened.
	 */
	public String userName ;
	private TextView tv_login;
	private TextView tv_register;
	private TextView tv_kefu;
	private EditText et_name;
	private EditText et_pass;
	private ImageView img_back;
	private int userId;
	private SharedPreferences preferences;
	/**
	 * Set to 1 just before it is stored as "loginState".
	 */
	private int loginFlag = 0;
	/**
	 * Captured at click time because parsrJson runs later and no longer has the typed text; it
	 * must be set before the request is sent.
	 */
	private String loginPassword;
	private RelativeLayout rl_kefu;
	private RelativeLayout rl_other;
	private TextView tv_kefu_hujiao;
	private TextView tv_kefu_quxiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		initView();
		setListener();
	}

	private void setListener() {
		tv_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = et_pass.getText().toString();
				loginPassword = password;
				// The FAILURE and ERROR branches of parsrJson close this dialog.
				showWaittingDialog(true, "登录中...");
				RequestParams params = new RequestParams();
				params.addBodyParameter("userName", et_name.getText().toString());
				params.addBodyParameter("password", password);
				getNetWork("http://www.standards-portal.example/app/index/applogin", params, "http://www.standards-portal.example/app/index/applogin", NetWorkImpl.POST);
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
				// This screen finishes so that going back from registration does not return to it.
				finish();
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_kefu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The two panels take turns being visible; initView starts with rl_other shown and
				// rl_kefu hidden.
				rl_other.setVisibility(View.GONE);
				rl_kefu.setVisibility(View.VISIBLE);
				// These listeners are set again on each opening and replace the earlier ones.
				tv_kefu_quxiao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						rl_other.setVisibility(View.VISIBLE);
						rl_kefu.setVisibility(View.GONE);
						
					}
				});
				tv_kefu_hujiao.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials at once without the dialer's confirmation step, and
						// Android requires the CALL_PHONE permission for it.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
						startActivity(intent);
					}
				});
			}
		});
	}

	@Override
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		// Any FAILURE code is reported as a wrong account or password.
		case NetWorkImpl.NETWORK_FAILURE:
			showWaittingDialog(false, "");
			Toast.makeText(this, "账号或密码错误", Toast.LENGTH_SHORT).show();
			break;
		
		case NetWorkImpl.NETWORK_SUCCESS:
			// This runs for every NETWORK_SUCCESS, before the tag and the "success" flag are
			// checked. Example: for "abc" it stores a 44-character Base64 digest and the length 3.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("passwordOriginal", digest(loginPassword));
			editor.putInt("passwordLength", loginPassword.length());
			editor.commit();
			if("http://www.standards-portal.example/app/index/applogin".equals(tag)){
				try {
					boolean isSuscess = respanse.getBoolean("success");
					if(isSuscess){
						//接收从附件传来的intent
						String fujianToLogin = getIntent().getStringExtra("FujianToLogin");
						// "FujianToLogin" = "yes" just closes this screen. Otherwise,
						// "LoadToLogin" = "yes" closes it with RESULT_OK for the caller. With
						// neither extra set, MainStandardActivity is opened.
						if("yes".equals(fujianToLogin)){
							loginFlag = 1;
							// A missing userId or userName throws into the catch, so nothing about
							// the session is stored and the screen stays open.
							userId = respanse.getInt("userId");
							userName = respanse.getString("userName");
							SharedPreferences.Editor editor1 = preferences.edit();
							editor1.putInt("userId", userId);
							editor1.putString("userName", userName);
							editor1.putInt("loginState", loginFlag);
							// commit writes synchronously, so the values are saved before this
							// screen finishes.
							editor1.commit();
							finish();
						}else{
							String loadToLogin = getIntent().getStringExtra("LoadToLogin");
							L.i("回传的loadtologin：："+loadToLogin);
							if("yes".equals(loadToLogin)){
								loginFlag = 1;
								userId = respanse.getInt("userId");
								userName = respanse.getString("userName");
								SharedPreferences.Editor editor1 = preferences.edit();
								editor1.putInt("userId", userId);
								editor1.putString("userName", userName);
								editor1.putInt("loginState", loginFlag);
								editor1.commit();
								setResult(RESULT_OK);
								finish();
							}else{
								Intent intent = new Intent(this, MainStandardActivity.class);
								loginFlag = 1;
								userId = respanse.getInt("userId");
								userName = respanse.getString("userName");
								intent.putExtra("loginUsername", userName);
								SharedPreferences.Editor editor1 = preferences.edit();
								editor1.putInt("userId", userId);
								editor1.putString("userName", userName);
								editor1.putInt("loginState", loginFlag);
								editor1.commit();
								startActivity(intent);
								finish();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			break;
		case NetWorkImpl.NETWORK_ERROR:
			showWaittingDialog(false, "");
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	/** 密码只保存其SHA-256摘要，重置密码时比较摘要 */
	static String digest(String password) {
		try {
			return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void initView() {
		tv_login = (TextView) findViewById(R.id.textview_login);
		tv_register = (TextView) findViewById(R.id.tv_main_register);
		tv_kefu = (TextView) findViewById(R.id.tv_main_findpasw);
		tv_kefu_hujiao = (TextView) findViewById(R.id.tv_kefu_hujiao);
		tv_kefu_quxiao = (TextView) findViewById(R.id.tv_kefu_quxiao);
		et_name = (EditText) findViewById(R.id.et_main_username);
		et_pass = (EditText) findViewById(R.id.et_main_password);
		img_back = (ImageView) findViewById(R.id.imageview_back_login);
		rl_kefu = (RelativeLayout) findViewById(R.id.relative_kefu);
		// The call panel starts hidden; only the help link shows it.
		rl_kefu.setVisibility(View.GONE);
		rl_other = (RelativeLayout) findViewById(R.id.relative_main_other2);
		rl_other.setVisibility(View.VISIBLE);
	}
  
}
