package com.obdera.chinalawedu.phone.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.user.util.AnimationHelper;

/**
 * Hosts the player_buffer layout and animates its image on request.
 */
public class Buffer extends RelativeLayout {
	private ImageView imageView;

	public Buffer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private Context context;

	public Buffer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public Buffer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Every constructor sets context first because inflation uses it. Inflating with a null root
	 * drops the XML layout params, so wrap-content is set here.
	 */
	private void initView() {
		View view = View.inflate(context, R.layout.player_buffer, null);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
		addView(view);
	}

	/**
	 * This overloads View.startAnimation(Animation) rather than overriding it.
	 */
	public void startAnimation() {
		AnimationHelper.startAnimation(context, imageView);
	}

}
