/*
 * Shows the detail page of one standard. It posts the id from the "cxid" extra, then fills the
 * title, type, status, dates and introduction from the reply. The standards it replaces and is
 * replaced by are listed as green links that open this same screen for the linked id. A download
 * button, after a login check, fetches the standard's PDF into the user's folder under
 * HttpUrl.SDPath, shows progress in a dialog, and opens the file in MuPDFActivity. The loading
 * text stays up and the scroll view stays hidden until a successful detail reply arrives, and that
 * reply is also what sets cnTitle, which names the download.
 */
package com.bribetia.shiantong;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.util.DateUtil;
import com.bribetia.shiantong.util.FileUtils;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaxunActivity extends BaseActivity {

	private TextView tv_activity_title;
	private TextView tv_1;
	private TextView tv_2;
	private TextView tv_3;
	private TextView tv_4;
	private LinearLayout linear1;
	private LinearLayout linear2;
	private TextView tv_7;
	private ImageView tv_back;
	private TextView tv_title;
	private String cnTitle;
	private String tv1;
	private TextView tv_xiazai;
	private long id;
	private String standardId;
	private TextView tv_5;
	private TextView tv_6;
	private TextView t6;
	private String chaxunId;
	private long idChaxun;
	private TextView tv_jiazai;// 加载的控件TextView
	private ScrollView scroll;// 整个控件的
	/**
	 * Per-user folders built from the stored user name; onResume rebuilds them, so a login change
	 * made on another screen is picked up when this screen returns.
	 */
	public String FILE_PATH_1 = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator + "标准下载/";
	public String FILE_PATH_2 = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator + "标准动态/";
	public String FILE_PATH_3 = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator + "其他文件/";
	/**
	 * Dialog widgets, set afresh on each downLoad call and then updated by the download callbacks.
	 */
	private AlertDialog dialog = null;
	private ImageView iv_loadingCancle;
	private TextView tv_loadingTitle;
	private ProgressBar progressBar;
	/**
	 * Handle of the running download; the dialog's cancel icon uses it to stop the transfer.
	 */
	private HttpHandler<File> download;
	public String USER_PATH = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun);
		initView();
		setListener();
		Intent intent = getIntent();
		// If the extra is missing, the id is 0, and "0" is sent as standardId.
		id = intent.getLongExtra("cxid", 0);
		idChaxun = intent.getLongExtra("idChaxun", 0);
		intent.getBooleanExtra("isApplyStandard", true);

		RequestParams params = new RequestParams();
		standardId = String.valueOf(id);
		params.addBodyParameter("standardId", standardId);
		// The tag "what" is the one parsrJson checks before it reads the detail reply.
		getNetWork("http://www.standards-app.example/app/suitstandard/standardinfo", params, "what", NetWorkImpl.POST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		FILE_PATH_1 = HttpUrl.SDPath + BaseApp.getUserName() + File.separator
				+ "标准下载/";
		FILE_PATH_2 = HttpUrl.SDPath + BaseApp.getUserName() + File.separator
				+ "标准动态/";
		FILE_PATH_3 = HttpUrl.SDPath + BaseApp.getUserName() + File.separator
				+ "其他文件/";
		USER_PATH = HttpUrl.SDPath + BaseApp.getUserName() + File.separator;
	}

	@Override
	public void parsrJson(int code, JSONObject respanse, String tag,
			Object extra) {
		super.parsrJson(code, respanse, tag, extra);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:// 说明返回：
			if ("what".equals(tag)) {
				try {
					// When "success" is false, nothing is filled and the loading text stays
					// visible over the hidden scroll view.
					boolean success = respanse.getBoolean("success");
					if (success) {
						JSONObject jsonObject = respanse
								.getJSONObject("standard");
						tv_1.setText(jsonObject.getString("STANDAR_TYPE"));
						// Status and introduction arrive as HTML and are rendered through
						// Html.fromHtml instead of being shown as raw markup.
						tv_4.setText(Html.fromHtml(jsonObject
								.getString("STANDARD_STATUS")));// 状态的转译
						tv_7.setText(Html.fromHtml(jsonObject
								.getString("INTRODUCTION")));

						// The title joins the standard number and the Chinese title with three
						// spaces; this string both names the PDF and is looked up to detect an
						// earlier download.
						cnTitle = jsonObject.getString("STANDARD_NO") + "   "
								+ jsonObject.getString("CN_TITLE");

						tv_title.setText(cnTitle);

						// Dates arrive as objects holding epoch milliseconds under "time" and are
						// shown as yyyy-MM-dd.
						JSONObject jsonReleseTime = jsonObject
								.getJSONObject("RELEASE_DATE");
						long release_time = jsonReleseTime.getLong("time");
						tv_2.setText(DateUtil.getDateStr(release_time,
								"yyyy-MM-dd"));
						JSONObject jsonApplyDate = jsonObject
								.getJSONObject("APPLY_BEGINDATE");
						long apply_time = jsonApplyDate.getLong("time");
						tv_3.setText(DateUtil.getDateStr(apply_time,
								"yyyy-MM-dd"));

						// 现代替（被）
						final JSONArray jsonArrayN = jsonObject
								.getJSONArray("REPLACELISTN");
						// One green TextView per entry is appended to linear1. Tapping it starts a
						// new ChaxunActivity for that entry, so following links stacks one
						// activity per hop.
						for (int i = 0; i < jsonArrayN.length(); i++) {
							JSONObject jsonObjN = jsonArrayN.getJSONObject(i);
							String standard_noN = jsonObjN
									.getString("STANDARD_NO");
							// Kept as a long so that putExtra stores a long, which getLongExtra in
							// the new activity reads; an int extra would come back as the default
							// 0.
							final long relatedId1 = jsonObjN.getInt("ID");

							TextView tvN = new TextView(getApplicationContext());
							tvN.setText(standard_noN);
							tvN.setTextSize(15);
							int color = getResources().getColor(
									R.color.dongtai_green);
							tvN.setTextColor(color);
							tvN.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											ChaxunActivity.this,
											ChaxunActivity.class);
									intent.putExtra("cxid", relatedId1);
									startActivity(intent);
								}
							});
							ViewGroup.LayoutParams layoutP = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							linear1.addView(tvN, layoutP);
						}
						// 曾替代（代）
						JSONArray jsonArray = jsonObject
								.getJSONArray("REPLACELIST");
						// Same construction as above, for the list under "REPLACELIST", appended
						// to linear2.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							String standard_no = jsonObj
									.getString("STANDARD_NO");
							final long relatedId = jsonObj.getInt("ID");

							TextView tv = new TextView(getApplicationContext());
							tv.setText(standard_no);
							tv.setTextSize(15);
							int color = getResources().getColor(
									R.color.dongtai_green);
							tv.setTextColor(color);
							tv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											ChaxunActivity.this,
											ChaxunActivity.class);
									intent.putExtra("cxid", relatedId);
									startActivity(intent);
								}
							});
							ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							linear2.addView(tv, layoutParams);
						}
						// When the server reports no file, the button says there is no text and
						// stops taking clicks.
						boolean isFileExist = respanse
								.getBoolean("isFileExist");
						if (!isFileExist) {
							tv_xiazai.setText("暂 无 文 本");
							tv_xiazai.setClickable(false);
						}
						// Slashes become dashes because a slash would act as a path separator; for
						// example "GB 1/2   Title" becomes "GB 1-2   Title.pdf" for the lookup in
						// USER_PATH.
						String replace = cnTitle.replaceAll("/", "-");
						if (FileUtils.checkDownloadFile(this.USER_PATH,replace + ".pdf")) {
							tv_xiazai.setText("已 下 载");
							tv_xiazai.setClickable(false);
						}
						// The page is revealed only here, after every field above was read without
						// a JSONException.
						tv_jiazai.setVisibility(View.INVISIBLE);
						scroll.setVisibility(View.VISIBLE);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			break;

		case NetWorkImpl.NETWORK_ERROR:// 说明网络出现问题：
			// On a network error, only the loading text changes, and the details stay hidden.
			tv_jiazai.setText("网络未连接，请检查网络设置");
			break;

		default:
			break;
		}
	}

	private void setListener() {
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		linear1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	// 下载
	public void downLoad() {
		// A new dialog is built on each call. Because it cannot be cancelled by back or outside
		// taps, only the cancel icon, success or failure closes it.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(R.layout.alertdialog_loading);
		dialog.setCancelable(false);
		progressBar = (ProgressBar) dialog.getWindow().findViewById(
				R.id.progressbar);
		tv_loadingTitle = (TextView) dialog.getWindow().findViewById(
				R.id.tv_title);
		iv_loadingCancle = (ImageView) dialog.getWindow().findViewById(
				R.id.iv_cancle);
		iv_loadingCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only acts once a download handle exists.
				if (download != null) {
					download.cancel();
					dialog.dismiss();
				}

			}
		});
		HttpUtils utils = new HttpUtils();
		L.d("::::standard::::" + standardId);

		L.d("cn_title:" + cnTitle);
		// Same slash replacement as in parsrJson, so the saved file name matches the name checked
		// there.
		String replace = cnTitle.replaceAll("/", "-");
		L.d("replaceAll:" + replace);
		final String filepath = this.FILE_PATH_1 + replace + ".pdf";
		if (cnTitle == null) {
			toastor.showToast("数据错误");

		} else {
			String durl = "http://www.standards-app.example/app/suitstandard/standarddown?standardId="
					+ standardId;
			// xUtils writes the response to filepath and reports through this callback; the
			// returned handle is kept for the cancel icon.
			download = utils.download(durl, filepath,
					new RequestCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
							dialog.show();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							try {
								// A cancelled transfer removes the partial file, and errors from
								// the delete are ignored.
								FileUtils.deleteFileWithPath(filepath);
							} catch (Exception e) {
							}
						}

						@Override
						public void onSuccess(ResponseInfo<File> response) {
							dialog.dismiss();
							L.i("::::::pdfpath:::::" + filepath);
							tv_xiazai.setText("已 下 载");
							tv_xiazai.setClickable(false);
							// The saved file's absolute path is handed to MuPDFActivity as the
							// data of an ACTION_VIEW intent.
							Uri uri = Uri.parse(response.result
									.getAbsolutePath());
							Intent intent = new Intent(ChaxunActivity.this,
									MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);
							startActivity(intent);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							L.d("::::dowmloadfail::::" + msg.toString());
							try {
								// The partial file is removed before the failure toast is shown,
								// with delete errors ignored as on cancel.
								FileUtils.deleteFileWithPath(filepath);
							} catch (Exception e) {
							}
							toastor.showToast("下载失败");
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Byte counts are cast to int for the bar. The text divides by 1024
							// twice to give megabytes, so total 5242880 and current 1048576 show
							// "1.00MB/5.00MB".
							progressBar.setMax((int) total);
							progressBar.setProgress((int) current);
							float totalFloat = (float) total / 1024 / 1024;
							String formatTotal = String.format("%.2f", totalFloat);
							float currentFloat = (float) current / 1024 / 1024;
							String formatCurrent = String.format("%.2f", currentFloat);
							tv_loadingTitle.setText("下载中...(" + formatCurrent + "MB/" + formatTotal
									+ "MB)");
						}
					});
		}
	}

	/*
	 * 初始化当前界面下的布局的控件：
	 */
	@SuppressWarnings("deprecation")
	private void initView() {

		tv_activity_title = (TextView) findViewById(R.id.textview_setting_women);
		tv_activity_title.setText("适 用 标 准");
		tv_1 = (TextView) this.findViewById(R.id.tv1_cx);
		tv_2 = (TextView) this.findViewById(R.id.tv2_cx);
		tv_3 = (TextView) this.findViewById(R.id.tv3_cx);
		tv_4 = (TextView) this.findViewById(R.id.tv4_cx);

		linear1 = (LinearLayout) this.findViewById(R.id.Linear5_cx);
		linear2 = (LinearLayout) this.findViewById(R.id.Linear6_cx);

		tv_7 = (TextView) this.findViewById(R.id.tv7_cx);
		tv_jiazai = (TextView) findViewById(R.id.tv_jiazai);
		// Starts with the loading text visible and the details hidden; a successful parsrJson
		// swaps them.
		tv_jiazai.setVisibility(View.VISIBLE);
		scroll = (ScrollView) this.findViewById(R.id.scrollview_cx);
		scroll.setVisibility(View.INVISIBLE);
		tv_xiazai = (TextView) this.findViewById(R.id.tv_cxXiazai);
		tv_title = (TextView) findViewById(R.id.tv_cx_title);
		tv_back = (ImageView) findViewById(R.id.iv_back_cxDetail);

		tv_xiazai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A flag of 0 means not logged in: the user is sent to LoginActivity with
				// "LoadToLogin" set to "yes" instead of downloading.
				if (BaseApp.getloginFlag() == 0) {
					toastor.showToast("请先登录账号");
					Intent intent = new Intent(ChaxunActivity.this,
							LoginActivity.class);
					intent.putExtra("LoadToLogin", "yes");
					startActivity(intent);
				} else {
					downLoad();
				}

			}

		});

	}

}
