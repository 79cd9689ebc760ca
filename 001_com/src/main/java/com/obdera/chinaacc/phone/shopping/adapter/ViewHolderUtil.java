/*
 * Caches child view lookups per row in a SparseArray kept as the row's tag, so later getView calls
 * on a recycled row skip findViewById.
 */
package com.obdera.chinaacc.phone.shopping.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findCachedView(View base, int id) {
        // The row's tag must be unused or this same cache, or the cast fails. An id that is not
        // found is looked up again on every call.
        SparseArray<View> holder = (SparseArray) base.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            base.setTag(holder);
        }
        View childView = holder.get(id);
        if (childView == null) {
            childView = base.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }
}
