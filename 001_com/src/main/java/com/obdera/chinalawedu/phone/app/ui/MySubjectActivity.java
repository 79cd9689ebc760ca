/*
 * Lists subjects and lets the user pick one to become the app's current subject. onResume
 * refreshes the right button and calls loadSubjects, which keeps the cached list when the subject
 * id matches savedUserId and the list is non-empty. Otherwise it starts a background thread that
 * asks SubjectLoader to load and report through the handler. The handler runs on the main thread:
 * it stores the list on LOAD_SUCCESS, offers to open MajorActivity on NO_SUBJECT, and on
 * LOAD_FINISH hides the loading view and binds a new SubjectAdapter. selectCourse copies the
 * chosen item's ids and name into the application object and opens MainTabActivity.
 */
package com.obdera.chinalawedu.phone.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.phone.app.ui.ModelApplication;
import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.adapter.SubjectAdapter;
import com.obdera.chinalawedu.phone.app.service.SubjectLoader;
import com.obdera.chinalawedu.phone.app.util.LoginLauncher;
import com.obdera.chinalawedu.phone.course.bean.SubjectItem;
import com.obdera.lib.exit.BackPressHelper;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.List;

public class MySubjectActivity extends BaseActivity {

	private BackPressHelper networkHelper;
	private SubjectAdapter adapter;
	private ListView listView;
	private Button leftButton;
	private Button rightButton;
	private TextView hintText;
	ModelApplication app;
	MySubjectActivity activity;
	AlertDialog dialog;
	SubjectLoader subjectLoader;
	Handler handler;
	private View loadingView;
	/**
	 * Null until the first LOAD_SUCCESS message; it is written only on the main thread, by the
	 * handler.
	 */
	List subjects;
	/**
	 * Stores the subject id (app.getSubjectId()) that the last load was started for, which
	 * loadSubjects compares to decide whether the cached list can be reused.
	 */
	String savedUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903114);
		// initFields must come first, because refreshButtons reads app. The handler is created
		// here on the main thread, so its messages are handled on the main thread.
		initFields();
		initHandler();
		initViews();
		refreshButtons();
		bindClicks();
	}

	private void initViews() {
		loadingView = findViewById(R.id.all_loading_view);
		listView = (ListView) findViewById(R.id.subject_list);
		leftButton = (Button) findViewById(R.id.note_btnBack);
		leftButton.setVisibility(View.VISIBLE);
		rightButton = (Button) findViewById(R.id.note_btnTitle);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setText(2131296494);
		rightButton.setText(2131296495);
		hintText = (TextView) findViewById(R.id.note_txtTitle);
		hintText.setText(2131296498);
		refreshButtons();
	}

	private void refreshButtons() {
		// A non-empty uid is treated as logged in. INVISIBLE hides the button but keeps its space
		// in the layout.
		boolean logged = StringUtil.isNotEmpty(app.getUid());
		if (logged) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}

	private void bindClicks() {
		leftButton.setOnClickListener(leftClickListener);
		rightButton.setOnClickListener(rightClickListener);
	}

	private void initFields() {
		activity = this;
		app = (ModelApplication) getApplicationContext();
		networkHelper = new BackPressHelper();
		subjectLoader = new SubjectLoader(activity);
	}

	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SubjectLoader.LOAD_SUCCESS:
					subjects = (List) (msg.obj);
					break;
				case SubjectLoader.NO_SUBJECT:
					showChoiceDialog();
					break;
				case SubjectLoader.LOAD_FINISH:
					hideLoading();
					showAdapter();
					break;
				}
			}
		};
	}

	private void loadSubjects() {
		showLoading();
		// The cache is reused only when all of these hold: a previous load was started, it was for
		// the same subject id, and it produced a non-empty list. For example, switching subject
		// from "5" to "7" forces a reload.
		if (savedUserId != null && app.getSubjectId().equals(savedUserId)
				&& subjects != null && !subjects.isEmpty()) {
			hideLoading();
		} else {
			new Thread() {

				@Override
				public void run() {
					// The id is recorded before loading starts, so a resume during a slow load
					// with an empty list still reloads, because the list check fails.
					savedUserId = app.getSubjectId();
					subjectLoader.load(app.getSubjectId(), handler);
				}
			}.start();

		}
	}

	private DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			openMajor();

		}

	};

	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	};

	private View.OnClickListener leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openMajor();
		}
	};

	/**
	 * The dialog is built once and reused on later NO_SUBJECT messages.
	 */
	final void showChoiceDialog() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle(2131296357);
			dialog.setButton(getString(2131296358), choiceListener);
			dialog.setButton2(getString(2131296359), cancelListener);
		}
		dialog.show();
	}

	/**
	 * A null list leaves the ListView's current adapter in place.
	 */
	final void showAdapter() {
		if (subjects != null) {
			adapter = new SubjectAdapter(activity, subjects);
			listView.setAdapter(adapter);
		}
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginLauncher.start(activity);
		}
	};

	/**
	 * 返回键的方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Finishing this activity means back from MajorActivity does not return here. The transition
	 * is applied right after startActivity and finish, which is when Android honours it.
	 */
	final void openMajor() {
		Intent intent = new Intent();
		intent.setClass(this, MajorActivity.class);
		startActivity(intent);
		activity.finish();
		overridePendingTransition(2130968579,
				2130968584);
	}

	/**
	 * Two-step back: the first press shows a toast and is recorded, and a press the helper counts
	 * as second calls LoginLauncher.
	 */
	private void handleBack() {
		if (networkHelper.isSecondPress()) {
			LoginLauncher.start(activity);
		} else {
			ToastUtil.showRes(activity,
					2131296418);
			networkHelper.recordPress();
		}
	}

	@Override
	protected void onResume() {
		refreshButtons();
		// loadSubjects runs on every resume, so a subject change made elsewhere is picked up when
		// the user returns.
		loadSubjects();
		super.onResume();
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Only the application-wide ids and name change; this activity is not finished, so back from
	 * MainTabActivity returns to it.
	 */
	public void selectCourse(SubjectItem subject) {
		app.setSubjectId(subject.getSubjectId());
		app.setMajorId(subject.getMajorId());
		app.setSubjectName(subject.getSubjectName());

		Intent intent = new Intent();
		intent.setClass(this, MainTabActivity.class);
		startActivity(intent);
		overridePendingTransition(2130968581, 2130968584);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}
}
