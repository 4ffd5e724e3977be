/*
 * Shows the details of one standard, fetched by id from the server, and lets a logged-in user
 * download its PDF. onCreate reads the "idChaxun" extra and posts it as standardId with the tag
 * "whatList". parsrJson fills the text views and adds a clickable entry for each standard in the
 * two replacement lists; each entry reopens this same screen with that related id. It also marks
 * the download label as unavailable or already downloaded. cnTitle is set only by that response
 * and is shared with downLoad, which names the file after it, so a download needs the detail
 * response first. Download progress, success and failure arrive through a xUtils callback that
 * updates a loading dialog and then opens the PDF in MuPDFActivity.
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

public class ChaxunActivity2 extends BaseActivity {

	private TextView tv_1, tv_2, tv_3, tv_4, tv_5, tv_6, tv_7;
	private LinearLayout linear1, linear2;
	private ScrollView scroll;

	private TextView tv_xiazai;
	private TextView tv_jiazai;
	private ProgressBar progressBar;// 进度条
	private TextView tv_loadingTitle;// dialog上标题
	private ImageView iv_loadingCancle;// 进度dialog上的取消按钮
	private HttpHandler<File> download;// 返回的下载句柄，主要是用下取消下载操作
	/**
	 * Built in parsrJson as STANDARD_NO, three spaces, then CN_TITLE, and stays null until that
	 * response is parsed.
	 */
	private String cnTitle; // 下载时同时也作为存放pdf的名字
	/**
	 * All four paths are computed from the current user name when the activity is constructed;
	 * only FILE_PATH_1 and USER_PATH are read in this class.
	 */
	public String FILE_PATH_1 = HttpUrl.SDPath + BaseApp.getUserName()+File.separator+"标准下载/"; // 存放pdf的路径
	public String FILE_PATH_2 = HttpUrl.SDPath + BaseApp.getUserName()+File.separator+"标准动态/"; // 存放pdf的路径
	public String FILE_PATH_3 = HttpUrl.SDPath + BaseApp.getUserName()+File.separator+"其他文件/"; // 存放pdf的路径
	public String USER_PATH = HttpUrl.SDPath + BaseApp.getUserName()+File.separator; // 存放pdf的路径
	private AlertDialog dialog = null;
	private TextView tv_title;
	private ImageView tv_back;
	/**
	 * Set in onCreate from id and reused as the query parameter of the download address.
	 */
	private String  standardId;//网络请求传递的参数：标准id，其值和下面id一模一样
	private long  id;// 当前activity页面所表达的 标准的id
	private long  idChaxun;//传过来的标准id
	@SuppressWarnings("unused")
	private String  chaxunId;//传过来的标准id
	@SuppressWarnings("unused")
	private String  tv1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chaxun);

		initView();
		setListener();

		Intent intent = getIntent();
		// Both fields read the same extra; when it is missing each becomes 0, and "0" is still
		// sent as standardId.
		id = intent.getLongExtra("idChaxun", 0);
		idChaxun = intent.getLongExtra("idChaxun", 0);
		
		// 网络请求
				RequestParams params = new RequestParams();
				standardId = String.valueOf(id);
				params.addBodyParameter("standardId", standardId);
				// parsrJson recognises this response by the "whatList" tag.
				getNetWork("http://www.standards.example/app/suitstandard/standardinfo", params, "whatList", NetWorkImpl.POST);

			
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Recomputed on every resume so the paths follow the user name as it is now, for example
		// after coming back from the login screen opened by the download label.
		FILE_PATH_1 = HttpUrl.SDPath + BaseApp.getUserName()+File.separator+"标准下载/"; // 存放pdf的路径
		FILE_PATH_2 = HttpUrl.SDPath + BaseApp.getUserName()+File.separator+"标准动态/"; // 存放pdf的路径
		FILE_PATH_3 = HttpUrl.SDPath + BaseApp.getUserName()+File.separator+"其他文件/"; // 存放pdf的路径
		USER_PATH = HttpUrl.SDPath + BaseApp.getUserName()+File.separator; // 存放pdf的路径
	}

	@Override
	public void parsrJson(int code, JSONObject respanse, String tag, Object data) {
		super.parsrJson(code, respanse, tag, data);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:// 网络请求成功
			// Responses with any other tag are ignored here.
			if ("whatList".equals(tag)) {
				try {
					// A false success leaves the loading text visible and the details hidden; a
					// missing key throws JSONException, which is only printed, and leaves the
					// views partly filled.
					boolean success = respanse.getBoolean("success");
					if (success) {
						JSONObject obj1 = respanse.getJSONObject("standard");

						tv_1.setText(obj1.getString("STANDAR_TYPE"));
						// Status and introduction are rendered as HTML rather than shown as raw
						// text.
						tv_4.setText(Html.fromHtml(obj1
								.getString("STANDARD_STATUS")));
						tv_7.setText(Html.fromHtml(obj1
								.getString("INTRODUCTION")));
					
						cnTitle = obj1.getString("STANDARD_NO") + "   "
								+ obj1.getString("CN_TITLE");
						
						tv_title.setText(cnTitle);

						// Each date is an object whose "time" holds epoch milliseconds, formatted
						// as yyyy-MM-dd.
						JSONObject jsonTime1 = obj1
								.getJSONObject("RELEASE_DATE");
						long time1 = jsonTime1.getLong("time");
						tv_2.setText(DateUtil.getDateStr(time1, "yyyy-MM-dd"));

						JSONObject jsonTime2 = obj1
								.getJSONObject("APPLY_BEGINDATE");
						long time2 = jsonTime2.getLong("time");
						tv_3.setText(DateUtil.getDateStr(time2, "yyyy-MM-dd"));

						// Entries of REPLACELISTN go into linear1 and those of REPLACELIST into
						// linear2, one green TextView per entry in response order.
						JSONArray arr1 = obj1.getJSONArray("REPLACELISTN");
							for (int i = 0; i < arr1.length(); i++) {
								JSONObject obj = arr1.getJSONObject(i);
								final String standardNo = obj
										.getString("STANDARD_NO");
								// Declared final so the click listener can capture it; the ID is
								// read as an int and widened to long.
								final long relatedId = obj.getInt("ID");
							

								TextView tv5 = new TextView(getApplicationContext());
								tv5.setText(standardNo);
								tv5.setTextSize(15);
								tv5.setTextColor(getResources().getColor(
										R.color.dongtai_green));
								tv5.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Starts a new instance of this activity for the related
										// standard on top of the current one, so Back returns
										// here.
										Intent intent=new Intent(ChaxunActivity2.this,ChaxunActivity2.class);
										intent.putExtra("idChaxun", relatedId);
										startActivity(intent);
									}
								});
								linear1.addView(tv5, new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
							
								
							}
					JSONArray arr2 = obj1.getJSONArray("REPLACELIST");
							for (int i = 0; i < arr2.length(); i++) {
								JSONObject obj = arr2.getJSONObject(i);
										final String standardNo = obj
												.getString("STANDARD_NO");
								final long relatedId = obj.getInt("ID");

								TextView tv6 = new TextView(getApplicationContext());
								tv6.setText(standardNo);
								tv6.setTextSize(15);
								tv6.setTextColor(getResources().getColor(
										R.color.dongtai_green));
								tv6.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent=new Intent(ChaxunActivity2.this,ChaxunActivity2.class);
										intent.putExtra("idChaxun", relatedId);
										startActivity(intent);
									}
								});
								linear2.addView(tv6, new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
							}
							// 是否能下载
							boolean isFileExist = respanse.getBoolean("isFileExist");
							// isFileExist is read from the top level of the response, not from the
							// "standard" object.
							if (!isFileExist) {
								tv_xiazai.setText("暂 无 文 本");
								 tv_xiazai.setClickable(false);
							}

							
							// Each "/" becomes "-" so the title can serve as a file name; for
							// example "GB/T 1   Foo" becomes "GB-T 1   Foo", and the check looks
							// for that name plus ".pdf" directly under USER_PATH.
							String replaceAll = cnTitle.replaceAll("/", "-");
							// 判断文件是否已经下载过
							if (FileUtils.checkDownloadFile(USER_PATH,
									replaceAll + ".pdf")) {
								
								// Runs after the isFileExist check, so an existing local file
								// replaces the no-text label.
								tv_xiazai.setText("已 下 载");
								tv_xiazai.setClickable(false);
							}

							// Reached only after every field above has parsed, so the details are
							// shown only when complete.
							tv_jiazai.setVisibility(View.INVISIBLE);
							scroll.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		case NetWorkImpl.NETWORK_ERROR:

			// On a network error only the loading text changes; the details stay hidden.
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

	}

	/**
	 * Opens a non-cancelable progress dialog and downloads the PDF into FILE_PATH_1, named after
	 * cnTitle.
	 */
	public void downLoad() {
		dialog = new AlertDialog.Builder(ChaxunActivity2.this).create();
		dialog.show();
		// The custom layout is set on the window after show(), because show() installs the
		// dialog's default content first.
		dialog.getWindow().setContentView(R.layout.alertdialog_loading);
		// Back cannot close the dialog; only the cancel icon or the download callbacks dismiss it.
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
				if (download != null) {

					// Cancelling makes the callback's onCancelled delete the partly written file.
					download.cancel();
					dialog.dismiss();
				}
			}

		});

		HttpUtils httpUtils = new HttpUtils();
		L.d("::::standard::::" + standardId);
		L.d("cn_title:" +cnTitle);
		// 标题还未加载时不能拼出文件名
		String replaceAll = cnTitle == null ? "" : cnTitle.replaceAll("/", "-");
		L.d("replaceAll:" + replaceAll);
		// Final so the callback methods can use the same path for deleting and logging.
		final String filepath = FILE_PATH_1 + replaceAll + ".pdf";
		// cnTitle stays null until the detail response has been parsed. The dialog is then closed
		// again and no request is sent.
		if (cnTitle == null) {
			dialog.dismiss();
			toastor.showToast("数据错误");
		} else {

			// The id travels as a query parameter of the download address.
			String durl = "http://www.standards.example/app/suitstandard/standarddown?standardId="
					+ standardId;// 文件下载地址

			// The returned handle is kept so that the cancel icon can stop this download.
			download = httpUtils.download(durl, filepath,
					new RequestCallBack<File>() {

						@Override
						public void onStart() {
							super.onStart();
							// The dialog is already visible from the top of downLoad, so this call
							// only keeps it shown.
							dialog.show();
						}

						@Override
						public void onCancelled() {
							super.onCancelled();
							try {
								// Errors while deleting are swallowed so that cleanup cannot crash
								// the callback.
								FileUtils.deleteFileWithPath(filepath);
							} catch (Exception e) {
							}
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							dialog.dismiss();
							L.i("::::::pdfpath:::::" + filepath);
							
							// Locks the label so the same standard is not downloaded again from
							// this screen.
							tv_xiazai.setText("已下载");
							tv_xiazai.setClickable(false);
							// The saved file's absolute path is passed as the data Uri of a VIEW
							// intent to the PDF viewer.
							Uri uri = Uri.parse(responseInfo.result
									.getAbsolutePath());
							Intent intent = new Intent(ChaxunActivity2.this,
									MuPDFActivity.class);
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(uri);

							startActivity(intent);

						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							dialog.dismiss();
							L.d("::::dowmloadfail::::" + message.toString());
							try {
								FileUtils.deleteFileWithPath(filepath);
							} catch (Exception e) {

							}
							toastor.showToast("下载失败");
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							progressBar.setMax((int) total);
							progressBar.setProgress((int) current);
							// 格式化为mb的形式，用于对话框显示
							float totalFloat = total / 1024f / 1024f;
							String formatTotal = String.format("%.2f",
									totalFloat);
							float currentFloat = current / 1024f / 1024f;
							String formatCurrent = String.format("%.2f",
									currentFloat);
							tv_loadingTitle.setText("下载中...(" + formatCurrent
									+ "MB/" + formatTotal + "MB)");

						}

					});

		}

	}

	private void initView() {
		tv_1 = (TextView) findViewById(R.id.tv1_cx);
		tv_2 = (TextView) findViewById(R.id.tv2_cx);
		tv_3 = (TextView) findViewById(R.id.tv3_cx);
		tv_4 = (TextView) findViewById(R.id.tv4_cx);

		tv_7 = (TextView) findViewById(R.id.tv7_cx);

		linear1 = (LinearLayout) findViewById(R.id.Linear5_cx);
		linear2 = (LinearLayout) findViewById(R.id.Linear6_cx);

		tv_jiazai = (TextView) findViewById(R.id.tv_jiazai);
		// The loading text is visible and the details are hidden until parsrJson has filled them.
		tv_jiazai.setVisibility(View.VISIBLE);
		scroll = (ScrollView) findViewById(R.id.scrollview_cx);
		scroll.setVisibility(View.INVISIBLE);

		tv_xiazai = (TextView) findViewById(R.id.tv_cxXiazai);

		
		tv_title=(TextView) findViewById(R.id.tv_cx_title);
		
		tv_back=(ImageView) findViewById(R.id.iv_back_cxDetail);
		tv_xiazai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A login flag of 0 sends the user to the login screen with "LoadToLogin" set to
				// "yes"; any other value starts the download.
				if (BaseApp.getloginFlag() == 0) {
					toastor.showToast("请先登录账号");
					Intent intent = new Intent(ChaxunActivity2.this,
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
