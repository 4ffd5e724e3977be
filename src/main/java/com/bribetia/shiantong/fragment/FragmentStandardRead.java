/*
 * Shows the signed-in user's storage folder as an expandable tree and lets the user open, delete,
 * move and organize the files in it. onCreateView makes a fresh root, initData creates the three
 * fixed subfolders and walks the user folder into TreeNodes through initFileData, and initview
 * hands that root to an AndroidTreeView. A long press opens a bottom popup that turns on the
 * tree's selection mode; delete and move then act on tView.getSelected(). Moving goes through a
 * grid of the user folder's direct entries plus an extra "添加" cell, where folders can also be
 * created, renamed or deleted. After changes the code calls activity.showRead().
 */
package com.bribetia.shiantong.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.bribetia.shiantong.BaseApp;
import com.bribetia.shiantong.MainStandardActivity;
import com.bribetia.shiantong.R;
import com.bribetia.shiantong.base.AppBaseAdapter;
import com.bribetia.shiantong.htttp.HttpUrl;
import com.bribetia.shiantong.util.FileUtils;
import com.bribetia.shiantong.util.L;
import com.bribetia.shiantong.util.OpenFile;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.model.TreeNode.TreeNodeLongClickListener;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.bribetia.shiantong.weiget.hold.FileNoIconTreeItemHolder;
import com.bribetia.shiantong.weiget.hold.FileTreeItemHolder;
import com.bribetia.shiantong.weiget.hold.IconTreeItemHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentStandardRead extends Fragment {
	private View view;
	private MainStandardActivity activity;
	private TreeNode root;
	private ViewGroup containerView;
	private SharedPreferences sp;
	private String userName;
	private String downloadPath;
	private String dynamicPath;
	private String otherPath;
	private File filePath;
	private AndroidTreeView tView;
	private PopupWindow popWindow;
	private PopupWindow popWindowDirectory;
	private PopupWindow selectWindow;
	private GridView gv;
	private List<File> fileList;
	private FolderAdapter adapter;
	private AlertDialog folderDialog;
	private LinearLayout linear;
	/**
	 * These public paths are built once, when the fragment object is created, from
	 * BaseApp.getUserName(); the paths in initData come from the "userInfo" preferences instead.
	 * Of these fields, only USER_PATH is read in this class, by the folder grid and by folder
	 * creation.
	 */
	public String FILE_PATH_1 = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator + "标准下载/";
	public String FILE_PATH_2 = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator + "标准动态/";
	public String FILE_PATH_3 = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator + "其他文件/";
	public String USER_PATH = HttpUrl.SDPath + BaseApp.getUserName()
			+ File.separator;

	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		// The host must be a MainStandardActivity or this cast throws ClassCastException; the
		// reference is later used as the dialogs' context and for showRead().
		activity = (MainStandardActivity) a;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_standard_read, null);
		containerView = (ViewGroup) view.findViewById(R.id.container);
		// A new root is made on each view creation, so the tree is rebuilt from disk every time.
		// It must exist before initData fills it and before initview passes it to the tree view.
		root = TreeNode.root();
		initData();
		initview();
		return view;
	}

	/**
	 * With no stored "userName", nothing is created or listed and the tree stays empty. Otherwise
	 * each entry directly under the user folder becomes a top-level node.
	 */
	private void initData() {
		// 判断有无该用户的文件夹，没有则创建对应文件夹
		sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userName = sp.getString("userName", null);
		if (userName != null) {
			downloadPath = HttpUrl.SDPath + userName + File.separator + "标准下载/";
			dynamicPath = HttpUrl.SDPath + userName + File.separator + "标准动态/";
			otherPath = HttpUrl.SDPath + userName + File.separator + "其他文件/";
			File f1 = new File(downloadPath);
			File f2 = new File(dynamicPath);
			File f3 = new File(otherPath);
			// mkdirs also creates any missing parent folders, so a first login builds the whole
			// user path.
			if (!f1.exists() || !f1.isDirectory()) {
				f1.mkdirs();
			}
			if (!f2.exists() || !f2.isDirectory()) {
				f2.mkdirs();
			}
			if (!f3.exists() || !f3.isDirectory()) {
				f3.mkdirs();
			}
			filePath = new File(HttpUrl.SDPath + userName + File.separator);
			if (filePath.exists() && filePath.isDirectory()) {
				File[] files = filePath.listFiles();
				for (File f : files) {
					initFileData(f, root);
				}
			}
		}
	}

	/**
	 * Builds the tree recursively: a folder becomes a node with FileTreeItemHolder and gets its
	 * children; a file becomes a leaf with FileNoIconTreeItemHolder and an open-on-click handler.
	 * An entry that is neither gets no node. Example: user/标准下载/a.pdf gives root, then a 标准下载
	 * node, then an a.pdf leaf.
	 */
	private void initFileData(File fp, TreeNode tree) {
		if (fp.isDirectory()) {
			final TreeNode t = new TreeNode(fp);
			t.setLongClickListener(new TreeNodeLongClickListener() {
				@Override
				public boolean onLongClick(TreeNode node, Object value) {
					File file = (File) value;
					String path = file.getAbsolutePath();
					String name = file.getName();
					// The three fixed folders cannot be offered for deletion; the long press is
					// still consumed because true is returned.
					if (!"标准下载".equals(name)
							&& !"标准动态".equals(name)
							&& !"其他文件".equals(name)) {
						showDeleteDirectory(path);
					}
					return true;
				}
			});
			tree.addChild(t.setViewHolder(new FileTreeItemHolder(getActivity())));
			File[] files = fp.listFiles();
			// listFiles returns null for an unreadable folder, so such a folder appears with no
			// children.
			if (files != null) {
				for (File f : files) {
					initFileData(f, t);
				}
			}
		}
		if (fp.isFile()) {
			final TreeNode t = new TreeNode(fp);
			tree.addChild(t.setViewHolder(new FileNoIconTreeItemHolder(getActivity())));
			t.setLongClickListener(new TreeNodeLongClickListener() {
				
				@Override
				public boolean onLongClick(TreeNode node, Object value) {
					// The long-pressed file is not passed on; delete and move later work on
					// whatever nodes are selected once selection mode is on.
					showDelete();
					return true;
				}
			});
			t.setClickListener(new TreeNode.TreeNodeClickListener() {
				
				@Override
				public void onClick(TreeNode node, Object value) {
					File file = (File) value;
					String filepath = file.getAbsolutePath();
					// 获取后缀名
					String format = FileUtils.getFileFormat(file.getName());
					// Only the exact string "pdf" from FileUtils.getFileFormat opens in the
					// bundled MuPDF viewer; other formats use the intent built by
					// OpenFile.openFile. The Uri is parsed from a plain absolute path with no
					// scheme.
					if ("pdf".equals(format)) {
						L.i("::::::pdfpath:::::" + filepath);
						Uri uri = Uri.parse(new File(filepath).getAbsolutePath());
						Intent intent = new Intent(getActivity(),
								MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						getActivity().startActivity(intent);

					} else {
						Intent openFile = OpenFile.openFile(new File(filepath)
								.getAbsolutePath());
						getActivity().startActivity(openFile);
					}
				}
			});
		}

	}

	private void initview() {
		tView = new AndroidTreeView(getActivity(), root);
		tView.setDefaultAnimation(true);
		tView.setSelectionModeEnabled(false);
		// This holder class applies only to nodes without their own holder; initFileData gives
		// every node it creates one.
		tView.setDefaultViewHolder(IconTreeItemHolder.class);

		containerView.addView(tView.getView());
		// This view is found in the host activity's layout, not in this fragment's view.
		linear = (LinearLayout) getActivity().findViewById(R.id.linear_read);
	}

	/**
	 * A path that does not exist gives an empty array, so callers can loop over the result.
	 */
	private File[] getFileList(String filepath) {
		File f = new File(filepath);
		File[] files;
		if (f.exists()) {
			files = f.listFiles();
		} else {
			files = new File[0];
		}
		return files;
	}

	/**
	 * A new popup is built only when none is showing, which stops repeated long presses from
	 * stacking popups. The folder to delete is the captured path, not the tree selection.
	 */
	private void showDeleteDirectory(final String path) {

		if (popWindowDirectory == null || !popWindowDirectory.isShowing()) {
			View pop = LayoutInflater.from(getActivity()).inflate(
					R.layout.popwindow_delete2, null);
			Button btnCancel = (Button) pop
					.findViewById(R.id.popwindow_btn_cancel);
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popWindowDirectory != null) {
						// Cancel is the only path in this popup that turns selection mode off.
						tView.setSelectionModeEnabled(false);
						popWindowDirectory.dismiss();
					}
				}
			});

			Button btndel = (Button) pop.findViewById(R.id.popwindow_btn_del);
			btndel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popWindowDirectory != null) {
						Builder alertDialog = new AlertDialog.Builder(activity)
								.setTitle("确定删除吗")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Deletes the folder from disk; the tree node is not
												// removed here.
												FileUtils.deleteDirectory(path);
												activity.showRead();
												popWindowDirectory.dismiss();
											}
										})
										.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														popWindowDirectory.dismiss();
													}
												});
										alertDialog.create().show();
						

					}
				}
			});

			popWindowDirectory = new PopupWindow(pop, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popWindowDirectory.setBackgroundDrawable(new ColorDrawable());
			popWindowDirectory.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			tView.setSelectionModeEnabled(true);
		}
	}

	/**
	 * Offers move, cancel and delete for the selected nodes. Selection mode is enabled after the
	 * popup is shown, so the user then ticks files in the tree.
	 */
	private void showDelete() {
		if (popWindow == null || !popWindow.isShowing()) {
			View pop = LayoutInflater.from(getActivity()).inflate(
					R.layout.popwindow_delete, null);
			Button btnCancel = (Button) pop
					.findViewById(R.id.popwindow_btn_cancel);
			Button btnMove = (Button) pop.findViewById(R.id.popwindow_btn_move);
			btnMove.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Move keeps selection mode on, so the current selection is still there when
					// the folder grid opens.
					popWindow.dismiss();
					showSelectWindow();
				}
			});
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popWindow != null) {
						tView.setSelectionModeEnabled(false);
						popWindow.dismiss();
					}
				}
			});

			Button btndel = (Button) pop.findViewById(R.id.popwindow_btn_del);
			btndel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popWindow != null) {
						Builder alertDialog = new AlertDialog.Builder(activity)
								.setTitle("确定删除吗")
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 删除当前文件
												List<TreeNode> selected = tView
														.getSelected();
												// Each selected file is deleted on disk and its node
												// is removed from the tree. Example: with two files
												// selected, both go before the single showRead()
												// call.
												for (TreeNode t : selected) {
													File file = (File) t
															.getValue();
													FileUtils.deleteFileWithPath(file
															.getAbsolutePath());
													L.d("删除" + file.getName());
													tView.removeNode(t);
												}
												activity.showRead();
												popWindow.dismiss();
											}
										});
										alertDialog.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														popWindow.dismiss();
													}
												});
										alertDialog.create().show();
						

					}
				}
			});

			popWindow = new PopupWindow(pop, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			popWindow.setBackgroundDrawable(new ColorDrawable());
			popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			tView.setSelectionModeEnabled(true);
		}
	}

	/**
	 * The grid lists every direct entry of USER_PATH, files included, plus the add cell from
	 * FolderAdapter. Example: three entries give four cells, and position 3 opens showNewFolder.
	 */
	private void showSelectWindow() {
		View select = LayoutInflater.from(getActivity()).inflate(
				R.layout.popwindow_select_folder, null);
		gv = (GridView) select.findViewById(R.id.popwindow_gv);
		// 获取所有文件夹
		fileList = getFileList();
		adapter = new FolderAdapter(fileList, getActivity());
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < fileList.size()) {
					List<TreeNode> selected = tView.getSelected();
					// 当前选择文件夹的路径
					File f = (File) parent.getItemAtPosition(position);

					if (selected == null || selected.size() != 0) {
					for (TreeNode treeNode : selected) {
						File oldPath = (File) treeNode.getValue();
						// A selected folder is copied under the target with its own name, then its
						// source is deleted. A file is moved only when the target is not already
						// its parent folder, so moving a file into its current folder changes
						// nothing.
						if (oldPath.isDirectory()) {
							L.i("移动夹文件路径:" + f.getAbsolutePath()
									+ oldPath.getName());
							FileUtils.copyFolder(
									oldPath.getAbsolutePath(),
									f.getAbsolutePath() + File.separator
											+ oldPath.getName());
							FileUtils.deleteDirectory(oldPath.getAbsolutePath());
						} else if (!f.equals(oldPath.getParentFile())) {
							L.i("移动文件路径:" + f.getAbsolutePath()
									+ oldPath.getName());
							// 将文件移动到指定更文件夹
							FileUtils.copyFile(
									oldPath.getAbsolutePath(),
									f.getAbsolutePath() + File.separator
											+ oldPath.getName());

							FileUtils.deleteFile(oldPath.getAbsolutePath());
						}
					}
					if (selectWindow != null) {
						selectWindow.dismiss();
					}
					
					} else {
						Toast.makeText(getActivity(), "未选择文件",
								Toast.LENGTH_SHORT).show();
						if (selectWindow != null) {
							selectWindow.dismiss();
						}
					}
				} else {
					// 添加按钮
					showNewFolder();
				}

			}
		});
		gv.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The trailing add cell has no folder behind it, so a long press on it is consumed
				// and ignored.
				if (position >= fileList.size()) return true;
				File f = (File) parent.getItemAtPosition(position);
				showEditFolder(f);
				return true;
			}
		});

		selectWindow = new PopupWindow(select, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		selectWindow.setBackgroundDrawable(new ColorDrawable());
		selectWindow.setOutsideTouchable(true);
		selectWindow.setFocusable(true);
		selectWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Because the window is focusable and outside-touchable, a tap outside also closes it.
		// Each close shuts the delete popup and calls showRead().
		selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (popWindow != null) {
					popWindow.dismiss();
				}
				activity.showRead();
			}
		});
	}

	/**
	 * Lets a grid folder be renamed or deleted. Both actions reload the list from disk and call
	 * adapter.setData so the grid matches the folder. folderDialog is shared with showNewFolder,
	 * so the listeners dismiss the most recently created dialog.
	 */
	private void showEditFolder(final File f) {
		
		Builder builder = new AlertDialog.Builder(getActivity());
		final EditText et = new EditText(getActivity());
		 folderDialog = builder.setView(et)
				.setTitle("修改文件夹")
				.setPositiveButton("重命名",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								String etstring = et.getText().toString();
								String name = f.getName();
								// An empty name or the current name is rejected with a toast and
								// nothing is renamed. Otherwise the folder keeps its parent, e.g.
								// …/user/old becomes …/user/new.
								if (TextUtils.isEmpty(etstring) || etstring.equals(name)) {
									Toast.makeText(getActivity(), "重命名失败名称相同或为空", Toast.LENGTH_SHORT).show();
								} else {
									File parentFile = f.getParentFile();
									String absolutePath = parentFile.getAbsolutePath();
									L.i("f.getAbsolutePath()::"+f.getAbsolutePath()+"absolutePath+etstring"+absolutePath+etstring+"/");
									FileUtils.reNamePath(f.getAbsolutePath(), absolutePath+File.separator+etstring);
									folderDialog.dismiss();
									fileList = getFileList();
									adapter.setData(fileList);
									folderDialog.dismiss();
								}
							}
						})
				.setNeutralButton("删除",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								FileUtils.deleteDirectory(f.getAbsolutePath());
								folderDialog.dismiss();
								fileList = getFileList();
								adapter.setData(fileList);
							}
						})
				.setNegativeButton("取消", null).create();
		folderDialog.show();
	}

	/**
	 * Copies the array into a list; the order is whatever File.listFiles returns, which the
	 * platform does not define.
	 */
	private List<File> getFileList() {
		List<File> list = new ArrayList<File>();
		File[] fileList = getFileList(USER_PATH);
		for (File file : fileList) {
			list.add(file);
		}
		return list;
	}

	/**
	 * AppBaseAdapter supplies the list and the inflater used here. getCount adds one cell for the
	 * "添加" button when the list is non-null.
	 */
	public class FolderAdapter extends AppBaseAdapter<File> {

		// 多出的一项为"添加"按钮
		@Override
		public int getCount() {
			return list !=null? list.size()+1 : super.getCount();
		}

	/**
	 * Replaces the list reference and redraws the grid, so the caller must pass a freshly loaded
	 * list.
	 */
	public void setData(List<File> fileList) {
		this.list = fileList;
		this.notifyDataSetChanged();
		
	}

		public FolderAdapter(List<File> list,Context context) {
			super(list,context);
		}

		@Override
		public View createView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated for every cell and convertView is never reused. The last
			// position shows the add icon and label instead of a file name.
			View view = inflater.inflate(R.layout.popwindow_select_gv_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.select_gv_item_iv);
			TextView tv = (TextView) view.findViewById(R.id.select_gv_item_tv);
			if (position < list.size()) {
					File file =list.get(position);
					tv.setText(file.getName());
				} else {
					iv.setBackgroundResource(R.drawable.album_ic_add);
					tv.setText("添加");
				}
			return view;
		}

	}

	/**
	 * The typed name is appended to USER_PATH, so new folders are always created directly under
	 * the user folder. A name that already exists only shows a toast, but the grid is still
	 * reloaded; an empty name only shows a toast.
	 */
	private void showNewFolder() {
		Builder builder = new AlertDialog.Builder(getActivity());
		final EditText et = new EditText(getActivity());
		folderDialog = builder
				.setView(et)
				.setTitle("添加文件夹")
				.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								folderDialog.dismiss();
							}
						})
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String etstring = et.getText().toString();
						if (!TextUtils.isEmpty(etstring)) {
							// The "确定" label is on the negative button, and it is this handler
							// that creates the folder.
							File f = new File(USER_PATH + etstring + "/");
							if (f.exists()) {
								Toast.makeText(getActivity(), "文件夹已存在",
										Toast.LENGTH_SHORT).show();
							} else {
								f.mkdirs();
							}
							folderDialog.dismiss();
							fileList = getFileList();
							adapter.setData(fileList);
						} else {
							Toast.makeText(getActivity(), "名称不能为空", Toast.LENGTH_SHORT).show();
						}
					}
				}).create();
		folderDialog.show();
	}
}
