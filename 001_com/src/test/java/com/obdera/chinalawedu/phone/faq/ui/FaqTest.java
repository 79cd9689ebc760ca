/*
 * Exercises the FAQ screens under Robolectric against a StandInServer, with student 1001 logged in
 * before each test. Tests open screens from a push broadcast or from explicit intents. They follow
 * each next started intent to the following screen and check both what is shown and the parameters
 * the server logged per endpoint. Tests share server and draft data: the question count after the
 * first page depends on whether the delete test ran, and drafts are written through DraftStore for
 * user 1001. Helpers drag the pull layout with synthetic touches, write a small PNG, count Timer
 * threads and read a request log's newest entry.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.app.config.AppConfig;
import com.obdera.chinalawedu.phone.faq.db.DraftStore;
import com.obdera.chinalawedu.phone.faq.view.commonusePull.PullToRefreshLayout;
import com.obdera.chinalawedu.phone.push.ui.PushTest;
import com.obdera.frame.config.ConfigManager;
import com.obdera.standin.StandInServer;
import com.obdera.test.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

	private StandInServer server;

	/** Student 1001 (bought c101) logged in. */
	@Before
	public void loggedInWithACourse() {
		server = StandInServer.start();
		AppConfig.setUid("1001");
		AppConfig.setSid(TestSupport.loginSid("student", "123456"));
		AppConfig.setLogin(true);
	}

	/** Job 1: the FAQ push opens my questions, which come from the stand-in; a pull refreshes them and a pull-up loads the rest. */
	@Test
	public void myQuestionsRefreshAndLoadMore() {
		// The baseline is taken before any pull, so Timer threads left by earlier tests don't
		// break the final count check.
		long timers = timerThreads();
		// The CAU_ASK push leads to a started activity; its intent is taken from the application
		// shadow and used to build FaqMainActivity.
		RuntimeEnvironment.getApplication().sendBroadcast(PushTest.jpush("{\"action\":\"CAU_ASK\"}"));
		TestSupport.idleFor(10);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		FaqMainActivity main = Robolectric.buildActivity(FaqMainActivity.class, opened).setup().get();
		ExpandableListView list = main.mainView.getExpandableListView();
		// Thirty groups is one full first page; the later load-more request must start at 30.
		TestSupport.await("my questions", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 30);
		assertEquals("民法精讲班 合同的成立",
				((com.obdera.chinalawedu.phone.faq.entity.Question2) list.getExpandableListAdapter().getGroup(0)).getTitle());
		assertFalse(main.mainView.isNoFaqShowing());
		// The long idle lets the first load finish, so asked counts every request so far and the
		// refresh shows up only as growth beyond it.
		TestSupport.idleFor(2000);
		int asked = server.received("getMyFaqList.shtm").size();

		PullToRefreshLayout pull = main.mainView.getPullToRefreshLayout();
		// A downward drag from 100 to 900 pulls the header, and the refresh must ask again from
		// start 0.
		drag(pull, 100, 900);
		TestSupport.await("the refresh", () -> server.received("getMyFaqList.shtm").size() > asked);
		assertEquals("0", last(server.received("getMyFaqList.shtm")).get("start"));

		// Moving to the last row puts the list at its end, so the later upward drag can trigger
		// loading more.
		list.setSelection(list.getCount() - 1);
		TestSupport.idleFor(2000);
		// the header springs back on the layout's own timer thread
		TestSupport.await("the header back", () -> pull.pullDistance == 0);
		// and that thread is gone once the header is back
		TestSupport.await("no timer thread left", () -> timerThreads() == timers);
		// An upward drag from 900 to 100 at the list end asks for the page after the first 30.
		drag(pull, 900, 100);
		// 35 questions at the stand-in (34 once another test deleted one)
		TestSupport.await("the next page", () -> list.getExpandableListAdapter().getGroupCount() > 30);
		assertEquals("30", last(server.received("getMyFaqList.shtm")).get("start"));
	}

	private static long timerThreads() {
		// Counts live threads whose names start with Timer-, the default naming of java.util.Timer
		// threads.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/** Job 1: deleting one of my questions deletes it at the stand-in and the list reloads without it. */
	@Test
	public void deletingAQuestionRemovesIt() {
		// Built from an intent carrying update=true rather than from the push.
		FaqMainActivity main = Robolectric.buildActivity(FaqMainActivity.class,
				new Intent().putExtra("update", true)).setup().get();
		ExpandableListView list = main.mainView.getExpandableListView();
		TestSupport.await("my questions", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 30);
		// Builds the first group's first child straight from the adapter instead of expanding the
		// list, then clicks its delete button and the confirm dialog's OK.
		View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
		child.findViewById(R.id.faq_item_delete).performClick();
		android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.faq_confirm_ok).performClick();
		TestSupport.await("the deletion", () -> !server.received("deleteFaq.shtm").isEmpty());
		// That child is f035; the reload counts as done once group 0 no longer starts with it.
		assertEquals("f035", server.received("deleteFaq.shtm").get(0).get("questionID"));
		TestSupport.await("the reload", () -> !"f035".equals(((com.obdera.chinalawedu.phone.faq.entity.Question2) list
				.getExpandableListAdapter().getGroup(0)).getItems().get(0).getQuestionId()));
	}

	/**
	 * Job 2: my questions opened through the FAQ push fetch my subjects, so the course owner's ask goes through
	 * course, category and chapter, with a photo; an empty question is refused; a failed send is kept as a draft.
	 */
	@Test
	public void askThroughCourseCategoryChapterWithAPhoto() throws Exception {
		RuntimeEnvironment.getApplication().sendBroadcast(PushTest.jpush("{\"action\":\"CAU_ASK\"}"));
		TestSupport.idleFor(10);
		FaqMainActivity main = Robolectric.buildActivity(FaqMainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		// The title's right button is used only after subjects have loaded and course access is
		// granted.
		TestSupport.await("my subjects", main::hasCourseAccess);
		main.findViewById(R.id.faq_title_right).performClick();
		Intent toCourse = shadowOf(main).getNextStartedActivity();
		FaqCourseActivity course = Robolectric.buildActivity(FaqCourseActivity.class, toCourse).setup().get();
		TestSupport.await("my courses", () -> course.courseList.getAdapter() != null);
		course.courseList.performItemClick(course.courseList.getAdapter().getView(1, null, course.courseList), 1, 1); // row 0: refresh header
		Intent toCategory = shadowOf(course).getNextStartedActivityForResult().intent;

		FaqCategoryActivity category = Robolectric.buildActivity(FaqCategoryActivity.class, toCategory).setup().get();
		TestSupport.await("the categories", () -> category.courseList.getAdapter() != null);
		// Picks position 1, as on the course screen.
		category.courseList.performItemClick(category.courseList.getAdapter().getView(1, null, category.courseList), 1, 1);
		Intent toChapter = shadowOf(category).getNextStartedActivityForResult().intent;

		SelectChapterActivity chapter = Robolectric.buildActivity(SelectChapterActivity.class, toChapter).setup().get();
		// The chapter button is clicked only after the section row is visible.
		TestSupport.await("the chapters", () -> chapter.chapterPanel.getSectionRow().getVisibility() == View.VISIBLE);
		chapter.findViewById(R.id.bt_select_chapter).performClick();
		ListView chapters = (ListView) chapter.chapterPopup.getContentView();
		// Position 1 in the chapter popup; the chapter value sent below comes from this pick, with
		// section 3 typed next.
		chapters.performItemClick(null, 1, 1);
		((EditText) chapter.findViewById(R.id.faq_section_input)).setText("3");
		chapter.findViewById(R.id.bt_next).performClick();
		Intent toAsk = shadowOf(chapter).getNextStartedActivityForResult().intent;

		FaqAskPortraitActivity ask = Robolectric.buildActivity(FaqAskPortraitActivity.class, toAsk).setup().get();
		// Sending with an empty input must only toast and leave submitQuestion unrequested.
		ask.findViewById(R.id.faq_title_right).performClick();
		assertEquals("请输入提问内容", ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("submitQuestion.shtm").isEmpty());

		ask.findViewById(R.id.faq_ask_photo_button).performClick();
		// Item 1 of the photo dialog starts an activity for a result, answered here with a file
		// Uri to the PNG from photo().
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(ask).getNextStartedActivityForResult().intent;
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		((EditText) ask.findViewById(R.id.faq_ask_input)).setText("请问老师，自然人的民事权利能力何时开始？");
		ask.findViewById(R.id.faq_title_right).performClick();
		// Finishing marks the send as done, after which the first submitQuestion request holds the
		// content, course, chapter and a non-empty image.
		TestSupport.await("the sent question", () -> ask.isFinishing());
		Map<String, String> sent = server.received("submitQuestion.shtm").get(0);
		assertEquals("请问老师，自然人的民事权利能力何时开始？", sent.get("content"));
		assertEquals("c101", sent.get("siteCourseID"));
		assertEquals("第二节 自然人", sent.get("chapter"));
		assertFalse(sent.get("image").isEmpty());
		assertEquals(FaqInfoActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());

		// the server cannot be reached: the question stays as a draft
		java.util.Properties settings = ConfigManager.getInstance().getProperties();
		String path = settings.getProperty("FAQ_SUBMIT_QUESTION");
		settings.setProperty("FAQ_SUBMIT_QUESTION", "/mobile/faq/unreachable.shtm");
		try {
			// Reusing toAsk gives the second ask the same course and chapter as the first.
			FaqAskPortraitActivity again = Robolectric.buildActivity(FaqAskPortraitActivity.class, toAsk).setup().get();
			((EditText) again.findViewById(R.id.faq_ask_input)).setText("物权的公示方式有哪些？");
			again.findViewById(R.id.faq_title_right).performClick();
			TestSupport.await("the failure", again::isFinishing);
		} finally {
			settings.setProperty("FAQ_SUBMIT_QUESTION", path);
		}
		// The failed content must be the first draft for user 1001, and the box holds exactly one,
		// so the successful send left no draft.
		assertEquals("物权的公示方式有哪些？", DraftStore.queryDrafts("1001").get(0).getContent());
		DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
		assertEquals(1, drafts.listView.getAdapter().getCount());
	}

	/** Job 2: in a draft box of 101 drafts, one is checked and deleted; a draft saved while the box is paused shows on return. */
	@Test
	public void deleteFromAFullDraftBoxAndSeeANewDraft() {
		// 101 drafts go in before the box opens, so deleting one must leave 100.
		for (int i = 0; i < 101; i++) {
			draft("草稿" + i);
		}
		org.robolectric.android.controller.ActivityController<DraftActivity> box = Robolectric.buildActivity(DraftActivity.class).setup();
		DraftActivity drafts = box.get();
		drafts.findViewById(R.id.faq_title_left).performClick(); // 编辑
		// In edit mode the click at position 0 is followed by the right button, which must delete
		// one draft.
		drafts.listView.performItemClick(null, 0, 0);
		drafts.findViewById(R.id.faq_title_right).performClick(); // 删除
		assertEquals(100, drafts.listView.getAdapter().getCount());

		// The new draft is saved while the box is paused, and the count must reach 101 with it at
		// position 0 only after resume.
		box.pause();
		draft("新的草稿");
		TestSupport.idleFor(1500);
		box.resume();
		assertEquals(101, drafts.listView.getAdapter().getCount());
		assertEquals("新的草稿", ((com.obdera.chinalawedu.phone.faq.entity.Question) drafts.listView.getAdapter().getItem(0)).getContent());
	}

	/**
	 * Each draft has only its content set and is saved for user 1001.
	 */
	private static void draft(String content) {
		com.obdera.chinalawedu.phone.faq.entity.Question q = new com.obdera.chinalawedu.phone.faq.entity.Question();
		q.setContent(content);
		DraftStore.saveDraft(RuntimeEnvironment.getApplication(), "1001", q);
	}

	/** Job 3: a question's answers (with its follow-up) come from the stand-in. */
	@Test
	public void readAQuestionsAnswers() {
		// Opened on question f030; the answers request must carry that questionID.
		Intent open = new Intent().putExtra("question", new com.obdera.chinalawedu.phone.faq.entity.QuestionThread("f030",
				"", "s11", "第一章", "张老师", "1", "", "", 1));
		FaqDetailsActivity details = Robolectric.buildActivity(FaqDetailsActivity.class, open).setup().get();
		ListView list = (ListView) details.findViewById(R.id.content_listview);
		// Two rows: the answer first, then the follow-up, read through their title and answer
		// fields.
		TestSupport.await("the answers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("答：关于自然人的行为能力，请参看教材相关章节的讲解（第30问）。",
				((android.widget.TextView) first.findViewById(R.id.faq_item_answer)).getText().toString());
		View followUp = list.getAdapter().getView(1, null, list);
		assertEquals("追问：自然人的行为能力有没有例外？",
				((android.widget.TextView) followUp.findViewById(R.id.faq_item_title)).getText().toString());
		assertTrue(server.received("getFaqAnswers.shtm").stream().anyMatch(p -> "f030".equals(p.get("questionID"))));
	}

	/** Job 3: an exam item's related questions with their answers come from the stand-in; asking from there carries the item. */
	@Test
	public void relatedQuestionsOfAnExamItem() {
		Intent open = new Intent().putExtra("siteCourseID", "c101").putExtra("QNo", "q11")
				.putExtra("QNoName", "自然人的民事权利能力始于何时？").putExtra("QNoPaperName", "民法 第一套").putExtra("type", 1);
		FaqTopicActivity topic = Robolectric.buildActivity(FaqTopicActivity.class, open).setup().get();
		TestSupport.await("the related questions", () -> topic.listView.getAdapter() != null
				&& topic.listView.getAdapter().getCount() == 1 + 2);
		View first = topic.listView.getAdapter().getView(1, null, topic.listView);
		assertEquals("这道题为什么不选C？", ((android.widget.TextView) first.findViewById(R.id.faq_item_title)).getText().toString());
		assertEquals("C项混淆了权利能力与行为能力。", ((android.widget.TextView) first.findViewById(R.id.faq_item_answer)).getText().toString());
		assertEquals("q11", server.received("getRelatedFaq.shtm").get(0).get("QNo"));

		topic.findViewById(R.id.faq_from_submit).performClick();
		Intent ask = shadowOf(topic).getNextStartedActivity();
		assertEquals(FaqAskPortraitActivity.class.getName(), ask.getComponent().getClassName());
		// Asking from the topic opens FaqAskPortraitActivity with type 2, not the type 1 the topic
		// was opened with, and passes the item in a serializable maps extra.
		assertEquals(2, ask.getIntExtra("type", 0));
		assertEquals("q11", ((Map<?, ?>) ask.getSerializableExtra("maps")).get("QNo"));
	}

	/** Job 3: featured Q&A by subject (tabs) and chapter; a pull brings the chapter's featured questions from the stand-in. */
	@Test
	public void featuredQuestionsBySubjectAndChapter() {
		FaqEssenceActivity essence = Robolectric.buildActivity(FaqEssenceActivity.class).setup().get();
		TestSupport.await("the subject pages", () -> essence.indicatorViews != null && essence.indicatorViews.size() == 1);
		ListView chapters = (ListView) essence.indicatorViews.get(0).getView();
		// Two chapters for subject s11; the click at position 1 opens the second one.
		TestSupport.await("the chapters", () -> chapters.getAdapter().getCount() == 2);
		assertEquals("s11", server.received("getEssenceChapters.shtm").get(0).get("subjectID"));
		chapters.performItemClick(null, 1, 1);
		Intent open = shadowOf(essence).getNextStartedActivity();
		assertEquals("第二章 物权", open.getStringExtra("chapterName"));

		FaqEssenceChapterActivity chapter = Robolectric.buildActivity(FaqEssenceChapterActivity.class, open).setup().get();
		// A short idle lets the chapter screen settle before the pull, which then brings the
		// featured questions.
		TestSupport.idleFor(500);
		drag(chapter.findViewById(R.id.refresh_view), 100, 900);
		ExpandableListView list = (ExpandableListView) chapter.findViewById(R.id.content_view);
		TestSupport.await("the featured questions", () -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("善意取得需要哪些条件？", ((com.obdera.chinalawedu.phone.faq.entity.Question) list
				.getExpandableListAdapter().getChild(0, 0)).getContent());
		// Position 1 of the chapter list gives chapterNum 2 in the newest getEssence request.
		assertEquals("2", last(server.received("getEssence.shtm")).get("chapterNum"));
	}

	private static File photo() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		// A 40x30 ARGB bitmap written as PNG, whose compression ignores the quality value.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	private static Map<String, String> last(List<Map<String, String>> requests) {
		// An empty request log fails here with an index error instead of a null.
		assertNotNull(requests);
		return requests.get(requests.size() - 1);
	}

	/** A finger drag on the pull layout from one height to another. */
	private static void drag(View view, float fromY, float toY) {
		// Sends DOWN at fromY, ten MOVEs 10 ms apart and UP at 120 ms, all at x 50; from 100 to
		// 900 each move adds 80 px.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
	}
}
