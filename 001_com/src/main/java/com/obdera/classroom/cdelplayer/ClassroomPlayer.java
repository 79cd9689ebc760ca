/*
 * Chooses and starts a video source for a course, either a network stream or a downloaded local
 * file, then hands it to openVideo from BasePlayer. Online playback first asks an IP service for a
 * preferred host, then falls back through pendingUrl and a '#'-separated IP list. playUrl,
 * pendingUrl, preferredIp, ipList and ipIndex carry state between attempts. Every attempt arms
 * watchdogHandler; if playback has not started when it fires, the abstract switchSource decides
 * what to try next. Local playback checks both sdcard0 and sdcard1 paths, and either plays an
 * encrypted file through the proxy or decrypts it first, re-downloading it when decryption fails.
 */
package com.obdera.classroom.cdelplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseplayer.BasePlayer;
import com.obdera.classroom.ClassroomRes.StringRes;
import com.obdera.classroom.cdelplayer.request.IpListRequest;
import com.obdera.classroom.cdelplayer.request.SingleIpRequest;
import com.obdera.classroom.cdelplayer.util.PlayUrlBuilder;
import com.obdera.classroom.cdelplayer.util.UrlChecker;
import com.obdera.classroom.cdelplayer.util.VideoDecryptor;
import com.obdera.classroom.cwarepackage.Cware;
import com.obdera.classroom.cwarepackage.download.DownloadUrlBuilder;
import com.obdera.classroom.cwarepackage.download.VideoDownloader;
import com.obdera.encode.Encode;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.ConfigUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.FileUtil;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.VolleyErrorUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

import javax.crypto.BadPaddingException;

/**
 * 教室的播放器，继承此类实现加载
 */
public abstract class ClassroomPlayer extends BasePlayer {

	private String logTag = "CdelBasePlayer";
	protected Cware courseWare;
	protected String playUrl = "";
	/**
	 * Set alongside playUrl by requestPlayUrl and consumed once by retryPlayback, which clears it
	 * after the domain URL has been retried.
	 */
	public String pendingUrl = "";// 使用ip切换时保存地址用
	private final int checkWhat = 1;// 播放超时检测的消息
	/**
	 * Index of the next entry in ipList; playIpFromList increments it after each use, and
	 * onInvalid treats it reaching the list length as "all IPs tried".
	 */
	protected int ipIndex = 0;// 试过的ip序号
	protected boolean interrupted = false;
	protected boolean enabled = true;
	protected String ipServiceUrl = "";// 读取ip的服务地址
	protected int retryCount = 1;

	public boolean getInterrupted() {
		return interrupted;
	}

	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}

	public void setIpServiceUrl(String value) {
		this.ipServiceUrl = value;
	}

	protected ClassroomPlayer(Activity activity,
			int downSpeed) {
		super(activity, downSpeed);

	}

	/**
	 * Without network, stops and reports event 4097. In direct-play mode, builds the URL with an
	 * empty server list and plays it. Otherwise it first queries ipServiceUrl. For a response such
	 * as "a#b", preferredIp becomes "a" and "b" is passed to PlayUrlBuilder. On error, the URL is
	 * built with an empty list, so playback still starts.
	 */
	protected void requestPlayUrl(final String courseId, final String videoId) {
		if (!NetUtil.isNetworkAvailable(activity)) {
			stop();
			if (callback != null) {
				callback.onPlayEvent(4097);
			}
			return;
		}
		final String date = DateUtil.format(new Date());
		if (PlayerSettings.isDirectPlay()) {
			playUrl = PlayUrlBuilder
					.build(courseId, videoId, "", date);
			pendingUrl = playUrl;
			startPlay(playUrl);
			return;
		}
		SingleIpRequest readIp = new SingleIpRequest(
				ipServiceUrl, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String[] ipArray = response.split("#");
						if (ipArray.length > 0) {
							preferredIp = ipArray[0];
							String ipServList = "";
							if (ipArray.length > 1) {
								ipServList = ipArray[1];
							}
							playUrl = PlayUrlBuilder.build(courseId, videoId, ipServList, date);
							pendingUrl = playUrl;
							if (StringUtil.isNotNull(preferredIp)) {
								String ipUrl = StringUtil.replaceHost(playUrl, preferredIp);
								Logger.info(logTag, "优先请求指定ip，地址" + ipUrl);
								startPlay(ipUrl);
								// Cleared after use so retryPlayback does not try the same
								// preferred host again and moves on to pendingUrl.
								preferredIp = "";
							} else {
								startPlay(playUrl);
								Logger.info(logTag, "优先请求指定ip，地址" + playUrl);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errMsg = VolleyErrorUtil
								.getMessage(error, ClassroomPlayer.this.activity);
						Logger.error(logTag, errMsg + "获取单个IP失败");
						String ipUrl = PlayUrlBuilder.build(courseId, videoId, "", date);
						startPlay(ipUrl);
					}
				});
		// 3000 ms timeout with zero retries, so a slow IP service falls through to onErrorResponse
		// quickly instead of delaying playback.
		readIp.setRetryPolicy(new DefaultRetryPolicy(3000, 0, 1f));
		BaseApplication.getInstance().addToRequestQueue(readIp, logTag);

	}

	private void startPlay(final String url) {
		// loading is set before clearVideoFile, whose deletion runs only when loading is false.
		loading = true;
		clearVideoFile();
		this.playUrl = url;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (StringUtil.isNull(url)) {
			callback.onPlayEvent(-1);
			Logger.error(logTag, "播放地址是空的" + url);
			return;
		}

		// Every attempt passes through UrlChecker. A valid URL arms a 25-second watchdog before
		// openVideo, so a stream that never starts still triggers switchSource.
		new UrlChecker(url) {
			@Override
			protected void onValid() {
				try {
					watchdogHandler.removeMessages(checkWhat);
					watchdogHandler.sendEmptyMessageDelayed(checkWhat, 25000);
					openVideo(url);
				} catch (Exception e) {
					Logger.error(logTag, e.toString());
					e.printStackTrace();
				}
			}

			/**
			 * 不合法
			 */
			@Override
			protected void onInvalid() {
				if (!ClassroomPlayer.this.isPlaying()) {
					// Example: ipList "a#b" with ipIndex 2 means both IPs were tried, so playback
					// stops with event 4100. Before any list IP is used (ipIndex 0), it always
					// switches source.
					if (ipIndex > 0 && StringUtil.isNotNull(ipList)) {
						String[] ipArray = ipList.split("#");
						if (ipIndex >= ipArray.length) {
							stop();
							if (callback != null) {
								callback.onPlayEvent(4100);
							}
						} else {
							switchSource();
						}
					} else {
						// 播放失败，总是调用切换方法
						switchSource();
					}
				}
			}
		};
		this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Runs on its own Thread. It downloads playUrl into localPath using the device key, then plays
	 * the result locally. Any failure or exception reports event -4.
	 */
	protected Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			String proxyPath = KeyUtil.getDeviceKey(activity);
			final VideoDownloader task = new VideoDownloader(
					playUrl, localPath, proxyPath);
			try {
				if (task.download()) {
					playLocalVideo(courseWare, localPath);
				} else {
					if (null != callback) {
						callback.onPlayEvent(-4);
					}
				}
			} catch (Exception e) {
				Logger.info(logTag, String.valueOf(e.getMessage()));
				if (null != callback) {
					callback.onPlayEvent(-4);
				}
				e.printStackTrace();
			}
		}
	};

	/**
	 * Counts zero bytes among the first 100 bytes; fewer than 20 zeros means encrypted. Example: 5
	 * zeros gives true. Bytes not read stay 0, so a 50-byte file counts at least 50 zeros and
	 * gives false. An IOException gives true.
	 */
	protected boolean isEncryptedFile(String filePath) {
		try {
			File f = new File(filePath);
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			final byte[] temp = new byte[100];
			raf.read(temp, 0, 100);
			int zeroNum = 0;
			for (int i = 0; i < 100; i++) {
				if (temp[i] == 0) {
					zeroNum++;
				}
			}
			raf.close();
			return (zeroNum < 20);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	protected Handler watchdogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Fires after the delay set before each openVideo call: 25000 ms online, 2000 ms for
			// proxy playback, 3000 ms after decrypting.
			case checkWhat:
				// 超时后播放仍未开始，则切换播放源
				if (!isPlaying()) {
					switchSource();
				}
				break;
			}
		}
	};

	/**
	 * Every exit before openVideo leaves loading false, so a later clearVideoFile may delete the
	 * decrypted file.
	 */
	private void playLocalVideo(Cware courseware, String cwarePath) {
		loading = false;
		if (!isLocalVideoReady(cwarePath)) {
			return;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		String proxyPath = KeyUtil.getDeviceKey(activity);
		if (StringUtil.isNull(cwarePath) || StringUtil.isNull(proxyPath)) {
			ToastUtil.showMessage(activity.getApplicationContext(), "读取下载课件失败！");
			return;
		}

		String decryptFilePath = cwarePath + File.separator + "videofile.mp4";
		// 文件未加密时先加密
		try {
			// A file that Encode reports as not encoded (0) is first encoded with the device key.
			if (0 == Encode.isEncode(decryptFilePath)) {
				int ret = Encode.Encodefile4self(decryptFilePath,
						KeyUtil.getDeviceKey(activity));
				Logger.info(logTag, "encodefile4self ret is:" + ret);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (PlayerSettings.isProxyDecrypt()) {// 是否使用新版解密播放
	
			File f = new File(decryptFilePath);
			if (!f.exists()) {
				// Example: "/mnt/sdcard0/cw/1" becomes "/mnt/sdcard1/cw/1". This repeats the swap
				// made in isLocalVideoReady, because that method does not change the caller's
				// path.
				if (cwarePath.contains("sdcard0")) {
					cwarePath = cwarePath.replace("sdcard0", "sdcard1");
				} else if (cwarePath.contains("sdcard1")) {
					cwarePath = cwarePath.replace("sdcard1", "sdcard0");
				}
				decryptFilePath = cwarePath + File.separator + "videofile.mp4";
			}
			if (isEncryptedFile(decryptFilePath)) {
				/** 新版播放方式，代理程序自己解密播放 **/
				Logger.info(logTag, "video is new proxyFile");
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
				try {
					watchdogHandler.removeMessages(checkWhat);
					watchdogHandler.sendEmptyMessageDelayed(checkWhat, 2000);
					openVideo(decryptFilePath);
				} catch (Exception e) {
					Logger.error(logTag, e.toString());
					e.printStackTrace();
				}
			} else {
				Logger.info(logTag, "video is old File");
				try {
					clearVideoFile();
					if (VideoDecryptor.decrypt(activity, cwarePath,
							proxyPath)) {
						activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
						try {
							watchdogHandler.removeMessages(checkWhat);
							watchdogHandler.sendEmptyMessageDelayed(checkWhat,
									3000);
							openVideo(cwarePath + File.separator
									+ "videofile.mp4");
						} catch (Exception e) {
							Logger.error(logTag, e.toString());
							e.printStackTrace();
						}
					}
				} catch (BadPaddingException e) {
					e.printStackTrace();
					Logger.error(logTag, "读取下载课件失败！" + e.toString());
					if (NetUtil.isNetworkAvailable(activity)) {// 如果网络可达
						playUrl = DownloadUrlBuilder.getDownloadUrl(
								courseware,
								courseware.getCwareId(), "");
						Logger.info(logTag, playUrl);
						new Thread(downloadTask).start();
					} else {
						ToastUtil
								.showMessageRes(activity,
										StringRes.player_error_not_found_decrypt_file);
					}
				} catch (IOException e) {
					Logger.error(logTag, e.toString());
					ToastUtil.showMessageRes(activity,
							StringRes.player_error_not_found_file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {// 旧版解密方式：播放本地转码完成数据
			clearVideoFile();
			try {
				// 文件不存在时尝试另一张存储卡
				File f = new File(cwarePath + File.separator
						+ "videofile.mp4");
				if (!f.exists()) {
					if (cwarePath.contains("sdcard0")) {
						cwarePath = cwarePath.replace("sdcard0", "sdcard1");
					} else if (cwarePath.contains("sdcard1")) {
						cwarePath = cwarePath.replace("sdcard1", "sdcard0");
					}
				}
				if (VideoDecryptor.decrypt(activity, cwarePath,
						proxyPath)) {
					activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					try {
						watchdogHandler.removeMessages(checkWhat);
						watchdogHandler.sendEmptyMessageDelayed(checkWhat, 3000);
						openVideo(cwarePath + File.separator
								+ "videofile.mp4");
					} catch (Exception e) {
						Logger.error(logTag, e.toString());
						e.printStackTrace();
					}
				}
			} catch (BadPaddingException e) {
				e.printStackTrace();
				Logger.error(logTag, "读取下载课件失败！" + e.toString());
				if (NetUtil.isNetworkAvailable(activity)) {// 如果网络可达
					playUrl = DownloadUrlBuilder.getDownloadUrl(
							courseware,
							courseware.getCwareId(), "");
					Logger.info(logTag, playUrl);
					new Thread(downloadTask).start();
				} else {
					ToastUtil.showMessageRes(activity,
							StringRes.player_error_not_found_decrypt_file);
				}
			} catch (IOException e) {
				Logger.error(logTag, e.toString());
				ToastUtil.showMessageRes(activity, StringRes.player_error_not_found_file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String preferredIp;// 优先请求的指定ip
	private String ipList;// IP列表，以"#"分隔

	/**
	 * Tries fallbacks in a fixed order: preferred IP, then the domain URL in pendingUrl, then the
	 * IP list. Each of the first two is cleared after use, so repeated calls advance down the
	 * chain.
	 */
	public void retryPlayback() {
		if (StringUtil.isNotNull(preferredIp)) {
			String preferredUrl = StringUtil
					.replaceHost(playUrl, preferredIp);
			Logger.info(logTag, "ip地址=" + preferredUrl);
			startPlay(preferredUrl);
			preferredIp = "";
		} else if (StringUtil.isNotNull(pendingUrl)) {
			startPlay(pendingUrl);
			Logger.info(logTag, "走域名，ip地址=" + pendingUrl);
			pendingUrl = "";
		} else {
			fetchIpList();
		}
	}

	/**
	 * The IP list is requested only once; after that the cached ipList is reused, and ipIndex
	 * selects the next entry.
	 */
	private void fetchIpList() {
		if (!NetUtil.isNetworkAvailable(activity)) {
			stop();
			if (callback != null) {
				callback.onPlayEvent(4097);
			}
			return;
		}
		String url = ConfigUtil.getIpListUrl(activity);
		if (StringUtil.isNotNull(ipList)) {
			playIpFromList(ipList);
		} else {
			IpListRequest req = new IpListRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							ipList = response;
							playIpFromList(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							String errMsg = VolleyErrorUtil
									.getMessage(error, ClassroomPlayer.this.activity);
							Logger.error(logTag, errMsg + "获取IP列表失败");
							stop();
							if (callback != null) {
								callback.onPlayEvent(4099);
							}
						}
					});
			BaseApplication.getInstance().addToRequestQueue(req, logTag);
		}
	}

	/**
	 * For "a#b": the first call plays host a (ipIndex becomes 1), the second plays b (2), and the
	 * third reports 4100. An empty result reports 4099.
	 */
	protected void playIpFromList(String result) {
		if (StringUtil.isNotNull(result)) {
			Logger.info(logTag, result);
			String[] ipArray = result.split("#");
			if (ipIndex < ipArray.length) {
				String ip = ipArray[ipIndex];
				String url = StringUtil.replaceHost(playUrl, ip);
				ipIndex++;
				Logger.info(logTag, "第" + ipIndex + "次ip，地址" + url);
				startPlay(url);
			} else {
				stop();
				if (callback != null) {
					callback.onPlayEvent(4100);
				}
			}
		} else {
			stop();
			if (callback != null) {
				callback.onPlayEvent(4099);
			}
		}
	}

	/**
	 * 设置播放源并开始播放
	 */
	public void play(Cware courseWare, boolean playOnline, String url,
			String videoType) {
		// Fields are assigned before the released check, so a released player still records the
		// latest courseware and URL.
		this.courseWare = courseWare;
		this.localPath = courseWare.getPath();
		this.playUrl = url;
		if (released) {
			return;
		}
		resetPlayer();
		paused = false;
		if (playOnline) {
			if (StringUtil.isNotNull(this.playUrl)) {
				// The URL argument is passed as requestPlayUrl's first parameter and videoType as
				// its second.
				requestPlayUrl(this.playUrl, videoType);
			} else {
				if (callback != null) {
					callback.onPlayEvent(-6);
				}
			}
		} else {
			if (isLocalVideoReady(this.localPath)) {
				Logger.info(logTag, "从本地加载音视频");
				playLocalVideo(courseWare, localPath);
			}
		}
	}

	/** 先单纯使用文件路径去检测，如果此处不可用，检测多sd情况下另一个sd下是否可用 */
	public boolean isLocalVideoReady(String cwarePath) {
		try {
			if (!StringUtil.isNotNull(cwarePath)) {
				if (null != callback) {
					callback.onPlayEvent(-1);
				}
				return false;
			}
			File dir = new File(cwarePath);
			if (!dir.exists() || !dir.isDirectory()) {
				if (null != callback) {
					callback.onPlayEvent(-6);
				}
				return false;
			}
			File file = new File(cwarePath + File.separator + "videofile.mp4");
			if (!file.exists() || !file.isFile()) {
				if (cwarePath.contains("sdcard0")) {
					cwarePath = cwarePath.replace("sdcard0", "sdcard1");
				} else if (cwarePath.contains("sdcard1")) {
					cwarePath = cwarePath.replace("sdcard1", "sdcard0");
				}
			} else {
				return true;
			}
			File file2 = new File(cwarePath + File.separator + "videofile.mp4");
			if (!file2.exists() || !file2.isFile()) {
				if (null != callback) {
					callback.onPlayEvent(-6);
				}
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			Logger.error(logTag, e.toString());
			return false;
		}
	}

	/**
	 * Deletes the decrypted videofile.mp4 only in the non-proxy mode and only while no load is in
	 * progress. It requires courseWare to be set, which play does first.
	 */
	public void clearVideoFile() {
		if (!PlayerSettings.isProxyDecrypt() && !loading) {
			Logger.info(logTag, "reset file to encode");
			FileUtil.deleteFile(courseWare.getPath() + File.separator
					+ "videofile.mp4");
		}
	}

	/**
	 * Called by the watchdog timeout and by onInvalid. The subclass decides whether to retry via
	 * retryPlayback or report failure.
	 */
	protected abstract void switchSource();
}
