/*
 * Title bar inflated from a layout, with a title, left and right text buttons, a count badge and
 * an about button. Each constructor binds the views, gives the about button its selector
 * background and enlarges the left button's touch area through ViewUtil. The public methods then
 * set text, listeners and visibility. The hide methods use GONE, which removes a button from the
 * layout, while the init methods use INVISIBLE, which keeps its space. Both also turn clicking
 * off, and the listener setters turn it back on.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;
import com.obdera.frame.util.ViewUtil;

/**
 * 标题栏视图
 */
public class TitleBarView extends RelativeLayout {

  private TextView titleText; // 标题
  private TextView leftText;
  private TextView rightText;
  private TextView numText;
  private View aboutView; // 关于按钮

  public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  /**
   * 构造函数
   * 
   * @param context
   * @param attrs
   */
  public TitleBarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public TitleBarView(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    View root = inflate(getContext(), R.layout.title_bar, this);
    titleText = (TextView) root.findViewById(R.id.titlebarTextView);
    leftText = (TextView) root.findViewById(R.id.leftButton);
    rightText = (TextView) root.findViewById(R.id.rightButton);
    numText = (TextView) root.findViewById(R.id.numTextView);
    aboutView = root.findViewById(R.id.btn_shop_about);
    aboutView.setBackgroundResource(R.drawable.title_custom_selector);
    // 文本扩大点击间距
    ViewUtil.expandTouchArea(leftText, 100, 100, 100, 100);
  }

  /**
   * 显示关于按钮
   */
  public void showAboutButton() {
    aboutView.setVisibility(VISIBLE);
  }

  /**
   * 设置关于按钮的点击事件
   * 
   * @param l
   */
  public void setBtnAboutClickListener(OnClickListener l) {
    aboutView.setOnClickListener(l);
  }

  /**
   * 设置标题文字
   * 
   * @param title
   */
  public void setTitle(String title) {
    titleText.setText(title);
    // Setting text always makes the title visible, whatever visibility it had before.
    titleText.setVisibility(VISIBLE);
  }

  /**
   * 设置标题
   * 
   * @param resid
   */
  public void setTitle(int resid) {
    titleText.setText(resid);
    titleText.setVisibility(VISIBLE);
  }

  /**
   * 设置右键文字
   * 
   * @param text
   */
  public void setRightBtnText(String text) {
    rightText.setText(text);
  }

  /**
   * 设置右键文字
   * 
   * @param resid
   */
  public void setRightBtnText(int resid) {
    rightText.setText(resid);
  }

  /**
   * 设置右键点击事件
   * 
   * @param listener
   */
  public void setRightOnClickListener(OnClickListener listener) {
    rightText.setClickable(true);
    // setClickable(true) comes first so that a button turned off by an init or hide method
    // responds again.
    rightText.setOnClickListener(listener);
  }

  /**
   * 设置左键点击事件
   * 
   * @param listener
   */
  public void setLeftOnClickListener(OnClickListener listener) {
    leftText.setClickable(true);
    leftText.setOnClickListener(listener);
  }

  /**
   * 设置个数
   * 
   * @param num
   */
  public void setNum(int num) {
    numText.setText(num + "");
    // Zero hides the badge with INVISIBLE, so its space stays. Any other value, negatives
    // included, is shown as its decimal text.
    if (num == 0) {
      numText.setVisibility(INVISIBLE);
    } else {
      numText.setVisibility(VISIBLE);
    }
  }

  /**
   * 隐藏右按钮
   */
  public void hideRightButton() {
    rightText.setVisibility(GONE);
    rightText.setClickable(false);
  }

  /**
   * 隐藏左返回按钮
   */
  public void hideLeftButton() {
    leftText.setVisibility(GONE);
    leftText.setClickable(false);
  }

  public void setRightBtnBackgroundRes(int resid) {
    rightText.setBackgroundResource(resid);
  }

  /**
   * 左键恢复初始状态(不显示,不可点击)
   */
  public void initLeftButton() {
    // The text is cleared as well as hidden, so showBackButton later shows the left button with
    // its back drawable but no text.
    leftText.setText("");
    leftText.setVisibility(INVISIBLE);
    leftText.setClickable(false);
  }

  /**
   * 右键恢复初始状态(不显示,不可点击)
   */
  public void initRightButton() {
    rightText.setText("");
    rightText.setVisibility(INVISIBLE);
    rightText.setClickable(false);
    // The count badge is hidden along with the right button, and only setNum with a nonzero value
    // shows it again.
    numText.setVisibility(INVISIBLE);
  }

  /**
   * 左键显示为返回按钮
   */
  public void showBackButton() {
    // Reverses initLeftButton or hideLeftButton, and gives the left button the back selector as
    // its background.
    leftText.setBackgroundResource(R.drawable.title_back_selector);
    leftText.setVisibility(VISIBLE);
    leftText.setClickable(true);
  }

}
