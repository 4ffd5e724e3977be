package com.bribetia.shiantong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows one bundled image with pinch-zoom.
 */
public class ImageLookActivity extends Activity {

	/**
	 * Loads the image asynchronously and hands the result to callback instead of setting it
	 * directly.
	 */
	private BitmapUtils bitmapUtils;
	private ImageView iv_Image;
	/**
	 * Created in onCreate before display is called, because callback calls update on it when
	 * loading completes.
	 */
	private PhotoViewAttacher attacher;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_look);
		bitmapUtils = new BitmapUtils(this);
		iv_Image = (ImageView) findViewById(R.id.iv_image);
		Intent intent = getIntent();
		boolean shouye2_1 = intent.getBooleanExtra("shouye2_1", false);
		boolean shouye2_2 = intent.getBooleanExtra("shouye2_2", false);
		boolean shouye2_3 = intent.getBooleanExtra("shouye2_3", false);
		boolean shouye3_1 = intent.getBooleanExtra("shouye3_1", false);
		boolean shouye3_2 = intent.getBooleanExtra("shouye3_2", false);
		boolean shouye3_3 = intent.getBooleanExtra("shouye3_3", false);
		boolean shouye3_4 = intent.getBooleanExtra("shouye3_4", false);
		boolean shouye3_5 = intent.getBooleanExtra("shouye3_5", false);
		boolean shouye3_6 = intent.getBooleanExtra("shouye3_6", false);

		// The nine flags are tested in fixed order and the first true one wins: with shouye2_2 and
		// shouye3_1 both set, shouye2_two.png is shown. If none is true, nothing loads and
		// attacher stays null.
		if (shouye2_1) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye222.png", callback);
		} else if (shouye2_2) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye2_two.png", callback);
		} else if (shouye2_3) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye2_three.png", callback);
		} else if (shouye3_1) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye3_1.png", callback);
		} else if (shouye3_2) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye3_2.png", callback);
		} else if (shouye3_3) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye3_3.png", callback);
		} else if (shouye3_4) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye3_4.png", callback);
		} else if (shouye3_5) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye3_5.png", callback);
		} else if (shouye3_6) {
			attacher = new PhotoViewAttacher(iv_Image);
			bitmapUtils.display(iv_Image, "assets/shouye3_6.png", callback);
		}
	}

	/**
	 * Built as a field initialiser when the activity is constructed, so it already exists when
	 * onCreate passes it to display.
	 */
	BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {

		// A failed load is ignored: the view stays empty and no message is shown.
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			// The bitmap is set first and update comes after it, so the zoom handler recalculates
			// its matrix for the new image size instead of the old empty drawable.
			container.setImageBitmap(bitmap);
			attacher.update();
		}
	};

}
