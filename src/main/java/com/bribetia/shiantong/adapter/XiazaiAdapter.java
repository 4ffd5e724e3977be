/*
 * Lists the attachments of a DongtaiDetailActivity, each row showing a title and a download or
 * downloaded label. FileUtils.checkDownloadFile against the current user's folder decides a row's
 * state. Tapping a row that is not yet downloaded checks the network and the login, then downloads
 * into the 标准动态 subfolder while a modal dialog shows progress and offers cancel. On success the
 * rows are redrawn and the file opens, PDFs in MuPDFActivity and other types through OpenFile. The
 * dialog and progress views are fields shared by all rows, so they always belong to the latest
 * download.
 */
package com.bribetia.shiantong.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.bribetia.shiantong.BaseApp;
import com.bribetia.shiantong.DongtaiDetailActivity;
import com.bribetia.shiantong.LoginActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.model.XiazaiBean;
import com.bribetia.shiantong.util.FileUtils;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.util.OpenFile;
import com.bribetia.shiantong.util.netstate.NetWorkUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class XiazaiAdapter extends BaseAdapter {
	private Context context;
	private List<XiazaiBean> list;
	private LayoutInflater inflater;
	private DongtaiDetailActivity activity;
	private ProgressBar progressBar;
	private TextView tv_loadingTitle;
	private ImageView iv_loadingCancle;
	/**
	 * Built from HttpUrl.SDPath and the user name at construction time; this class later rebuilds
	 * only FILE_PATH_2 and USER_PATH.
	 */
	public String FILE_PATH_1 = HttpUrl.SDPath+BaseApp.getUserName()+File.separator+"标准下载/";
	public String FILE_PATH_2 = HttpUrl.SDPath+BaseApp.getUserName()+File.separator+"标准动态/";
	public String FILE_PATH_3 = HttpUrl.SDPath+BaseApp.getUserName()+File.separator+"其他文件/";
	public String USER_PATH = HttpUrl.SDPath+BaseApp.getUserName()+File.separator;
	private AlertDialog dialog = null;

	public XiazaiAdapter(Context context, List<XiazaiBean> list) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		// The context must be a DongtaiDetailActivity or this cast throws; activity supplies the
		// network check, starts activities and provides toastor.
		activity = (DongtaiDetailActivity) context;
	}

	/**
	 * Keeps the given list reference rather than a copy, then redraws.
	 */
	public void setData(List<XiazaiBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. The target must begin with
	 * the folder plus a separator, so the folder itself and a sibling such as "标准动态x" fail. For
	 * example, folder …/标准动态/ with the title "../a.pdf" resolves outside it and is rejected. An
	 * IOException also gives false.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public int getCount() {
		// A null or empty list both count as zero rows.
		return list != null && !list.isEmpty() ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String tv_xiazaiStr;

	/**
	 * Caches the two row views on each recycled convertView so that findViewById runs only when a
	 * row is first inflated.
	 */
	public class ViewHolder {
		private TextView tvTitle,tvXiaZai;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final XiazaiBean fujian = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dtxiazai, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvXiaZai = (TextView) convertView.findViewById(R.id.tv_xiazai);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The paths are rebuilt for every row, and again on each click, so they follow the user
		// name current at that time, e.g. after logging in.
		FILE_PATH_2 = HttpUrl.SDPath+BaseApp.getUserName()+File.separator+"标准动态/";
		USER_PATH = HttpUrl.SDPath+BaseApp.getUserName()+File.separator;
		holder.tvTitle.setText(fujian.getTitle());
		String title = fujian.getTitle();
		
		if (FileUtils.checkDownloadFile(USER_PATH,title)) {
			holder.tvXiaZai.setText("已 下 载");
			tv_xiazaiStr = holder.tvXiaZai.getText().toString();
			holder.tvXiaZai.setClickable(false);
		} else {
			holder.tvXiaZai.setText("下 载");
		}
		holder.tvXiaZai.setOnClickListener(new View.OnClickListener() {
			// Per-row download handle; the dialog's cancel icon uses it to stop the transfer.
			private HttpHandler<File> download;

			@Override
			public void onClick(View v) {
				boolean networkAvailable = NetWorkUtil.isNetworkAvailable(activity);
				FILE_PATH_2 = HttpUrl.SDPath+BaseApp.getUserName()+File.separator+"标准动态/";
				USER_PATH = HttpUrl.SDPath+BaseApp.getUserName()+File.separator;
				String title2 = fujian.getTitle();
				// The check is repeated at click time, so tapping a row whose file already exists
				// does nothing.
				if (!FileUtils.checkDownloadFile(USER_PATH,title2)) {
					if (networkAvailable) {
						// A flag of 0 sends the user to LoginActivity, tagging the intent with
						// FujianToLogin=yes, and nothing is downloaded.
						if (BaseApp.getloginFlag() == 0) {
							Toast.makeText(context, "请先登录账号", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(context, LoginActivity.class);
							intent.putExtra("FujianToLogin", "yes");
							activity.startActivity(intent);
						} else {
							final String filepath;
							final int id = fujian.getId();
							final String title = fujian.getTitle();
							L.i(":::::附件id::::" + id);
							L.i(":::下载名字::::" + fujian.getTitle());
							if (!FileUtils.checkDownloadFile(USER_PATH,title)) {
								// Cancel by touch is disabled, so the dialog closes only through
								// the cancel icon once a download handle exists, or from the
								// callbacks below.
								dialog = new AlertDialog.Builder(context).create();
								dialog.show();
								dialog.getWindow().setContentView(R.layout.alertdialog_loading);
								dialog.setCancelable(false);
								progressBar = (ProgressBar) dialog.getWindow().findViewById(R.id.progressbar);
								tv_loadingTitle = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
								iv_loadingCancle = (ImageView) dialog.getWindow().findViewById(R.id.iv_cancle);
								iv_loadingCancle.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (download != null) {
											download.cancel();
											dialog.dismiss();
										}
									}
								});
								HttpUtils httpUtils = new HttpUtils();
								filepath = FILE_PATH_2 + title;
								// Stops a null title, or one that would escape the folder, such as
								// "../x", before any request is made.
								if (title == null || !isInsideFolder(FILE_PATH_2, filepath)) {
									dialog.dismiss();
									activity.toastor.showToast("数据错误");
								} else {
									String durl = "http://www.foodsafe-app.example/app/dynamic/downattach?attachId=" + String.valueOf(id);
									download = httpUtils.download(durl, filepath, new RequestCallBack<File>()
									{
										@Override
										public void onStart() {
											super.onStart();
											dialog.show();
										}

										// Removes the partly written file so that
										// checkDownloadFile will not report it as downloaded.
										@Override
										public void onCancelled() {
											// 取消下载时删除未完成的文件
											try {
												FileUtils.deleteFileWithPath(filepath);
											} catch (Exception e) {
											}
										}

										@Override
										public void onSuccess(ResponseInfo<File> response) {
											dialog.dismiss();
											// Redrawing re-runs getView, so the row's label is
											// computed again from the file that now exists.
											notifyDataSetChanged();
											if ("pdf".equals(FileUtils.getFileFormat(response.result.getName()))) {
												Uri uri = Uri.parse(response.result.getAbsolutePath());
												Intent intent = new Intent(activity, MuPDFActivity.class);
												intent.setAction(Intent.ACTION_VIEW);
												intent.setData(uri);
												activity.startActivity(intent);
											} else {
												Intent intent = OpenFile.openFile(response.result.getAbsolutePath());
												activity.startActivity(intent);
											}
										}

										@Override
										public void onFailure(HttpException exception, String msg) {
											dialog.dismiss();
											L.d("::::dowmloadfail::::" + msg.toString());
											try {
												FileUtils.deleteFileWithPath(filepath);
											} catch (Exception e) {

											}
											activity.toastor.showToast("下载失败");
										}

										@Override
										public void onLoading(long total, long current, boolean isUploading) {
											super.onLoading(total, current, isUploading);
											// The bar counts bytes through int casts; the label
											// shows megabytes, e.g. current 1048576 of total
											// 3145728 gives "下载中...(1.00MB/3.00MB)".
											progressBar.setMax((int) total);
											progressBar.setProgress((int) current);
											float totalFloat = total / 1024f / 1024f;
											String formatTotal = String.format("%.2f", totalFloat);
											float currentFloat = current / 1024f / 1024f;
											String formatCurrent = String.format("%.2f", currentFloat);
											tv_loadingTitle.setText("下载中...(" + formatCurrent + "MB/" + formatTotal + "MB" + ")");
										}
									});
								}
							}
						}
					} else {
						// Offline: only a toast, and nothing is requested.
						activity.toastor.showToast("网络未连接，请检查网络设置");
					}
				}
			}
		});
		return convertView;
	}
}
