/*
 * Robolectric tests of the exam screens. They cover the centre and paper lists, taking a paper
 * with pause, resume and submit from the answer card, record history and sync, favourites and the
 * error book, chapter homework, single-question lookup, the web mock exam, the calculator and
 * UpdateService's background question download. Login is simulated by setting AppConfig fields
 * directly, and every test starts with StandInServer running and subject s11 set. Helpers chain
 * together: openPapers leads to openFirstPaper, then answer and clickDialog. Each screen or
 * service is built from the intent the previous one recorded, and results are read from view
 * texts, public activity fields, ExamDao and requests recorded by StandInServer.
 */
package com.obdera.chinalawedu.phone.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.app.ui.LoginActivity;
import com.obdera.chinalawedu.phone.app.ui.widget.PopupMenuWindow;
import com.obdera.chinalawedu.phone.exam.dao.ExamDao;
import com.obdera.chinalawedu.phone.exam.entity.ExamCenter;
import com.obdera.chinalawedu.phone.exam.entity.ExamPaper;
import com.obdera.chinalawedu.phone.exam.entity.QuestionResult;
import com.obdera.chinalawedu.phone.exam.task.UpdateService;
import com.obdera.frame.widget.XListView;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

	@Before
	public void standIn() {
		StandInServer.start();
		AppConfig.setSubjectId("s11");
	}

	/**
	 * Marks the user as logged in by setting uid, name and login flag in AppConfig, with no
	 * request sent.
	 */
	static void logIn(String uid, String name) {
		AppConfig.setUid(uid);
		AppConfig.setUserName(name);
		AppConfig.setLogin(true);
	}

	/** Centre list -> first centre's paper list, as the app opens it. */
	static PaperActivity openPapers() {
		CenterActivity centers = Robolectric.buildActivity(CenterActivity.class, new Intent()).setup().get();
		ListView list = (ListView) centers.findViewById(R.id.exam_center_list);
		// Two centres must be loaded before the first can be tapped. The click passes a null view,
		// so only position 0 reaches the listener.
		TestSupport.await("centres", () -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(centers).getNextStartedActivity();
		PaperActivity papers = Robolectric.buildActivity(PaperActivity.class, next).setup().get();
		XListView listView = (XListView) papers.findViewById(R.id.examPaperListView);
		// The count is one refresh header row plus the centre's two papers.
		TestSupport.await("papers", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1 + 2);
		return papers;
	}

	static void clickMenu(PaperActivity papers, int item) {
		// Opens the popup from rightButton, then clicks the menu entry at the given index, using
		// PopupMenuWindow's ITEM_ constants.
		papers.findViewById(R.id.rightButton).performClick();
		ListView menu = latestPopup().getListView();
		menu.performItemClick(null, item, item);
	}

	static PopupMenuWindow latestPopup() {
		// The cast assumes the latest popup window is the paper list's PopupMenuWindow.
		return (PopupMenuWindow) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void centreOpensItsPapersAndDownloadsTheirQuestionsInTheBackground() {
		logIn("1001", "student");
		PaperActivity papers = openPapers();
		XListView listView = (XListView) papers.findViewById(R.id.examPaperListView);
		View row = listView.getAdapter().getView(1, null, listView); // row 0 is the refresh header
		assertEquals("第一章 民法总则练习", ((TextView) row.findViewById(R.id.exam_paper_name)).getText().toString());

		clickMenu(papers, PopupMenuWindow.ITEM_DOWNLOAD);
		Intent start = shadowOf(papers).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and startId 1, so onStartCommand runs on the recorded
		// intent.
		Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
		TextView banner = (TextView) papers.findViewById(R.id.examDownloadTextView);
		TestSupport.await("download done", () -> "下载完成".equals(banner.getText().toString()));
		// Both papers of the centre, pv1 and pv2, must have their questions stored afterwards.
		assertTrue(ExamDao.hasQuestions("pv1"));
		assertTrue(ExamDao.hasQuestions("pv2"));
	}

	static void answer(ViewFlow flow, int option) {
		// Clicks an option of the question on the currently shown page; idleFor(50) lets posted UI
		// work run before the test's next step.
		ListView options = (ListView) flow.getSelectedView().findViewById(R.id.question_opions_list);
		options.performItemClick(null, option, option);
		TestSupport.idleFor(50);
	}

	static void clickDialog(int button) {
		// Clicks the given button (a DialogInterface.BUTTON_ constant) of the latest AlertDialog,
		// then idles so its handler's effects are visible.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		TestSupport.idleFor(50);
	}

	/** Opens the first paper of the first centre from its list. */
	static ExamActivity openFirstPaper(PaperActivity papers) {
		XListView listView = (XListView) papers.findViewById(R.id.examPaperListView);
		// Row 1 is clicked because row 0 is the refresh header.
		listView.getAdapter().getView(1, null, listView).performClick();
		Intent intent = shadowOf(papers).getNextStartedActivity();
		ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, intent).setup().get();
		// A non-null adapter means the paper's questions have loaded.
		TestSupport.await("questions", () -> exam.adapter != null);
		return exam;
	}

	@Test
	public void takeAPaperPauseResumeAndSubmitFromTheAnswerCard() {
		logIn("1001", "student");
		PaperActivity papers = openPapers();
		ExamActivity exam = openFirstPaper(papers);
		// 1/3: first of three questions.
		assertEquals("1/3", ((TextView) exam.findViewById(R.id.countTextView)).getText().toString());
		answer(exam.viewFlow, 0);
		exam.findViewById(R.id.leftButton).performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE); // 暂停做题
		assertTrue(exam.isFinishing());

		// Reopening with the same intent restores the paused answers: q11 still holds option 0.
		ExamActivity again = Robolectric.buildActivity(ExamActivity.class, exam.getIntent()).setup().get();
		TestSupport.await("resumed", () -> again.adapter != null);
		assertEquals(java.util.Arrays.asList(0), again.optionAnswers.get("q11"));
		again.viewFlow.setSelection(1);
		answer(again.viewFlow, 1); // wrong: the answer is A

		again.findViewById(R.id.Button_card).performClick();
		QuestionListActivity card = Robolectric.buildActivity(QuestionListActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		// Two of the three questions are answered: q11 before the pause and q12 after it.
		assertEquals("已做 2 题，共 3 题", ((TextView) card.findViewById(R.id.exam_card_summary)).getText().toString());
		card.findViewById(R.id.exam_card_submit).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Confirming the submit finishes both the exam and its answer card.
		TestSupport.await("submitted", () -> again.isFinishing());
		assertTrue(card.isFinishing());

		QuestionListActivity scored = Robolectric.buildActivity(QuestionListActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		// Worked score: q11 right earns 2, q12 wrong and q13 unanswered earn nothing, giving 2 of
		// the full 6.
		assertEquals("得分：2 分（满分 6）  做对 1 题，做错 1 题，未做 1 题",
				((TextView) scored.findViewById(R.id.exam_card_summary)).getText().toString());
		ExamPaper done = ExamDao.getRecordPapers("101", "1001").get(0);
		assertEquals(1, done.getRightCount());
		assertEquals(1, done.getWrongCount());
		// The error upload must name the wrong q12 and not the correct q11.
		TestSupport.await("errors uploaded", () -> StandInServer.start().received("saveErrorQuestions.shtm").stream()
				.anyMatch(p -> p.get("errors").contains("q12") && !p.get("errors").contains("q11")));
	}

	@Test
	public void historyOfACentreSyncsItsRecords() {
		logIn("1001", "student");
		PaperActivity papers = openPapers();
		openFirstPaper(papers); // its questions are now on the device
		ExamPaper paper = ExamDao.getPapers("101", "1001").get(0);
		// Saves a submitted record with a single q11 result straight through ExamDao, so the
		// history has one row without a paper being taken.
		ExamDao.saveSubmit("1001", "101", paper, java.util.Collections.singletonList(
				new com.obdera.chinalawedu.phone.exam.entity.QuestionResult("q11", "A", "A", 2, 2, 1)), 2, 30);
		clickMenu(papers, PopupMenuWindow.ITEM_RECORD);
		RecordPaperActivity history = Robolectric.buildActivity(RecordPaperActivity.class,
				shadowOf(papers).getNextStartedActivity()).setup().get();
		ListView list = (ListView) history.findViewById(R.id.examPaperRecordListView);
		assertEquals(1, list.getAdapter().getCount());
		TextView state = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.exam_paper_state);
		// One right, none wrong, score 2.0, as saved above.
		assertEquals("做对1  做错0  得分 2.0", state.getText().toString());

		history.findViewById(R.id.rightButton).performClick();
		TestSupport.await("synced", () -> "做题记录已同步".equals(ShadowToast.getTextOfLatestToast()));
		// The sync posts the user's records to saveRecords; the check looks for userID 1001 and
		// paper pv1.
		assertTrue(StandInServer.start().received("saveRecords.shtm").stream()
				.anyMatch(p -> "1001".equals(p.get("userID")) && p.get("records").contains("pv1")));

		list.performItemClick(null, 0, 0);
		Intent review = shadowOf(history).getNextStartedActivity();
		// Opening a record passes cmd 1, and in that mode the answer layout is already visible.
		assertEquals(1, review.getIntExtra("cmd", -1));
		ExamActivity exam = Robolectric.buildActivity(ExamActivity.class, review).setup().get();
		TestSupport.await("review", () -> exam.adapter != null);
		assertEquals(View.VISIBLE, exam.viewFlow.getSelectedView().findViewById(R.id.answerLayout).getVisibility());
	}

	@Test
	public void syncWithoutACentreShowsNoRecords() {
		logIn("1001", "student");
		RecordPaperActivity history = Robolectric.buildActivity(RecordPaperActivity.class, new Intent()).setup().get();
		// Resetting the toasts ensures the asserted toast comes from the sync click and not from
		// opening the screen.
		ShadowToast.reset();
		history.findViewById(R.id.rightButton).performClick();
		// With no centre in the intent, the sync only shows the no-records toast and the screen
		// stays open.
		assertFalse(history.isFinishing());
		assertEquals("没有做题记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submittingAPaperAgainKeepsOnlyTheLastAnswers() {
		logIn("1001", "student");
		openPapers();
		ExamPaper paper = ExamDao.getPapers("101", "1001").get(0);
		ExamDao.saveSubmit("1001", "101", paper, java.util.Arrays.asList(new QuestionResult("q11", "A", "A", 2, 2, 1),
				new QuestionResult("q12", "B", "A", 0, 2, 1)), 2, 30);
		// The second submit of the same paper replaces the first. q12's answer is empty there, so
		// only q11 is left in the answers, and the counts are 1 right and 0 wrong: the unanswered
		// q12 counts as neither.
		ExamDao.saveSubmit("1001", "101", paper, java.util.Arrays.asList(new QuestionResult("q11", "A", "A", 2, 2, 1),
				new QuestionResult("q12", "", "A", 0, 2, 1)), 2, 20);
		assertEquals(java.util.Collections.singletonMap("q11", "A"), ExamDao.getAnswers("1001", paper.getPaperId()));
		ExamPaper done = ExamDao.getRecordPapers("101", "1001").get(0);
		assertEquals(1, done.getRightCount());
		assertEquals(0, done.getWrongCount());
	}

	@Test
	public void favouriteNeedsABoughtCourseAndIsKeptByTheServer() {
		AppConfig.setLogin(false);
		ExamActivity exam = openFirstPaper(openPapers());
		exam.findViewById(R.id.Button_favorite).performClick();
		// Logged out, the favourite button shows the not-bought message instead of asking to
		// confirm.
		assertEquals(exam.getString(R.string.course_not_buy_course_faq_download_exam), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		logIn("1001", "student");
		// After this, ask opens the FAQ topic screen for the shown question q11, and favourite
		// asks for confirmation.
		AppConfig.setCourseBought(true); // the test marks the purchase
		exam.findViewById(R.id.Button_ask).performClick();
		Intent ask = shadowOf(exam).getNextStartedActivity();
		assertEquals("com.obdera.chinalawedu.phone.faq.ui.FaqTopicActivity", ask.getComponent().getClassName());
		assertEquals("q11", ask.getStringExtra("QNo"));
		exam.findViewById(R.id.Button_favorite).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The button text changes to 取消收藏 once the server has kept the favourite.
		TestSupport.await("favourite", () -> "取消收藏".equals(((TextView) exam.findViewById(R.id.Button_favorite)).getText().toString()));
		assertTrue(com.obdera.chinalawedu.phone.exam.db.ExamFavoriteDao.isFavorite("q11", "1001"));

		// practise the favourites of the course and remove the only one
		StoreExamActivity favourites = Robolectric.buildActivity(StoreExamActivity.class, new Intent()).setup().get();
		// Waits until the first indicator page's adapter lists the single favourite.
		TestSupport.await("favourites", () -> favourites.indicator != null
				&& ((com.obdera.chinalawedu.phone.exam.adapter.ErrorExamAdapter) favourites.indicatorViews.get(0)).getCount() == 1);
		((ListView) favourites.indicatorViews.get(0).getView()).performItemClick(null, 0, 0);
		Intent open = shadowOf(favourites).getNextStartedActivity();
		ErrorOrStoreActivity store = Robolectric.buildActivity(ErrorOrStoreActivity.class, open).setup().get();
		TestSupport.await("favourites", () -> store.viewFlow.getSelectedView() != null);
		assertEquals(1, store.questions.size());
		store.findViewById(R.id.Button_favorite).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		TestSupport.await("removed", () -> store.isFinishing());
		// Removing the only favourite finishes with result code 369 and a "flush" extra. Feeding
		// that result back to the favourites screen makes it show its empty layout.
		assertEquals(369, shadowOf(store).getResultCode());
		assertEquals("flush", shadowOf(store).getResultIntent().getStringExtra("flush"));
		assertFalse(com.obdera.chinalawedu.phone.exam.db.ExamFavoriteDao.isFavorite("q11", "1001"));
		shadowOf(favourites).receiveResult(open, 369, shadowOf(store).getResultIntent());
		TestSupport.await("emptied", () -> favourites.loadErrLayout.isShown());
	}

	@Test
	public void errorBookPractiseAndAskNeedsABoughtCourse() {
		logIn("1001", "student");
		ExamActivity exam = openFirstPaper(openPapers());
		java.util.Map<String, String> error = new java.util.HashMap<String, String>();
		error.put("questionID", "q12");
		// Adds q12 to the exam's error list and uploads it directly, instead of submitting a
		// paper.
		exam.errorList.add(error);
		exam.submitErrorQuestions();
		TestSupport.await("error book", () -> !StandInServer.start().received("saveErrorQuestions.shtm").isEmpty());

		ErrorExamActivity book = Robolectric.buildActivity(ErrorExamActivity.class, new Intent()).setup().get();
		TestSupport.await("error book", () -> book.indicator != null
				&& ((com.obdera.chinalawedu.phone.exam.adapter.ErrorExamAdapter) book.indicatorViews.get(0)).getCount() == 1);
		ListView courses = (ListView) book.indicatorViews.get(0).getView();
		// The row reads the course name with its error count of one.
		assertEquals("民法精讲班（1 题）", courses.getAdapter().getItem(0));
		courses.performItemClick(null, 0, 0);
		ErrorOrStoreActivity practise = Robolectric.buildActivity(ErrorOrStoreActivity.class,
				shadowOf(book).getNextStartedActivity()).setup().get();
		TestSupport.await("errors", () -> practise.viewFlow.getSelectedView() != null);
		assertEquals("q12", practise.questions.get(0).getQuestionId());
		// The course is not marked bought in this test, so ask shows the BuyCourseDialog default
		// message.
		practise.findViewById(R.id.Button_ask).performClick(); // no course bought
		assertEquals(com.obdera.chinalawedu.phone.app.dialog.BuyCourseDialog.DEFAULT_MESSAGE,
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Option 0 is correct for q12 here, so the result reads 1 right of 1.
		answer(practise.viewFlow, 0);
		practise.findViewById(R.id.Button_card).performClick();
		ErrorOrStoreQuestionListActivity card = Robolectric.buildActivity(ErrorOrStoreQuestionListActivity.class,
				shadowOf(practise).getNextStartedActivity()).setup().get();
		card.findViewById(R.id.exam_card_submit).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		TestSupport.await("submitted", () -> practise.isFinishing());
		ErrorOrStoreQuestionListActivity result = Robolectric.buildActivity(ErrorOrStoreQuestionListActivity.class,
				shadowOf(practise).getNextStartedActivity()).setup().get();
		assertEquals("做对 1 题，共 1 题", ((TextView) result.findViewById(R.id.exam_card_summary)).getText().toString());
	}

	@Test
	public void errorBookShowsTheRetryWhenItsReplyFails() {
		logIn("1001", "student");
		ErrorExamActivity book = Robolectric.buildActivity(ErrorExamActivity.class, new Intent()).setup().get();
		// The screen either loads or shows its error layout; the listener calls below then set
		// either state directly.
		TestSupport.await("error book", () -> book.indicator != null || book.loadErrLayout.isShown());
		String subject = "{\"subjectID\":\"1\",\"subjectName\":\"民法\"}";
		// A valid reply hides the error layout and a Volley error shows it.
		new QuestionListener(book).onResponse("{\"code\":\"1\",\"subjects\":[" + subject + "]}");
		assertFalse(book.loadErrLayout.isShown());
		new QuestionErrorListener(book).onErrorResponse(new com.android.volley.VolleyError());
		assertTrue(book.loadErrLayout.isShown());

		new QuestionListener(book).onResponse("{\"code\":\"1\",\"subjects\":[" + subject + "]}");
		// A subjects array with a non-object entry "x" makes the reply fail, so the error layout
		// shows 数据获取失败 even though the previous reply was valid.
		new QuestionListener(book).onResponse("{\"code\":\"1\",\"subjects\":[" + subject + ",\"x\"]}");
		assertTrue(book.loadErrLayout.isShown());
		assertEquals("数据获取失败", ((TextView) book.loadErrLayout.getChildAt(0)).getText().toString());
	}

	@Test
	public void calculatorOpensFromAPaper() {
		logIn("1001", "student");
		ExamActivity exam = openFirstPaper(openPapers());
		exam.findViewById(R.id.Button_calc).performClick();
		CalcActivity calc = Robolectric.buildActivity(CalcActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) calc.findViewById(R.id.ev_cals);
		// The calculator is a local asset page loaded into a WebView.
		assertEquals("file:///android_asset/calc/calculator1.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void chapterHomeworkAnswerPauseAndSubmit() {
		logIn("1001", "student");
		// Homework is opened by chapter part p1 of course ware w1001, with cmd 0.
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TaskExamActivity.class)
				.putExtra("cmd", 0).putExtra("cwID", "cw1").putExtra("cwareID", "w1001").putExtra("partname", "第一章")
				.putExtra("partID", "p1");
		TaskExamActivity task = Robolectric.buildActivity(TaskExamActivity.class, intent).setup().get();
		TestSupport.await("homework", () -> task.pagerAdapter != null);
		answer(task.viewFlow, 0);
		task.findViewById(R.id.leftButton).performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE); // 暂停做题
		assertTrue(task.isFinishing());

		TaskExamActivity again = Robolectric.buildActivity(TaskExamActivity.class, intent).setup().get();
		assertNotNull(again.pagerAdapter); // restored from the pause, no request
		// The option chosen before the pause is restored for t11.
		assertEquals(java.util.Arrays.asList(0), again.optionSelectAnswerMap.get("t11"));
		// On this screen rightButton is the submit button, and the positive dialog button confirms
		// it.
		again.findViewById(R.id.rightButton).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		TestSupport.await("submitted", () -> again.isFinishing());
		TaskQuestionListActivity card = Robolectric.buildActivity(TaskQuestionListActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		// 2.0 of the full 4.0: one of two questions right.
		assertEquals("得分：2.0（满分 4.0）  做对 1 题，共 2 题",
				((TextView) card.findViewById(R.id.exam_card_summary)).getText().toString());
		// The upload is matched by chapterID ch1 and by t11 appearing in quesInfos.
		assertTrue(StandInServer.start().received("saveHomeWorkQues.shtm").stream()
				.anyMatch(p -> "ch1".equals(p.get("chapterID")) && p.get("quesInfos").contains("t11")));
	}

	@Test
	public void originalQuestionShowsItsAnswerAndAnalysis() {
		logIn("1001", "student");
		EssenceLookUpQuesActivity look = Robolectric.buildActivity(EssenceLookUpQuesActivity.class,
				new Intent().putExtra("questionID", "q13")).setup().get();
		TestSupport.await("question", () -> look.adapter != null);
		// q13 is a multiple-choice question with four options; its answer and analysis are shown
		// on the same screen.
		assertEquals("多选题", look.quesTypeView.getText().toString());
		assertEquals(4, look.adapter.getCount());
		assertEquals("正确答案：ABD", look.rightAnswerView.getText().toString());
		assertEquals("解析：书面形式不是一般有效要件。", look.quesAnalysisView.getText().toString());
	}

	@Test
	public void webMockExamLogsTheUserInAtTheFixedHost() {
		logIn("1001", "student");
		// The Cware id 149 goes into the URL as eduSubjectID, and the uid set by logIn goes in as
		// userID.
		ExamWebActivity web = Robolectric.buildActivity(ExamWebActivity.class, new Intent()
				.putExtra("cware", new com.obdera.chinalawedu.phone.course.entity.Cware("149"))).setup().get();
		String url = shadowOf(web.webView).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://member.exam-portal.example/mobilewap/wap/moniexam/login/loginExam.shtm?userID=1001&"));
		assertTrue(url, url.contains("&eduSubjectID=149&"));
	}

	@Test
	public void progressScreenListsThePapersAndOpensTheHistory() {
		logIn("1001", "student");
		PaperActivity papers = openPapers();
		// The same centre object that PaperActivity received is passed on, so the progress screen
		// shows that centre's title.
		ExamCenter centre = (ExamCenter) papers.getIntent().getSerializableExtra("center");
		com.obdera.chinalawedu.phone.app.ui.PrgrsAndSimulationActivity progress = Robolectric.buildActivity(
				com.obdera.chinalawedu.phone.app.ui.PrgrsAndSimulationActivity.class,
				new Intent().putExtra("center", centre)).setup().get();
		assertEquals("民法章节练习", progress.getTitleText().getText().toString());
		progress.getRightText().performClick();
		assertEquals(RecordPaperActivity.class.getName(),
				shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancellingADownloadReachesItsCentre() {
		logIn("1001", "student");
		PaperActivity papers = openPapers();
		// The service is created but given no start command, and centerId is set to the centre on
		// screen, as if a download were in progress.
		Robolectric.buildService(UpdateService.class, new Intent()).create(); // running, between two papers
		UpdateService.centerId = 101;
		// An updatingPaper broadcast with cmd 0 makes the paper list show the cancel toast.
		papers.sendBroadcast(new Intent("updatingPaper").putExtra("cmd", 0));
		TestSupport.idleFor(100);
		assertEquals(papers.getString(R.string.exam_cancel_update), ShadowToast.getTextOfLatestToast());
		// centerId is static, so it is set back here to keep this value out of later tests.
		UpdateService.centerId = -2;
	}

	@Test
	public void downloadNeedsLogin() {
		AppConfig.setLogin(false);
		PaperActivity papers = openPapers();
		// Logged out, the download menu entry opens LoginActivity and starts no UpdateService.
		clickMenu(papers, PopupMenuWindow.ITEM_DOWNLOAD);
		assertEquals(LoginActivity.class.getName(), shadowOf(papers).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(papers).getNextStartedService());
	}
}
