/*
 * Writes a minimal three-page PDF to the app cache, opens PdfView on it through the "file" extra,
 * and checks that the counter text, the seek bar and PDFView's current page move together as the
 * bar is dragged. The bar is one-based: its max equals the page count and its progress is 1 on the
 * first page. PDFView pages are zero-based, so progress p shows page index p - 1 and the counter
 * reads "p/3".
 */
package com.bribetia.shiantong;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

public class PdfViewTest extends AppTestBase {

	/** 三页的 PDF */
	private static File threePages() throws Exception {
		// Object 1 is the catalog and object 2 is the page tree. The tree's Kids array and /Count
		// 3 name objects 3 to 5, exactly the object numbers the loop below emits.
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n"
				+ "2 0 obj\n<< /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >>\nendobj\n");
		for (int i = 3; i <= 5; i++) {
			pdf.append(i).append(" 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>\nendobj\n");
		}
		pdf.append("trailer\n<< /Root 1 0 R >>\n%%EOF\n");
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "three.pdf");
		FileOutputStream out = new FileOutputStream(file);
		out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
		out.close();
		return file;
	}

	/** 用户拖动进度条（fromUser 为 true） */
	private static void drag(SeekBar seek, int progress) {
		// Calls the hidden ProgressBar method by reflection with fromUser set to true, so the
		// bar's change listener reacts as it would to a real drag; plain setProgress reports
		// fromUser as false.
		ReflectionHelpers.callInstanceMethod(seek, "setProgressInternal", ClassParameter.from(int.class, progress),
				ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
	}

	@Test
	public void pageCounterAndSeekBarFollowThePages() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfView.class)
				.putExtra("file", threePages().getAbsolutePath());
		PdfView activity = Robolectric.buildActivity(PdfView.class, intent).setup().get();
		TextView counter = (TextView) activity.findViewById(R.id.tv);
		SeekBar seek = (SeekBar) activity.findViewById(R.id.seek);
		PDFView pdf = (PDFView) activity.findViewById(R.id.pdfView);
		assertEquals("1/3", counter.getText().toString());
		assertEquals(3, seek.getMax());
		assertEquals(1, seek.getProgress());

		// Trace: progress 3 selects page index 2 and the counter shows 3/3; progress 2 then gives
		// index 1 and 2/3.
		drag(seek, 3);
		assertEquals(2, pdf.getCurrentPage());
		assertEquals("3/3", counter.getText().toString());
		drag(seek, 2);
		assertEquals(1, pdf.getCurrentPage());
		assertEquals("2/3", counter.getText().toString());
		// 拖到最左端仍停在第一页
		drag(seek, 0);
		assertEquals(0, pdf.getCurrentPage());
		assertEquals("1/3", counter.getText().toString());
		// The bar itself is pushed back to 1, so progress 0 is never left showing.
		assertEquals(1, seek.getProgress());
	}
}
