/*
 * Base layout that reads the screen metrics for each instance and derives scale factors, so
 * subclasses can size text and margins against a 480-pixel-wide portrait reference. Each
 * constructor stores the context and computes the metrics before it calls the initViews hook, so
 * subclass setup already sees scale and density. isTablet and widthScale are static, so each new
 * instance overwrites the values that every instance reads.
 */
package com.obdera.chinalawedu.phone.user.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/***
 * 
 * BaseRelativeLayout
 * 适用于  <RelativeLayout/>  类型的控件
 * 
 ***/
public class BaseRelativeLayout extends RelativeLayout {

	public static boolean isTablet=false;
	public static float widthScale;
	protected int screenWidth;
	protected int screenHeight;
	protected float heightScale;
	protected float density;
	protected int densityDpi;
	protected float scale;
	protected Context context;

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setContext(context);
		// initViews runs inside this constructor, before a subclass's own field initializers run,
		// so a subclass field assigned in initViews must have no initializer or it would be reset
		// afterwards.
		initViews(context);
	}

	public BaseRelativeLayout(Context context) {
		super(context);
		this.setContext(context);
		initViews(context);
	}

	private void setContext(Context context) {
		this.context = context;
		// 获取手机的宽度
		initMetrics();
	}

	private void initMetrics() {
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;

		// In landscape the two sides are swapped, so screenWidth is always the shorter side and
		// the scale does not depend on orientation.
		if (this.screenWidth > this.screenHeight) {
			int temp = this.screenWidth;
			this.screenWidth = this.screenHeight;
			this.screenHeight = temp;
		}
	density = getResources().getDisplayMetrics().density;
	densityDpi = getResources().getDisplayMetrics().densityDpi;

	double x = Math.sqrt(screenWidth * screenWidth + screenHeight
			* screenHeight);
	// Diagonal pixels divided by 160 times density gives inches: 720 by 1280 at density 2 gives
	// about 1469 / 320, roughly 4.6 inches, so the device is not a tablet and scale becomes 720 /
	// 480 = 1.5.
	double inches = x / (density * 160);
	// 手机尺寸在6寸以上为平板
	if (inches > 6) {
		isTablet = true;
	} else {
		isTablet = false;
	}

	// 计算一个缩放因数。
	if (isTablet) {
		this.scale = 1;
	} else {
		this.scale = this.screenWidth / 480f;
	}
	widthScale = this.screenWidth / 480f;
	heightScale = this.screenHeight / 800f;
	}

	protected void initViews(Context context) {

	};

	// 方便子类加载图片的方法
	public void setLoadImage(int resource) {

	};

	public Drawable getDrawable2(int resource) {
		return this.context.getResources().getDrawable(resource);
	};

	public void setScaledTextSize(TextView view, float fontSize) {
		// setTextSize takes scaled pixels, and the value is also divided by density: with scale
		// 1.5 and density 2, size 16 becomes 12.
		view.setTextSize(fontSize * this.scale / this.density);
	};

	public void setTextColor(TextView view, int color) {
		view.setTextColor(color);
	};

	public int scaleValue(int o) {
		return (int) (o * this.scale);
	}

	public void hide(View... views) {
		applyVisibility(View.GONE, views);
	}

	public void show(View... views) {
		applyVisibility(View.VISIBLE, views);
	}

	public void invisible(View... views) {
		applyVisibility(View.INVISIBLE, views);
	}

	private void applyVisibility (int type, View... views) {
		if(views!=null && views.length > 0) { for (final View view : views) view.setVisibility(type);return; };
	}

	public String getString2(int strId) {
		return this.context.getResources().getString(strId);
	}

}
