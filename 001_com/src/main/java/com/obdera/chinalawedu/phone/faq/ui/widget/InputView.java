/*
 * Inflates the ask-question layout and holds its title, text input, photo thumbnail, voice bar and
 * add-photo button, handing them to the page and to helpers such as the image picker and voice
 * recorder. Clicks on the photo, the voice bar and the button all go to the one Activity listener,
 * which tells them apart by view id. Long presses and touches are wired by the caller through the
 * two setter methods.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

/**
 * 提问的输入区：标题、文字、图片（点看大图）、语音（长按录音，点击播放）和加图片按钮。
 * 点击交给页面的 onClick（页面实现 View.OnClickListener）
 */
public class InputView {

	private final Activity activity;
	private final View view;
	private final TextView titleView;
	private final EditText input;
	private final ImageView photoView;
	private final TextView voiceView;
	private final View photoButton;

	public InputView(Activity activity) {
		this.activity = activity;
		// Inflated without a parent; the caller adds getView() to its own layout.
		view = View.inflate(activity, R.layout.faq_ask_question, null);
		titleView = (TextView) view.findViewById(R.id.faq_ask_remind);
		input = (EditText) view.findViewById(R.id.faq_ask_input);
		photoView = (ImageView) view.findViewById(R.id.faq_ask_photo);
		voiceView = (TextView) view.findViewById(R.id.faq_ask_voice);
		photoButton = view.findViewById(R.id.faq_ask_photo_button);
	}

	public View getView() {
		return view;
	}

	public void bindClickListener() {
		// The Activity passed to the constructor must implement View.OnClickListener, or this cast
		// throws ClassCastException.
		View.OnClickListener listener = (View.OnClickListener) activity;
		photoView.setOnClickListener(listener);
		voiceView.setOnClickListener(listener);
		photoButton.setOnClickListener(listener);
	}

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		voiceView.setOnLongClickListener(listener);
		// The voice bar and the photo button share one long-click listener, which must tell them
		// apart by view.
		photoButton.setOnLongClickListener(listener);
	}

	public void setOnTouchListener(View.OnTouchListener listener) {
		voiceView.setOnTouchListener(listener);
	}

	public String getInputText() {
		// The text is trimmed, so input of only spaces gives an empty string.
		return input.getText().toString().trim();
	}

	public void setInputText(String text) {
		input.setText(text);
	}

	public EditText getonEditInput() {
		return input;
	}

	public void setTitle(String title) {
		titleView.setText(title);
		// The title shows only after setTitle is called, and hideTitle removes it from the layout
		// again.
		titleView.setVisibility(View.VISIBLE);
	}

	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	/** 所附图片的缩略图 */
	public ImageView getPhotoView() {
		return photoView;
	}

	/** 语音条：有录音时显示时长 */
	public TextView getVoiceView() {
		return voiceView;
	}
}
