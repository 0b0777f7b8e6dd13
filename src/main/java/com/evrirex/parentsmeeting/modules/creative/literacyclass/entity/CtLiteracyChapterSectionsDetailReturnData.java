/*
 * Plain public-field holder for one lecture's id, its heartbeat interval and its section items,
 * each of which may carry in-video questions.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

import java.util.List;

/**
 * 一讲（id）的节列表；hbTime 为播放心跳间隔（秒），负数时不再上报
 */
public class CtLiteracyChapterSectionsDetailReturnData {
    public String id;
    public int hbTime;
    public List<CtLiteracyPlanSectionItemEntity> chapterSectionItemEntityList;
}
