/*
 * Collects where a question comes from (chapter, page, question number or section) before opening
 * the ask page. The category from the intent drives a FaqDataLoader request; chapterCallback
 * stores the returned options in reverse order and lets the first stored option decide which input
 * rows the panel shows. Pressing Next checks only the visible rows, copies their values into
 * fields, packs them with buildChapterParams and starts FaqAskPortraitActivity for a result. A
 * RESULT_OK coming back is passed on to this screen's caller, and this screen closes.
 */
package com.obdera.chinalawedu.phone.faq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.chinalawedu.phone.faq.entity.Category;
import com.obdera.chinalawedu.phone.faq.entity.Chapter;
import com.obdera.chinalawedu.phone.faq.entity.ChapterData;
import com.obdera.chinalawedu.phone.faq.entity.ChapterInput;
import com.obdera.chinalawedu.phone.faq.entity.ChapterOption;
import com.obdera.chinalawedu.phone.faq.entity.Question;
import com.obdera.chinalawedu.phone.faq.ui.widget.ChapterInputPanel;
import com.obdera.chinalawedu.phone.faq.ui.widget.FaqDataLoader;
import com.obdera.chinalawedu.phone.faq.view.ChapterPopupWindow;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SelectChapterActivity extends BaseUIActivity {

    ChapterInputPanel chapterPanel;
    private FaqDataLoader chapterPicker;
    private Category category;
    private List<Chapter> chapters;
    ChapterPopupWindow chapterPopup;

    /**
     * Only validateAndSubmit fills these, and only for rows that are visible. Hidden rows keep
     * null or an earlier value.
     */
    private String title, pageNo, questionNo, sectionNo;
    String chapterNo, paperName, code;
    List<ChapterOption> chapterList;

    @Override
    protected View createBodyView() {
        chapterPanel = new ChapterInputPanel(this);
        return chapterPanel.getView();
    }

    @Override
    protected void readIntentExtras() {
        chapterPicker = new FaqDataLoader(context);
        // A "category" extra is required, because it is read immediately here and again in
        // setupTitleBar.
        category = (Category) getIntent().getSerializableExtra("category");
        // This combined title goes to the ask page as "faqTitle". The title bar shows only the
        // category name.
        title = getIntent().getStringExtra("CourseName") + " " + category.getName();
    }

    @Override
    protected void setListeners() {
        chapterPanel.initViews();

        setLoadErrListener(new OnErrClickListener() {
            @Override
            public void onClick(View v) {
                loadChapters();
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        titleView.setTitle(category.getName());
        titleView.showLeftButton();
        loadChapters();
    }

    @Override
    protected void onLeftButtonClick() {
        finish();
        hideSoftInput();
        this.overridePendingTransition(0, R.anim.activity_left_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_select_chapter:
                hideSoftInput();
                showChapterPopup();
                break;
            case R.id.bt_next:
                validateAndSubmit();
                break;
            default:
                break;
        }
        // The base class still gets every click after the local ids are handled.
        super.onClick(view);
    }

    final void loadChapters() {
        if (NetUtil.isConnected(context)) {
            showLoading();
            // The category must be set before requestChapters. A retry from the error view repeats
            // both steps.
            chapterPicker.setCategory(category);
            chapterPicker.requestChapters(chapterCallback);
        } else {
            hideLoading();
            setLoadErrVisible(true);
        }
    }

    private void showChapterPopup() {
        if (chapterPopup != null) {
            if (chapterPopup.isShowing()) {
                chapterPopup.dismiss();
                chapterPopup = null;
            }
            chapterPopup = null;
        }
        if (chapterPopup == null) {
            // A fresh popup is built on each press from the current chapters list, so the list
            // always comes from the latest load.
            chapterPopup = new ChapterPopupWindow(
                    context, chapters,
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(
                                AdapterView<?> adapter, View view,
                                int position, long id) {
                            Chapter chapter = (Chapter) adapter
                                    .getItemAtPosition(position);
                            // The panel keeps both the display name and the id. validateAndSubmit
                            // later reads the chosen chapter back through getChapter.
                            chapterPanel.setChapter(
                                    chapter.getName(),
                                    chapter.getId());
                            chapterPopup.dismiss();
                        }
                    });
            if (!chapterPopup.isShowing()) {
                chapterPopup.showAsDropDown(chapterPanel.getChapterButton());
            }
        }
    }

    /**
     * mChapNo indexes the reversed chapterList. Type 0 means the option carries a chapter list
     * taken from the ChapterData.
     */
    private void onChapterSelected(int mChapNo, ChapterData selected) {
        int tt = chapterList.get(mChapNo).getType();
        if (tt == 0) {
            chapters = selected.getChapters();
            chapterPanel.showChapterRow();
        }

        // The label picks one extra input row. Only these three exact strings match, and any other
        // or empty label adds no row.
        String paperTag = chapterList.get(mChapNo).getLabel();
        if (paperTag != null && !"".equals(paperTag)) {
            if ("页码".equals(paperTag)) {
                chapterPanel.showPageRow();
            } else if ("题号".equals(paperTag)) {
                chapterPanel.showQuestionRow();
            } else if ("节".equals(paperTag)) {
                chapterPanel.showSectionRow();
            }
        }
    }

    final void openAskPage() {
        Question question = new Question();
        question.setCategoryId(category.getId() + "");
        question.setCourseId(category.getCourseId() + "");
        question.setSourceType("1");

        ChapterInput chapterParams = buildChapterParams();
        Intent intent = new Intent(this,
                FaqAskPortraitActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("chapterInput", chapterParams);
        intent.putExtra("question", question);
        intent.putExtra("code", code);
        intent.putExtra("faqTitle", title);
        // Any RESULT_OK returned here closes this screen too, because onActivityResult does not
        // check the request code.
        startActivityForResult(intent, 1234);
        this.overridePendingTransition(R.anim.zoom_enter,
                R.anim.zoom_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Each field falls back to an empty string when StringUtil.isNotEmpty rejects it. For example,
     * with only the page row visible and "12" entered, page is "12" and chapter, paper name,
     * question number and section are all empty.
     */
    private ChapterInput buildChapterParams() {
        ChapterInput input = new ChapterInput();
        if (StringUtil.isNotEmpty(chapterNo)) {
            input.setChapter(chapterNo);
        } else {
            input.setChapter("");
        }
        if (StringUtil.isNotEmpty(paperName)) {
            input.setPaperName(paperName);
        } else {
            input.setPaperName("");
        }
        if (StringUtil.isNotEmpty(pageNo)) {
            input.setPage(pageNo);
        } else {
            input.setPage("");
        }
        if (StringUtil.isNotEmpty(questionNo)) {
            input.setQuestionNo(questionNo);
        } else {
            input.setQuestionNo("");
        }
        if (StringUtil.isNotEmpty(sectionNo)) {
            input.setSection(sectionNo);
        } else {
            input.setSection("");
        }
        return input;
    }

    /**
     * Rows are checked in the order chapter, page, question number, section. The first failure
     * shows a toast and stops before anything is opened.
     */
    private void validateAndSubmit() {
        if (chapterPanel.getChapterRow().getVisibility() == View.VISIBLE) {
            chapterNo = chapterPanel.getChapter();
            if (!StringUtil.isNotEmpty(chapterNo)) {
                ToastUtil.showMessage(context, "请选择章节");
                return;
            }
        }
        if (chapterPanel.getPageRow().getVisibility() == View.VISIBLE) {
            pageNo = chapterPanel.getPage();
            // Pages longer than 5 characters are rejected, so "123456" fails. An empty entry
            // passes this check and is caught by the emptiness check below.
            if (pageNo.length() < 0 || pageNo.length() > 5) {
                ToastUtil.showMessage(context, "请输入正确的页码");
                return;
            }
            if (!StringUtil.isNotEmpty(pageNo)) {
                ToastUtil.showMessage(context, "请输入页码");
                return;
            }
        }
        if (chapterPanel.getQuestionRow().getVisibility() == View.VISIBLE) {
            questionNo = chapterPanel.getQuestionNo();
            // The question number allows up to 6 characters, one more than the page.
            if (questionNo.length() < 0 || questionNo.length() > 6) {
                ToastUtil.showMessage(context, "请输入正确的题号");
                return;
            }
            if (!StringUtil.isNotEmpty(questionNo)) {
                ToastUtil.showMessage(context, "请输入题号");
                return;
            }
        }
        if (chapterPanel.getSectionRow().getVisibility() == View.VISIBLE) {
            sectionNo = chapterPanel.getSection();
            if (!StringUtil.isNotEmpty(sectionNo)) {
                ToastUtil.showMessage(context, "请输入小节号");
                return;
            }
        }
        hideSoftInput();
        openAskPage();
    }

    /**
     * Both a transport error and a reply whose isSuccess is false end in the retry view. A
     * successful reply configures the panel.
     */
    private FaqDataLoader.ResultListener<ChapterData> chapterCallback = new FaqDataLoader.ResultListener<ChapterData>() {
        @Override
        public void onResultError(String errorInfo) {
            hideLoading();
            setLoadErrVisible(true);
        }

        @Override
        public void onResultSuccess(ChapterData result) {
            hideLoading();
            setLoadErrVisible(false);
            if (!result.isSuccess()) {
                onResultError(null);
                return;
            }

            List<ChapterOption> chapter_list = result
                    .getOptions();
            chapterList = new ArrayList<ChapterOption>();
            // The options are copied in reverse. A server list [A, B, C] becomes [C, B, A], so
            // onChapterSelected(0, ...) configures the panel from C.
            for(int i=chapter_list.size()-1;i>=0;i--){
            	chapterList.add(chapter_list.get(i));
            }
            
            if (!chapterList.isEmpty()) {
                onChapterSelected(0, result);
            }
        }
    };

    /**
     * On success it confirms with a toast and then closes the screen one second later through
     * uiHandler, so the toast is visible first.
     */
    private FaqDataLoader.ResultListener<String> stringCallback = new FaqDataLoader.ResultListener<String>() {
        @Override
        public void onResultError(String errorInfo) {
            ToastUtil.showMessage(context, errorInfo);
        }

        @Override
        public void onResultSuccess(String result) {
            ToastUtil.showMessage(context, "提交成功");
            uiHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };
    /**
     * Every message closes the screen. The message content is ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            finish();
            hideSoftInput();
            overridePendingTransition(0, R.anim.activity_left_out);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed so that the left-out exit animation replaces the default one.
            // Returning true skips the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                hideSoftInput();
                this.overridePendingTransition(0, R.anim.activity_left_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
