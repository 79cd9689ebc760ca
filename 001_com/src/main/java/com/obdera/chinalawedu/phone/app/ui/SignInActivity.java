/*
 * Shows the daily sign-in screen. On creation it binds the views, wires the left, right and
 * calendar listeners, and then queues a sign-in request through the application's Volley queue.
 * showSignResult and requestMonthSignInfo are not called in this class; they are left to the
 * listener and handler classes, which all receive this activity. The first animates a coin and
 * plays a sound, and the second fetches the signed dates from the first of the month to today.
 * Both request URLs come from SignInUrlBuilder, which adds an MD5 digest to the query, and each
 * request field holds at most one live request.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.widget.GifView;
import com.obdera.chinalawedu.phone.app.util.SoundPlayer;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.ConfigManager;
import com.obdera.lib.crypto.MD5;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;
import com.squareup.timessquare.ex.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "NewApi" })
public class SignInActivity extends Activity {

	GifView gifView;
	CalendarView calendarView;
	TextView bigTextView;
	TextView smallTextView;
	TextView bottomMsgView;
	/**
	 * 签到请求
	 */
	private StringRequest signInRequest;
	/**
	 * 初始化月签到请求
	 */
	private StringRequest monthSignInRequest;
	
	public static final String logTag = SignInActivity.class.getSimpleName();
	protected static final CharSequence signInFailMessage = "签到失败,请重试";
	// Created in initViews and released in onDestroy; playCoinSound assumes initViews has already
	// run.
	private SoundPlayer coinSoundPlayer;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_in);
		initViews();
	}

	private void initViews() {
		bigTextView = (TextView) findViewById(R.id.bigText);
		smallTextView = (TextView) findViewById(R.id.smallText);
		// Both texts start hidden, and nothing in this class makes them visible again.
		bigTextView.setVisibility(View.INVISIBLE);
		smallTextView.setVisibility(View.INVISIBLE);
		gifView = (GifView) findViewById(R.id.gifView); 
		
		View leftView=findViewById(R.id.left);
		ViewUtil.expandTouchArea(leftView, 0, 0, 0, 100);
		leftView.setOnClickListener(new SignInLeftClickListener(this));
		final View rightView=findViewById(R.id.right);
		ViewUtil.expandTouchArea(rightView, 0, 0, 100, 0);
		rightView.setOnClickListener(new SignInRightClickListener(this));
		calendarView = (CalendarView) findViewById(R.id.cv);
		calendarView.setListener(new SignInCalendarListener(this));
		coinSoundPlayer = new SoundPlayer(getApplicationContext(), R.raw.shake_coin);
		bottomMsgView=(TextView)findViewById(R.id.bottomMsg);
		// The request is queued last, so every view field and the sound player are already
		// assigned when it is queued.
		requestSignIn();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(coinSoundPlayer!=null){
			coinSoundPlayer.release();
		}
		// Cancelling a Volley request keeps its listeners from being called, so no callback
		// reaches this destroyed activity; nulling the fields marks that no request is live.
		if(signInRequest!=null){
			signInRequest.cancel();
		}
		signInRequest = null;

		if(monthSignInRequest!=null){
			monthSignInRequest.cancel();
		}
		monthSignInRequest = null;
	}
	
	protected void showSignResult(int bigNumber) {
		gifView.setMovieResource(R.raw.find_coin);
		gifView.setVisibility(View.VISIBLE); 
		// Message.obtain takes a pooled message; what is 1024 and obj carries the number as an
		// Integer. The handler gets it 1000 ms later, while the gif and the coin sound start at
		// once.
		Message msg=Message.obtain();
		msg.what=1024;
		msg.obj=bigNumber;
		handler.sendMessageDelayed(msg ,1000);
		playCoinSound();
	}
	// Initialised as a field, so it exists before onCreate and before showSignResult can post to
	// it.
	private Handler handler=new SignInHandler(this);

	private void playCoinSound() {
		coinSoundPlayer.play();
	}

	private void requestSignIn() {
		// Only one sign-in request is kept: a repeated call cancels the earlier one before
		// building the new URL.
		if (signInRequest !=null) {
			signInRequest.cancel();
		}
		signInRequest = null;
		String url = SignInUrlBuilder.getSignInUrl(   
				AppConfig.getUid(),  
				AppConfig.getUserName(), 
				AppUtil.getVersionName(getApplicationContext()));
		Log.v(logTag, url);
		signInRequest = new StringRequest(url, 
				new SignInResponseListener(this), new SignInErrorListener(this));
		
		BaseApplication.getInstance().addToRequestQueue(signInRequest);
	}

	final void requestMonthSignInfo() {
		if (monthSignInRequest !=null) {
			monthSignInRequest.cancel();
		}
		monthSignInRequest = null;
		
		// c is moved to day 1 of the current month while c1 stays at now, so the range is month
		// start to today. On the 17th it runs from yyyy-MM-01 to yyyy-MM-17, and on the 1st both
		// ends are the same day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		Calendar c1 = Calendar.getInstance();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		String startDate = formater .format(new Date(c.getTimeInMillis()));
		String endDate = formater .format(new Date(c1.getTimeInMillis()));
		
		Log.v(logTag, String.format("from %s to %s.", startDate, endDate));
		
		String signInfoUrl = SignInUrlBuilder.getSignedDateUrl(
				AppConfig.getUid(),
				startDate, 
				endDate,
				AppUtil.getVersionName(getApplicationContext()));
		Log.v(logTag, signInfoUrl);
		monthSignInRequest = new StringRequest(
				signInfoUrl, 
				new SignedDateResponseListener(this), new SignedDateErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(monthSignInRequest);
	}
	
	// Checks BaseApplication.domain against the nine listed constants in order and returns the
	// matching digit. When none matches, the result is "1", the same as the first case.
	public static String getSiteId() {
		return (BaseApplication.domain == "@site1.example") ? "1"
				: (BaseApplication.domain == "@site2.example") ? "2"
				: (BaseApplication.domain == "@site3.example") ? "3" : (BaseApplication.domain == "@site4.example") ? "4"
				: (BaseApplication.domain == "@site5.example") ? "5"
				: (BaseApplication.domain == "@site6.example") ? "6" : (BaseApplication.domain == "@site7.example") ? "7" :
					(BaseApplication.domain == "@site8.example")? "8": ( BaseApplication.domain == "@site9.example") ? "9": "1";
	}

	// Builds the two signed query URLs. Each one joins the "locationapi" property with a path
	// property and then adds the parameters through StringUtil.buildUrl.
	public static class SignInUrlBuilder {

		/**
		 * @param uuid
		 * @param username
		 * @param version
		 * @return
		 */
		public static String getSignInUrl(String uuid, String username,
				String version) {
			// The same time string goes into both the digest and the time parameter, so the two
			// always agree within one URL.
			String time = DateUtil.format(new Date());
			String siteId = getSiteId();
			// The digest input runs uid, username, site id, platform source "1", version, time and
			// then the salt; changing any value or the order changes pkey.
			String data = uuid + username + siteId + "1" + version + time + "<PKEY_SALT>";
			String result = MD5.getMD5(data);
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uuid);
			map.put("siteID", siteId);
			map.put("username", username);
			map.put("platformSource", "1");
			map.put("version", version);
			map.put("time", time);
			map.put("pkey", result);
			// A fresh random long on each call makes two URLs built within the same time value
			// still differ.
			map.put("random", String.valueOf(new Random().nextLong()));
			return StringUtil.buildUrl(ConfigManager.getInstance().getProperties()
					.getProperty("locationapi")
					+ ConfigManager.getInstance().getProperties().getProperty("GET_SIGN_IN"), map);
		}

		public static String getSignedDateUrl(String uuid, String startDate,
				String endDate, String version) {
			String time = DateUtil.format(new Date());
			String siteId = getSiteId();
			// Unlike the sign-in digest, this one leaves out username, startDate and endDate, so
			// the date parameters do not affect pkey.
			String data = uuid + siteId + "1"
					+ version + time + "<PKEY_SALT>";
			String result = MD5.getMD5(data);
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uuid);
			map.put("siteID", siteId);
			map.put("startDate", startDate);
			map.put("endDate", endDate);
			map.put("platformSource", "1");
			map.put("version", version);
			map.put("time", time);
			map.put("pkey", result);
			map.put("random", String.valueOf(new Random().nextLong()));
			return StringUtil.buildUrl(ConfigManager.getInstance().getProperties()
					.getProperty("locationapi")
					+ ConfigManager.getInstance().getProperties().getProperty("GET_SIGNED_DATE"), map);
		}

	}

}
