/*
 * Hosts the personal-info fragment and runs the avatar flow. takePhoto opens the camera with
 * request 9528, writing to photoFile; camera and gallery results (9528 and 28) go to
 * CropImageActivity, whose result under 958 carries a Bitmap that is uploaded. The activity is
 * also the RequestListener for the upload: it shows a progress dialog on start and dismisses it
 * with a toast on error or success. Field edits returned under request 9076 are applied to the
 * fragment.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.cropper.InternalStorageContentProvider;
import com.obdera.chinalawedu.phone.app.ui.fragment.PersonalInfoFragment;
import com.obdera.chinalawedu.phone.app.ui.fragment.PersonalInfoFragment.ModifyInfo;
import com.obdera.chinalawedu.phone.user.net.UserApi;
import com.obdera.frame.widget.DialogUtil;
import com.obdera.frame.listener.RequestListener;
import com.obdera.frame.util.NetUtil;

import java.io.File;

public class PersonalInfoActivity extends BaseTitleActivity implements RequestListener {
	Bitmap photoBitmap;
	PersonalInfoFragment infoModel;
	private File photoFile;
	public static String tempPhotoName = "temp_photo.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Being offline is only reported; the screen still loads.
		if (!NetUtil.isConnected(this)) {
			Toast.makeText(this.getApplicationContext(), "请连接网络",
					Toast.LENGTH_SHORT).show();
		}
		setTitle(AppConfig.getTitlePrefix() + "个人资料");
		infoModel = new PersonalInfoFragment();
		replaceFragment(infoModel);
		// "mounted" is the Environment.MEDIA_MOUNTED value; without external storage the temporary
		// photo goes into internal files.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			photoFile = new File(Environment.getExternalStorageDirectory(),
					tempPhotoName);
		} else {
			photoFile = new File(getFilesDir(), tempPhotoName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, and super is called only inside this branch.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 958:
				// The cropper returns its image under "extra-data"; the upload runs only for a
				// non-null Bitmap.
				photoBitmap = data.getExtras().getParcelable("extra-data");
				if (photoBitmap != null) {
					uploadPhoto();
				}
				break;
			case 9076:
				// PersonalModifyActivity puts this extra when an edit succeeds without a logout.
				ModifyInfo modifyInfo = (ModifyInfo) data.getSerializableExtra("modify_info");
				infoModel.updateInfo(modifyInfo);
				infoModel.refreshInfo(modifyInfo);
				break;
			case 28:
				// Request 28 hands the gallery result intent to the cropper, while 9528 passes
				// null so the cropper reads the camera file from photoFile.
				startCrop(data);
				break;
			case 9528:
				startCrop(null);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void uploadPhoto() {
		if(NetUtil.isConnected(this)){
			// The URL carries the current user id; requestQueue is not declared here and comes
			// from the superclass chain.
			String url = UserApi.getInstance().getUploadPhotoUrl(AppConfig.getUserId(), this)
					.toString();
			new PhotoUploadTask(this, requestQueue, new PhotoUploadListener(this)).start(url);
		}else{
			Toast.makeText(this.getApplicationContext(), R.string.global_no_internet,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void startCrop(Intent intent) {
		Intent mIntent = new Intent(this, CropImageActivity.class);
		if (intent != null) {
			mIntent.putExtra("type", "gallery");
			mIntent.putExtra("intent", intent);
		} else {
			// Camera mode gives the cropper the file path the camera wrote to.
			mIntent.putExtra("path", photoFile.getPath());
			mIntent.putExtra("type", "camera");
		}
		startActivityForResult(mIntent, 958);
	}

	public void takePhoto() {
		String state = Environment.getExternalStorageState();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		try {
			// The storage state is read again at call time: a file URI when mounted, otherwise
			// InternalStorageContentProvider's URI.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, "mounted".equals(state) ? Uri.fromFile(photoFile)
					: InternalStorageContentProvider.CONTENT_URI);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 9528);
		} catch (Exception e) {
			// A failure to launch the camera is only logged.
			Log.d(tag, "cannot take picture", e);
		}

	}

	@Override
	public void onRequestStart() {
		DialogUtil.showProgress(this, "正在提交...");
	}

	@Override
	public void onError(String error) {
		DialogUtil.dismissProgress(this);
		Toast.makeText(this.getApplicationContext(), error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onSuccess(Object object) {
		// The success payload must be a String, or this cast throws ClassCastException.
		showModifySuccess((String) object);
	}

	public void showModifySuccess(String success) {
		DialogUtil.dismissProgress(this);
		Toast.makeText(this.getApplicationContext(), "修改成功",
				Toast.LENGTH_SHORT).show();
	}
}
