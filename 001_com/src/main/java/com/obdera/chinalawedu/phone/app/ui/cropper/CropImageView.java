/*
 * Custom view that fits a bitmap inside its bounds and overlays a movable crop frame. Any change
 * of bitmap, size, aspect ratio or fixed flag goes through layoutRects, which recomputes imageRect
 * and resets cropRect. Dragging only moves cropRect within imageRect and never resizes it, and
 * getCroppedImage maps the frame back to bitmap pixels.
 */
package com.obdera.chinalawedu.phone.app.ui.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪视图：图片居中缩放显示，上面一个按比例的裁剪框（可拖动），getCroppedImage 取框内的原图部分。
 * setGuidelines：0 不画辅助线，其它值画三等分线。
 */
public class CropImageView extends View {

	private Bitmap bitmap;
	private boolean fixedAspectRatio = true;
	/**
	 * Defaults to 1:1; setAspectRatio ignores non-positive values, so centered never divides by
	 * zero.
	 */
	private int aspectX = 1, aspectY = 1;
	private int guidelines;
	/** 图片在视图里的位置和裁剪框（都是视图坐标） */
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastX, lastY;

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
		layoutRects();
	}

	public void setAspectRatio(int x, int y) {
		if (x > 0 && y > 0) {
			aspectX = x;
			aspectY = y;
			layoutRects();
		}
	}

	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		layoutRects();
	}

	/** 顺时针转 degrees 度 */
	public void rotateImage(int degrees) {
		if (bitmap == null) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Rotation yields a new bitmap whose sides swap at 90 degrees, so layoutRects recenters
		// the image and resets the crop frame.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		layoutRects();
	}

	/** 裁剪框内的原图部分；还没有图片时为 null */
	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		RectF crop = new RectF(cropRect);
		if (imageRect.isEmpty()) {
			// 还没有布局：取图片中央按比例最大的一块
			crop = centered(0, 0, bitmap.getWidth(), bitmap.getHeight());
		} else {
			// The image is scaled uniformly, so width alone gives the factor: a 1000-px bitmap
			// shown 500 wide gives 2, and a frame edge at view x 150 with image left 50 maps to
			// bitmap x 200.
			float scale = bitmap.getWidth() / imageRect.width();
			crop.offset(-imageRect.left, -imageRect.top);
			crop.set(crop.left * scale, crop.top * scale, crop.right * scale, crop.bottom * scale);
		}
		// Rounding can overshoot by a pixel; clamping keeps the origin inside the bitmap and the
		// size between 1 and what remains, so createBitmap gets an in-range region.
		int left = clamp(Math.round(crop.left), 0, bitmap.getWidth() - 1);
		int top = clamp(Math.round(crop.top), 0, bitmap.getHeight() - 1);
		int width = clamp(Math.round(crop.width()), 1, bitmap.getWidth() - left);
		int height = clamp(Math.round(crop.height()), 1, bitmap.getHeight() - top);
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutRects();
	}

	private void layoutRects() {
		// With no bitmap or no size yet, both rects are emptied, which onDraw and getCroppedImage
		// treat as not laid out.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			imageRect.setEmpty();
			cropRect.setEmpty();
			invalidate();
			return;
		}
		// Fit-inside scale: a 400x200 view with a 1000x1000 bitmap gives min(0.4, 0.2) = 0.2, a
		// 200x200 image from x 100 to 300.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		cropRect.set(fixedAspectRatio ? centered(imageRect.left, imageRect.top, imageRect.right, imageRect.bottom)
				: imageRect);
		invalidate();
	}

	private RectF centered(float left, float top, float right, float bottom) {
		float w = right - left, h = bottom - top;
		// Largest frame of the ratio that fits: a 300x200 box at 1:1 gives cw = min(300, 200) =
		// 200 and ch = 200.
		float cw = Math.min(w, h * aspectX / aspectY);
		float ch = cw * aspectY / aspectX;
		float cx = (left + right) / 2, cy = (top + bottom) / 2;
		return new RectF(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - lastX, dy = event.getY() - lastY;
			// Clamping the delta keeps the whole frame inside imageRect; with 10 px of room on the
			// right, a 25 px drag moves it only 10.
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
			invalidate();
		}
		// Updated on every action, including the first touch, so each move is measured from the
		// previous finger position.
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || imageRect.isEmpty()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
		canvas.drawRect(cropRect, paint);
		if (guidelines != 0) {
			paint.setStrokeWidth(1);
			// Two lines in each direction, at one third and two thirds of the frame, divide it
			// into a 3x3 grid.
			for (int i = 1; i < 3; i++) {
				float x = cropRect.left + cropRect.width() * i / 3, y = cropRect.top + cropRect.height() * i / 3;
				canvas.drawLine(x, cropRect.top, x, cropRect.bottom, paint);
				canvas.drawLine(cropRect.left, y, cropRect.right, y, paint);
			}
		}
	}

	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
