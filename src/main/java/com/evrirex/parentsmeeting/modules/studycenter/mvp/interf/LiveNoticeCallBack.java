/*
 * Delivers the live reminders in one callback; implementers must handle a null list.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.interf;

import java.util.List;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;

/**
 * 直播提醒数据回调，失败时为 null
 */
public interface LiveNoticeCallBack {

    void callBackData(List<LiveNoticeEntity> list);
}
