/*
 * Supplies the lists of playback business modules as BllConfigEntity objects. Each entry is built
 * from a fully qualified class name and, in most lists, an int passed as the second constructor
 * argument. Every getter builds a new ArrayList on each call. Some loop over a static string array
 * (the base, 1v2, old 1v2 and YW lists); the rest add entries one by one, and that add order
 * becomes the list order. The only state is the static arrays, so the getters can be called in any
 * order and any number of times, and several class names recur across lists, sometimes with a
 * different number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;

import java.util.ArrayList;

/**
 * 录播业务层配制
 */

public class BusinessBackConfig {
    /** 基本业务（不可以没有） **/
    private static String[] baseBusinessClassPath = new String[]{
            "com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveBackMsgBll"};
    /**
     * Names read by get1v2BusinessCfg, which gives each one the number 200. Array order becomes
     * list order.
     */
    private static String[] groupClass1v2BusinessCfg = new String[]{
            //回调垫课件
            "com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareLiveBackDriver",
            // 回调 红包
            "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageBackDriver",
            //回调答题结果头像统计
            "com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.AnswerResultBackBll",
            //实时音频
            "com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBackBll",
            //回调点名
            "com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallBackDriver",
            "com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGameBackPresenter",
            //回调语音评测
            "com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessBackDriver",
            //回调课堂结果页
            "com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewBackDriver",
    };
    /**
     * Counterpart read by getOld1v2BusinessCfg, also with 200 for each name. AnswerResultBackBll
     * and RollCallBackDriver appear both here and in groupClass1v2BusinessCfg.
     */
    private static String[] oldGroupClass1v2BusinessCfg = new String[]{
            //回调垫课件
            "com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.OldCourseWareLiveBackDriver",
            // 回调 红包
            "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.OldRedPackageBackDriver",
            //回调答题卡
            "com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBackDriver",
            //回调答题结果头像统计
            "com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.AnswerResultBackBll",

            //实时音频
            "com.evrirex.parentsmeeting.modules.groupclass.business.rtc.OldRTCVideoBackBll",
            //回调点名
            "com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallBackDriver",
            "com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.OldGroupClassGameBackPresenter",
            //回调语音评测
            "com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.OldSpeechAssessBackDriver",
            "com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.OldRolePlayBackDriver",
    };

    /** 初始业务 **/
    public static ArrayList<BllConfigEntity> getBaseBusiness() {
        // Uses the one-argument constructor, so these entries carry no number. A fresh list is
        // returned, so a caller can change it without affecting later calls.
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        // An index loop over the array; an empty array would simply give an empty list.
        for (int i = 0; i < baseBusinessClassPath.length; i++) {
            bllConfigEntities.add(new BllConfigEntity(baseBusinessClassPath[i]));
        }
        return bllConfigEntities;
    }

    /** 回调业务 **/
    public static ArrayList<BllConfigEntity> getBusiness() {
        // Builds the main playback list by hand. The single bllConfigEntity variable is reassigned
        // for each entry, which is fine because each add stores the new object before the next
        // assignment.
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        BllConfigEntity bllConfigEntity;

        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.LiveRecordedBackMsgBll",
                (534));
        bllConfigEntities.add(bllConfigEntity);
        //  回调弹幕
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver.DanmakuRecordDriver",
                (534));
        // This entry and the recorded-message entry before it share 534, so a number can belong to
        // more than one class within one list.
        bllConfigEntities.add(bllConfigEntity);
        // 回调 红包
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageBackDriver",
                (2));
        // RedPackageBackDriver is also in groupClass1v2BusinessCfg, where get1v2BusinessCfg pairs
        // it with 200 instead of 2.
        bllConfigEntities.add(bllConfigEntity);
        // 回调 答题卡
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionBackModule",
                (3));
        bllConfigEntities.add(bllConfigEntity);
        //回调 语音弹幕
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarrageBackPresenter",
                (7));
        bllConfigEntities.add(bllConfigEntity);
        //新称号
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver.NewTitleBackDriver",
                (139));
        bllConfigEntities.add(bllConfigEntity);
        //回调  成就
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.driver.AchievementBackDriver",
                (55));
        bllConfigEntities.add(bllConfigEntity);
        //回调  垫课件
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareLiveBackDriver",
                (59));
        // FutureCourseWareLiveBackDriver also appears in the 1v2 list, where it is paired with 200
        // rather than 59.
        bllConfigEntities.add(bllConfigEntity);
        //回调  大答题卡
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.question.BigQuestionBackModule",
                (62));
        bllConfigEntities.add(bllConfigEntity);
        // 回调 标注
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkPlayBackDriver",
                57);
        bllConfigEntities.add(bllConfigEntity);
        //nb h5课件
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver.NbCourseWareBackDriver",
                69);
        bllConfigEntities.add(bllConfigEntity);
        //回调 语音评测
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessBackDriver",
                (65));
        // SpeechAssessBackDriver also appears in the 1v2 list, paired there with 200 rather than
        // 65.
        bllConfigEntities.add(bllConfigEntity);
        //回调角色扮演
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayBackDrive",
                (64));
        bllConfigEntities.add(bllConfigEntity);
        //回调投票
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.LiveVoteIrcBackDriver",
                (5));
        bllConfigEntities.add(bllConfigEntity);
        //回调ai互动课件
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareLiveBackDriver",
                (127));
        // The same class with the same number, 127, is also added by getOldBusiness.
        bllConfigEntities.add(bllConfigEntity);
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.driver.FeedbackTeacherLiveBackDriver",
                151);
        bllConfigEntities.add(bllConfigEntity);
        //回调 视频通话
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallBackDriver",
                (102));
        // VideoCallBackDriver with 102 is repeated, unchanged, in getVerticalBusiness.
        bllConfigEntities.add(bllConfigEntity);
        //小班双师互动课件
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareLiveBackDriver",
                (101));
        bllConfigEntities.add(bllConfigEntity);
        //3v3游戏

        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver.Group3v3GameBackDriver",
                (520));
        bllConfigEntities.add(bllConfigEntity);
        //3v3互动
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechBackDriver",
                (101));
        bllConfigEntities.add(bllConfigEntity);
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupAudioBackDriver",
                (101));
        // Third entry in this list paired with 101, after InteractionCourseWareLiveBackDriver and
        // GroupSpeechBackDriver.
        bllConfigEntities.add(bllConfigEntity);
        //1v1大课线上讲义
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver.Group1v1BackDriver",
                (188));
        bllConfigEntities.add(bllConfigEntity);
        //点燃语音作文H5
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5BackDriver",
                (112));
        bllConfigEntities.add(bllConfigEntity);
        //点燃语音作文H5new
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5BackDriver",
                (523));
        bllConfigEntities.add(bllConfigEntity);

        //直播文理科公共的竖屏红包
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.LecRedPackageBackDriver",
                (1001));
        // LecRedPackageBackDriver with 1001 and the next entry, OperationBackH5Bll with 1005, are
        // repeated with the same numbers at the start of getVerticalBusiness.
        bllConfigEntities.add(bllConfigEntity);
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationBackH5Bll",
                (1005));
        bllConfigEntities.add(bllConfigEntity);

        //跟读功能
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver.LiveFollowDriver",
                1009);
        bllConfigEntities.add(bllConfigEntity);
        //超级演说家
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver.SuperSpeakerBackDriver",
                186);
        bllConfigEntities.add(bllConfigEntity);

        //跟读功能film回看
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver.LiveBackFollowDriver",
                1009);
        // LiveBackFollowDriver uses the same 1009 as LiveFollowDriver above, so both classes are
        // listed under one number.
        bllConfigEntities.add(bllConfigEntity);
        //直播三分屏画板
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CanvasTripleScreenLiveBackDriver",
                1012);
        // The canvas entry (1012), like the countdown (212) and video plugin (213) entries that
        // follow, is also listed by getOfflinePlaybackBusiness with the same number.
        bllConfigEntities.add(bllConfigEntity);
        //倒计时
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownBackDriver",
                212);
        bllConfigEntities.add(bllConfigEntity);
        //直播大班主屏视频插件功能
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginBackDriver",
                213);
        bllConfigEntities.add(bllConfigEntity);
        //课堂上的点赞（创新大班）
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver.ClassPraiseBackDriver",
                215);
        bllConfigEntities.add(bllConfigEntity);
        //1v6回看
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.driver.Group1v6BackDriver",
                218);
        // Group1v6BackDriver with 218 is also the only entry returned by getOffline1v6Business.
        bllConfigEntities.add(bllConfigEntity);
        // 回调 快手抢答
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.HandSpeedRedPackageBackDriver",
                666);
        bllConfigEntities.add(bllConfigEntity);
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YWMarkPlayBackDriver2",
                233);
        bllConfigEntities.add(bllConfigEntity);
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.correct.CorrecBacktDriver", 140);
        bllConfigEntities.add(bllConfigEntity);
        //超级对抗赛上课
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.ChatUpStageBackDriver",
                246);
        bllConfigEntities.add(bllConfigEntity);
        //摄像头切主讲
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver.CameraSwitchMainBackDriver",
                39);
        bllConfigEntities.add(bllConfigEntity);
        //翻翻乐
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameBackDriver",
                13);
        bllConfigEntities.add(bllConfigEntity);
        //语文直播课流(白板下方的商品推荐)
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver.YwCourseStreamBackDriver",
                129);
        // YwCourseStreamBackDriver with 129 also appears in getOfflinePlaybackBusiness.
        bllConfigEntities.add(bllConfigEntity);
        /**
         * AI语音测评
         */
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.aispeecheval.AiSpeechEvalDriver",
                98);
        bllConfigEntities.add(bllConfigEntity);

        /**
         * 开播助力
         */
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.driver.RecordBackRewardDriver",
                191);
        bllConfigEntities.add(bllConfigEntity);
        /**
         * 通用宝箱
         */
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver.CommonBoxBackDriver",
                91);
        bllConfigEntities.add(bllConfigEntity);
        /**
         * 回调课堂结果页
         */
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewBackDriver",
                (145));
        // ResultViewBackDriver is paired with 145 here and with 200 through
        // groupClass1v2BusinessCfg.
        bllConfigEntities.add(bllConfigEntity);
        //语文 词语互动回看
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver.WordInteractBackDriver",
                (28));
        bllConfigEntities.add(bllConfigEntity);
        //晒图墙
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallBackDriver",
                192);
        bllConfigEntities.add(bllConfigEntity);
        // 回练晒图墙
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallImmediacyBackDriver",
                719);
        bllConfigEntities.add(bllConfigEntity);
        // The returned list follows the add calls above, from the recorded-message entry through
        // to the two photo wall entries.
        return bllConfigEntities;
    }

    /** 回调业务 **/
    public static ArrayList<BllConfigEntity> getOldBusiness() {
        // Each of the ten numbers used in this list (2, 3, 59, 57, 69, 65, 64, 127, 186, 5) also
        // appears in getBusiness. Most of the class names here differ from the ones getBusiness
        // pairs with those numbers.
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        BllConfigEntity bllConfigEntity;
        // 回调 红包
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.OldRedPackageBackDriver",
                (2));
        bllConfigEntities.add(bllConfigEntity);
        // 回调 答题卡
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBackDriver",
                (3));
        bllConfigEntities.add(bllConfigEntity);
        //回调  垫课件
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.oldcourseware.OldCourseWareLiveBackDriver",
                (59));
        bllConfigEntities.add(bllConfigEntity);
        // 回调 标注
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.OldMarkPlayBackDriver",
                57);
        bllConfigEntities.add(bllConfigEntity);
        //nb h5课件
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.oldnbh5courseware.business.NBH5PlayBackBll",
                69);
        bllConfigEntities.add(bllConfigEntity);
        //回调 语音评测
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.OldSpeechAssessBackDriver",
                (65));
        bllConfigEntities.add(bllConfigEntity);
        //回调角色扮演
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.roleplay.oldroleplay.OldRolePlayBackDriver",
                (64));
        bllConfigEntities.add(bllConfigEntity);
        //回调ai互动课件
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareLiveBackDriver",
                (127));
        bllConfigEntities.add(bllConfigEntity);
        //超级演说家
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.oldsuperspeaker.liveback.OldSuperSpeakerBackBll",
                186);
        bllConfigEntities.add(bllConfigEntity);
        //回调投票
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.OldLiveVoteIrcBackDriver",
                (5));
        bllConfigEntities.add(bllConfigEntity);
        // A new list on every call, in the order of the add calls above.
        return bllConfigEntities;
    }

    /**
     * Its three entries repeat class names and numbers from getBusiness (1001, 1005, 102), but in
     * a different order: there 102 comes before 1001 and 1005.
     */
    public static ArrayList<BllConfigEntity> getVerticalBusiness() {
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        BllConfigEntity bllConfigEntity;
        //直播文理科公共的竖屏红包
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.LecRedPackageBackDriver",
                (1001));
        bllConfigEntities.add(bllConfigEntity);
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationBackH5Bll",
                (1005));
        bllConfigEntities.add(bllConfigEntity);
        //回调 视频通话
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallBackDriver",
                (102));
        bllConfigEntities.add(bllConfigEntity);
        return bllConfigEntities;
    }

    /**
     * Four entries, each also in getBusiness with the same number: countdown 212, canvas 1012,
     * video plugin 213 and course stream 129.
     */
    public static ArrayList<BllConfigEntity> getOfflinePlaybackBusiness() {
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        BllConfigEntity bllConfigEntity;
        // 倒计时
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownBackDriver",
                212);
        bllConfigEntities.add(bllConfigEntity);
        // 直播三分屏画板
        bllConfigEntity = new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CanvasTripleScreenLiveBackDriver",
                1012);
        bllConfigEntities.add(bllConfigEntity);
        //直播大班主屏视频插件功能
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginBackDriver",
                213);
        bllConfigEntities.add(bllConfigEntity);
        //语文直播课流
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver.YwCourseStreamBackDriver",
                129);
        bllConfigEntities.add(bllConfigEntity);
        return bllConfigEntities;
    }

    /**
     * A single-entry list holding the same class and number, 218, as the matching entry in
     * getBusiness.
     */
    public static ArrayList<BllConfigEntity> getOffline1v6Business() {
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        BllConfigEntity bllConfigEntity;
        bllConfigEntity = new BllConfigEntity(
                "com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.driver.Group1v6BackDriver",
                218);
        bllConfigEntities.add(bllConfigEntity);
        return bllConfigEntities;
    }


    public static ArrayList<BllConfigEntity> get1v2BusinessCfg() {
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        for (int i = 0; i < groupClass1v2BusinessCfg.length; i++) {
            // Every name gets the same number, so the eight names in groupClass1v2BusinessCfg give
            // eight entries, each carrying 200.
            bllConfigEntities.add(new BllConfigEntity(groupClass1v2BusinessCfg[i], (200)));
        }
        return bllConfigEntities;
    }

    public static ArrayList<BllConfigEntity> getOld1v2BusinessCfg() {
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        for (int i = 0; i < oldGroupClass1v2BusinessCfg.length; i++) {
            // Same loop as get1v2BusinessCfg: the nine names in oldGroupClass1v2BusinessCfg give
            // nine entries, each with 200.
            bllConfigEntities.add(new BllConfigEntity(oldGroupClass1v2BusinessCfg[i], (200)));
        }
        return bllConfigEntities;
    }

    /**
     * final fixes only the array reference. Its single name is read by getYWBaseConfig.
     */
    private static final String[] ywBaseConfig = new String[]{
            "com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseBackDriver"};

    /**
     * Same pattern as getBaseBusiness: the one-argument constructor, no number, and a new list on
     * each call.
     */
    public static ArrayList<BllConfigEntity> getYWBaseConfig() {
        ArrayList<BllConfigEntity> bllConfigEntities = new ArrayList<>();
        for (String clsString : ywBaseConfig) {
            BllConfigEntity bllConfigEntity = new BllConfigEntity(clsString);
            bllConfigEntities.add(bllConfigEntity);
        }
        return bllConfigEntities;
    }
}
