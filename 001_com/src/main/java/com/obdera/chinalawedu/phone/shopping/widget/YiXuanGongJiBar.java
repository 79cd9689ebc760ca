/*
 * Bar showing a selected-item count and a total price, both inflated from one layout. setSummary
 * writes the two values straight into the two text views, with no formatting.
 */
package com.obdera.chinalawedu.phone.shopping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.chinalawedu.phone.R;

public class YiXuanGongJiBar extends RelativeLayout {

  private TextView countText;
  private TextView priceText;

  public YiXuanGongJiBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews();
  }

  public YiXuanGongJiBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public YiXuanGongJiBar(Context context) {
    super(context);
    initViews();
  }

  private void initViews() {
    View view = inflate(getContext(), R.layout.bar_yixuangongji, this);
    countText = (TextView) view.findViewById(R.id.count);
    priceText = (TextView) view.findViewById(R.id.price);
  }

  /**
   * 设置已选数量和总价
   * 
   * @param count
   * @param price
   */
  public void setSummary(int count, double price) {
    countText.setText(String.valueOf(count));
    // String.valueOf(double) gives no fixed number of decimals: 12.5 shows "12.5", 10 shows "10.0"
    // and 10000000 shows "1.0E7".
    priceText.setText(String.valueOf(price));
  }

}
