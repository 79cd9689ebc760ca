/*
 * Lets the user attach one picture to a question, taken with the camera or picked from the
 * gallery. showChooser asks which source to use and hands an Intent with its request code to a
 * callback. showPicker uses showChooser to start that Intent from the hosting Activity, whose
 * onActivityResult then passes the result Uri to handleImage. handleImage stores the picture as a
 * JPEG file, records its path in imagePath and on the Question, and shows a thumbnail in the
 * InputView. getImageName, prepareUpload and startUpload all work from that same imagePath.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 为提问选一张图片：拍照或者从相册选。选择界面的结果由调用的Activity在 onActivityResult 里取：
 * 请求码 {@link #REQUEST_CAPTURE} 的图片在 {@link #getCaptureUri()}，{@link #REQUEST_PICK} 的在返回的 Intent 里。
 */
public class ImagePicker {

	/**
	 * The Activity tells the two results apart by these codes, which reach startActivityForResult
	 * through onChosen.
	 */
	public static final int REQUEST_CAPTURE = 1;
	public static final int REQUEST_PICK = 2;

	/** 用户选定了取图方式，回调方去启动对应的界面 */
	public interface ChooserCallback {
		void onChosen(Intent intent, int requestCode);
	}

	private final Context context;
	/**
	 * Set each time the camera option is chosen, so it names the file of the latest capture
	 * request; it stays null until then.
	 */
	private Uri captureUri;

	/**
	 * @param inputView 提问页的输入区，所选图片显示在它的缩略图上；调用方自己显示图片时传 null
	 */
	public ImagePicker(Context context, InputView inputView) {
		this.context = context;
		this.inputView = inputView;
	}

	/**
	 * 弹出"拍照 / 从相册选择"，选好后把要启动的 Intent 交给 callback
	 */
	public void showChooser(final ChooserCallback callback) {
		new AlertDialog.Builder(context).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the camera; every other index picks from the gallery.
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
		// getExternalFilesDir returns null when external storage is unavailable, so internal
		// storage is used instead.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The millisecond timestamp gives each capture its own file instead of overwriting the
		// previous one.
		captureUri = Uri.fromFile(new File(dir, "faq_capture_" + System.currentTimeMillis() + ".jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
		return intent;
	}

	/** 最近一次拍照时相机写入的文件 */
	public Uri getCaptureUri() {
		return captureUri;
	}

	// ------------------------------------------------------------------ 提问页（竖屏）用

	/** 附图的准备和上传过程 */
	public interface PickerListener {
		void onStart();

		void onError(String msg);

		void onComplete();
	}

	private InputView inputView;
	private String imagePath;


	/** 弹出取图方式，由页面（Activity）启动相机或相册，结果回到页面的 onActivityResult */
	public void showPicker() {
		showChooser(new ChooserCallback() {
			@Override
			public void onChosen(Intent intent, int requestCode) {
				// The context must be an Activity so that the result comes back to its
				// onActivityResult. When no app can handle the Intent, a toast is shown instead.
				try {
					((android.app.Activity) context).startActivityForResult(intent, requestCode);
				} catch (android.content.ActivityNotFoundException e) {
					com.obdera.frame.widget.ToastUtil.showMessage(context,
							com.obdera.chinalawedu.phone.R.string.faq_select_pic_error);
				}
			}
		});
	}

	/** 把取到的图片存成本应用目录下的 JPEG，记到问题上并显示缩略图 */
	public void handleImage(Uri uri, com.obdera.chinalawedu.phone.faq.entity.Question question) {
		// A cancelled pick gives no Uri, and nothing changes.
		if (uri == null) {
			return;
		}
		try {
			java.io.InputStream in = context.getContentResolver().openInputStream(uri);
			android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
			if (in != null) {
				in.close();
			}
			// decodeStream returns null when the data is not a picture the decoder can read.
			if (bitmap == null) {
				com.obdera.frame.widget.ToastUtil.showMessage(context,
						com.obdera.chinalawedu.phone.R.string.faq_select_pic_error);
				return;
			}
			File dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getFilesDir();
			}
			// The picture is re-encoded at quality 85 into the app's own directory, so later steps
			// read a local path rather than the picked Uri.
			File file = new File(dir, "faq_image_" + System.currentTimeMillis() + ".jpg");
			java.io.FileOutputStream out = new java.io.FileOutputStream(file);
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			imagePath = file.getAbsolutePath();
			question.setImagePath(imagePath);
			showThumbnail(bitmap);
		} catch (java.io.IOException e) {
			com.obdera.frame.widget.ToastUtil.showMessage(context,
					com.obdera.chinalawedu.phone.R.string.faq_select_pic_error);
		}
	}

	/** 问题已有图片时显示它 */
	public void showImage(com.obdera.chinalawedu.phone.faq.entity.Question question) {
		// Only a file that exists is shown; otherwise imagePath keeps its previous value.
		if (question != null && question.getImagePath() != null && new File(question.getImagePath()).exists()) {
			imagePath = question.getImagePath();
			showThumbnail(android.graphics.BitmapFactory.decodeFile(imagePath));
		}
	}

	private void showThumbnail(android.graphics.Bitmap bitmap) {
		// Nothing is shown without an InputView or when decoding gave null.
		if (inputView != null && bitmap != null) {
			inputView.getPhotoView().setImageBitmap(bitmap);
			inputView.getPhotoView().setVisibility(android.view.View.VISIBLE);
		}
	}

	/** 所附图片的文件名，没有图片时为空串 */
	public String getImageName() {
		// For example, /files/faq_image_123.jpg gives faq_image_123.jpg.
		return imagePath == null ? "" : new File(imagePath).getName();
	}

	/** 上传前：图片过大（长边超过 1280）时缩小重存 */
	public void prepareUpload() {
		if (imagePath == null) {
			return;
		}
		android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(imagePath);
		// Example: a 3000x2000 picture gives scale 1280/3000 ≈ 0.4267, so the result is 1280x853;
		// a 1280x900 picture is left as it is.
		if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= 1280) {
			return;
		}
		float scale = 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight());
		android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(bitmap,
				Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		try {
			// Writing over the same path keeps imagePath and the question's stored path pointing
			// at the smaller file.
			java.io.FileOutputStream out = new java.io.FileOutputStream(imagePath);
			small.compress(android.graphics.Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (java.io.IOException e) {
			// 保留原图
		}
	}

	/** 检查附图可以上传：可读时 onComplete，没有或读不了时 onError */
	public void startUpload(PickerListener listener) {
		// onStart always comes first, then exactly one of onError or onComplete, all before this
		// method returns.
		listener.onStart();
		if (imagePath == null || !new File(imagePath).canRead()) {
			listener.onError("请先添加图片");
		} else {
			listener.onComplete();
		}
	}

	public void release() {
		if (inputView != null) {
			// Drops the thumbnail's bitmap from the photo view.
			inputView.getPhotoView().setImageDrawable(null);
		}
	}
}
