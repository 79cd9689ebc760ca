package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * 为提问选一张图片：拍照或者从相册选。选择界面的结果由调用的Activity在 onActivityResult 里取：
 * 请求码 {@link #REQUEST_CAPTURE} 的图片在 {@link #getCaptureUri()}，{@link #REQUEST_PICK} 的在返回的 Intent 里。
 */
public class ImagePicker {

	public static final int REQUEST_CAPTURE = 1;
	public static final int REQUEST_PICK = 2;

	/** 用户选定了取图方式，回调方去启动对应的界面 */
	public interface ChooserCallback {
		void onChosen(Intent intent, int requestCode);
	}

	private final Context context;
	private Uri captureUri;

	/**
	 * @param preview 显示所选图片的控件；调用方自己显示图片时传 null
	 */
	public ImagePicker(Context context, ImageView preview) {
		this.context = context;
	}

	/**
	 * 弹出"拍照 / 从相册选择"，选好后把要启动的 Intent 交给 callback
	 */
	public void showChooser(final ChooserCallback callback) {
		new AlertDialog.Builder(context).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							callback.onChosen(captureIntent(), REQUEST_CAPTURE);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							callback.onChosen(intent, REQUEST_PICK);
						}
					}
				}).show();
	}

	private Intent captureIntent() {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		captureUri = Uri.fromFile(new File(dir, "faq_capture_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		return intent;
	}

	/** 最近一次拍照时相机写入的文件 */
	public Uri getCaptureUri() {
		return captureUri;
	}
}
