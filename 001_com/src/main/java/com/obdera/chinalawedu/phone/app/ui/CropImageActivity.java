/*
 * Shows a photo from the camera or gallery in a CropImageView at a fixed square ratio so the user
 * can crop it. onCreate runs three steps in order: it builds the views, then loadImage decodes the
 * bitmap from the intent's "type" extra and rotates it, and only then attaches the confirm
 * listener. Confirm and cancel are handled by separate listener classes that are given this
 * activity. The decoded bitmap sits in a shared field and is recycled in onDestroy.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.ImageView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.ui.cropper.CropImageView;
import com.obdera.chinalawedu.phone.app.util.DrawableUtils;
import com.obdera.chinalawedu.phone.user.util.ChatHistoryStore;
import com.obdera.frame.util.ViewUtil;

import java.io.FileNotFoundException;

/**
 * <p>说明：裁剪界面</p>
 */
public class CropImageActivity extends Activity {

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the ratio fields so they survive recreation; onRestoreInstanceState reads them
		// back.
		outState.putInt("ASPECT_RATIO_X", aspectRatioX);
		outState.putInt("ASPECT_RATIO_Y", aspectRatioY);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 if the key is missing.
		aspectRatioX = savedInstanceState.getInt("ASPECT_RATIO_X");
		aspectRatioY = savedInstanceState.getInt("ASPECT_RATIO_Y");
	}

	/**
	 * Both ratio fields start at 10, which makes a square crop.
	 */
	private int aspectRatioX = 10;
	private int aspectRatioY = 10;
	CropImageView cropView;
	Bitmap bitmap;

	ImageView cropButton, cancelButton;

	private void setupViews() {
		cropView = (CropImageView) findViewById(R.id.CropImageView);
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(aspectRatioX, aspectRatioY);
		cropView.setGuidelines(0);
		// This later call leaves the view at 10:10 whatever the ratio fields hold.
		cropView.setAspectRatio(10, 10);

		cropButton = (ImageView)findViewById(R.id.btn_crop);
		cancelButton = (ImageView)findViewById(R.id.btn_cancel);

		cropButton.setImageDrawable(DrawableUtils.createSelector(getResources().getDrawable(R.drawable.photo_btn_ok_normal),getResources().getDrawable(R.drawable.photo_btn_ok_pressed)));
		cancelButton.setImageDrawable(DrawableUtils.createSelector(getResources().getDrawable(R.drawable.photo_btn_cancel_normal),getResources().getDrawable(R.drawable.photo_btn_cancel_pressed)));

		cropButton.getViewTreeObserver().addOnGlobalLayoutListener(new CropLayoutListener(this));

		cancelButton.setOnClickListener(new CropCancelListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_layout);

		setupViews();

		loadImage();

		setupListeners();
	}

	private void setupListeners() {
		cropButton.setOnClickListener(new CropConfirmListener(this));
	}

	private void loadImage() {
		Intent intent = getIntent();
		String type = intent.getStringExtra("type");
		ChatHistoryStore chatHistoryStore = ChatHistoryStore.getInstance();
		// Set before either decode call, so both decode paths see the screen dimensions.
		chatHistoryStore.setMaxSize(ViewUtil.screenWidth, ViewUtil.screenHeight);
		int rotation = 0;
		// Camera branch: the rotation comes from the file at "path". A FileNotFoundException
		// leaves bitmap null and rotation 0.
		if (type.equals("camera")) {
			String path = intent.getStringExtra("path");
			try {
				rotation = ChatHistoryStore.getRotation(path);
				bitmap = chatHistoryStore.decodeFile(path);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (type.equals("gallery")) {
			try {
				Intent innerIntent = intent.getParcelableExtra("intent");
				Uri uri = innerIntent.getData();
				Bundle extras = innerIntent.getExtras();
				if (extras != null) {
					// A bitmap passed inline under "data" is used as is. The URI is decoded, with
					// its MediaStore orientation, only when that bitmap is absent.
					bitmap = (Bitmap) extras.get("data");
					if (bitmap != null) {
					} else if (uri != null) {
						rotation = getOrientation(uri);
						bitmap = chatHistoryStore.decodeUri(uri, this);
					}
				} else if (uri != null) {
					rotation = getOrientation(uri);
					bitmap = chatHistoryStore.decodeUri(uri, this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// If every source failed, the view is left without an image.
		if (bitmap != null) {
			cropView.setImageBitmap(bitmap);
		}
		if (rotation != 0) {
			cropView.rotateImage(rotation);
		}
	}

	/**
	 * Queries the content URI and reads the ORIENTATION column of the first row. It returns 0 when
	 * there is no cursor, no such column, no rows, or a blank or non-numeric value. For example,
	 * the value "90" gives 90.
	 */
	private int getOrientation(Uri uri) {
		int o = 0;
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);

		if (cursor != null) {
			try {
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
				String rotation = (index >= 0 && cursor.moveToFirst()) ? cursor.getString(index) : null;

				if (rotation != null && !"".equals(rotation)) {
					try {
						o = Integer.parseInt(rotation);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			} finally {
				// Runs in finally, so the cursor is closed even after a parse error.
				cursor.close();
			}
		}
		return o;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//释放内存
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		System.gc();
	}
}
