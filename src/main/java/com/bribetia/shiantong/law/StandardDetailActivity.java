/*
 * Shows the detail of one standard, chosen by the standardId extra. onCreate requests the detail
 * by POST, and parsrJson fills the title, dates, status, remark and attachment list from the
 * reply. The main document is kept as a PDF at a per-user path built from the title. The download
 * button's label doubles as its state: once that file exists the label is the open-document text,
 * and a click hands the file to an external viewer instead of downloading it. Each attachment row
 * in FujianAdapter makes the same open-or-download choice for its own file, after checking that
 * the file name keeps the path inside the user's folder.
 */
package com.bribetia.shiantong.law;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.bribetia.shiantong.BaseApp;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.BaseActivity;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.util.DateUtil;
import com.bribetia.shiantong.util.FileUtils;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.util.OpenFile;
import com.bribetia.shiantong.network.NetWorkImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国家法规-法规详情（标准）
 * 
 */
public class StandardDetailActivity extends BaseActivity {

	/**
	 * Defaults to 0 when the extra is missing, and 0 is then sent as the lawid parameter.
	 */
	private int standardId;
	private TextView tv1;
	private TextView tv2;
	private TextView tv3;
	private TextView tv4;
	private TextView tv5;
	private TextView tv6;
	private TextView tv_title;
	private TextView tv_download;
	/**
	 * Set once in initView; onResume, parsrJson and the download listener all read it, so initView
	 * must run before any of them.
	 */
	private String target;
	private HttpUtils httpUtils;
	private ScrollView scroll;
	private TextView tv_loading;
	private MyListview lv_fujian;
	private List<Fujian> listFujian;
	private FujianAdapter adapter;
	private String title;
	private View line1;
	private View line2;
	private TextView tv_fujian;
	private static final String PACKAGE_NAME = "com.bribetia.mobiletest";
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_detail2);

		Intent intent = getIntent();
		standardId = intent.getIntExtra("standardId", 0);
		title = intent.getStringExtra("title");
		// title and userName are read before initView because initView builds target from both.
		userName = BaseApp.getUserName();
		initView();
		initColl();
		RequestParams params = new RequestParams();
		params.addBodyParameter("lawid", String.valueOf(standardId));
		getNetWork("http://www.lawportal.example/app/nationallaw/lawsdetail", params,
				"http://www.lawportal.example/app/nationallaw/lawsdetail", NetWorkImpl.POST);
	}

	/**
	 * The adapter wraps the same list object that parsrJson appends to, so rows added later show
	 * once the adapter is attached or notified.
	 */
	private void initColl() {
		listFujian = new ArrayList<Fujian>();
		adapter = new FujianAdapter(this, listFujian);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the PDF on every return to this screen, so a file saved while away switches
		// the label to the open-document text.
		File f = new File(target);
		if (f.exists() && f.isFile()) {
			tv_download.setText("打开文档");
		}
		if (adapter!=null) {
			// Rebinds the attachment rows so each row re-tests its own file and updates its label.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Acts only on a successful reply for the detail request. A reply whose success flag is false,
	 * or a JSONException from a required key, leaves the loading text showing and the scroll view
	 * hidden.
	 */
	@Override
	public void parsrJson(int code, JSONObject jsonobject, String url,
			Object data) {
		super.parsrJson(code, jsonobject, url, data);
		switch (code) {
		case NetWorkImpl.NETWORK_SUCCESS:
			if ("http://www.lawportal.example/app/nationallaw/lawsdetail".equals(url)) {

				try {
					boolean success = jsonobject.getBoolean("success");
					if (success) {
						boolean isFileExist = jsonobject
								.getBoolean("isFileExist");
						// With no file on the server the button shows the no-text label and stops
						// taking clicks, so no download can start.
						if (!isFileExist) {
							tv_download.setText("暂无文本");
							tv_download.setClickable(false);
						}
						// Attachments are parsed before the standard's fields. Any exception in
						// this block, such as a missing attachs key, returns at once, so the
						// fields below are never filled and the page stays hidden.
						JSONArray jsonArray = null;
						try {
							jsonArray = jsonobject.getJSONArray("attachs");
							for (int i = 0; i < jsonArray.length(); i++) {
								Fujian fu = new Fujian();
								JSONObject object = jsonArray.getJSONObject(i);
								fu.setName(object.getString("attachName"));
								fu.setId(object.getInt("id"));
								listFujian.add(fu);
							}

							// With no attachments, the heading and the lower divider are removed
							// from the layout, while line1 is only made INVISIBLE and still takes
							// up its space.
							if (jsonArray.length() == 0) {
								line1.setVisibility(View.INVISIBLE);
								line2.setVisibility(View.GONE);
								tv_fujian.setVisibility(View.GONE);
							}

							if (listFujian == null)
								return;
							lv_fujian.setAdapter(adapter);
						} catch (Exception e) {
							return;
						}

						// TITLE and PUBLISH_UNIT are read without a local catch, so if either is
						// missing the outer JSONException handler ends parsing before the page is
						// shown.
						JSONObject standard = jsonobject
								.getJSONObject("lawsRegulation");
						tv_title.setText(standard.getString("TITLE"));
						tv1.setText(standard.getString("PUBLISH_UNIT"));
						// Each date arrives as an object holding a millisecond time field and is
						// shown with the pattern yyyy-MM-dd. A missing or malformed date blanks
						// only its own row instead of aborting the page.
						try {
							JSONObject jo = standard
									.getJSONObject("PUBLISH_TIME");
							long time = jo.getLong("time");
							tv2.setText(DateUtil.getDateStr(time, "yyyy-MM-dd"));
						} catch (Exception e) {
							tv2.setText("");
						}
						try {
							JSONObject jo = standard
									.getJSONObject("IMPLEMENT_TIME");
							long time = jo.getLong("time");
							tv3.setText(DateUtil.getDateStr(time, "yyyy-MM-dd"));
						} catch (Exception e) {
							tv3.setText("");
						}
						try {
							JSONObject jo = standard
									.getJSONObject("INVALID_TIME");
							long time = jo.getLong("time");
							tv4.setText(DateUtil.getDateStr(time, "yyyy-MM-dd"));
						} catch (Exception e) {
							tv4.setText("");
						}
						try {
							// The status is rendered as HTML. On failure tv5 keeps its layout
							// text, whereas the other optional fields are blanked.
							String html = standard.getString("LAW_STATUS_NAME");
							tv5.setText(Html.fromHtml(html));
						} catch (Exception e) {
						}

						try {
							tv6.setText(standard.getString("REMARK"));
						} catch (Exception e) {
							tv6.setText("");
						}
						// Same existence check as onResume, so a PDF saved earlier shows as
						// openable at first display.
						File f = new File(target);
						if (f.exists() && f.isFile()) {
							tv_download.setText("打开文档");
						}
						tv_loading.setVisibility(View.GONE);
						scroll.setVisibility(View.VISIBLE);

					} else {
						return;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case NetWorkImpl.NETWORK_ERROR:
			// Only the loading text changes here, and the scroll view stays hidden.
			tv_loading.setText("网络未连接，请检查网络设置");
			break;

		default:
			break;
		}
	}

	private void initView() {
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_download = (TextView) findViewById(R.id.tv_download);
		scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.setVisibility(View.GONE);
		tv_loading = (TextView) findViewById(R.id.loading);
		lv_fujian = (MyListview) findViewById(R.id.lv_fujian);
		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);
		tv_fujian = (TextView) findViewById(R.id.tv_fujian);
		setTitle(title);
		// The title is appended directly to the formatted per-user folder, with .pdf added.
		target = String.format(HttpUrl.APP_PATH_SAVE_FILE_LAW,
				userName)
				+ title + ".pdf";
		// In xUtils this argument is the connection timeout, 15000 ms.
		httpUtils = new HttpUtils(15000);
		tv_download.setOnClickListener(new View.OnClickListener() {
			// Held so the progress dialog's cancel listener can stop the download this click
			// started.
			private HttpHandler<File> httpHandler;

			@Override
			public void onClick(View v) {
				// The button's current label decides the action: the open-document text opens the
				// saved file, and any other label starts a download into target.
				if (tv_download.getText().toString().equals("打开文档")) {
					openFile(target);
				} else {
					RequestParams params = new RequestParams();
					params.addBodyParameter("lawid",
							String.valueOf(standardId));

					httpHandler = httpUtils.download(HttpRequest.HttpMethod.POST,
							"http://www.lawportal.example/app/nationallaw/downpdf", target, params,
							new RequestCallBack<File>() {
								private ProgressDialog pd;

								@Override
								public void onSuccess(ResponseInfo<File> body) {
									// pd is created in onStart, which the library calls before any
									// result callback, so it is set by the time this runs.
									pd.dismiss();
									Toast.makeText(StandardDetailActivity.this,
											"下载成功", Toast.LENGTH_SHORT).show();
									openFile(target);
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// A failed download deletes whatever part of the file was
									// written, so later existence checks do not show a broken PDF
									// as openable.
									FileUtils.deleteFileWithPath(target);
									pd.dismiss();
									Toast.makeText(StandardDetailActivity.this,
											"下载失败", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onLoading(long total, long current,
										boolean isUploading) {
									super.onLoading(total, current, isUploading);
									// Sizes are in bytes and cast to int for the dialog. For
									// example, total 3145728 and current 1048576 display as
									// 1.00M/3.00M.
									pd.setMax((int) total);
									pd.setProgress((int) current);
									float totalMb = total / 1024f / 1024f;
									float currentMb = current / 1024f / 1024f;
									L.d("all=" + totalMb + "percent=" + currentMb);
									pd.setProgressNumberFormat(String.format(
											"%.2fM/%.2fM", currentMb, totalMb));
								}

								@Override
								public void onStart() {
									super.onStart();
									pd = new ProgressDialog(
											StandardDetailActivity.this);
									pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									// Cancelling the dialog with back cancels the running download
									// through the stored handler, which leads to onCancelled
									// below.
									pd.setCancelable(true);
									pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
											httpHandler.cancel();
										}
									});
									pd.show();
								}

								@Override
								public void onCancelled() {
									super.onCancelled();
									// The partial file is removed here as well. The dialog was
									// already closed by its own cancel, so it is not dismissed
									// again.
									FileUtils.deleteFileWithPath(target);
									Toast.makeText(StandardDetailActivity.this,
											"下载已取消", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});

	}
	
	/**
	 * Builds an explicit intent for one fixed external viewer activity, with extras for normal
	 * open mode and for clearing its buffer and history. It returns false without starting
	 * anything if the file is missing, and returns false after a toast if that viewer is not
	 * installed.
	 */
	boolean openFile(String filePath) {
		Intent intent = new Intent();
 
		  Bundle bundle = new Bundle();
		  bundle.putString("OpenMode", "Normal"); // 打开模式 
		  bundle.putString("ThirdPackage", PACKAGE_NAME); // 第三方应用的包名
		  bundle.putBoolean("ClearBuffer", true); // 清除上次的阅读文件的记录
		  bundle.putBoolean("ClearTrace", true); // 清除打开记录

		  // NEW_TASK makes the viewer start in its own task.
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  intent.setAction(Intent.ACTION_VIEW);
		  String packageName = "cn.wps.moffice_eng";
		  String className = "cn.wps.moffice.documentmanager.PreStartActivity2";
		  intent.setClassName(packageName, className);  
		   
		  File file = new File(filePath);
		  if (file == null || !file.exists())
		   return false;
		   
		  Uri uri = Uri.fromFile(file);
		  intent.setData(uri);  
		  intent.putExtras(bundle);
		  try {
		   startActivity(intent);
		   return true;
		  } catch (ActivityNotFoundException e) {
			  Toast.makeText(StandardDetailActivity.this, "未安装word组件,请联系明远科技", Toast.LENGTH_SHORT).show();
		   e.printStackTrace();
		  }
		    return false;
	}

	/**
	 * Compares canonical paths, so .. segments and links are resolved first, and the base gets a
	 * trailing separator so a sibling such as /d/user2 is not taken as inside /d/user. For
	 * example, folder /d/u with path /d/u/../v/a.pdf gives /d/u/ and /d/v/a.pdf, so the result is
	 * false. An IOException also yields false.
	 */
	private boolean isInFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String child = new File(path).getCanonicalPath();
			return child.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Binds one row per attachment. Each row works out its own file path and offers to open that
	 * file or download it.
	 */
	private class FujianAdapter extends BaseAdapter {

		private List<Fujian> list;
		private Context context;
		private LayoutInflater inflater;

		public FujianAdapter(Context context, List<Fujian> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list == null || list.isEmpty() ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; the attachment's server id travels separately as a
			// request parameter.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Fujian fujian = list.get(position);

			ViewHolder viewHolder = null;
			// Inflated views keep their two TextViews in a ViewHolder tag, so recycled rows skip
			// the findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_standard_fujian,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_fujianTitle);
				viewHolder.tv_downLoad = (TextView) convertView
						.findViewById(R.id.tv_loading);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String folder = String.format(HttpUrl.APP_PATH_SAVE_FILE_LAW,
					userName);
			// The attachment name from the server becomes the file name under the per-user folder.
			// This path is why isInFolder is checked before any file access.
			final String target = folder
					+ fujian.getName();
			final boolean inFolder = isInFolder(folder, target);
			viewHolder.tv_name.setText(fujian.getName());
			final File file = new File(target);
			if (inFolder && file.exists() && file.isFile()) {
				viewHolder.tv_downLoad.setText("打开附件");
			} else {
				viewHolder.tv_downLoad.setText("下载附件");
			}
			// A new listener is set on each bind, so a recycled row always acts on the attachment
			// it currently shows.
			viewHolder.tv_downLoad.setOnClickListener(new View.OnClickListener() {
				HttpHandler<File> httpHandler;

				@Override
				public void onClick(View v) {
					// A name that escapes the folder only shows the failure toast, and no request
					// is sent.
					if (!inFolder) {
						Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
						return;
					}
					if (file.exists() && file.isFile()) {
						// Opens the saved attachment through the intent that OpenFile.openFile
						// builds for this path.
						startActivity(OpenFile.openFile(target));
					} else {
						RequestParams params = new RequestParams();
						// Attachments are fetched by their server id, unlike the main PDF, which
						// uses lawid.
						params.addBodyParameter("attachId",
								String.valueOf(fujian.getId()));

						httpHandler = httpUtils.download(HttpRequest.HttpMethod.POST,
								"http://www.lawportal.example/app/nationallaw/downattach", target,
								params, new RequestCallBack<File>() {
									private ProgressDialog pd;

									@Override
									public void onSuccess(
											ResponseInfo<File> body) {
										pd.dismiss();
										Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT)
												.show();
										startActivity(OpenFile.openFile(target));
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										FileUtils.deleteFileWithPath(target);
										pd.dismiss();
										Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onLoading(long total,
											long current, boolean isUploading) {
										super.onLoading(total, current,
												isUploading);
										pd.setMax((int) total);
										pd.setProgress((int) current);
										float totalMb = total / 1024f / 1024f;
										float currentMb = current / 1024f / 1024f;
										L.d("all=" + totalMb + "percent="
												+ currentMb);
										pd.setProgressNumberFormat(String
												.format("%.2fM/%.2fM", currentMb,
														totalMb));
									}

									@Override
									public void onStart() {
										super.onStart();
										pd = new ProgressDialog(
												StandardDetailActivity.this);
										pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
										pd.setCancelable(true);
										pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface dialog) {
												httpHandler.cancel();
											}
										});
										pd.show();
									}

									@Override
									public void onCancelled() {
										super.onCancelled();
										// Cancelling removes the partial attachment file, so the
										// row does not offer to open it on the next bind.
										FileUtils.deleteFileWithPath(target);
										Toast.makeText(context, "下载已取消", Toast.LENGTH_SHORT)
												.show();
									}
								});
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView tv_name;
			private TextView tv_downLoad;
		}
	}

	/**
	 * One attachment entry parsed from the attachs array: its server id and its name, which also
	 * serves as its file name.
	 */
	private class Fujian {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
