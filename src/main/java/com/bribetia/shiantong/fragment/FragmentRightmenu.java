/*
 * Builds the settings side menu: it reads the login state from the "userInfo" preferences, wires
 * each row to its screen and asks the server for the latest version number when the view is
 * created. Most rows act only when loginFlag is 1 and otherwise show a "please log in" toast. The
 * update flow runs across calls: parsrJson stores the server version and shows a badge, and a tap
 * on the update row requests update details and opens a dialog. parsrJson later fills that dialog,
 * and the download button fetches the APK. The APK is opened for install only if its signatures
 * match the installed app.
 */
package com.bribetia.shiantong.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.bribetia.shiantong.LoginActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.ResetPasswordActivity;
import com.bribetia.shiantong.SettingGerenActivity;
import com.bribetia.shiantong.SettingWomenActivity;
import com.bribetia.shiantong.SettingYijianActivity;
import com.bribetia.shiantong.base.BaseFragment;
import com.bribetia.shiantong.htttp.AppUtils;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.util.OpenFile;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**个人信息*/
public class FragmentRightmenu extends BaseFragment {
	
	private RelativeLayout rl_geren;		//个人配置
	private RelativeLayout rl_yijian;		//意见反馈
	private RelativeLayout rl_women;		//关于我们
	private RelativeLayout rl_gengxin;		//同步更新
	private RelativeLayout rl_password;		//重置密码
	private RelativeLayout rl_zhuxiao;		//退出登录
	
	private TextView tv_setLogin;			//点击登录
	private TextView tv_nowVersion;			//当前版本
	
	private ImageView iv_head;				//头像
	private ImageView iv_newVersion;		//新版本
	
	private AlertDialog dialog = null;		//更新的dialog
	private TextView tvContent;				//更新提示信息
	private TextView tvUpdateSize;			//更新安装包大小
	
	/**
	 * Server's versionNum as text; stays null until a version check succeeds, and the update row
	 * ignores taps while it is null.
	 */
	private String version;					//版本号
	private String userName;				//用户名
	private String updateContent;			//更新信息
	private String updateSize;				//更新安装包大小
	
	private Boolean isNewVersion_flag = false;	//是否有新版本
	/**
	 * 1 means logged in and 0 means not; it is read again from preferences on every resume.
	 */
	private int loginFlag;					//登录标识
	private SharedPreferences preferences;
	
	private ProgressBar progressBar;
	/**
	 * Kept so the cancel icon in the download dialog can stop the transfer.
	 */
	private HttpHandler<File> download;
	private AlertDialog dialogLoad = null;	//下载的dialog
	private TextView tv_loadingTitle;		//下载进度
	private ImageView iv_loadingCancle;		//取消下载
	/**
	 * Installed version code from AppUtils, compared with the parsed server version.
	 */
	private int appVersion;
	private String path;
	private String versionName;				//当前版本信息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_slidingright, null);
		initView(view);
		
		// Read before the version request is sent, so parsrJson has a value to compare against
		// when the reply comes.
		appVersion = AppUtils.getAppVersion(getActivity());
				
		RequestParams params = new RequestParams();
		// The tag is the same string as the URL; parsrJson uses it to tell the two replies apart.
		getNetWork("http://www.foodapp.example/app/dynamic/versionupdate", params,
				"http://www.foodapp.example/app/dynamic/versionupdate", NetWorkImpl.POST);
		
		try {
			// If the package lookup fails, the version label is hidden instead of showing an empty
			// value.
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			tv_nowVersion.setText("当前版本："+ versionName);
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
			tv_nowVersion.setVisibility(View.GONE);
		}
		
		preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName = preferences.getString("userName", null);
		loginFlag = preferences.getInt("loginState", 0);
		setListener();
		// Any loginState other than 0 or 1 leaves the label as initView set it.
		if(loginFlag == 1){
    		tv_setLogin.setText(userName);
    		tv_setLogin.setClickable(false);
    	}else if(loginFlag == 0){
    		tv_setLogin.setText("登  录");
    	}
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		L.i("onresume");
		// Reading the preferences again here shows a login completed in LoginActivity when the
		// user comes back to this fragment.
		userName = preferences.getString("userName", null);
		loginFlag = preferences.getInt("loginState", 0);
		L.i("onResume::loginflag" + loginFlag);
		setListener();
		if(loginFlag == 1){
    		tv_setLogin.setText(userName);
    		tv_setLogin.setClickable(false);
    		iv_head.setClickable(false);
    	}else if(loginFlag == 0){
    		tv_setLogin.setText("登  录");
    	}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		L.i("onstart");
		
	}
	
	/**
	 * Each handler reads loginFlag when it is clicked, not when it is attached, so the gate
	 * follows the latest onResume value.
	 */
	private void setListener() {
		/** 重置密码*/
		rl_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginFlag == 1){
					Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "请先登录账号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/**个人配置*/
		rl_geren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginFlag == 1){
					Intent intent = new Intent(getActivity(), SettingGerenActivity.class);
					// Started from the host activity with request code 21, so the result goes to
					// the activity and not to this fragment.
					getActivity().startActivityForResult(intent, 21);
				}else{
					Toast.makeText(getActivity(), "请先登录账号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/** 同步更新*/
		rl_gengxin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (version != null) {
					// Integer.parseInt throws on non-numeric text. Example: versionNum "12" with
					// appVersion 11 requests details and opens the dialog, while "11" shows the
					// up-to-date toast.
					if (Integer.parseInt(version) > appVersion) {
						RequestParams params = new RequestParams();
						getNetWork("http://www.foodapp.example/app/dynamic/updateapp", params,
								"http://www.foodapp.example/app/dynamic/updateapp", NetWorkImpl.POST);

						// The dialog opens at once with a loading text; the updateapp reply in
						// parsrJson then replaces the text and fills in the package size.
						dialog = new AlertDialog.Builder(getActivity())
								.create();
						dialog.show();
						dialog.getWindow().setContentView(R.layout.alertdialog_update);
						tvContent = (TextView) dialog.getWindow().findViewById(R.id.updateContent);
						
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
									// The download dialog is opened before this dialog is
									// dismissed, so there is no gap between the two.
									downloadUpdate();
									dialog.dismiss();
							}
						});
					} else {
						Toast.makeText(getActivity(), "当前版本已是最新版本", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		
		/**意见反馈*/
		rl_yijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginFlag == 1){
					Intent intent = new Intent(getActivity(), SettingYijianActivity.class);
					startActivity(intent);
					
				}else{
					Toast.makeText(getActivity(), "请先登录账号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/**关于我们*/
		rl_women.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SettingWomenActivity.class);
					startActivity(intent);
					
			}
		});
		
		/**退出登录*/
		rl_zhuxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginFlag == 1){
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("提示");
					builder.setMessage("确定退出登录吗？");
					// The positive button dismisses the dialog; the confirming action is on the
					// negative button.
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// commit writes synchronously, so the logged-out state is saved before
							// the host activity finishes.
							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("loginState", 0);
							editor.putString("userName", "nouser");
							editor.commit();
							getActivity().finish();
						}
					});
					builder.create().show();
				}else{
					Toast.makeText(getActivity(), "请先登录账号", Toast.LENGTH_SHORT).show();
				}
			}
		});	
		
		/**点击登录*/
		tv_setLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
		
		/**点击头像*/
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		});
	}
		
	@Override
	public void parsrJson(int code,JSONObject respanse,String tag,Object data) {
		super.parsrJson(code, respanse,tag,data);
		// Replies are told apart by tag. Only a NETWORK_SUCCESS reply with success true changes
		// any state; a reply missing a key is only logged.
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("http://www.foodapp.example/app/dynamic/versionupdate".equals(tag)) {
				try {
					boolean success = respanse.getBoolean("success");
					if (success) {
						version = respanse.getString("versionNum");
						// Shows the new-version badge. Example: versionNum "5" with appVersion 4
						// makes it visible, while "4" leaves it hidden.
						if ( version != null && Integer.parseInt(version) > appVersion) {
							iv_newVersion.setVisibility(View.VISIBLE);
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Leaves the switch so the updateapp check below is skipped for this reply.
				break;
			} 
			if("http://www.foodapp.example/app/dynamic/updateapp".equals(tag)){
				try {
					boolean success = respanse.getBoolean("success");
					if(success){
						updateContent = respanse.getString("tipContent");
						updateSize = respanse.getString("appSize");
						// Uses dialog and tvContent created in the update row's click handler;
						// this reply only comes after that handler sends its request.
						tvUpdateSize = (TextView) dialog.getWindow().findViewById(R.id.appSize);
						
						tvContent.setText(updateContent);
						tvUpdateSize.setText("安装包大小：" + updateSize);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			// Shown for a failed request under either tag.
			Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Opens a progress dialog, then downloads the APK to HttpUrl.SDPath + "shiantong.apk". It
	 * installs only a file that passes the signature check.
	 */
	private void downloadUpdate() {
		HttpUtils httpUtils = new HttpUtils();
		dialogLoad = new AlertDialog.Builder(getActivity()).create();
		dialogLoad.show();
		dialogLoad.getWindow().setContentView(R.layout.alertdialog_loading);
		// Not cancelable, so the only way to close it during a download is the cancel icon.
		dialogLoad.setCancelable(false);
		
		progressBar = (ProgressBar) dialogLoad.getWindow().findViewById(R.id.progressbar);
		tv_loadingTitle = (TextView) dialogLoad.getWindow().findViewById(R.id.tv_title);
		iv_loadingCancle = (ImageView) dialogLoad.getWindow().findViewById(R.id.iv_cancle);

		iv_loadingCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// download is assigned only after httpUtils.download returns, so a tap before that
				// does nothing.
				if(download != null){
					download.cancel();
					dialogLoad.dismiss();
				}
			}
		});
		
		String filepath = HttpUrl.SDPath+"shiantong.apk";
		String durl = "http://www.foodapp.example/app/dynamic/downnewversion";
	
		download = httpUtils.download(durl, filepath, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				dialogLoad.show();
			}

			@Override
			public void onSuccess(ResponseInfo<File> info) {
				String apkPath = info.result.getAbsolutePath();
				// A file signed differently or for another package is deleted and reported as a
				// failed download.
				if (!isSignedLikeThisApp(apkPath)) {
					info.result.delete();
					dialogLoad.dismiss();
					Toast.makeText(getActivity(),"下载失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent openFile = OpenFile.openFile(apkPath);
				getActivity().startActivity(openFile);
				dialogLoad.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				dialogLoad.dismiss();
				L.d("::::dowmloadfail::::" + message.toString());
				Toast.makeText(getActivity(),"下载失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				// Byte counts are cast to int for the bar, so sizes above Integer.MAX_VALUE would
				// wrap.
				progressBar.setMax((int)total);
				progressBar.setProgress((int)current);
				
				// Example: total 5242880 and current 2621440 bytes give "2.50MB/5.00MB".
				float floatTotal = total/1024f/1024f;
				float floatCurrent = current/1024f/1024f;
				String formatTotal = String.format("%.2f", floatTotal);
				String formatCurrent = String.format("%.2f", floatCurrent);
				
				
				tv_loadingTitle.setText("下载中...("+formatCurrent+"MB/"+formatTotal+"MB)");
			}
		});
	}

	/**
	 * Returns true only when the archive can be parsed, declares this app's package name and has
	 * at least one signature. Its signature array must also equal the installed package's
	 * signature array. Any failure returns false.
	 */
	private boolean isSignedLikeThisApp(String apkPath) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
		if (archive == null || !packageName.equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the arrays element by element, so both count and order must
			// match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Binds the menu views; the new-version badge starts hidden until a version reply shows it.
	 */
	private void initView(View view) {
		rl_geren = (RelativeLayout) view.findViewById(R.id.relative_set_geren);
		rl_gengxin = (RelativeLayout) view.findViewById(R.id.relative_set_gengxin);
		rl_yijian = (RelativeLayout) view.findViewById(R.id.relative_set_yijian);
		rl_women = (RelativeLayout) view.findViewById(R.id.relative_set_women);
		rl_zhuxiao = (RelativeLayout) view.findViewById(R.id.relative_set_zhuxiao);
		rl_password  = (RelativeLayout) view.findViewById(R.id.relative_set_resetPswd);
		
		tv_setLogin = (TextView) view.findViewById(R.id.textview_set_login);
		tv_setLogin.setText("登  录");
		
		iv_head = (ImageView) view.findViewById(R.id.imageview_set_head);
		
		iv_newVersion = (ImageView) view.findViewById(R.id.iv_newVersion);
		iv_newVersion.setVisibility(View.GONE);
		
		tv_nowVersion = (TextView) view.findViewById(R.id.tv_nowVersion);
	}
}
