package com.evrirex.parentsmeeting.modules.livebusiness.business.auditparent.bll;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The old room's side of the parents' text live: it tells the parents' audit the student's AI praise
 * (an event of type 22 with the praise's voice clips), as the live room plugin of the same name does.
 */
public class TextLiveMsgDriver {

    public static void sendAiPraiseMsg(List voiceUrls, LiveHttpAction httpAction, LiveGetInfo getInfo) {
        Map<String, Object> eventContentMap = new HashMap<>();
        eventContentMap.put("bizId", getInfo.getBizId());
        eventContentMap.put("planId", XesConvertUtils.tryParseInt(getInfo.getId(), 0));
        eventContentMap.put("classId", getInfo.getStudentLiveInfo().getClassId());
        eventContentMap.put("teacherId", XesConvertUtils.tryParseInt(getInfo.getMainTeacherId(), 0));
        eventContentMap.put("voiceUrls", voiceUrls);
        eventContentMap.put("stuIds", Arrays.asList(XesConvertUtils.tryParseInt(getInfo.getStuId(), 0)));
        Map<String, Object> entityMap = new HashMap<>();
        entityMap.put("eventType", 22);
        entityMap.put("eventContent", JsonUtil.toJson(eventContentMap));
        httpAction.sendJsonPost(BusinessHttpConfig.URL_PUSH_AUDIT_STUDENT_EVENT, entityMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            }
        });
    }
}
