/*
 * Composite score widget that inflates a layout holding a CircleProgressBar and three text views.
 * loadReport puts a Volley string request for a user's course report on the app-wide queue, with
 * listeners that receive this view and the caller's handler. showScore fills the ring and the
 * texts from a 0–100 score. Only one request is kept; a new load or cancelRequest cancels it.
 */
package com.obdera.chinalawedu.phone.report.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.report.ReportHandler;
import com.obdera.chinalawedu.phone.shopping.net.UrlHelper;
import com.obdera.frame.activity.BaseApplication;

public class ComplexCircleView extends LinearLayout {

	private CircleProgressBar progressBar;
	private TextView fenText;
	private TextView techWordText;
	private TextView lineDownText;
	private StringRequest request;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ComplexCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init();
	}

	public ComplexCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}

	public ComplexCircleView(Context context) {
		super(context);
		this.init();
	}

	private void init() {
		this.setOrientation(VERTICAL);
		View.inflate(getContext(), R.layout.view_complex_circle, this);
		progressBar = (CircleProgressBar) this
				.findViewById(R.id.all_report_circle);
		fenText = (TextView) this.findViewById(R.id.all_report_fen);
		techWordText = (TextView) this.findViewById(R.id.all_report_techword);
		lineDownText = (TextView) this.findViewById(R.id.tvLineDown);
	}

	public void loadReport(String uid, String cwareId, final Handler handler) {
		// PART_DONE is sent even when nothing is requested, so the handler still gets a done
		// message for this part.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(cwareId)) {
			handler.sendEmptyMessage(ReportHandler.PART_DONE);
			return;
		}

		if (request != null) {
			request.cancel();
			request = null;
		}

		// The value passed in as cwareId is sent as the courseID parameter.
		String url = UrlHelper.getUrl(new String[] { "uid", uid, "courseID", cwareId });
		Log.v("report", url);
		request = new StringRequest(url, new ReportResponseListener(this,
				handler), new ReportErrorListener(this, handler));
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Empty hooks that subclasses can override.
	 */
	protected void onStatus(String string) {
	}

	protected void onReset() {
	}

	public void cancelRequest() {
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	public void showScore(float value, CharSequence lineUpText,
			CharSequence lineDownText) {
		// Scores map from 0–100 to degrees; e.g. 75 gives 270.
		progressBar.setProgress((int) (value / 100f * 360f));
		progressBar.invalidate();
		// Example: 87.6 floors to "87分". The digits get the number size and the final 分 gets the
		// fen size, both in pixels.
		int fen = (int)Math.floor(value);
		CharSequence txt = fen+"分";
		SpannableString s = new SpannableString(txt);
		int numberSize = this.getResources().getDimensionPixelSize(
				R.dimen.allreport_circle_numbersize);
		int fenSize = this.getResources().getDimensionPixelSize(
				R.dimen.allreport_circle_fensize);
		s.setSpan(new AbsoluteSizeSpan(numberSize), 0, txt.length() - 1,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(fenSize), txt.length() - 1, txt.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		this.fenText.setText(s);
		this.fenText.invalidate();
		this.techWordText.setText(lineUpText);
		this.techWordText.invalidate();
		this.lineDownText.setText(lineDownText);
		this.lineDownText.invalidate();
	}

}
