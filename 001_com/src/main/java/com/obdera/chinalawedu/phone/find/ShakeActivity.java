/*
 * Runs the shake screen: a shake reported by ShakeSensor, or a tap on the shake image, leads to
 * onShake, which asks logged-out users to log in and otherwise plays the shake animation and sound
 * and sends a Volley request for a shake result. The listeners then store the result and call
 * onShakeResult, which picks a result GIF and sound and posts message 1 to ShakeHandler.
 * showQuestionDialog builds the result dialog, deferring it to onResume while paused is set. The
 * sensor runs only between onResume and onPause, and onDestroy cancels requests queued under TAG
 * and releases the sound player.
 */
package com.obdera.chinalawedu.phone.find;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.widget.ConfirmDialog;
import com.obdera.chinalawedu.phone.app.ui.widget.GifView;
import com.obdera.chinalawedu.phone.app.util.SoundPlayer;
import com.obdera.chinalawedu.phone.find.dialog.ShakeResultDialog;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;
import com.obdera.frame.activity.BaseApplication;

/**
 * 摇一摇
 */
public class ShakeActivity extends BaseTitleActivity {

	/**
	 * Also used as the Volley request tag, so onDestroy can cancel this screen's pending shake
	 * request.
	 */
	public static final String TAG = ShakeActivity.class.getSimpleName();

	/**
	 * 是否可以摇动
	 */
	boolean canShake = true;

	/**
	 * 摇一摇结果视图
	 */
	View  textLayout;
	GifView gifView;

	/**
	 * Indexed by getResultIndex: positions 0 to 3 match result types 1, 2, 3 and 5.
	 */
	private static final int[] movieResIds = { R.raw.find_ques,R.raw.find_coin,R.raw.find_near,R.raw.find_studycard };

	/** 摇一摇结果dialog **/
	protected ShakeResultDialog resultDialog;
	/** 摇一摇结果数据 **/
	protected com.obdera.chinalawedu.phone.app.model.ShakeResult result;

	/** 动画播放 **/
	private ImageView shakeImage;
	/** 动画 **/
	private Animation shakeAnimation;

	/** 摇动事件 **/
	private ShakeSensor shakeSensor;


	SoundPlayer soundPlayer;

	/** 是否空闲(没有进行中的请求) **/
	protected boolean isIdle = true;

	Handler handler = new ShakeHandler(this);

	/**
	 * Set when the result dialog was built while paused; onResume shows it then and clears the
	 * flag.
	 */
	private boolean pendingDialog;
	/**
	 * Set after onSaveInstanceState so no dialog is shown once state is saved; cleared on resume
	 * or restore.
	 */
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		
		 titleBar.setTitle("摇一摇");
		titleBar.showBackButton();
		
		textLayout = findViewById(R.id.layoutText);
		gifView = (GifView) findViewById(R.id.gifView);
		shakeImage = (ImageView)this.findViewById(R.id.ivShake);
		shakeImage.setOnClickListener(new ImageClickListener(this));
		soundPlayer = new SoundPlayer(this.getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// The first resume only builds the sensor and attaches the listener; later resumes restart
		// the one that onPause stopped.
		if (shakeSensor == null) {
			Log.v(TAG, "new");
			shakeSensor = new ShakeSensor(this);
			shakeSensor.setOnShakeListener(new ShakeSensorListener(this));
		} else {
			Log.v(TAG, "start");
			shakeSensor.start();
		}

		// Shows a dialog that was held back while paused, and re-enables shaking because its
		// result has now been delivered.
		if (resultDialog != null && pendingDialog) {
			Log.v(TAG, "show dialog");
			resultDialog.show();
			pendingDialog = false;
			enableShake();
		}

	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		super.onPause();
		if (shakeSensor != null) {
			shakeSensor.stop();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shakeSensor = null;
		resultDialog = null;
		// Drops the shake request still queued under TAG, so its listeners cannot reach this
		// destroyed screen.
		BaseApplication.getInstance().cancelPendingRequests(TAG);
		if(soundPlayer!=null){
			soundPlayer.release();
		}
		soundPlayer = null;
	}


	/**
	 * 摇动事件触发,检查登录、摇动动画、请求结果
	 */
	protected void onShake() {
		disableShake();

		// A shake arriving while canShake is false returns here, so a second shake cannot start a
		// second request.
		if (!canShake) {
			return;
		}
		canShake = false;
		// When not logged in, neither the animation nor the request starts; only the login dialog
		// appears.
		if (!AppConfig.isLogin()) {
			showLoginDialog();
			return;
		} else {
			 startShakeAnimation();
				showLoading();
		}
	}

	/**
	 * 显示动画
	 */
	protected void startShakeAnimation() {
		// Loaded and given its end listener once, then reused for every later shake.
		if (shakeAnimation == null) {
			shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
			shakeAnimation.setAnimationListener(new AnimationEndListener(this));
		}
		shakeImage.startAnimation(shakeAnimation);
		soundPlayer.play(0);
	}

	/**
	 * 开始请求
	 */
	protected void showLoading() {
		isIdle = false;
		requestShakeData();
	}

	/**
	 * 收到数据,显示结果
	 */
	protected void onShakeResult() {
		// Marks the request finished and stops the shake animation before the result is shown.
		isIdle = true;
		if (shakeAnimation != null) {
			shakeAnimation.cancel();
		}
		hideLoadingDialog();

		int index = getResultIndex();
		// With a GIF, message 1 is delayed 1600 ms so the GIF plays first; without one it is sent
		// at once.
		if (index != -1) {
			showResultGif(index);
			handler.sendEmptyMessageDelayed(1,
					1600);
		} else {
			handler.sendEmptyMessage(1);
		}

		// Sound 2 plays for type 2, sound 1 for every other type except 6, and nothing plays when
		// result is null or the type is 6.
		if (result != null) {
			if(result.type==2) {
				soundPlayer.play(2);
			} else if(result.type!=6){
				soundPlayer.play(1);
			}
		}
	}

	/**
	 * 结果类型对应的gif序号,没有则为-1
	 */
	private int getResultIndex() {
		int index =-1;
		
		// Only code 1 selects a GIF; for example type 5 gives index 3 and so the fourth entry of
		// movieResIds, while type 4 or 6 gives -1.
		if (result != null && result.code == 1) {
			switch (result.type) {
			case 1:
				index = 0;
				break;
			case 2:
				index = 1;
				break;
			case 3:
				index = 2;
				break;
			case 5:
				index = 3;
				break;
			default:
				index = -1;
				break;
			}
		}
		return index;
	}

	private void showResultGif(int index) {
		if (index != -1) {
			// Hides the text block while the GIF plays; showQuestionDialog brings it back.
			textLayout.setVisibility(View.GONE);
			gifView.setMovieResource(movieResIds[index]);
			gifView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询摇一摇结果
	 */
	private void requestShakeData() {
		// Sends the user id, VIP flag, site id and app version name with the request.
		String url = ShakeApi.getShakeUrl(AppConfig.getUid(),
				AppConfig.getVipFlag(), getSiteId(), com.obdera.frame.util.PhoneUtil.getVersionName(getApplicationContext()));
		Log.v(TAG, url);
		com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(url,
				new ShakeResponseListener(this), new ShakeErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(jsonRequest, TAG);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		paused = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
		paused = false;
	}

	/**
	 * 显示摇一摇结果
	 */
	final void showQuestionDialog() {

		textLayout.setVisibility(View.VISIBLE);
		gifView.setVisibility(View.GONE);
		// An empty ShakeResult stands in when no result arrived, so the dialog always has an
		// object to show.
		if (result == null) {
			result = new com.obdera.chinalawedu.phone.app.model.ShakeResult();
		}
		resultDialog = null;
		resultDialog = new ShakeResultDialog(this, result);
		resultDialog.setResultListener(new ResultDialogListener(
				this));
		// If paused, the dialog is kept and pendingDialog makes onResume show it later.
		if (resultDialog != null && !paused) {
			Log.v(TAG, "show dialog");
			resultDialog.show();
		} else {
			pendingDialog = true;
		}
	}

	/**
	 * 不允许摇动
	 */
	private void disableShake() {
		shakeEnabled = false;
	}

	/**
	 * 允许摇动
	 */
	final void enableShake() {
		shakeEnabled = true;
	}

	private boolean shakeEnabled = true;

	/**
	 * 显示登录
	 */
	private void showLoginDialog() {
		// Shown before its views are read, and the confirm button opens login through
		// LoginButtonListener.
		final ConfirmDialog confirmDlg = new ConfirmDialog(this);
		confirmDlg.setOnCancelListener(new CancelListener(this));
		confirmDlg.show();

		ConfirmDialog.DialogViews views = confirmDlg.getViews();
		views.confirmButton.setOnClickListener(new LoginButtonListener(this, confirmDlg));
		views.messageView.setText("请先登录");
		views.confirmText.setText("登录");
		confirmDlg.setOnCloseListener(new LoginDismissListener(this, confirmDlg));
	}

	/**
	 * Maps BaseApplication.domain to a site id from "1" to "9"; a value matching none of the nine
	 * literals gives "1".
	 */
	public static String getSiteId(){
		return (BaseApplication.domain == "@chinaacc.com" ? "1" : (BaseApplication.domain
				== "@chinalawedu.com" ? "2"
				: (BaseApplication.domain == "@zikao365.com" ? "3"
						: (BaseApplication.domain == "@jianshe99.com" ? "4"
								: (BaseApplication.domain == "@med66.com" ? "5"
										: (BaseApplication.domain
												== "@g12e.com" ? "6"
												: (BaseApplication.domain
														== "@for68.com" ? "7"
														: (BaseApplication.domain
																== "@cnedu.cn" ? "8"
																: (BaseApplication.domain
																		== "@chinatat.com" ? "9"
																		: "1")))))))));
	}
}
