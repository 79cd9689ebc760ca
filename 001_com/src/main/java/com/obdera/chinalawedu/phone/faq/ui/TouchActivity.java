/*
 * Shows one question image at full size. The image comes from intent extras, either a "from" tag
 * with a "path" or a bare "image" value. Remote sources go through Universal Image Loader with a
 * loading placeholder and memory and disk caching; local files are decoded with BitmapUtil. Once
 * an image is set, it is wrapped in an ImageHolder, which onDestroy releases; onDestroy also
 * recycles the bitmap when it was decoded locally.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.image.ImageHolder;
import com.obdera.chinalawedu.phone.faq.util.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 题图片页
 */
public class TouchActivity extends Activity {

    private ImageView imageView;
    private Bitmap bitmap;
    private TextView titleView;
    /**
     * Shared by the load listener and onDestroy; holds this screen's most recently created holder.
     */
    private ImageHolder currentImageHolder;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ImageLoadListener loadingListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_scale);

        imageView = (ImageView) findViewById(R.id.imag);
        titleView = (TextView) findViewById(R.id.bar_left);
        titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

        initImageLoader();
        loadImage();
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        // Until the download finishes, the faq_loading drawable is shown. Cached copies make a
        // reopen avoid a second download, and EXIF orientation is honoured.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.faq_loading).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        loadingListener = new ImageLoadListener();
    }

    private void loadImage() {
        String from = getIntent().getStringExtra("from");
        // With a "from" tag, QuestionAdapter means a remote path and the camera or ask pages mean
        // a local file. Any other tag displays nothing.
        if (from != null) {
            if (from.equals("QuestionAdapter")) {
                String path = getIntent().getStringExtra("path");
                try {
                    imageLoader.displayImage(path, imageView,
                        displayOptions, loadingListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (from.equals("CameraActivity")
                    || from.equals("FaqAskPortraitActivity")
                    || from.equals("FaqAskLandscapeActivity")) {
                String path = getIntent().getStringExtra("path");
                bitmap = BitmapUtil.loadBitmap(path);
                imageView.setImageBitmap(bitmap);
                currentImageHolder = new ImageHolder(imageView);
            }
        } else {
            String data = getIntent().getStringExtra("image");
            if (data != null) {
                if (data.contains("http://") || data.contains("https://")) {
                    try {
                        imageLoader.displayImage(data, imageView,
                            displayOptions, loadingListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    bitmap = BitmapUtil.loadBitmap(data);
                    imageView.setImageBitmap(bitmap);
                    currentImageHolder = new ImageHolder(imageView);
                }
            }
        }
    }

    /**
     * loadedImage can be null, and then the placeholder stays and no holder is created. The view
     * is the ImageView given to displayImage.
     */
    public class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view,
                Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(loadedImage);
                currentImageHolder = new ImageHolder(imageView);
            }
        }
    }

    /**
     * Only locally decoded bitmaps are recycled here. Loader results are never stored in the
     * bitmap field, so they stay in the loader's cache.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (currentImageHolder != null)
            currentImageHolder.release();
        if (bitmap != null)
            bitmap.recycle();
    }
}
