/*
 * Holds a fixed list of eleven fully qualified class names for live lecture business components
 * and exposes it as a list of BllConfigEntity objects, one per name.
 */
package com.evrirex.parentsmeeting.modules.livepublic.config;

import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;

import java.util.ArrayList;

/**
 * 直播业务配置类
 */

public class AllBllConfig {
    /**
     * 大直播所有业务的包路径,名称
     */
    private static String[] lecClassPath = {
            "com.evrirex.parentsmeeting.modules.livepublic.business.danmaku.LiveDanmakuBll",
            "com.evrirex.parentsmeeting.modules.livepublic.message.LiveIRCMessageBll",
            "com.evrirex.parentsmeeting.modules.livepublic.question.business.QuestionIRCBll",
            "com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business.NBH5CoursewareIRCBll",
            "com.evrirex.parentsmeeting.modules.livepublic.redpackage.business.RedPackageIRCBll",
            "com.evrirex.parentsmeeting.modules.livepublic.lecadvert.business.LecAdvertIRCBll",
            "com.evrirex.parentsmeeting.modules.livepublic.understand.business.UnderstandIRCBll",
            "com.evrirex.parentsmeeting.modules.livepublic.leclearnreport.business.LecLearnReportIRCBll",
            "com.evrirex.parentsmeeting.modules.livepublic.subscribecourse.SubscribeCourseBll",
            "com.evrirex.parentsmeeting.modules.livepublic.chatinteract.bll.ChatInteractIRCBll",
            "com.evrirex.parentsmeeting.modules.livepublic.operationh5.bll.OperationH5IRCBll",
    };

    /**
     * 大直播的业务列表
     */
    public static ArrayList<BllConfigEntity> getLiveBusinessLec() {
        // A new list is built on every call, so the static name array itself is never handed out
        // and each caller gets its own list.
        ArrayList<BllConfigEntity> mLiveBllList = new ArrayList<>();
        // Entities are appended in array order, so the first is the danmaku component and the last
        // the operation H5 one; adding a name to the array is enough to include it here.
        for (int i = 0; i < lecClassPath.length; i++) {
            mLiveBllList.add(new BllConfigEntity(lecClassPath[i]));
        }
        return mLiveBllList;
    }

}
