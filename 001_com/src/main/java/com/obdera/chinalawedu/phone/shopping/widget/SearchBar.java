/*
 * Search row inflated from a layout, holding an input field plus cancel and search buttons. The
 * constructors bind the three views. The setters only pass listeners on to those views, while
 * getEditContent and getEditText read the input field.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obdera.chinalawedu.phone.R;

public class SearchBar extends LinearLayout {

	private EditText searchEdit;
	private Button cancelBtn;
	private Button searchBtn;
	
	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_search, this, true);
		searchEdit = (EditText) view.findViewById(R.id.et_search);
		// findViewById on this finds the same views as on view, because inflate with attachToRoot
		// true returns this widget.
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		searchBtn = (Button) findViewById(R.id.btn_search);
		
	}
	
	/** 设置输入文字变化的监听 */
	public void setEditListener(TextWatcher tw) {
		// addTextChangedListener adds rather than replaces, so each call stacks another watcher on
		// the field.
		searchEdit.addTextChangedListener(tw);
	}
	
	public void setEditFocusChangeListener(OnFocusChangeListener l) {
        searchEdit.setOnFocusChangeListener(l);
	}
	
	public void setEditTouchListener(OnTouchListener l) {
        searchEdit.setOnTouchListener(l);
    }

	/** 设置取消点击的监听器 */
	public void setCancelListener(OnClickListener l) {
		cancelBtn.setOnClickListener(l);
	}
	
	/** 设置搜索点击的监听器 */
	public void setSearchListener(OnClickListener l) {
        searchBtn.setOnClickListener(l);
    }
	
	// 获取搜索框的内容
	public String getEditContent() {
		// Returns the text as typed, untrimmed, and an empty string when the field is empty.
		return searchEdit.getText().toString();
	}
	
	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public SearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}
	

	public SearchBar(Context context) {
		super(context);
		initViews();
	}

	/** 设置输入法动作(搜索、完成)的监听 */
	public void setEditListener(android.widget.TextView.OnEditorActionListener l) {
		// Unlike the TextWatcher overload, this replaces any earlier editor action listener.
		searchEdit.setOnEditorActionListener(l);
	}

	public EditText getEditText() {
		return searchEdit;
	}
}
