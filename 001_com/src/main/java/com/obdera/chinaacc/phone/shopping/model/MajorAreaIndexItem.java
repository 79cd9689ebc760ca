/*
 * Adapts a major-area item for alphabetic indexing. It copies the id, name and sequence from the
 * given item and derives an index letter from the pinyin of the name.
 */
package com.obdera.chinaacc.phone.shopping.model;

import com.obdera.acc.classroom.sdk.gson.GsonMajorAreaItem;
import com.obdera.chinaacc.phone.shopping.util.PinyinHelper;

public class MajorAreaIndexItem extends GsonMajorAreaItem {
    public String initial;

    public MajorAreaIndexItem(GsonMajorAreaItem options) {
        this.courseEduID = options.courseEduID;
        this.courseEduName = options.courseEduName;
        this.majorSeqence = options.majorSeqence;
        String pinYinInitial = toPinyinInitial(this.courseEduName);
        // Only a single letter A–Z passes. A first character whose pinyin is a digit or symbol
        // falls back to "#".
        if (pinYinInitial.matches("[A-Z]"))
            initial = pinYinInitial.toUpperCase();
        else {
            initial = "#";
        }
    }

    /**
     * Returns the uppercased first character of the name's pinyin; "重庆" yields "C". A null name
     * throws NullPointerException at startsWith.
     */
    private static String toPinyinInitial(String str) {
        PinyinHelper instance = PinyinHelper.getInstance();
        String customizePinyin;
        // 多音字"重"按 chong 取首字母
        if (str.startsWith("重")) {
            customizePinyin = "chong";
        } else {
            customizePinyin = instance.toPinyin(str);
        }
        customizePinyin = customizePinyin.substring(0, 1);
        return customizePinyin
                .toUpperCase();
    }


}
