package com.evrirex.parentsmeeting.modules.englishbook.entity;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The recommended catalogue (getRecommendList): its categories (list), the same categories grouped
 * under headings for the expanded grid (catsList, each map heading to categories), and isReading
 * as in PicBookCatEntity.
 */
public class RecommendBookCatEntity {
    public int isReading;
    public List<LinkedHashMap<String, List<PicBookCatEntity.ListBean>>> catsList;
    public List<PicBookCatEntity.ListBean> list;
}
