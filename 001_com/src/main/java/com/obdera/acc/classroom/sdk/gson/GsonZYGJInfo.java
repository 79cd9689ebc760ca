/*
 * Converts the parsed chapter report into display items. Each GsonZYGJItem is converted in list
 * order, then ZygjReportHelper.prepareItems processes the whole list before it is returned.
 */
package com.obdera.acc.classroom.sdk.gson;

import com.obdera.chinalawedu.phone.report.zygj.ZygjReportHelper;
import com.obdera.chinalawedu.phone.report.zygj.ZygjReportItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：章元归集报告
 */
public class GsonZYGJInfo {
    public float assessmentTotalScore; //本课程章元考试总得分
    public List<GsonZYGJItem> chapterReportList;
    public List<ZygjReportItem> to() {
        List<ZygjReportItem> list = new ArrayList<ZygjReportItem>();
        // A missing list gives an empty list, which is still passed to prepareItems.
        if (chapterReportList != null) {
            for (GsonZYGJItem item : chapterReportList) {
                list.add(item.to());
            }
        }
        ZygjReportHelper.prepareItems(list);

        return list;
    }
}
