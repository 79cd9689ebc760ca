/*
 * Two-level picker. It loads the major list, then the subjects of a tapped major, each on a worker
 * thread through run, and shows the names in one list view. The subjects field tells which level
 * is on screen, so the item click, the back button and the back key all branch on it. Picking a
 * subject stores its ids and name in the application object and opens the main tab screen.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.service.SubjectLoader;
import com.obdera.chinalawedu.phone.course.bean.SubjectItem;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选专业，再选这个专业的一个科目来学习：选中的科目记入应用后打开旧的 tab 页（同 MySubjectActivity.selectCourse）。
 * 在科目表上按返回回到专业表。
 */
public class MajorActivity extends BaseActivity {

	private ListView listView;
	private View loadingView;
	private TextView titleText;
	private SubjectLoader loader;
	/** 专业表，每个为 {编号, 名称} */
	private List<String[]> majors;
	/** 正在显示的科目表，显示专业表时为 null */
	private List<SubjectItem> subjects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_subject);
		loader = new SubjectLoader(this);
		loadingView = findViewById(R.id.all_loading_view);
		listView = (ListView) findViewById(R.id.subject_list);
		titleText = (TextView) findViewById(R.id.note_txtTitle);
		Button backButton = (Button) findViewById(R.id.note_btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setText(R.string.tabhost_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null subjects list means the majors are showing, so the position indexes
				// majors; otherwise it indexes the current subjects.
				if (subjects == null) {
					loadSubjects(majors.get(position));
				} else {
					selectSubject(subjects.get(position));
				}
			}
		});
		loadMajors();
	}

	private void loadMajors() {
		run(new Loader() {
			@Override
			public void load() throws Exception {
				majors = loader.getMajors();
			}

			@Override
			public void show() {
				showMajors();
			}
		});
	}

	private void loadSubjects(final String[] major) {
		run(new Loader() {
			List<SubjectItem> list;

			@Override
			public void load() throws Exception {
				// Fetched into a local field first, so the shared subjects list is only swapped on
				// the UI thread, in show.
				list = loader.getSubjects(major[0], false);
			}

			@Override
			public void show() {
				// Setting subjects here switches the page to the subject level before the adapter
				// changes.
				subjects = list;
				titleText.setText(major[1]);
				List<String> names = new ArrayList<String>();
				for (SubjectItem subject : subjects) {
					names.add(subject.getSubjectName());
				}
				setNames(names);
			}
		});
	}

	private void showMajors() {
		// Clearing subjects returns the click and back logic to the major level.
		subjects = null;
		titleText.setText(R.string.tabhost_choose_major);
		List<String> names = new ArrayList<String>();
		for (String[] major : majors) {
			names.add(major[1]);
		}
		setNames(names);
	}

	private void setNames(List<String> names) {
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.my_subject_item, names));
	}

	/** 选中的科目记入应用，再进入它的 tab 页 */
	final void selectSubject(SubjectItem subject) {
		ModelApplication app = (ModelApplication) getApplicationContext();
		app.setSubjectId(subject.getSubjectId());
		app.setMajorId(subject.getMajorId());
		app.setSubjectName(subject.getSubjectName());
		startActivity(new Intent(this, MainTabActivity.class));
		// Finished so that going back from the tab screen does not return to this picker.
		finish();
	}

	private void goBack() {
		// Back on the subject level goes up to the majors. On the major level, or if majors is
		// null, it closes the page.
		if (subjects != null && majors != null) {
			showMajors();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the default back handling does not also finish
			// the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 在子线程中联网，取到后在页面上显示；失败时提示 */
	private interface Loader {
		void load() throws Exception;

		void show();
	}

	private void run(final Loader task) {
		// Shown on the UI thread before the worker starts.
		loadingView.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// Any exception from load becomes a toast; show runs only when load finished
				// without one.
				Exception error = null;
				try {
					task.load();
				} catch (Exception e) {
					error = e;
				}
				final boolean ok = error == null;
				// Views are touched only inside runOnUiThread, because this code runs on the
				// worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The loading view is hidden whether loading succeeded or failed.
						loadingView.setVisibility(View.GONE);
						if (ok) {
							task.show();
						} else {
							ToastUtil.show(MajorActivity.this, R.string.tabhost_load_error);
						}
					}
				});
			}
		}.start();
	}
}
