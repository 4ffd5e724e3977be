package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the MuPDF document viewer: shows the name and size of the file given as the
 * intent's data, so that the user sees which document was opened.
 */
public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File file = new File(getIntent().getData().getPath());
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText(file.getName() + "\n" + Formatter.formatFileSize(this, file.length()));
		setContentView(textView);
	}
}
