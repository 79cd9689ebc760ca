/*
 * Expandable list for one major's course offer. Groups show an HTML title and an about link that
 * opens ShoppingClassWebActivity for majorId. Children show the product's name, price, optional
 * exam period and a buy button. A validity of "1" marks a product as bought; otherwise
 * purchasedIds picks the add icon or the shopping icon. Button taps go to the optional
 * OnCourseClickListener with the product's originalPrice value as the id.
 */
package com.obdera.chinaacc.phone.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.chinaacc.phone.R;
import com.obdera.chinaacc.phone.app.config.AppConfig;
import com.obdera.chinaacc.phone.shopping.model.ProductDetail;
import com.obdera.chinaacc.phone.shopping.model.ShopCart;
import com.obdera.chinaacc.phone.shopping.ui.ShoppingClassWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Groups are ShopCart entries; each child is one ProductDetail of its group's product list. The group list is kept
 * by reference, never copied.
 */
public class SubjectExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Sent as the Major_Id extra when the about link is tapped.
     */
    private int majorId;
    private LayoutInflater inflater;
    private List<ShopCart> groups;
    private Context context;
    protected OnCourseClickListener listener;
    /**
     * Read by bindCourseButton for products whose validity is not "1".
     */
    public List<String> purchasedIds;

    public SubjectExpandableAdapter(Context context, List<ShopCart> list, int majorId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.groups = list;
        this.majorId = majorId;
    }

    public void setPurchasedIds(List<String> purchasedIds) {
        this.purchasedIds = purchasedIds;
    }

    @Override
    public int getGroupCount() {
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null list, a null group or a null product list all count as no children, so such
        // groups expand empty.
        if (groups == null || groups.get(groupPosition) == null
                || groups.get(groupPosition).getProducts() == null) {
            return 0;
        }
        return this.groups.get(groupPosition).getProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.groups.get(groupPosition).getProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a fresh view on every call and ignores convertView, so no listener or text from
        // another row carries over.
        View groupView = this.inflater.inflate(R.layout.item_subject_and_course_group, null);
        TextView title = (TextView) groupView.findViewById(R.id.title);
        TextView about = (TextView) groupView.findViewById(R.id.about);
        if (null != groups) {
            // Titles may hold HTML markup; they are trimmed and rendered with Html.fromHtml.
            title.setText(Html.fromHtml(groups.get(groupPosition).getTitle().trim()));
        }
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs the comparison tap to analytics before opening the web page, and passes
                // majorId as a string extra.
                MobclickAgent.onEvent(context, "Coursecenter_coursecompare");
                Intent intent = new Intent(context, ShoppingClassWebActivity.class);
                intent.putExtra("Major_Id", String.valueOf(majorId));
                context.startActivity(intent);
            }
        });
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = this.inflater.inflate(R.layout.item_subject_and_course_child, null);
        TextView className = (TextView) childView.findViewById(R.id.class_name);
        TextView price = (TextView) childView.findViewById(R.id.price);
        TextView bugIt = (TextView) childView.findViewById(R.id.bug_it);
        TextView class_time = (TextView) childView.findViewById(R.id.class_time);// 适用考期
        // Any exception while filling the row, such as a description that is not a number, is
        // printed. The row is then returned with whatever was not yet set still showing its layout
        // defaults.
        try {
            List<ProductDetail> courses = groups.get(groupPosition).getProducts();
            if (courses != null && courses.size() > 0) {
                ProductDetail product = courses.get(childPosition);
                String originalPrice = null;
                String productName = null;
                float productPrice = 0;
                if (product != null) {
                    // The button id comes from getOriginalPrice and the class name text from
                    // getPrice. The shown price is getDescription parsed as a float, so "199"
                    // displays as 199.0.
                    originalPrice = product.getOriginalPrice();
                    productName = product.getPrice();
                    productPrice = Float.valueOf(String.valueOf(product.getDescription()));
                }
                String servicePeriod = product.getCategory();// 适用考期
                // The exam period row appears only when AppConfig enables it and the category is
                // non-empty and not the text "null". Otherwise it is set to GONE and removed from
                // the layout.
                if (AppConfig.isExamPeriodShown() && null != servicePeriod && servicePeriod.length() != 0
                        && !servicePeriod.equals("null")) {
                    class_time.setVisibility(View.VISIBLE);
                    class_time.setText("适用考期:" + servicePeriod);
                } else {
                    class_time.setVisibility(View.GONE);
                }
                className.setText(Html.fromHtml(productName.trim()));
                price.setText(String.valueOf(productPrice));
                bindCourseButton(bugIt, originalPrice, product.getValidity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return childView;
    }

    private void bindCourseButton(final TextView button, final String courseId, String status) {
        // Validity "1" takes priority over purchasedIds: the button reads 已购买, turns white and is
        // not clickable, and no listener is set.
        if ("1".equals(status)) {
            button.setText("已购买");
            button.setBackgroundColor(Color.WHITE);
            button.setClickable(false);
        } else if (purchasedIds.contains(courseId)) {
            button.setText("");
            button.setBackgroundResource(R.drawable.selector_xuanke_add);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCourseClick(courseId);
                    }
                }
            });
        } else {
            button.setText("");
            button.setBackgroundResource(R.drawable.selector_xuanke_shopping);
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCourseClick(courseId);
                    }
                }
            });
        }
    }

    /**
     * Can be set after the rows are drawn, because the click handlers read the field only when
     * tapped.
     */
    public void setListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    public interface OnCourseClickListener {
        void onCourseClick(String productId);
    }
}
