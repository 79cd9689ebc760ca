/*
 * Lists course subjects alphabetically and answers fast-scroll lookups. setItems copies the input,
 * sorts it by sort letters and refreshes the view. Each row is a TextView built in code that shows
 * the subject name. Section numbers are the character codes of the first sort letter.
 */
package com.obdera.chinaacc.phone.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obdera.chinaacc.phone.course.model.CourseSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CourseAreaAdapter extends BaseAdapter implements SectionIndexer {
    private List<CourseSubject> items;
    private Context context;

    public CourseAreaAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<CourseSubject>();
    }

    /**
     * 设置数据集
     *
     * @param items
     */
    public void setItems(List<CourseSubject> items) {
        // The argument must not be null. It is copied, so later changes to the caller's list do
        // not reach this adapter until setItems runs again.
        this.items.clear();
        this.items.addAll(new ArrayList<CourseSubject>(items));
        Collections.sort(this.items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((CourseSubject) lhs, (CourseSubject) rhs);
            }

            // Equal letters tie. Otherwise "@" comes before every other value and "#" after every
            // other value. For example "#", "B", "@", "A" sorts to "@", "A", "B", "#". Other
            // values use String order, and ties keep their input order because Collections.sort is
            // stable.
            private int compareItems(CourseSubject lhs, CourseSubject rhs) {
                if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                    return 0;
                } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                    return -1;
                } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                    return 1;
                } else {
                    return lhs.getSortLetters().compareTo(rhs.getSortLetters());
                }
            }
        });
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseSubject friend = items.get(position);

        // A new TextView is built for every row and convertView is ignored. The 45 dp height and
        // 15 dp left padding go through dpToPx.
        TextView textView = new TextView(context);
        textView.setHeight(dpToPx(context, 45));
        textView.setPadding(dpToPx(context, 15), textView.getPaddingTop(), textView.getPaddingRight(),
                textView.getPaddingBottom());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setText(friend.getName());

        return textView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans for the first item whose upper-cased first sort letter has the code sectionIndex.
        // For example 66 finds the first entry starting with B or b. Returns -1 when none matches.
        // An empty sort string throws here.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Gives the first character's code as it is, so "A" yields 65.
        return items.get(position).getSortLetters().charAt(0);
    }

    /**
     * Utility method to convert dp to px.
     *
     * @param context Application context
     * @param dp      Density dependent pixels
     * @return Pixels
     */
    public static int dpToPx(Context context, float dp) {
        // densityDpi over the 160 dpi baseline gives the scale. At 480 dpi the scale is 3.0, so 45
        // dp becomes 135 px. The cast drops any fraction.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * scale);
    }
}
