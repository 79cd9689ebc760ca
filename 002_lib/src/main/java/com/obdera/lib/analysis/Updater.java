/*
 * Drives an in-app update. A check task fetches version data from the server, compares its version
 * code with the installed one, and posts UPDATE_YES or UPDATE_NO to an internal handler built in
 * the constructor. That handler may show a dialog, start the download and launch the package
 * installer, reporting results to the caller's handler as FORCE_CLOSE_APP or UNFORCE_CLOSE_APP.
 * updateInfo is the shared state: it is set when UPDATE_YES is handled and read by the dialog
 * listeners and the download-failure branch. checkUpdate() parses an XML reply on an AsyncTask,
 * while checkUpdate(String) sends a signed request from a plain thread and parses JSON.
 */
package com.obdera.lib.analysis;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Xml;

import com.obdera.lib.crypto.MD5;
import com.obdera.lib.http.HttpUtil;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.lib.view.MyDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * app更新类
 */
public class Updater {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * UI线程handler
	 */
	private Handler handler = null;

	/**
	 * 内部handler
	 */
	private Handler handler_self = null;

	/**
	 * 更新对话框
	 */
	private AlertDialog updateDialog;

	/**
	 * 加载对话框
	 */
	private ProgressDialog progressDialog;

	/**
	 * 升级实体
	 */
	private UpdateInfo updateInfo = null;

	/**
	 * 下载成功
	 */
	public static final int DOWNLOAD_SUCCESS = 6;

	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_FAULT = 5;

	/**
	 * 需要升级
	 */
	public static final int UPDATE_YES = 3;

	/**
	 * 不用升级
	 */
	public static final int UPDATE_NO = 4;

	/**
	 * 强制关闭app
	 */
	public static final int FORCE_CLOSE_APP = 9;

	/**
	 * 不关闭app
	 */
	public static final int UNFORCE_CLOSE_APP = 10;

	/**
	 * 强制更新
	 */
	public static final String FORCE_UPDATE = "1";

	/**
	 * 非强制更新
	 */
	public static final String UNFORCE_UPDATE = "0";
	
	/**
	 * Both check tasks append UPDATE_INTERFACE to this base to form the request address.
	 */
	public static final String URL="http://stats.service.example/analysisApi";
	public static final String UPDATE_INTERFACE="/getUpdateInfo.shtm";

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            更新UI handler
	 */
	public Updater(Context context, Handler handler) {

		this.context = context;
		this.handler = handler;

		// handler_self must exist before either checkUpdate runs, since both pass it to their
		// tasks. It is a no-argument Handler, so it binds to the looper of the thread running this
		// constructor, and that thread must have one.
		updateUI();
	}

	/**
	 * 获取更新实体
	 * 
	 * @return UpdateInfo
	 */
	public UpdateInfo getUpdate() {
		// Stays null until an UPDATE_YES message has been handled by handler_self.
		return updateInfo;
	}

	/**
	 * 获取升级类型
	 * 
	 * @return 是否强制升级
	 */
	public String getIsForce() {

		if (updateInfo != null) {
			return updateInfo.getIsForce();
		} else {
			// With no update received yet, this reports "0", the same value as UNFORCE_UPDATE.
			return "0";
		}
	}

	/**
	 * 下载app
	 */
	private void downFile() {

		// Does nothing if no update has been received, because the download address comes from
		// updateInfo.
		if (updateInfo != null) {
			Map<String, String> hashMap = new HashMap<String, String>();
			// The map is empty because doInBackground ignores its params. The result goes to
			// handler_self, which hides the loading dialog.
			new DownFileTask(handler_self, updateInfo.getPath()).execute(hashMap);
		}
	}

	/**
	 * 异步下载
	 */
	class DownFileTask extends AsyncTask<Map<String, String>, Void, Boolean> {

		/**
		 * 创建下载任务
		 * 
		 * @param handler
		 *            异步handler
		 * @param apkURL
		 *            下载的url地址
		 */
		public DownFileTask(Handler handler, String apkURL) {
			this.handler = handler;
			this.apkURL = apkURL;
		}

		/**
		 * handler
		 */
		private Handler handler;

		/**
		 * 下载的路径
		 */
		private String path = "";

		/**
		 * 下载的url地址
		 */
		private String apkURL;

		/**
		 * 获取下载的apk
		 */
		@Override
		protected Boolean doInBackground(Map<String, String>... params) {
			// A fresh client is used for each download and shut down in finally, whether the
			// download succeeds or fails.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// 设置请求参数
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
			// Read timeout of 5000 ms. A stall longer than this throws, and the task then reports
			// DOWNLOAD_FAULT.
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 5000);
			HttpGet get = null;
			HttpResponse response = null;
			FileOutputStream fileOutputStream = null;
			try {
				get = new HttpGet(apkURL);

				response = httpClient.execute(get);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				if (is != null) {
					File cacheDir = context.getCacheDir();

					// Fixed file name in the app cache directory, so each download overwrites the
					// last. startUpdate1 rebuilds this same path instead of using msg.obj, so the
					// two must stay in step.
					path = cacheDir.getAbsolutePath() + "/temp.apk";

					File file = new File(path);
					fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[1024];

					int ch = -1;

					// read returns the number of bytes filled, and only that many are written, so
					// a short final chunk is not padded with stale buffer bytes.
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
					}

					fileOutputStream.flush();

					if (fileOutputStream != null) {
						// Closed here so the archive is complete on disk before it is inspected.
						// The second close in finally on the same stream does no harm.
						fileOutputStream.close();
					}

					if (file.exists()) {
						// A download counts as successful only if the archive matches this app's
						// package and signatures. A file that does not match is left in the cache
						// but reported as a failure.
						return isSignedAsInstalledApp(path);
					}
				}
			} catch (Exception e) {
				// Any network or I/O error falls through to return false, which becomes
				// DOWNLOAD_FAULT.
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				httpClient.getConnectionManager().shutdown();
			}
			return false;
		}

		/**
		 * 下载结束后的逻辑
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// Success needs both a true result and a non-empty path. path stays "" when the
			// response had no content stream.
			if (result && StringUtil.isNotNull(path)) {

				Message msg = new Message();
				msg.obj = path;
				msg.what = DOWNLOAD_SUCCESS;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(DOWNLOAD_FAULT);
			}
		};
	}

	/**
	 * 检查apk包名和签名是否与当前应用一致
	 * 
	 * @param apkPath
	 *            apk路径
	 * @return 是否一致
	 */
	private boolean isSignedAsInstalledApp(String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			// Reads the package name and signing certificates from the downloaded file without
			// installing it. A null result means the file could not be parsed.
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures in order with Signature.equals. Requiring at
			// least one signature means an unsigned archive never matches, even against another
			// empty array.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			// Any lookup failure is treated as a mismatch.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 内部handler
	 */
	private void updateUI() {
		handler_self = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case UPDATE_YES: {
						hideLoadingDialog();
						updateInfo = (UpdateInfo) msg.obj;
						// Both check tasks have already parsed this code before sending
						// UPDATE_YES, so it is known to be numeric here.
						int remoteCode = Integer.parseInt(updateInfo.getCode());
						
						// "updateFlag"/"code" holds the highest version code the user chose to
						// ignore; only the cancel listener writes it. For example, with remote 12
						// and stored 12 no dialog appears and UNFORCE_CLOSE_APP is sent; with
						// remote 13 the dialog is shown.
						SharedPreferences sp = context.getSharedPreferences("updateFlag", Context.MODE_PRIVATE);
						int localCode = sp.getInt("code",0);
						if(remoteCode>localCode){
							showUpdateDialog(updateInfo.getInfo());
						}else{
							handler.sendEmptyMessage(UNFORCE_CLOSE_APP);
						}
						break;
					}
					case UPDATE_NO:
						handler.sendEmptyMessage(UNFORCE_CLOSE_APP);
						break;
					case DOWNLOAD_SUCCESS:
						hideLoadingDialog();
						startUpdate1();
						break;
					case DOWNLOAD_FAULT:
						hideLoadingDialog();
						// 更新失败后的操作
						if (FORCE_UPDATE.equals(updateInfo.getIsForce())) {
							handler.sendEmptyMessage(FORCE_CLOSE_APP);
						} else {
							handler.sendEmptyMessage(UNFORCE_CLOSE_APP);
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * 显示更新应用程序的窗口
	 * 
	 * @param updateInfo
	 *            显示的信息
	 */
	private void showUpdateDialog(CharSequence updateInfo) {

		// The dialog is built once and reused, so its message stays that of the first info shown.
		if (updateDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("软件更新");
			if (updateInfo != null) {
				// The server's info text is rendered as HTML.
				builder.setMessage(Html.fromHtml(updateInfo.toString()));
			}
			// Back press cannot dismiss the dialog, so the user must pick one of the two buttons,
			// each of which sends a result.
			builder.setCancelable(false);
			builder.setPositiveButton("更新", updateOkClickListener);
			builder.setNegativeButton("忽略", updateCancelClickListener);
			updateDialog = builder.create();
		}
		updateDialog.show();
	}

	/**
	 * 隐藏带进度的对话框
	 */
	private void hideLoadingDialog() {
		// The null check covers paths where no loading dialog was ever created. For example, the
		// check flow reaches UPDATE_YES without showing one.
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	/**
	 * 显示加载对话框
	 * 
	 * @param loadMsg
	 *            欲显示的内容
	 */
	private void showLoadingDialog(String loadMsg) {

		// Each call creates a new dialog and replaces the reference, so hideLoadingDialog only
		// cancels the latest one.
		progressDialog = MyDialog.createLoadingDialog(context, loadMsg);
		progressDialog.show();
	}

	/**
	 * 确认更新按钮点击的监听器
	 */
	private DialogInterface.OnClickListener updateOkClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// The update dialog is dismissed, a progress dialog is shown and the download starts.
			// handler_self hides the progress dialog on either download result.
			updateDialog.dismiss();
			// 显示加载页面
			showLoadingDialog("正在下载新版本，请稍候…");
			// 下载新版本
			downFile();
		}
	};

	/**
	 * 取消更新按钮点击的监听器
	 */
	private DialogInterface.OnClickListener updateCancelClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			updateDialog.dismiss();
			// 取消更新后的操作
			if (FORCE_UPDATE.equals(updateInfo.getIsForce())) {
				// Refusing a forced update is not recorded, so the dialog returns on the next
				// check, and the caller is asked to close the app.
				handler.sendEmptyMessage(FORCE_CLOSE_APP);
			} else {
				// For an optional update, the remote code is remembered so later checks for the
				// same version skip the dialog. The stored value only rises: stored 10 and remote
				// 12 writes 12, while stored 12 and remote 11 writes nothing.
				int remoteCode = Integer.parseInt(updateInfo.getCode());
				
				SharedPreferences sp = context.getSharedPreferences("updateFlag", Context.MODE_PRIVATE);
				int localCode = sp.getInt("code",0);
				if(localCode<remoteCode){
					SharedPreferences.Editor edit = sp.edit();
					edit.putInt("code", remoteCode);
					edit.commit();
				}
				handler.sendEmptyMessage(UNFORCE_CLOSE_APP);
			}
		}
	};

	/**
	 * 开始安装更新软件包apk文件
	 * 
	 * @param path
	 *            更新软件包的路径
	 */
	private void startUpdate(String path) {
		// 判断路径是否为空
		if (StringUtil.isNotNull(path)) {
			// Opens the package installer for the file at path and then asks the caller to close
			// the app. An empty path does nothing.
			Intent myintent = new Intent(Intent.ACTION_VIEW);
			myintent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			context.startActivity(myintent);
			handler.sendEmptyMessage(FORCE_CLOSE_APP);
		}
	}

	/**
	 * 开始安装更新软件包apk文件 另一种方式
	 */
	private void startUpdate1() {

		File cacheDir = context.getCacheDir();
		String cachePath = cacheDir.getAbsolutePath() + "/temp.apk";
		// Mode 644 makes the cached file readable by other processes, such as the installer, even
		// though it sits in the private cache directory.
		FileUtil.chmod("644", cachePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + cachePath), "application/vnd.android.package-archive");
		context.startActivity(intent);
		handler.sendEmptyMessage(FORCE_CLOSE_APP);
	}

	/**
	 * 检测是否需要更新
	 */
	public void checkUpdate() {

		// Skipped once an update has been received. An UPDATE_NO result leaves updateInfo null, so
		// the check can run again.
		if (updateInfo == null) {

			Map<String, String> hashMap = new HashMap<String, String>();
			new UpdateXMLTask(context, handler_self).execute(hashMap);
		}
	}

	/**
	 * 异步task获取服务器上的升级信息
	 */
	class UpdateXMLTask extends AsyncTask<Map<String, String>, Void, String> {

		private Handler handler;

		private Context context;

		/**
		 * 构造方法
		 * 
		 * @param context
		 *            上下文
		 * @param handler
		 *            更新UI线程
		 */
		public UpdateXMLTask(Context context, Handler handler) {
			this.handler = handler;
			this.context = context;
		}

		@Override
		protected String doInBackground(Map<String, String>... params) {

			String apkURL = URL+UPDATE_INTERFACE;
			// Runs off the UI thread. params[0] is the empty map passed by checkUpdate().
			String xml = HttpUtil.getWithString(apkURL, params[0]);
			return xml;
		}

		@Override
		protected void onPostExecute(String xml) {

			// A null or empty reply, a parse failure or a non-numeric code each become UPDATE_NO.
			// For example, server 13 against installed 12 gives UPDATE_YES, while 12 against 12
			// gives UPDATE_NO.
			if (StringUtil.isNotNull(xml)) {
				try {
					UpdateInfo updateInfo = parseUpdate(xml);
					if (updateInfo != null) {
						if (Integer.parseInt(updateInfo.getCode()) > PhoneUtil.getVerCode(context)) {
							// 界面设置服务器的升级信息
							Message msg = handler.obtainMessage();
							msg.what = UPDATE_YES;
							msg.obj = updateInfo;
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage();
							msg.what = UPDATE_NO;
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(UPDATE_NO);
					}
				} catch (Exception e) {
					// 发生错误不做处理
					handler.sendEmptyMessage(UPDATE_NO);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(UPDATE_NO);
			}
		}

		/**
		 * 解析升级文件
		 * 
		 * @param content
		 *            文件内容
		 * @return 升级实体
		 */
		private UpdateInfo parseUpdate(String content) {

			// code defaults to "0", so a reply without verCode never looks newer than the
			// installed version.
			UpdateInfo update = new UpdateInfo();
			ByteArrayInputStream inStream = new ByteArrayInputStream(content.getBytes());

			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(inStream, "UTF-8");
				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							// Tag names match case-insensitively. nextText reads the element's
							// text and moves to its end tag. Unknown tags are skipped, and a
							// repeated tag overwrites the earlier value.
							if (parser.getName().equalsIgnoreCase("verName")) {
								update.setName(parser.nextText());
							} else if (parser.getName().equalsIgnoreCase("verCode")) {
								update.setCode(parser.nextText());
							} else if (parser.getName().equalsIgnoreCase("apkPath")) {
								update.setPath(parser.nextText());
							} else if (parser.getName().equalsIgnoreCase("forceUpdate")) {
								update.setIsForce(parser.nextText());
							} else if (parser.getName().equalsIgnoreCase("info")) {
								update.setInfo(parser.nextText());
							}
							break;
					}
					eventType = parser.next();
				}
			} catch (Exception e) {
				// Any XML error returns null, which onPostExecute reports as UPDATE_NO.
				e.printStackTrace();
				return null;
			}
			return update;
		}
	}

	/**
	 * 异步升级task
	 * 
	 */
	class UpdateTask extends Thread {

		private Handler handler;

		private Context context;

		private HashMap<String, String> map;
		
		/**
		 * 构造方法
		 * 
		 * @param context
		 *            上下文
		 * @param handler
		 *            更新UI线程
		 * @param map
		 *            请求参数
		 */
		public UpdateTask(Context context, Handler handler, HashMap<String, String> map) {
			this.handler = handler;
			this.context = context;
			this.map = map;
		}

		@Override
		public void run() {
			
			String apkURL = URL+UPDATE_INTERFACE;

			String content = HttpUtil.getWithString(apkURL, map);
			// The contains check is a cheap filter before JSON parsing. Any reply missing the
			// field goes straight to UPDATE_NO.
			if (StringUtil.isNotNull(content)&&content.contains("code")) {
				try {
					// 获取返回的code
					JSONObject jo = new JSONObject(content);
					String code = jo.getString("code");
					// Only a "code" status of "1" proceeds. This status field is separate from
					// "vercode", which carries the version compared below.
					if("1".equals(code)){
						UpdateInfo updateInfo = parseJsonUpdate(content);
						if (updateInfo != null) {
							// Same rule as the XML path: only a server version code strictly above
							// the installed one gives UPDATE_YES.
							if (Integer.parseInt(updateInfo.getCode()) > PhoneUtil.getVerCode(context)) {
								// 界面设置服务器的升级信息
								Message msg = handler.obtainMessage();
								msg.what = UPDATE_YES;
								msg.obj = updateInfo;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = UPDATE_NO;
								handler.sendMessage(msg);
							}
						} else {
							handler.sendEmptyMessage(UPDATE_NO);
						}
					}else{
						handler.sendEmptyMessage(UPDATE_NO);
					}
				} catch (Exception e) {
					
					// 发生错误不做处理
					handler.sendEmptyMessage(UPDATE_NO);
					e.printStackTrace();
				}
			} else {
				handler.sendEmptyMessage(UPDATE_NO);
			}
			// super.run on a Thread built without a Runnable does nothing more.
			super.run();
		}

		/**
		 * 解析升级文件
		 * 
		 * @param content
		 *            文件内容
		 * @return 升级实体
		 */
		private UpdateInfo parseJsonUpdate(String content) {

			if (StringUtil.isNotNull(content)) {

				try {
					JSONObject jsonObject = new JSONObject(content);

					UpdateInfo update = new UpdateInfo();
					// getString throws if any of the five keys is missing, so the method returns
					// null and run reports UPDATE_NO.
					update.setPath(jsonObject.getString("downloadpath"));
					update.setIsForce(jsonObject.getString("forceupdate"));
					update.setName(jsonObject.getString("vername"));
					update.setCode(jsonObject.getString("vercode"));
					update.setInfo(jsonObject.getString("info"));

					return update;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * 检测是否需要更新
	 * @param appKey 应用的appkey
	 */
	public void checkUpdate(String appKey) {
		
		// An empty appKey starts nothing and sends no message at all.
		if (StringUtil.isNotNull(appKey)) {
			
			Map<String, String> hashMap = new HashMap<String, String>();
			
			String time=DateUtil.getString(new Date());
			hashMap.put("time", time);
			String PERSONAL_KEY="YOUR_PERSONAL_KEY";
			// pkey is a digest of the timestamp followed by the fixed key string, and it is sent
			// beside the timestamp itself.
			String pkey=MD5.getMD5Asp(time+PERSONAL_KEY);
			hashMap.put("pkey", pkey);
			hashMap.put("appkey", appKey);
			
			// The cast holds because the map was created as a HashMap. The task runs on a plain
			// thread, but its messages are handled on handler_self's thread.
			new UpdateTask(context, handler_self,(HashMap<String, String>) hashMap).start();
		}
	}

	/**
	 * 实体类，存储升级的相关信息
	 * 
	 */
	class UpdateInfo implements Serializable {

		/**
		 * 序列化id
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 下载路径
		 */
		private String path;
		
		/**
		 * 是否强制升级
		 */
		private String isForce;
		
		/**
		 * 版本名
		 */
		private String name;
		
		/**
		 * 版本code，默认为0
		 */
		private String code = "0";

		/**
		 * 更新内容
		 */
		private String info;
		

		public void setPath(String path) {
			this.path = path;
		}

		public String getPath() {
			return path;
		}

		public void setIsForce(String isForce) {
			this.isForce = isForce;
		}

		public String getIsForce() {
			return isForce;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * The code is kept as a string, and every caller parses it with Integer.parseInt before
		 * comparing.
		 */
		public void setCode(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public String getInfo() {
			return info;
		}

		public void setInfo(String info) {
			this.info = info;
		}
	}
}
