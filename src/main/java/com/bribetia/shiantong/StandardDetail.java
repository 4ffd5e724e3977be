/*
 * Shows the details of one standard chosen on an earlier screen and lets a logged-in user download
 * its PDF. onCreate reads the StandardRelation extra, fills both titles, requests the details
 * through the inherited getNetWork and wires the download button. parsrJson then fills the
 * remaining fields from the reply. The download saves into a per-user folder with a cancelable
 * progress dialog, and on success the file opens in MuPDFActivity. Without the StandardRelation
 * extra nothing is requested and no button is wired.
 */
package com.bribetia.shiantong;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.model.StandardRelation;
import com.bribetia.shiantong.util.DateUtil;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_standard_detail)
public class StandardDetail extends BaseActivity {
	@ViewInject(R.id.cn_title)
	private TextView tvCnTitle;
	@ViewInject(R.id.textview_title)
	private TextView tvTitle;
	@ViewInject(R.id.standard_type)
	private TextView tvStandardType;
	@ViewInject(R.id.standard_status)
	private TextView tvStandardStatus;
	@ViewInject(R.id.replace_listn)
	private TextView tvReplaceListn;
	@ViewInject(R.id.replace_lis)
	private TextView tvReplaceLis;
	@ViewInject(R.id.introduction)
	private TextView tvIntroduction;
	@ViewInject(R.id.apply_begindate)
	private TextView tvApplyBeginDate;
	@ViewInject(R.id.release_date)
	private TextView tvReleaseDate;
	@ViewInject(R.id.btn_download)
	private Button btnDownload;
	@ViewInject(R.id.imageview_back)
	private ImageView ivBack;
	/**
	 * standardId is sent by both the detail request and the download; cnTitle also names the saved
	 * file.
	 */
	private String standardId, cnTitle, title, pdfFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the layout from @ContentView and fills every @ViewInject field; it must run before
		// any of those fields are used.
		ViewUtils.inject(this);
		Intent intent=getIntent();
		StandardRelation standardRelation=(StandardRelation) intent.getSerializableExtra("StandardRelation");
		// A missing extra leaves the screen blank, with even the back icon unwired.
		if(standardRelation!=null){
			cnTitle=standardRelation.getCN_TITLE();
			// The second title comes from a separate "title" string extra, not from
			// StandardRelation.
			title=getIntent().getStringExtra("title");
			standardId=standardRelation.getSTANDARD_ID();
			tvCnTitle.setText(cnTitle);
			tvTitle.setText(title);
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after standardId is set, since the request sends it.
		initData();

		btnDownload.setOnClickListener(new View.OnClickListener() {
			// Holds the running transfer so the dialog's cancel listener can stop it; it is
			// overwritten on each new download.
			private HttpHandler<File> download;

			public void onClick(View v) {

				// A login flag of 0 blocks the download with a prompt.
				if (BaseApp.getloginFlag() == 0) {
					toastor.showToast("请先登录账号!");
				} else {
					HttpUtils httpUtils = new HttpUtils();

					final ProgressDialog dialog = new ProgressDialog(
							StandardDetail.this);

					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// Being cancelable lets the user dismiss the dialog, which triggers onCancel
					// and stops the transfer.
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							if (download != null) {
								download.cancel();
							}
							toastor.showToast("下载已取消");
						}
					});

					L.d("::::standard::::" + standardId);
					
					// Saved in the user's 标准下载 folder. Slashes are replaced so a title cannot add
					// path segments; for example, "GB/T 1" becomes "GB_T 1.pdf". Concatenating a null
					// title yields "null.pdf", so this line runs before the null check without throwing.
					String filepath = HttpUrl.SDPath + BaseApp.getUserName() + File.separator + "标准下载/"
							+ (cnTitle + ".pdf").replace('/', '_').replace('\\', '_');
					if(cnTitle==null){
						toastor.showToast("数据错误!");
					}else{
						// The standard is chosen by the standardId query parameter.
						String durl = "http://www.app-server.example/app/suitstandard/standarddown"
								+ "?standardId=" + standardId;
						download = httpUtils.download(durl, filepath,
								new RequestCallBack<File>() {
									@Override
									public void onStart() {
										super.onStart();
										// The dialog appears only once the transfer actually
										// starts, not at the moment of the click.
										dialog.show();
									}
			
									@Override
									public void onSuccess(ResponseInfo<File> response) {
			
										dialog.dismiss();
										L.i("::::::pdfpath:::::" + filepath);
										// The Uri is parsed from the plain absolute path, without
										// a file scheme, and handed to MuPDFActivity as
										// ACTION_VIEW data.
										Uri uri = Uri
												.parse(response.result.getAbsolutePath());
										Intent intent = new Intent(StandardDetail.this,
												MuPDFActivity.class);
			
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
			
										startActivity(intent);
			
									}
			
									@Override
									public void onFailure(HttpException error, String msg) {
			
										dialog.dismiss();
										L.d("::::dowmloadfail::::" + msg.toString());
										toastor.showToast("downloadfail");
									}
			
									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
			
										super.onLoading(total, current, isUploading);
			
										// Raw byte counts serve as max and progress; for example,
										// a total of 2,000,000 with 500,000 current shows 25%.
										dialog.setMax((int) total);
										dialog.setProgress((int) current);
									}
								});
					}
				}
			}
		});
		}
	}

	private void initData() {
		// standardId is sent as a body field, and the address doubles as the tag that parsrJson
		// matches.
		RequestParams params = new RequestParams();
		params.addBodyParameter("standardId", standardId);
		getNetWork("http://www.app-server.example/app/suitstandard/standardinfo", params, "http://www.app-server.example/app/suitstandard/standardinfo", NetWorkImpl.POST);
		// Shown after the request is queued; parsrJson dismisses it when any reply arrives.
		showWaittingDialog(true,"正在加载中...");
	}

	@Override
	public void parsrJson(int code, JSONObject response, String tag,
			Object data) {
		super.parsrJson(code, response, tag, data);
		// The wait dialog is dismissed for every reply code, including the no-network code 2.
		showWaittingDialog(false,"");
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:
			// Only the detail tag is handled; any other successful tag falls through to break.
			if (tag.equals("http://www.app-server.example/app/suitstandard/standardinfo")) {
				try {
					// Any missing required key (standard, STANDAR_TYPE, STANDARD_STATUS,
					// REPLACELIST, PDFFILE_PATH, INTRODUCTION, or either date object) throws
					// JSONException. That skips the remaining fields, while the ones already set
					// keep their values.
					JSONObject standard = response.getJSONObject("standard");
					String standard_STANDAR_TYPE = standard
							.getString("STANDAR_TYPE");
					tvStandardType.setText(standard_STANDAR_TYPE);

					String standard_STANDARD_STATUS = standard
							.getString("STANDARD_STATUS");
					tvStandardStatus.setText(standard_STANDARD_STATUS);
					// 替代清单n
					String standard_REPLACELIST = standard
							.getString("REPLACELIST");
					tvReplaceListn.setText(standard_REPLACELIST);
					// 替代清单
					JSONArray replaceListnArray;
					try {
						// Only the first entry's STANDARD_NO is shown; a missing, empty or
						// malformed REPLACELISTN shows "[]" instead.
						replaceListnArray = standard
								.getJSONArray("REPLACELISTN");
											String standard_STANDARD_NO = replaceListnArray
								.getJSONObject(0).getString("STANDARD_NO");
						tvReplaceLis.setText(standard_STANDARD_NO);
					} catch (Exception e) {
						tvReplaceLis.setText("[]");
					}
					pdfFilePath = standard.getString("PDFFILE_PATH");
					String standard_introduction = standard
							.getString("INTRODUCTION");
					// INTRODUCTION is rendered as HTML, so markup from the server formats the
					// text.
					tvIntroduction.setText(Html.fromHtml(standard_introduction));

					// 发布日期(显示日期)
					JSONObject release_date = standard
							.getJSONObject("RELEASE_DATE");
					try {
						// Only the object's "time" number is read; if it is missing or not
						// numeric, the field is blanked and parsing continues.
						long release_dateT = release_date.getLong("time");
						tvReleaseDate.setText(DateUtil.getDateStr(
								release_dateT, "yyyy-MM-dd"));
					} catch (Exception e) {
						tvReleaseDate.setText("");
					}

					// 执行日期
					JSONObject apply_date = standard
							.getJSONObject("APPLY_BEGINDATE");
					try {
						// Same pattern as the release date: a bad "time" blanks this field, while
						// a missing APPLY_BEGINDATE object aborts through the outer catch.
						long apply_dateT = apply_date.getLong("time");
						tvApplyBeginDate.setText(DateUtil.getDateStr(
								apply_dateT, "yyyy-MM-dd"));
					} catch (Exception e) {
						tvApplyBeginDate.setText("");
					}

				} catch (JSONException e) {
					toastor.showToast("数据解析出错");
					e.printStackTrace();
				}
		}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			// The no-network reply only shows a toast; the fields keep whatever they held before.
			Toast.makeText(this, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
