/*
 * Builds lists of BllConfigEntity objects, each made from a fully qualified class name and, in
 * most feature lists, an int passed as the second constructor argument. Fixed base sets are kept
 * as static String arrays and copied entry by entry into a new ArrayList. The feature sets for
 * standard, recorded, 3v3, vertical and audit rooms are assembled with explicit add calls.
 * getRecordedLiveBusinessCfg extends the getBusinessCfg list, get3v3BusinessCfg chooses its
 * entries from the pattern in LiveGetInfo, and every getter returns a fresh, non-null list.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.BllConfigEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.ArrayList;

/**
 * All members are static and no state is kept between calls. Each getter creates new entities in a
 * new list, so a caller may add to or remove from its result without affecting any other caller.
 * The class names are plain strings, so the compiler does not check that they exist or still match
 * a moved class. Entry order follows the array order or the order of the add calls.
 */
public class BusinessConfig {
    /** vertical直播基础配置 */
    public static String[] verticalLiveBaseBusinessCfg = {
            "com.evrirex.parentsmeeting.modules.livebusiness.business.peoplevalue.bll.PeopleValueBll"
    };
    /** 录播，普通直播(大班)以及普通直播(小班) 基础配置 */
    private static String[] baseBusinessCfg = {
            //监听服务 topic 聊天//
            "com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.driver.LiveIRCMessageBll",
            "com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.LiveDanmakuBll",
            //监听点赞 topic//
            "com.evrirex.parentsmeeting.modules.livebusiness.common.ThumbsUpDriver",
            "com.evrirex.parentsmeeting.modules.livebusiness.business.remind.RemindDriver",
            "com.evrirex.parentsmeeting.modules.livebusiness.common.ThumbsUpCommonDriver",
            "com.evrirex.parentsmeeting.modules.livebusiness.business.emergencynotice.EmergencyNoticeDriver",
            "com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditStudentDriver",
            /*上课前切换直播间*/
            "com.evrirex.parentsmeeting.modules.livebusiness.common.BeforeClassSwitchCourseDriver"

    };
    /**小班课(1v2)业务基础配置 */
    private static String[] groupClass1v2BaseBusinessCfg={
    };

    /** 大班插图互动基础配置 */

    private static final String[] ywBaseConfig={
            "com.evrirex.parentsmeeting.modules.livebusiness.business.ywpraise.driver.YWPraiseDriver"
    };

    /**小班课(1v2)业务互动功能配置 */
    private static String[] groupClass1v2BusinessCfg={
            //交互单元音阶课件//
            "com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.EventsDataBll",
            "com.evrirex.parentsmeeting.modules.groupclass.business.subgroup.driver.SubgroupDriver",
            "com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoBll",
            "com.evrirex.parentsmeeting.modules.groupclass.business.classreport.ClassReportBll",
            "com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver",
            "com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessDriver",
            "com.evrirex.parentsmeeting.modules.groupclass.business.answerresult.AnswerResultBll",
            "com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.driver.RollCallDriver",
            //onMessage to onReceiveEvents//
            "com.evrirex.parentsmeeting.modules.groupclass.business.game.presenter.GroupClassGamePresenter",
            // 未来课件
            "com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareDriver",
            //pk//
            "com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewDriver",
    };
    /**
     * Reads the public, non-final verticalLiveBaseBusinessCfg at call time, so if other code
     * replaces that array the result changes. With the single name the array holds now, the list
     * has one entry, made by the one-argument constructor.
     */
    public static ArrayList<BllConfigEntity> getBaseBusinessCfgForVerticalLive(){
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        // The index loop runs over the array's length at call time, so an empty array would give
        // an empty list.
        for (int i = 0; i < verticalLiveBaseBusinessCfg.length; i++) {
            BllConfigEntity bllConfigEntity = new BllConfigEntity(verticalLiveBaseBusinessCfg[i]);
            iOnBusinessReady.add(bllConfigEntity);
        }
        return iOnBusinessReady;
    }
    /**
     * Wraps each of the eight names in baseBusinessCfg, in order, with the one-argument
     * constructor, so none of these entries carries a number.
     */
    public static ArrayList<BllConfigEntity> getBaseBusinessCfg(){
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        for (int i = 0; i < baseBusinessCfg.length; i++) {
            BllConfigEntity bllConfigEntity = new BllConfigEntity(baseBusinessCfg[i]);
            iOnBusinessReady.add(bllConfigEntity);
        }
        return iOnBusinessReady;
    }
    /** 获取小班课(1v2单聊）基础配置*/
    public static ArrayList<BllConfigEntity> get1v2BaseBusinessCfg(){
        // groupClass1v2BaseBusinessCfg is empty, so the loop body never runs and the caller gets
        // an empty list rather than null.
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        for (int i = 0; i < groupClass1v2BaseBusinessCfg.length; i++) {
            BllConfigEntity bllConfigEntity = new BllConfigEntity(groupClass1v2BaseBusinessCfg[i]);
            iOnBusinessReady.add(bllConfigEntity);
        }
        return iOnBusinessReady;
    }

    /** 获取小班课(1v2单聊）互动功能配置*/
    public static ArrayList<BllConfigEntity> get1v2BusinessCfg(){
        // Copies the eleven names of groupClass1v2BusinessCfg in order, without numbers.
        // RedPackageDriver, SpeechAssessDriver, FutureCourseWareDriver and ResultViewDriver also
        // appear in getBusinessCfg, where they are paired with numbers.
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        for (int i = 0; i < groupClass1v2BusinessCfg.length; i++) {
            BllConfigEntity bllConfigEntity = new BllConfigEntity(groupClass1v2BusinessCfg[i]);
            iOnBusinessReady.add(bllConfigEntity);
        }
        return iOnBusinessReady;
    }

    /** 录播互动功能配置*/
    public static ArrayList<BllConfigEntity> getRecordedLiveBusinessCfg(boolean wordIsChiness){
        // Starts from a fresh getBusinessCfg list, so the append below changes only this caller's
        // copy.
        ArrayList<BllConfigEntity> bllConfigList = getBusinessCfg();
        // The flag picks the number: true gives 199 and false gives 198. EventsDataBll is appended
        // after every getBusinessCfg entry, so it is always last in the list.
        bllConfigList.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.EventsDataBll", wordIsChiness ? 199 : 198));
        return bllConfigList;
    }

    /**
     * 普通直播
     */
    public static ArrayList<BllConfigEntity> getBusinessCfg(){
        // Each add pairs a class name with the int passed as the second constructor argument. The
        // list keeps insertion order, which is not sorted by that number, and some numbers repeat.
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        // Only this entry, the next one and the PhotoWallDriver entry take their numbers from
        // BusinessBackEventCfg (1 and 2 here); all the other entries use literals.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.signin.SignInDriver",BusinessBackEventCfg.BACK_EVNET_CATEGORY_ZC_QUESTION));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.RedPackageDriver",BusinessBackEventCfg.BACK_EVENT_CATEGORY_REDPACKAGE));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionLiveModule",3));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.driver.LiveVoteIrcDriver", 5));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.driver.GiftsDriver", 6));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.playthevideo.driver.PlayTheVideoDriver", 235));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter", 7));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.driver.VideoChatIRCBll", 4));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.honourrank.HonourRankDriver", 56));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.driver.LiveAchievementDriver", 55));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.mark.driver.MarkDriver", 57));

        // The literal 59 is independent of
        // BusinessBackEventCfg.BACK_EVENT_CATEGORY_FUTURE_COURSE_WARE (106), so changing that
        // constant does not change this entry.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.driver.FutureCourseWareDriver", 59));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.question.BigQuestionLiveModule", 62));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.dirver.NbCourseWareLiveDriver", 69));
        // Likewise, 65 is a literal and does not follow BACK_EVENT_CATEGORY_SPEECH_ASSESS, which
        // is 112.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.driver.SpeechAssessDriver", 65));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver", 68));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.roleplay.RolePlayDrive", 64));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.driver.TeamPKDriver", 100));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.aicourseware.driver.AiCourseWareDriver", 127));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.feedbackteacher.driver.FeedbackTeacherDriver", 151));
        // This VideoCallDriver and 102 pair is one of the four pairs repeated in
        // getVerticalBusinessCfg.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver", 102));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.driver.CollectiveSpeechDriver", 153));

        // BACK_EVENT_CATEGORY_YW_GRAFFITI_INSERT_PIC is 0xc0, so this entry gets 192.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallDriver", BusinessBackEventCfg.BACK_EVENT_CATEGORY_YW_GRAFFITI_INSERT_PIC));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.photowall.driver.PhotoWallImmediacyDriver", 719));

        // This pair and the OperationH5IRCBll pair below (1001 and 1005) are repeated exactly in
        // getVerticalBusinessCfg.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.LecRedPackageDriver", 1001));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.lecchatinteract.driver.ChatInteractIRCBll", 1004));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationH5IRCBll", 1005));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.follow.driver.LiveFollowDriver", 1009));
        //添加话题互动
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.driver.NewTitleDriver", 139));
        //添加超级演讲
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.driver.SuperSpeakerDriver", 186));
        //专业型直播基础配置
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CanvasTripleScreenLiveDriver", 1012));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videorate.driver.VideoRateDriver", 24));
        //直播通知
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.DynamicNoticeBll", 1013));
        //通用H5
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Driver", 112));
        //直播倒计时
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownDriver", 212));
        //视频插件功能
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginDriver",213));
        //多人视频
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople.driver.VideoManyPeopleDriver", 1015));

        // Added with 1025 before the 1017 entry that follows, so the numbers do not rise along the
        // list.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.driver.EnterDynamicEffectDriver", 1025));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallDriverDelegate", 1017));

        // 113 is a literal, while BusinessBackEventCfg.BACK_EVENT_CATEGORY_CLASS_PK is 303, so the
        // two are not linked.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.driver.ClassPkDriver", 113));
        //大弹幕
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.danmu.driver.DanmakuDriver", 214));
        //视频平台
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.driver.VideoPlatformDriver", 114));
        //班级点赞
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.classpraise.dirver.ClassPraiseDriver", 215));
        //滑动红包
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.HandSpeedRedPackageDriver", 666));
        //合影
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.driver.GroupPhotoDriver", 220));
        //校正
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.correct.CorrectDriver", 140));
        //语音点赞
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise.driver.AiPraiseDriver", 35));
        //RTC监控
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.driver.RtcMonitorDriver", 245));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.driver.YwMarkDriver", 233));
        //老师陪听
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.driver.TutorAccompanyDriver", 234));
        //在线上课
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.livedwell.LiveDwellDriver", 256));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.chatupstage.ChatUpStageDriver", 246));
        //小视频
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.cameraswitchmain.driver.CameraSwitchMainDriver", 39));
        //牌游戏
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.driver.CardGameDriver", 13));
        //万能盒子
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver.CommonBoxDriver", 91));
        // Reuses 245, which is already paired with RtcMonitorDriver above. add does no duplicate
        // check, so both entries stay in the list with the same number.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.driver.TutorVideoMicDriver", 245));

        //云娃课件流业务
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver.YwCourseStreamDriver",129));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.makeunknow.MarkUnknowDriver",236));
        //多人游戏（新的点赞arm和游戏进度）
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver.Group3v3GameDriver",520));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.tutorentityclass.driver.TutorEntityClassDriver",237));
        // ResultViewDriver gets 145 here, while get1v2BusinessCfg lists the same class with no
        // number.
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewDriver",145));
        //通用H5抽离
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.NewLiveCommonH5Driver", 523));
        //1v1
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.driver.Group1v1Driver", 188));
        //AI口语测评
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.aispeecheval.AiSpeechEvalDriver", 98));

        //自研课件接入游戏课件
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse.GameCourseWareDriver",1024));
        //单词互动
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.wordinteract.driver.WordInteractDriver",28));
        // Callers receive this list, including getRecordedLiveBusinessCfg, which appends one more
        // entry to it.
        return iOnBusinessReady;
    }

    //3V3
    public static ArrayList<BllConfigEntity> get3v3BusinessCfg(LiveGetInfo liveGetInfo){
        // Both branches below add to this new list: the 1v6 branch gives two entries and the other
        // branch gives five.
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        // A null liveGetInfo short-circuits the && before getPattern is called, so it falls
        // through to the else branch. Only a pattern that LiveVideoConfig.is1v6 accepts selects
        // the two-entry set.
        if (liveGetInfo != null && LiveVideoConfig.is1v6(liveGetInfo.getPattern())){
            iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupThreeDriver",218));
            iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.AiGestureDriver",27));  //ai手势
        } else {
            //小组3对3分组
            iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.DivideGroupDriver",101));
            //带讲课件结束event
            iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver.InteractionCourseWareDriver",101));
            //小组发言课件End
            iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupSpeechDriver",101));
            //小组发言,Audio topic
            iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.driver.GroupAudioDriver",101));
            // AiGestureDriver with 27 is the last entry in both branches. The four entries before
            // it here all share 101, and nothing in this method treats that repetition as an
            // error.
            iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver.AiGestureDriver",27));  //ai手势
        }

        // Never null: even a null liveGetInfo yields the five-entry list.
        return iOnBusinessReady;
    }

    /**
     * Every entry here repeats a class and number pair from getBusinessCfg (1001, 1005, 1013 and
     * 102), so this four-entry list is a subset of the standard one.
     */
    public static ArrayList<BllConfigEntity> getVerticalBusinessCfg() {
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.driver.LecRedPackageDriver", 1001));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.OperationH5IRCBll", 1005));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.DynamicNoticeBll", 1013));
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.driver.VideoCallDriver", 102));

        return iOnBusinessReady;
    }


    /**
     * Follows the same pattern as getVerticalBusinessCfg: the four pairs (1012, 212, 213 and 129)
     * also appear in getBusinessCfg with the same numbers.
     */
    public static ArrayList<BllConfigEntity> getAuditBusinessCfg() {
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.CanvasTripleScreenLiveDriver", 1012));
        //直播倒计时
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.countdown.driver.CountdownDriver", 212));
        //视频插件功能
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.videoplugin.driver.VideoPluginDriver",213));
        //云娃课件流
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.driver.YwCourseStreamDriver",129));


        return iOnBusinessReady;
    }

    /**
     * Returns one entry, AuditClassDriver, built with the one-argument constructor and so without
     * a number.
     */
    public static ArrayList<BllConfigEntity> getAuditBaseBusinessCfg(){
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        iOnBusinessReady.add(new BllConfigEntity("com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditClassDriver"));


        return iOnBusinessReady;
    }

    /**
     * ywBaseConfig is private static final, so unlike verticalLiveBaseBusinessCfg it cannot be
     * reassigned. The for-each copies its single name into a one-entry list.
     */
    public static ArrayList<BllConfigEntity> getYWBaseConfig() {
        ArrayList<BllConfigEntity> iOnBusinessReady = new ArrayList<>();
        for (String item : ywBaseConfig) {
            iOnBusinessReady.add(new BllConfigEntity(item));
        }
        return iOnBusinessReady;
    }
}
