/*
 * Lists major areas alphabetically and supports fast-scroll section lookups. setItems replaces the
 * held list with a sorted copy keyed on each item's initial, then refreshes the view. Each row is
 * a TextView created in code that shows courseEduName. A section number is the character code of
 * an item's first initial letter.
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

import com.obdera.acc.classroom.sdk.gson.GsonMajorAreaItem;
import com.obdera.chinaacc.phone.shopping.model.MajorAreaIndexItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MajorAreaAdapter extends BaseAdapter implements SectionIndexer {
    private List<MajorAreaIndexItem> items;
    private Context context;

    public MajorAreaAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<MajorAreaIndexItem>();
    }

    /**
     * 设置数据集
     *
     * @param items
     */
    public void setItems(List<MajorAreaIndexItem> items) {
        this.items.clear();
        // The input list must not be null. Copying it means the caller can keep changing its own
        // list without affecting the rows shown.
        this.items.addAll(new ArrayList<MajorAreaIndexItem>(items));
        Collections.sort(this.items, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((MajorAreaIndexItem) lhs, (MajorAreaIndexItem) rhs);
            }

            // Identical initials compare equal. Otherwise "@" sorts ahead of all others and "#"
            // behind all others, and the rest follow String order. For example "C", "#", "@", "A"
            // ends as "@", "A", "C", "#". The stable sort keeps equal initials in their given
            // order.
            private int compareItems(MajorAreaIndexItem lhs, MajorAreaIndexItem rhs) {
                if (lhs.initial.equals(rhs.initial)) {
                    return 0;
                } else if (lhs.initial.equals("@") || rhs.initial.equals("#")) {
                    return -1;
                } else if (lhs.initial.equals("#") || rhs.initial.equals("@")) {
                    return 1;
                } else {
                    return lhs.initial.compareTo(rhs.initial);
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
        // MajorAreaIndexItem is assignable to GsonMajorAreaItem, which is why the row can read
        // courseEduName from it.
        GsonMajorAreaItem friend = items.get(position);

        // Each call makes a new TextView without reusing convertView. The 45 dp height and 15 dp
        // left padding are converted by dpToPx.
        TextView textView = new TextView(context);
        textView.setHeight(dpToPx(context, 45));
        textView.setPadding(dpToPx(context, 15), textView.getPaddingTop(), textView.getPaddingRight(),
                textView.getPaddingBottom());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setText(friend.courseEduName);

        return textView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the index of the first item whose upper-cased initial starts with the character
        // code sectionIndex, or -1 if none does. For example 67 matches "c" or "C". An empty
        // initial throws.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).initial;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Gives the unconverted first character code of the initial, so "M" gives 77.
        return items.get(position).initial.charAt(0);
    }

    /**
     * Utility method to convert dp to px.
     *
     * @param context Application context
     * @param dp      Density dependent pixels
     * @return Pixels
     */
    public static int dpToPx(Context context, float dp) {
        // The scale is densityDpi / 160. At 240 dpi that is 1.5, so 15 dp gives 22 px after the
        // cast truncates 22.5.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int) (dp * scale);
    }

}
