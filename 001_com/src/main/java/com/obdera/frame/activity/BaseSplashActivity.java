/*
 * Counts the background tasks started through startTask and waits until none are running and
 * SPLASH_DELAY ms have passed since onCreate. Only then does it run launchCompleteDoNext, at most
 * once. onCreate runs the subclass hooks in order and then checks. Each finished task posts back
 * to the main thread, lowers the count and checks again. The check schedules launchRunnable for
 * whatever time is still left.
 */
package com.obdera.frame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * 启动页基类：显示布局和版本号，在后台线程执行启动任务（如读取配置），
 * 任务结束且至少过了 SPLASH_DELAY 毫秒后，在主线程调用 launchCompleteDoNext 决定下一个页面。
 */
public class BaseSplashActivity extends Activity {

	/** 启动页至少显示的时间 */
	protected static final long SPLASH_DELAY = 1500L;

	protected Context context;
	/** 本页 volley 请求的标签 */
	protected String requestTag;

	/**
	 * Task completions and the launch step are posted here, so runningTasks and launchDone only
	 * change on the main thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long startTime;
	private int runningTasks;
	private boolean launchDone;
	private boolean released;

	/**
	 * The flags block a second launch, and any launch after onDestroy, because a task that ends
	 * after destroy can still reschedule this runnable.
	 */
	private final Runnable launchRunnable = new Runnable() {
		@Override
		public void run() {
			if (!released && !isFinishing() && !launchDone) {
				launchDone = true;
				launchCompleteDoNext();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestTag = getClass().getSimpleName();
		startTime = System.currentTimeMillis();
		setLayout();
		init();
		showAppVersion();
		initData();
		initHandler();
		// Runs after init, so tasks started there are already counted; with no tasks the launch is
		// scheduled straight away.
		checkLaunchComplete();
	}

	/** 设置布局 */
	protected void setLayout() {
	}

	/** 初始化，子类在这里启动任务 */
	protected void init() {
	}

	/** 显示版本号 */
	protected void showAppVersion() {
	}

	protected void initData() {
	}

	protected void initHandler() {
	}

	/** 启动完成后的跳转 */
	protected void launchCompleteDoNext() {
	}

	/** 页面销毁时释放 */
	protected void onRelease() {
	}

	/**
	 * 在后台线程执行启动任务；所有任务结束后才进入下一步
	 */
	protected void startTask(final Runnable task) {
		// Counted on the caller's thread before the thread starts, so call this from the main
		// thread, as init is, to match the decrements posted there.
		runningTasks++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posted in finally, so a task that throws still counts as finished.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							runningTasks--;
							checkLaunchComplete();
						}
					});
				}
			}
		}, "SplashTask").start();
	}

	private void checkLaunchComplete() {
		if (runningTasks > 0 || launchDone) {
			return;
		}
		// Example: tasks that end 400 ms after onCreate give a wait of 1100 ms; ending at 2000 ms
		// gives a negative wait, which is clamped to 0.
		long wait = SPLASH_DELAY - (System.currentTimeMillis() - startTime);
		mainHandler.removeCallbacks(launchRunnable);
		mainHandler.postDelayed(launchRunnable, wait > 0 ? wait : 0);
	}

	@Override
	protected void onDestroy() {
		released = true;
		mainHandler.removeCallbacks(launchRunnable);
		onRelease();
		super.onDestroy();
	}
}
