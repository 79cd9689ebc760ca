/*
 * Inflates the source-input layout once and hands the asking page its root view, its rows and the
 * values typed into it. The page decides which rows appear by calling the show methods, and reads
 * the chapter and the trimmed text fields when it builds the question.
 */
package com.obdera.chinalawedu.phone.faq.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obdera.chinalawedu.phone.R;

/**
 * 提问出处的输入：选章节，以及按分类要填的页码、题号或节。两个按钮（选章节、下一步）的点击交给页面的 onClick
 */
public class ChapterInputPanel {

	private final Activity activity;
	private final View view;
	private final Button chapterButton;
	/**
	 * Starts empty, so getChapter returns an empty string until a chapter is picked.
	 */
	private String chapter = "";

	public ChapterInputPanel(Activity activity) {
		this.activity = activity;
		view = View.inflate(activity, R.layout.faq_chapter_input, null);
		chapterButton = (Button) view.findViewById(R.id.bt_select_chapter);
	}

	public View getView() {
		return view;
	}

	/** 按钮交给页面处理（页面实现 View.OnClickListener） */
	public void initViews() {
		// The activity must implement View.OnClickListener or this cast throws ClassCastException;
		// both buttons then share its onClick.
		View.OnClickListener listener = (View.OnClickListener) activity;
		chapterButton.setOnClickListener(listener);
		view.findViewById(R.id.bt_next).setOnClickListener(listener);
	}

	/** 选定的章节 */
	public void setChapter(String name, String id) {
		chapter = name;
		chapterButton.setText(name);
	}

	public View getChapterButton() {
		return chapterButton;
	}

	public void showChapterRow() {
		getChapterRow().setVisibility(View.VISIBLE);
	}

	public void showPageRow() {
		getPageRow().setVisibility(View.VISIBLE);
	}

	public void showQuestionRow() {
		getQuestionRow().setVisibility(View.VISIBLE);
	}

	public void showSectionRow() {
		getSectionRow().setVisibility(View.VISIBLE);
	}

	/**
	 * Each row getter looks the view up in the inflated layout on every call instead of keeping a
	 * reference.
	 */
	public View getChapterRow() {
		return view.findViewById(R.id.faq_chapter_row);
	}

	public View getPageRow() {
		return view.findViewById(R.id.faq_page_row);
	}

	public View getQuestionRow() {
		return view.findViewById(R.id.faq_question_row);
	}

	public View getSectionRow() {
		return view.findViewById(R.id.faq_section_row);
	}

	public String getChapter() {
		return chapter;
	}

	public String getPage() {
		return text(R.id.faq_page_input);
	}

	public String getQuestionNo() {
		return text(R.id.faq_question_input);
	}

	public String getSection() {
		return text(R.id.faq_section_input);
	}

	/**
	 * Assumes the id is an EditText in this layout. Trimming makes an all-space entry read as
	 * empty, e.g. "  12 " becomes "12".
	 */
	private String text(int id) {
		return ((EditText) view.findViewById(id)).getText().toString().trim();
	}
}
