package com.evrirex.parentsmeeting.modules.englishbook.entity;

import java.util.List;

/**
 * A picture-book catalogue as the catalog requests answer it (parsed with fastjson): its categories,
 * and isReading, 1 when the student has a reading course (0 shows the "no course" view).
 */
public class PicBookCatEntity {
    public int isReading;
    public List<ListBean> list;

    /**
     * One category: catId -1 marks an entry that cannot be chosen; isSelected is the one shown.
     */
    public static class ListBean {
        public int catId;
        public String catName;
        public boolean isSelected;
    }
}
