/*
 * Picks which report screen to open and then finishes itself, so it never stays on screen. The
 * user id, course id and course name come from the launching intent, and fall back to AppConfig
 * values when the intent has no uid. When AppConfig enables ZYGJ, it looks up the course's
 * courseware and sends the same intent, with cwId and cwareId added, to ZYGJReportActivity.
 * Otherwise the intent goes unchanged to ReportActivity.
 */
package com.obdera.chinalawedu.phone.report;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.service.ReportRepository;
import com.obdera.chinalawedu.phone.course.entity.CourseWare;
import com.obdera.chinalawedu.phone.report.zygj.ZYGJReportActivity;
import com.obdera.chinalawedu.phone.shopping.ui.BaseTitleActivity;

/**
 * 根据配置选择调用那个报告页面
 */
public class BaoGaoActivity extends BaseTitleActivity {

	private String uid;
	private String courseId;
	private String courseName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_baogao);
		Intent intent = this.getIntent();
		if (intent != null) {
			uid = intent.getStringExtra("uid");
			courseId = intent.getStringExtra("courseId");
			courseName = intent.getStringExtra("courseName");
			// All three values are replaced together, so an intent that carries a course but no
			// uid still ends up showing the configured course.
			if (TextUtils.isEmpty(uid)){
				uid = AppConfig.getUid();
				courseId = AppConfig.getCourseId();
				courseName = AppConfig.getCourseName();
			}
		} else {
			uid = AppConfig.getUid();
			courseId = AppConfig.getCourseId();
			courseName = AppConfig.getCourseName();
		}
		if(AppConfig.isZygjEnabled()){
			CourseWare courseWare = ReportRepository.getCourseWare(courseId,uid);
			// When no courseware is found, nothing is started and the activity simply finishes.
			if(courseWare!=null) {
				intent.putExtra("cwId", courseWare.getCwId());
				intent.putExtra("cwareId", courseWare.getCwareId());
				intent.setClass(this.getApplicationContext(), ZYGJReportActivity.class);
				startActivity(intent);
			}
		}else{
			intent.setClass(this.getApplicationContext(), ReportActivity.class);
			startActivity(intent);
		}
		this.finish();
	}

}
