/*
 * Shows the personal settings screen: it reads login state from the "userInfo" preferences, opens
 * the password, profile and feedback screens only when logged in, and logs out by writing
 * loginState 0 back. On create it asks the server for the latest version number, and parsrJson
 * stores it and shows the new-version marker when it is higher than the installed version code.
 * Tapping the update row loads update details into a dialog, whose download button calls
 * downloadUpdate. The downloaded APK is opened only when its package name and signature set match
 * this app. parsrJson tells responses apart by the tag passed to getNetWork, which here equals the
 * request URL.
 */
package com.bribetia.shiantong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.htttp.AppUtils;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.util.OpenFile;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SyGerenActivity extends BaseActivity {

	private RelativeLayout rl_geren;
	private RelativeLayout rl_gengxin;
	private RelativeLayout rl_yijian;
	private RelativeLayout rl_women;
	private RelativeLayout rl_zhuxiao;
	private RelativeLayout rl_password;
	private TextView tv_setLogin,tv_nowVersion;
	private ImageView iv_head, iv_house,iv_newVersion,iv_loadingCancle;
	// 存储用户登录状态
	private SharedPreferences preferences;
	private SharedPreferences preferences2;
	private String userName;
	/**
	 * 1 means logged in and 0 means logged out; any other stored value leaves the login label
	 * unchanged.
	 */
	private int loginFlag;
	private TextView tvContent,tvUpdateSize,tv_loadingTitle;
	// 判断最新版本和当前版本
	private int appVersion;
	/**
	 * version stays null until a successful versionupdate response, so the update row does nothing
	 * before that.
	 */
	private String version,isNewVersion_flag;
	private String versionName,updateContent,updateSize;
	private String path;
	/**
	 * Shared between the update click handler, which creates it, and the updateapp response, which
	 * fills its views.
	 */
	private AlertDialog dialog=null;
	private AlertDialog dialogLoad=null;
	private ProgressBar progressBar;
	/**
	 * Handle of the running download, used by the cancel icon to stop it.
	 */
	private HttpHandler<File> download;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_sy_geren);

		initView();

		// 获得app的版本号
		appVersion = AppUtils.getAppVersion(this);

		// 获取网络请求中服务器的版本号
		RequestParams params = new RequestParams();
		// The request is asynchronous, so version is set later in parsrJson, not by the time this
		// line returns.
		getNetWork("http://www.appservice.example/app/dynamic/versionupdate", params,
				"http://www.appservice.example/app/dynamic/versionupdate", NetWorkImpl.POST);

		// preferences must be assigned here because onResume, which runs after onCreate, reads it
		// without checking.
		preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName = preferences.getString("userName", null);
		loginFlag = preferences.getInt("loginState", 0);

		setListener();

		// 判断登录状态，修改界面的显示
		if (loginFlag == 1) {
			tv_setLogin.setText(userName);
			// This has to follow setListener, because setOnClickListener makes a view clickable
			// again.
			tv_setLogin.setClickable(false);
		} else if (loginFlag == 0) {
			tv_setLogin.setText("登  录");
		}
		//获取当前版本号
		try {
			// If the package info cannot be read, the current-version text is hidden instead of
			// showing an empty name.
			versionName=getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_nowVersion.setText("当前版本："+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionName="";
			tv_nowVersion.setVisibility(View.GONE);
		}
	}

	/**
	 * Re-reads the login state each time the screen returns, so a login or logout on another
	 * screen shows up here. Calling setListener again re-enables clicks that an earlier logged-in
	 * state turned off, and the setClickable(false) calls then disable them again when still
	 * logged in.
	 */
	public void onResume() {
		super.onResume();
		L.i("onresume");
		userName = preferences.getString("userName", null);
		loginFlag = preferences.getInt("loginState", 0);
		L.i("onResume::loginflag" + loginFlag);

		setListener();
		// 判断登录状态，修改界面的显示
		if (loginFlag == 1) {
			tv_setLogin.setText(userName);
			tv_setLogin.setClickable(false);
			iv_head.setClickable(false);
		} else if (loginFlag == 0) {
			tv_setLogin.setText("登  录");			
		}
	}

	public void onStart() {
		super.onStart();
		L.i("onstart");
	}

	private void setListener() {

		rl_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginFlag == 1) {
					Intent intent = new Intent(SyGerenActivity.this,
							ResetPasswordActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(SyGerenActivity.this, "请先登录账号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		iv_house.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl_geren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginFlag == 1) {
					Intent intent = new Intent(SyGerenActivity.this,
							SettingGerenActivity.class);
					intent.putExtra("isShouYe", true);
					startActivity(intent);
				} else {
					Toast.makeText(SyGerenActivity.this, "请先登录账号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		rl_gengxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: versionNum "12" and appVersion 11 request update details and open the
				// dialog; "11" shows the already-latest toast.
				if(version!=null){
					if (Integer.parseInt(version) > appVersion) {
						RequestParams params=new RequestParams();
						getNetWork("http://www.appservice.example/app/dynamic/updateapp", params,
								"http://www.appservice.example/app/dynamic/updateapp", NetWorkImpl.POST);
						// The dialog is shown before its window content is replaced with
						// alertdialog_update, and findViewById on that window then finds the
						// custom views.
						dialog = new AlertDialog.Builder(SyGerenActivity.this).create();
						dialog.show();
						dialog.getWindow().setContentView(R.layout.alertdialog_update);
						tvContent=(TextView) dialog.getWindow().findViewById(R.id.updateContent);
						tvContent.setText("正在加载中...");
						dialog.getWindow().findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.getWindow().findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The download is started before the dialog is dismissed; it opens
								// its own loading dialog.
								downloadUpdate();
								dialog.dismiss();
							}
						});
					} else {
						Toast.makeText(SyGerenActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		rl_yijian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginFlag == 1) {
					Intent intent = new Intent(SyGerenActivity.this,
							SettingYijianActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(SyGerenActivity.this, "请先登录账号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		rl_women.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SyGerenActivity.this,
						SettingWomenActivity.class);
				startActivity(intent);
			}
		});

		rl_zhuxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginFlag == 1) {
					AlertDialog.Builder builder=new AlertDialog.Builder(SyGerenActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确定退出登录吗？");
					// The positive button labelled cancel only closes the dialog; the negative
					// button labelled confirm does the logout.
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// commit writes synchronously, so the next screen reads loginState 0
							// and userName "nouser".
							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("loginState", 0);
							editor.putString("userName", "nouser");
							editor.commit();
							finish();
						}
					});
					builder.create().show();
				} else {
					Toast.makeText(SyGerenActivity.this, "请先登录账号",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The login label and avatar both open LoginActivity and close this screen; when logged
		// in, both are made unclickable.
		tv_setLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SyGerenActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		iv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SyGerenActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * The base class handles the response first, then this switch dispatches on the code and the
	 * tag.
	 */
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("http://www.appservice.example/app/dynamic/versionupdate".equals(tag)) {
				try {
					boolean success=respanse.getBoolean("success");
					if(success){
						version = respanse.getString("versionNum");
						if(version!=null){
							// The marker is shown only when the server version is strictly
							// greater, for example "12" against 11.
							if(Integer.parseInt(version)>appVersion){
								iv_newVersion.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if("http://www.appservice.example/app/dynamic/updateapp".equals(tag)){
				try {
					boolean isSuccess=respanse.getBoolean("success");
					if(isSuccess){
						updateContent=respanse.getString("tipContent");
						updateSize=respanse.getString("appSize");
						// This relies on dialog having been created by the update click that sent
						// this request.
						tvUpdateSize=(TextView)dialog.getWindow().findViewById(R.id.appSize);
						tvContent.setText(updateContent);
						tvUpdateSize.setText("安装包大小："+updateSize);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		// Other result codes get no feedback on this screen.
		case NetWorkImpl.NETWORK_ERROR:
			Toast.makeText(this, "网络请求失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * The loading dialog cannot be cancelled with back or an outside tap, so the cancel icon is
	 * the only way out while downloading.
	 */
	private void downloadUpdate() {
			//下载apk
			HttpUtils httpUtils = new HttpUtils();
			dialogLoad=new AlertDialog.Builder(this).create();
			dialogLoad.show();
			dialogLoad.getWindow().setContentView(R.layout.alertdialog_loading);
			dialogLoad.setCancelable(false);
			progressBar=(ProgressBar) dialogLoad.getWindow().findViewById(R.id.progressbar);
			tv_loadingTitle=(TextView)dialogLoad.getWindow().findViewById(R.id.tv_title);
			iv_loadingCancle=(ImageView) dialogLoad.getWindow().findViewById(R.id.iv_cancle);
			iv_loadingCancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// download is null until httpUtils.download has returned, and a tap before
					// then does nothing.
					if(download!=null){
						download.cancel();
						dialogLoad.dismiss();
					}
				}
			});
			// Each download writes to the same file name under HttpUrl.SDPath.
			String filepath = HttpUrl.SDPath + "shiantong.apk";
			String durl = "http://www.appservice.example/app/dynamic/downnewversion";
			download = httpUtils.download(durl, filepath,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							
							dialogLoad.show();
							
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							// The file is installed only if its signatures match this app;
							// otherwise it is deleted and the failure toast is shown.
							String apkPath=arg0.result.getAbsolutePath();
							if(isSignedLikeThisApp(apkPath)){
								Intent intent=OpenFile.openFile(apkPath);
								startActivity(intent);
							}else{
								arg0.result.delete();
								Toast.makeText(SyGerenActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
							}
							dialogLoad.dismiss();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialogLoad.dismiss();
							L.d("::::dowmloadfail::::"+msg.toString());
							Toast.makeText(SyGerenActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Example: total 5242880 and current 2621440 bytes give
							// "下载中...(2.50MB/5.00MB)"; the byte counts are cast to int for the
							// bar.
							progressBar.setMax((int)total);
							progressBar.setProgress((int)current);
							float floatTotal=(float)total/1024/1024;
							float floatCurrent=(float)current/1024/1024;
							String formatTotal=String.format("%.2f", floatTotal);
							String formatCurrent=String.format("%.2f", floatCurrent);
							tv_loadingTitle.setText("下载中...("+formatCurrent+"MB/"+formatTotal+"MB)");
						}
					});
		}
	
	/**
	 * Returns true only when the archive can be parsed, both packages carry at least one
	 * signature, the package names are equal, and the two signature sets are equal. Comparing as
	 * sets ignores order. A missing installed package returns false.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			if (!getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void initView() {
		rl_geren = (RelativeLayout) findViewById(R.id.SHrelative_set_geren);
		rl_gengxin = (RelativeLayout) findViewById(R.id.SHrelative_set_gengxin);
		rl_yijian = (RelativeLayout) findViewById(R.id.SHrelative_set_yijian);
		rl_women = (RelativeLayout) findViewById(R.id.SHrelative_set_women);
		rl_zhuxiao = (RelativeLayout) findViewById(R.id.SHrelative_set_zhuxiao);
		rl_password = (RelativeLayout) findViewById(R.id.SHrelative_set_password);
		tv_setLogin = (TextView) findViewById(R.id.SHtextview_set_login);
		tv_setLogin.setText("登  录");
		iv_head = (ImageView) findViewById(R.id.SHimageview_set_head);
		iv_house = (ImageView) findViewById(R.id.SHhouse);
		iv_newVersion=(ImageView)findViewById(R.id.iv_newVersion);
		// INVISIBLE keeps the marker's space in the layout until a newer version is found.
		iv_newVersion.setVisibility(View.INVISIBLE);
		tv_nowVersion=(TextView)findViewById(R.id.tv_nowVersion);
	}
}
