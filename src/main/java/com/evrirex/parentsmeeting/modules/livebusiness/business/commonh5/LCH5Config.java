/*
 * Holds the integer codes that identify H5 types and maps a code to the sub-business object that
 * drives that H5 page. createSubBll recognises only LIGHT_GAME, PROGRAMMING and EXAM and gives
 * null for every other code. Callers must handle that null, for example by falling back to a
 * sub-business object they already hold.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll.ExamH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll.GameH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.subbll.ProgrammingH5Bll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

/**
 * description: 通知h5跳转的配置类
 */
public class LCH5Config {

    public static int NPS = 1000;
    public static int EXAM = 1;
    public static int LIGHT_GAME = 2;
    public static int LIGHT_ENVALUTE = 1001;
    public static int PRAISE = 3;
    public static int PROGRAMMING = 4;
    public static int MULTIPLE_CARD_GAME = 1004;
    /**
     * 直播下课服务评价
     */
    public static int LIVE_BACK_ENTITY = 1002;
    /**
     * 小重点测验
     */
    public static int OPENCLASS = 5;
    /**
     * 上课小结
     */
    public static int CLASSSUMMARY = 6;
    /**
     * 1v6直播题目
     */
    public static int GROUP_1V6 = 7;

    /**
     * 1v6pk 结果
     */
    public static int GROUP_1V6_PK = 8;

    /**
     * 1v6 班级排行
     */
    public static int GROUP_1V6_CLASS = 9;
    /**
     * 1v6 总结算
     */
    public static int GROUP_1V6_FINAL = 10;

    /**
     * 实物课的班级对抗
     */
    public static int GROUP_ENTITY_CLASSPK = 11;


    /**
     * Each call builds a fresh instance wired to the given pager, view action and live info; for
     * example, h5Type 4 gives a ProgrammingH5Bll and 1000 gives null.
     */
    public static BaseSubBll createSubBll(int h5Type, Context context, LiveCommonH5Pager commonH5Pager, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo) {
        if (h5Type == LIGHT_GAME) {
            return new GameH5Bll(context, commonH5Pager, liveViewAction, liveGetInfo);
        } else if (h5Type == PROGRAMMING) {
            return new ProgrammingH5Bll(context, commonH5Pager, liveViewAction, liveGetInfo);
        } else if (h5Type == EXAM) {
            return new ExamH5Bll(context, commonH5Pager, liveViewAction, liveGetInfo);
        }
        return null;
    }
}
