/*
 * Records a spoken question and plays it back, using the InputView's voice bar to show the current
 * state. showVoice binds the current Question. startRecord begins writing an AMR file, and
 * handleTouch stops it when the finger lifts, storing the path on the bound Question if there is
 * one. Each play call uses a new MediaPlayer and releases the previous one first.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.chinalawedu.phone.faq.entity.Question;

import java.io.File;
import java.io.IOException;

/**
 * 语音提问：长按开始录音，松手结束，录好的文件记在当前问题上；点击播放
 */
public class VoiceRecorder {

	private final Context context;
	private final InputView inputView;
	private MediaRecorder recorder;
	private MediaPlayer player;
	/**
	 * Set by play and setPlaying; stopPlay and the end of playback leave it unchanged.
	 */
	private boolean playing;
	private String recordPath;
	private Question question;

	public VoiceRecorder(Context context, InputView inputView) {
		this.context = context;
		this.inputView = inputView;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public void stopPlay() {
		if (player != null) {
			player.stop();
		}
	}

	public void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** 播放录音，没有录音时什么也不做 */
	public void play(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		// Releasing the old player first means only one recording plays at a time.
		releasePlayer();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.prepare();
			player.start();
			playing = true;
		} catch (IOException e) {
			releasePlayer();
			// A path that cannot be opened or prepared leaves no player and playing false.
			playing = false;
		}
	}

	/** 问题已有语音时显示语音条，之后的录音也记在这个问题上 */
	public void showVoice(Question question) {
		this.question = question;
		// A non-empty voice path counts as an existing recording.
		boolean has = question != null && question.getVoicePath() != null && question.getVoicePath().length() > 0;
		inputView.getVoiceView().setText(has ? "语音（点击播放）" : "按住录音");
	}

	public void startRecord() {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		recordPath = new File(dir, "faq_voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordPath);
			// MediaRecorder needs the source, format, encoder and output file set, in that order,
			// before prepare and start.
			recorder.prepare();
			recorder.start();
			inputView.getVoiceView().setText("正在录音，松开结束");
		} catch (Exception e) {
			recorder.release();
			recorder = null;
			inputView.getVoiceView().setText("录音失败");
		}
	}

	/** 松手时结束录音 */
	public void handleTouch(MotionEvent event) {
		// Only release or cancel ends a recording; moves, and touches while nothing is recording,
		// are ignored.
		if (recorder != null && (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)) {
			try {
				// stop throws RuntimeException when nothing usable was recorded, for example on an
				// instant release; the path is then not stored on the question.
				recorder.stop();
				if (question != null) {
					question.setVoicePath(recordPath);
				}
				inputView.getVoiceView().setText("语音（点击播放）");
			} catch (RuntimeException e) {
				inputView.getVoiceView().setText("录音太短");
			}
			// The recorder is released whether or not stop succeeded.
			recorder.release();
			recorder = null;
			inputView.getVoiceView().setVisibility(View.VISIBLE);
		}
	}
}
