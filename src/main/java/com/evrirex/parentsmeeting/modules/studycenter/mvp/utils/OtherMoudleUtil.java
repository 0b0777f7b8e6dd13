/*
 * Hands live-lesson preload work to service components elsewhere in the same app package. A list
 * of notice entities is filtered into a NoticePreLoadLiveVideoEntity. That entity is serialized to
 * JSON and sent as the "param" extra to two StudyCenterMainStartService classes, one under
 * livevideo and one under livebusiness. A no-argument variant starts only the livevideo one, with
 * no extras. Exceptions raised while building or starting these intents are reported through
 * XrsCrashReport rather than thrown.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.content.Intent;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.share.business.biglive.entity.NoticePreLoadLiveVideoEntity;

import java.util.List;

public class OtherMoudleUtil {

    /**
     * 启动预加载服务
     */
    public static void startLiveVideoService( ) {
        try {
            Intent intent = new Intent();
            intent.setClassName(ContextUtil.getContext().getPackageName(), "com.evrirex.parentsmeeting.modules" +
                ".livevideo.broadcast.StudyCenterMainStartService");
            ContextUtil.getContext().startService(intent);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }



    public static void startLiveVideoServiceByLiveNoticeEntitys(List<LiveNoticeEntity> noticeEntitys) {
        NoticePreLoadLiveVideoEntity noticePreLoadLiveVideoEntity = new NoticePreLoadLiveVideoEntity();
        if(XesEmptyUtils.isNotEmpty(noticeEntitys)){
            for(LiveNoticeEntity stuLearn: noticeEntitys){
                // Only entries with planVersion above zero are preloaded. Among those, liveType
                // "3" adds a lecture by planId, "1" adds a live course by planId and stuCouId, and
                // any other type is skipped. Example: entries (version 2, type "1"), (version 0,
                // type "3") and (version 1, type "2") add one live course and nothing else.
                if(stuLearn.getPlanVersion() > 0 ) {
                    if("3".equals(stuLearn.getLiveType())){//讲座
                        noticePreLoadLiveVideoEntity.addLecture(stuLearn.getPlanId());
                    }else if("1".equals(stuLearn.getLiveType())){//直播
                        noticePreLoadLiveVideoEntity.addLiveCourse(stuLearn.getPlanId(),stuLearn.getStuCouId());
                    }
                }
            }
            // Reached for any non-empty list, even when no entry qualified; if the resulting
            // entity serializes to "{}", the overload below returns before starting anything.
            startLiveVideoService(noticePreLoadLiveVideoEntity);
        }
    }

    /**
     * 将预加载实体发给直播模块的预加载服务
     * @param noticePreLoadLiveVideoEntity
     */
    public static void startLiveVideoService(NoticePreLoadLiveVideoEntity noticePreLoadLiveVideoEntity) {
        try {
            Intent intent = new Intent();
            intent.putExtra("type",11);
            String student = JsonUtil.toJson(noticePreLoadLiveVideoEntity);
            // The check runs before either startService, so an empty payload starts neither
            // service. Only the livevideo intent carries type 11; the livebusiness intent gets the
            // same JSON without it.
            if("{}".equals(student)){//空的实体对象不需要发给服务处理
                return;
            }
            intent.putExtra("param",student);
            intent.setClassName(ContextUtil.getContext().getPackageName(), "com.evrirex.parentsmeeting.modules" +
                ".livevideo.broadcast.StudyCenterMainStartService");
            ContextUtil.getContext().startService(intent);
            intent = new Intent();
            intent.putExtra("param",student);
            intent.setClassName(ContextUtil.getContext().getPackageName(), "com.evrirex.parentsmeeting.modules" +
                ".livebusiness.broadcast.StudyCenterMainStartService");
            ContextUtil.getContext().startService(intent);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }
}
