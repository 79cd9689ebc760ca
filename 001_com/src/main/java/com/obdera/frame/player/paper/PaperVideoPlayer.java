/*
 * Fetches the lecture notes for a video and writes them to paper.html in the video's save
 * directory. loadPaper runs PaperLoadTask on a new thread and receives its result through a
 * handler on the main looper. That handler writes the file only for a LOADED message whose body is
 * not null.
 */
package com.obdera.frame.player.paper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.chinalawedu.phone.player.task.PaperLoadTask;
import com.obdera.frame.log.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载视频时一并取下它的讲义，存为保存目录中的 paper.html（播放器的 PaperForClass 从已下载讲义的目录读它）。
 * 讲义用播放页的 PaperLoadTask 在后台线程上读取。
 */
public class PaperVideoPlayer {
	private static final String TAG = "PaperVideoPlayer";
	private final String cwareId;
	private final String videoId;
	private final String savePath;

	public PaperVideoPlayer(Context context, String cwareId, String cwareUrl, String videoId, String savePath,
			String storagePath) {
		this.cwareId = cwareId;
		this.videoId = videoId;
		this.savePath = savePath;
	}

	/** 在后台读取讲义并保存；读不到时不保存（播放时再在线读） */
	public void loadPaper() {
		// The handler uses the main looper, so save and its file write run on the main thread.
		Handler saver = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == PaperLoadTask.LOADED && msg.obj != null) {
					save((String) msg.obj);
				}
			}
		};
		new Thread(new PaperLoadTask(saver, null, cwareId, videoId)).start();
	}

	private void save(String paper) {
		try {
			File dir = new File(savePath);
			// If the directory cannot be made, the stream constructor throws, and the error is
			// logged below.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "paper.html"));
			try {
				// Written as UTF-8 bytes, replacing any existing paper.html.
				out.write(paper.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Logger.error(TAG, "讲义保存失败 " + e.toString());
		}
	}
}
