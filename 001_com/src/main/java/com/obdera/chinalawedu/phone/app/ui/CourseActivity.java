/*
 * Shows the "我的课程" screen: a CourseFragment in the container and a CourseTabView inserted into the
 * title bar. The back button is hidden, and the right text becomes a login button that appears
 * only when no user is logged in. Tabs and button state are refreshed on each resume.
 * saveCourseInfo stores the chosen course in AppConfig, along with purchase and special-course
 * flags derived from the login state, tab tag and course code.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.DownloadServiceUtil;
import com.obdera.chinalawedu.phone.app.ui.fragment.CourseFragment;
import com.obdera.chinalawedu.phone.app.ui.widget.tab.CourseTabView;
import com.obdera.chinalawedu.phone.course.entity.Course2;
import com.obdera.frame.util.ViewUtil;

public class CourseActivity extends BaseTitleActivity {

    public static final Uri observerUri = Uri.parse("content://observer/change");

    CourseTabView courseTabs;
    TextView loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseTabs = new CourseTabView(
                context);
        // Assumes the content root is a LinearLayout whose first child is the bar LinearLayout;
        // other layouts make these casts throw.
        LinearLayout titleLayout = (LinearLayout) ViewUtil.getContentView(this);
        LinearLayout bar = (LinearLayout) titleLayout.getChildAt(0);
        View tabView = courseTabs.getView();
        // Index 1 places the tabs right after the bar's first child.
        bar.addView(tabView, 1);

        getLeftText().setVisibility(View.GONE);
        loginButton = getRightText();
        setTitle("我的课程");
        replaceFragment(new CourseFragment());

        loginButton.setOnClickListener(new LoginClickListener(this));

    }


    @Override
    public void onResume() {
        super.onResume();
        courseTabs.refresh();

        boolean isLogin = AppConfig.isLogin();
        if (isLogin) {
            loginButton.setVisibility(View.GONE);
            loginButton.setText("");
        } else {
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setText("登录");
        }

    }

    public void saveCourseInfo(Course2 course, String tabTag) {

        AppConfig.setCourseId(course.getCourseId());
        AppConfig.setCourseName(course.getCourseName());
        AppConfig.setSubjectId(course.getSubjectId());

        if (AppConfig.isLogin()) {

            // The "tabclassroomClassList" tab marks the course as bought without a lookup; other
            // tabs ask DownloadServiceUtil.
            if ("tabclassroomClassList".equals(tabTag))
                AppConfig.setCourseBought(true);
            else {
                AppConfig.setCourseBought(DownloadServiceUtil
                        .isCourseBought(course.getCourseId(), AppConfig.getUid()));
            }
            String courseCode = course.getCourseCode();
            if (TextUtils.isEmpty(courseCode)) {
                AppConfig.setSpecialCourse(false);
            } else {
                // -1 remains when parsing fails. Examples: " 294 " trims to 294 and marks the
                // course special, while "abc" leaves -1 and does not.
                int code = -1;
                try {
                    code = Integer.parseInt(courseCode.trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (code == 294) {
                    AppConfig.setSpecialCourse(true);
                } else {
                    AppConfig.setSpecialCourse(false);
                }
            }

        } else {
            // A logged-out user never gets the bought or special flags.
            AppConfig.setSpecialCourse(false);
            AppConfig.setCourseBought(false);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false without calling super, so the Activity's own back handling in
            // onKeyDown is skipped; other keys go to super.
            dealt = false;
        } else {
            dealt = super.onKeyDown(keyCode, event);
        }
        return dealt;
    }
}
