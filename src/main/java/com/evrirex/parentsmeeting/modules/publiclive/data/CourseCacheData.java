/*
 * Holds one process-wide, mutable list of grade filter entries that starts empty and is public and
 * non-final.
 */
package com.evrirex.parentsmeeting.modules.publiclive.data;

import com.evrirex.ui.widget.expandlayout.DataFilterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课缓存数据：筛选用的年级(及其学科)列表，由解析器填充
 */
public class CourseCacheData {

    public static List<DataFilterEntity> mLstPublicLiveCourseFilterEntity = new ArrayList<>();
}
