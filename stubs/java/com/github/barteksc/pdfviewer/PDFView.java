/*
 * Counts a file's pages by matching "/Type /Page" objects in its raw bytes and draws only the text
 * of the current page number. The AndroidPdfViewer library instead renders the page images with
 * Pdfium.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF viewer view: load() counts the pages of the file (its "/Type /Page"
 * objects) and the view draws the current page number in place of the page; page changes go to
 * the OnPageChangeListener.
 */
public class PDFView extends View {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int pageCount;
	private int currentPage;
	private OnPageChangeListener onPageChangeListener;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public int getPageCount() {
		return pageCount;
	}

	/** 从 0 开始 */
	public int getCurrentPage() {
		return currentPage;
	}

	/** 页码超出范围时取最近的一页 */
	public void jumpTo(int page) {
		page = Math.max(0, Math.min(page, pageCount - 1));
		if (page != currentPage) {
			showPage(page);
		}
	}

	private void showPage(int page) {
		currentPage = page;
		invalidate();
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageChanged(currentPage, pageCount);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageCount > 0) {
			canvas.drawText("第 " + (currentPage + 1) + " 页 / " + pageCount, getWidth() / 2,
					getHeight() / 2, paint);
		}
	}

	/** 至少 1 页 */
	private static int countPages(File file) {
		int count = 0;
		try {
			byte[] bytes = new byte[(int) file.length()];
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			in.readFully(bytes);
			in.close();
			Matcher matcher = PAGE.matcher(new String(bytes, "ISO-8859-1"));
			while (matcher.find()) {
				count++;
			}
		} catch (IOException e) {
			count = 0;
		}
		return Math.max(count, 1);
	}

	public class Configurator {
		private final File file;
		private int defaultPage;
		private OnPageChangeListener pageChangeListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		/** 占位视图不滑动翻页 */
		public Configurator enableSwipe(boolean enableSwipe) {
			return this;
		}

		/**
		 * The argument is ignored here; the library lays pages out horizontally when it is true.
		 */
		public Configurator swipeHorizontal(boolean swipeHorizontal) {
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			pageChangeListener = listener;
			return this;
		}

		/** 与原库一样，加载完成后（在主线程稍后）才有页数并报告第一页 */
		public void load() {
			onPageChangeListener = pageChangeListener;
			post(new Runnable() {
				public void run() {
					pageCount = countPages(file);
					showPage(Math.max(0, Math.min(defaultPage, pageCount - 1)));
				}
			});
		}
	}
}
