/*
 * Gives the camera a writable file in the app's internal files directory when there is no external
 * storage. A caller passes CONTENT_URI to the camera, and the camera opens it through openFile.
 * openFile always opens the one file named by PersonalInfoActivity.tempPhotoName, whatever URI or
 * mode it is given. The other provider operations return null or 0 and change nothing.
 */
package com.obdera.chinalawedu.phone.app.ui.cropper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.obdera.chinalawedu.phone.app.ui.PersonalInfoActivity;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 没有外部存储时相机照片的去处：把应用内部 files 目录下的临时照片文件交给相机写入
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.obdera.chinalawedu.phone.cropper/"
			+ PersonalInfoActivity.tempPhotoName);

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), PersonalInfoActivity.tempPhotoName);
		// MODE_CREATE makes the file on first open, so the camera can write before it exists; the
		// requested mode is ignored and read-write is always granted.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
