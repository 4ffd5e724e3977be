/*
 * Shows a PDF, whose path comes from the "file" intent extra, as horizontally swiped pages, with a
 * SeekBar and a "page/count" label kept in step with the viewer. When the page changes, the
 * PDFView listener updates the label and the bar. When the user drags the bar, its listener jumps
 * the viewer to that page. The bar's progress is one-based and the viewer's pages are zero-based,
 * so each direction converts by one.
 */
package com.bribetia.shiantong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

public class PdfView extends Activity{
    PDFView pdfView;
    private SeekBar seek;
    private TextView tv;
    private Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfView= (PDFView)findViewById(R.id.pdfView);
        seek= (SeekBar) findViewById(R.id.seek);
        tv=(TextView) findViewById(R.id.tv);
        intent=getIntent();
        String url = intent.getStringExtra("file");
        // The path is wrapped in a File as given, so the extra must be present and point to a
        // local file.
        pdfView.fromFile(new File(url))
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(true)
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                       // Page 0 of a 5-page file shows "1/5" and sets the bar to max 5, progress
                       // 1, so the last page (4) fills the bar at 5.
                       tv.setText(String.valueOf(page+1)+"/"+String.valueOf(pageCount));
                        seek.setMax(pageCount);
                        seek.setProgress(page+1);
                    }
                })
                .load();
        // These are only starting values; the page-change listener replaces the max and progress
        // on every page change.
        seek.setMax(pdfView.getPageCount() + 1);
        seek.setProgress(pdfView.getCurrentPage());
        //拖动进度条时跳转到对应页
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Subtracting 1 turns the one-based progress back into a zero-based page. Only a
                // drag by the user jumps; setProgress calls from the page listener don't.
                if (fromUser) {
                    pdfView.jumpTo(progress - 1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
