/*
 * Works out what to play and hands a path or URL to AbstractPlayer.openVideo. Online play opens
 * the URL directly. Local play picks the video directory, then either decrypts videofile.dat on a
 * background thread into a cache file for this play or opens videofile.mp4. A play token,
 * increased by every play and release, lets the main-thread callback drop a decryption that
 * finished after a newer request. The last decrypted file is deleted on the next play or release.
 */
package com.obdera.chinalawedu.phone.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.course.dao.CourseQuery;
import com.obdera.chinalawedu.phone.course.entity.DownloadedVideo;
import com.obdera.chinalawedu.phone.player.list.PlayListManager;
import com.obdera.classroom.cdelplayer.AbstractPlayer;
import com.obdera.classroom.cdelplayer.util.VideoDecryptor;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.KeyUtil;
import com.obdera.frame.widget.ToastUtil;

import java.io.File;

/**
 * 系统播放器（MediaPlayer）。在线播放直接打开地址；已下载的视频在视频目录中：
 * 加密的 videofile.dat 先用设备密钥解密到缓存再播放（播放结束删除），未加密的 videofile.mp4 直接播放。
 */
public class SystemPlayer extends AbstractPlayer {
	private static final String TAG = "SystemPlayer";
	protected final PlayListManager playList;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * The decrypted cache file now being played; clearDecrypted deletes it.
	 */
	private File decryptedFile;
	/** 每次 play 加一，丢弃过期的解密结果 */
	private int playToken = 0;

	public SystemPlayer(Context context, int downSpeed, PlayListManager playList) {
		super(context, downSpeed);
		this.playList = playList;
	}

	@Override
	public void play(DownloadedVideo video, boolean remote, String rootPath, String rtspUrl,
			String sid) {
		// Example: play A gets token 1 and starts decrypting; play B raises the counter to 2, so
		// A's result arrives with 1 != 2 and its file is deleted without being opened.
		final int token = ++playToken;
		online = remote;
		clearDecrypted();
		if (remote) {
			open(rtspUrl);
			return;
		}
		String dir = video.getSavePath();
		// A stored path that is empty or no longer a directory is replaced by the path from the
		// course query.
		if (dir == null || dir.length() == 0 || !new File(dir).isDirectory()) {
			dir = CourseQuery.getVideoPath(video.getCwareId(), video.getVideoId());
		}
		if (dir == null) {
			fail();
			return;
		}
		final File encrypted = new File(dir, "videofile.dat");
		File plain = new File(dir, "videofile.mp4");
		if (encrypted.isFile()) {
			// Naming the cache file by token keeps overlapping decryptions from writing to the
			// same file.
			final File out = new File(context.getCacheDir(), "play_" + token + ".mp4");
			final String key = KeyUtil.getKey(context);
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean ok = VideoDecryptor.decrypt(encrypted, out, key);
					// The result is posted to the main looper, where playToken is compared and the
					// file is opened.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (token != playToken) {
								out.delete();
								return;
							}
							if (ok) {
								decryptedFile = out;
								open(out.getAbsolutePath());
							} else {
								out.delete();
								fail();
							}
						}
					});
				}
			}, TAG).start();
		} else if (plain.isFile()) {
			open(plain.getAbsolutePath());
		} else {
			fail();
		}
	}

	private void open(String path) {
		// Any exception from openVideo is logged and reported as STATE_ERROR instead of being
		// thrown on.
		try {
			openVideo(path);
		} catch (Exception e) {
			Logger.error(TAG, "打开视频失败" + e.toString());
			notifyState(STATE_ERROR);
		}
	}

	private void fail() {
		ToastUtil.showMessageRes(context, R.string.player_file_missing);
		notifyState(STATE_ERROR);
	}

	private void clearDecrypted() {
		if (decryptedFile != null) {
			decryptedFile.delete();
			decryptedFile = null;
		}
	}

	@Override
	public void release() {
		super.release();
		// Increasing the token after release makes a decryption that is still running delete its
		// output instead of opening it.
		playToken++;
		clearDecrypted();
	}
}
