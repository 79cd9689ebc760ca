/*
 * Lets the user apply for early download permission. Tapping the check image flips checked and
 * recolours the OK button, and tapping OK sends the application only while checked. The
 * application is a POST whose parameters all sit in the URL; it is queued under this activity's
 * tag and answered through OpenDownloadListener or OpenDownloadErrorListener. Tapping OK while
 * unchecked shows nothing.
 */
package com.obdera.chinalawedu.phone.course.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.jpush.util.VersionUtil;
import com.obdera.frame.util.ViewUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 申请下载权限界面
 */
public class OpenDownloadActivity extends BaseActivity implements View.OnClickListener {

    private TextView leftButton;
    private ImageView checkBox;
    /**
     * Starts false, so the first updateOkButton call in initView draws the gray button; every
     * change in onClick must be followed by updateOkButton.
     */
    private boolean checked = false;
    private TextView okButton;
    private TextView titleView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.open_download_layout);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        // Widens the back button's touch area by 80 on each of its four sides.
        ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
        checkBox = (ImageView) findViewById(R.id.imageView);
        okButton = (TextView) findViewById(R.id.okButton);

        titleView.setText("申请提前开通下载权限");
        updateOkButton();
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        checkBox.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initExtra() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bar_left:
            finish();
            break;
        // Each tap flips checked, swaps the check image to match, then redraws the OK background.
        case R.id.imageView:
            if (checked) {
                checked = false;
                checkBox.setImageResource(R.drawable.checkbox_unselected);
            } else {
                checked = true;
                checkBox.setImageResource(R.drawable.checkbox_selected);
            }
            updateOkButton();
            break;
        case R.id.okButton:
            // When unchecked, the tap is ignored with no message.
            if (checked) {
                String studentID = AppConfig.getUid();
                String m_time = DateUtil.format(new Date());
                String version = VersionUtil.getVersionName(context);
                // pkey hashes the user id, time, the literal "1" (the same value sent as
                // platformSource), the version name and the PERSONAL_KEY3 property, in that order.
                String m_KEY = HashUtil.hash(studentID + m_time + "1" + version + properties.getProperty("PERSONAL_KEY3"));
                Map<String, String> map = new HashMap<String, String>();
                map.put("pkey", m_KEY);
                map.put("time", m_time);
                map.put("platformSource", "1");
                map.put("version", version);
                map.put("userID", studentID);
                // A new random long is drawn on each tap and is sent outside the hashed fields, so
                // repeated taps give different URLs.
                map.put("random", String.valueOf(new Random().nextLong()));
                String requestURL = StringUtil.buildUrl(properties.getProperty("courseapi") + properties.getProperty("OPEN_COURSE_DOWNLOAD_URL"), map);
                StringRequest request = new StringRequest(1, requestURL,
                        new OpenDownloadListener(this), new OpenDownloadErrorListener(this));
                // Logs the whole URL, parameters included, before queuing it under this activity's
                // tag.
                Logger.log(tag, "downloaded_url = " + requestURL);
                BaseApplication.getInstance().addTaggedRequest(request, tag);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Blue while checked and gray otherwise. The button stays clickable in both states, because
     * onClick itself checks the flag.
     */
    private void updateOkButton() {
        if (checked) {
            okButton.setBackgroundResource(R.drawable.registe_btn_blue);
        } else {
            okButton.setBackgroundResource(R.drawable.login_btn_test_normal_gray);
        }
    }

    @Override
    protected void initLast() {

    }

}
