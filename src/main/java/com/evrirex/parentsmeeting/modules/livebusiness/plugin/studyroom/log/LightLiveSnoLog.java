/*
 * Turns moments in a light live room into analytics records: quick answer, mic and camera
 * permission, rewards, sharing, follow, activities, coupons, hot words, clear screen, screen
 * casting and the end page. Each public method picks an event ID through a small private helper,
 * sets a sno code and at most two extra key–value pairs, and passes the resulting
 * LiveSnoLog.Option to LiveSnoLog.show, click or interact with the caller's DLLogger. Every helper
 * ends in one of the two newOption overloads, so every option carries stable "1". Options built
 * with an embededId also carry it as the interact ID. The class holds no state, and its String
 * constants and @StringDef annotations only constrain what callers pass as extra values.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log;

import androidx.annotation.StringDef;

import com.evrirex.base.live.framework.livelogger.DLLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The same sno string recurs under different event IDs, for example "199.1" for sound, video,
 * stumic and stustage, or "100.1" for several stimulate events. A record is therefore identified
 * by the pair of event ID and sno, never by sno alone.
 */
public class LightLiveSnoLog {
    /**************** 快问快答 100 ****************/

    @StringDef({STAGE_CLICK_BOTTOM_BUTTON, STAGE_CLICK_VIDEO_FRAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraClickStage {
    }

    public static final String STAGE_CLICK_BOTTOM_BUTTON = "1";  // 底部按钮点击
    public static final String STAGE_CLICK_VIDEO_FRAME = "2";    // 小视频处点击

    @StringDef({RESULT_AGREE, RESULT_REFUSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthResult {
    }

    /**
     * Sent as the result extra by snoClickAuthorization.
     */
    public static final String RESULT_AGREE = "agree";
    public static final String RESULT_REFUSE = "refuse";

    @StringDef({RESULT_PERMISSION_GRANTED, RESULT_PERMISSION_UNKNOWN, RESULT_PERMISSION_DENY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {
    }

    /**
     * Shared by snoClickAllowMicPermission and snoClickAllowCameraPermission. The same three codes
     * are logged under micallow or camallow depending on the caller.
     */
    public static final String RESULT_PERMISSION_GRANTED = "1";  // 允许授权
    public static final String RESULT_PERMISSION_UNKNOWN = "2";  // 未做选择
    public static final String RESULT_PERMISSION_DENY = "3";     // 拒绝授权

    @StringDef({STATUS_CAMERA_OPEN, STATUS_CAMERA_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraStatus {
    }

    /**
     * Camera codes use the same "1"/"2" values as the mic codes below, so the two sets are
     * interchangeable at run time and only the annotation tells them apart.
     */
    public static final String STATUS_CAMERA_OPEN = "1";
    public static final String STATUS_CAMERA_CLOSE = "2";

    @StringDef({STATUS_MIC_OPEN, STATUS_MIC_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MicStatus {
    }

    /**
     * Used under multimedia_status, on_mic_status and onstage_status.
     */
    public static final String STATUS_MIC_OPEN = "1";
    public static final String STATUS_MIC_CLOSE = "2";

    /**
     * All quick-answer events share event ID qzb_multiplemic_qd with the embededId as interact ID;
     * only the sno and the LiveSnoLog method differ. For example, receive is 100.1 via interact
     * and show is 100.2 via show.
     */
    public static void snoReceiveQuickAnswer(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbMultipleMic("100.1", embededId));
    }

    /**
     * onStage is flattened to a string under key onstage: true gives "1" and false gives "0".
     */
    public static void snoShowQuickAnswer(DLLogger logger, String embededId, boolean onStage) {
        LiveSnoLog.show(logger, qzbMultipleMic("100.2", embededId)
                .extra("onstage", onStage ? "1" : "0"));
    }

    public static void snoClickQuickAnswer(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbMultipleMic("100.3", embededId));
    }

    public static void snoShowLoadingQuickAnswer(DLLogger logger, String embededId) {
        LiveSnoLog.show(logger, qzbMultipleMic("100.4", embededId));
    }

    /**
     * rank is passed through unchanged; this method does no formatting or checking.
     */
    public static void snoShowQuickAnswerResult(DLLogger logger, String embededId, String rank) {
        LiveSnoLog.show(logger, qzbMultipleMic("101.1", embededId)
                .extra("rank", rank));
    }

    public static void snoCloseQuickAnswerResult(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbMultipleMic("102.1", embededId));
    }

    /**
     * Fixes the event ID for the quick-answer group, so callers supply only the sno and the
     * embededId.
     */
    private static LiveSnoLog.Option qzbMultipleMic(String sno, String embededId) {
        return newOption("qzb_multiplemic_qd", sno, embededId);
    }

    /**************** 连麦授权 199 ****************/

    public static void snoShowMicPermission(DLLogger logger) {
        // Permission events take no embededId, so these options get no interact ID. The mic and
        // camera flows reuse the same 199.x snos and differ only by event ID.
        LiveSnoLog.show(logger, qzbBasisSound("199.1"));
    }

    public static void snoClickAllowMicPermission(DLLogger logger,
                                                  @PermissionResult String result) {
        // result should be one of the RESULT_PERMISSION_* codes.
        LiveSnoLog.click(logger, qzbBasisSound("199.2")
                .extra("micallow", result));
    }

    public static void snoClickMic(DLLogger logger, @MicStatus String status) {
        LiveSnoLog.click(logger, qzbBasisSound("199.3")
                .extra("multimedia_status", status));
    }

    public static void snoShowCameraPermission(DLLogger logger) {
        LiveSnoLog.show(logger, qzbBasisVideo("199.1"));
    }

    public static void snoClickAllowCameraPermission(DLLogger logger,
                                                     @PermissionResult String result) {
        LiveSnoLog.click(logger, qzbBasisVideo("199.2")
                .extra("camallow", result));
    }

    public static void snoClickCamera(DLLogger logger,
                                      @CameraStatus String status,
                                      @CameraClickStage String stage) {
        // This record needs two extras, so each is wrapped in a LogEntry pair and both are handed
        // to extra in one call.
        LiveSnoLog.LogEntry<String, String> statusLog = new LiveSnoLog.LogEntry<>("video_status", status);
        LiveSnoLog.LogEntry<String, String> stageLog = new LiveSnoLog.LogEntry<>("stage", stage);
        LiveSnoLog.click(logger, qzbBasisVideo("199.3")
                .extra(statusLog, stageLog));
    }

    /**
     * Sent through interact. This method and snoShowOnStage both use sno 199.1 and are told apart
     * only by their event IDs.
     */
    public static void snoShowOnMicStatus(DLLogger logger, @MicStatus String status) {
        LiveSnoLog.interact(logger, qzbBasisStuMic("199.1")
                .extra("on_mic_status", status));
    }

    /**
     * Takes MicStatus codes, so "1" or "2" is logged under onstage_status.
     */
    public static void snoShowOnStage(DLLogger logger, @MicStatus String status) {
        LiveSnoLog.interact(logger, qzbBasisStuStage("199.1")
                .extra("onstage_status", status));
    }

    /**
     * This helper and the three below map the sound, video, stumic and stustage groups to their
     * event IDs. None of them takes an embededId.
     */
    private static LiveSnoLog.Option qzbBasisSound(String sno) {
        return newOption("qzb_basis_sound", sno);
    }

    private static LiveSnoLog.Option qzbBasisVideo(String sno) {
        return newOption("qzb_basis_video", sno);
    }

    private static LiveSnoLog.Option qzbBasisStuMic(String sno) {
        return newOption("qzb_basis_stumic", sno);
    }

    private static LiveSnoLog.Option qzbBasisStuStage(String sno) {
        return newOption("qzb_basis_stustage", sno);
    }

    /**************** 激励 100 ****************/

    @StringDef({TYPE_ENERGY_RIGHT, TYPE_ENERGY_WRONG, TYPE_ENERGY_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EnergyType {
    }

    /**
     * TYPE_ENERGY_ALL has the same value "all" as TYPE_COUPON_ALL; the key each is logged under is
     * what separates them.
     */
    public static final String TYPE_ENERGY_RIGHT = "right";    // 单题能量-答对
    public static final String TYPE_ENERGY_WRONG = "wrong";    // 单题能量-答错
    public static final String TYPE_ENERGY_ALL = "all";        // 总能量

    /**
     * Energy display goes to qzb_stimulate_get with the energy type under qzb_type.
     */
    public static void snoShowEnergy(DLLogger logger, String embededId, @EnergyType String type) {
        LiveSnoLog.show(logger, qzbStimulateGet("100.1", embededId)
                .extra("qzb_type", type));
    }

    public static void snoShowRoundRank(DLLogger logger, String embededId) {
        LiveSnoLog.show(logger, qzbStimulateRound("101.1", embededId));
    }

    /**
     * Round rank uses two snos: 101.1 when shown, 101.2 when closed via click with the energy type
     * attached.
     */
    public static void snoCloseRoundRank(DLLogger logger, String embededId,
                                         @EnergyType String type) {
        LiveSnoLog.click(logger, qzbStimulateRound("101.2", embededId)
                .extra("qzb_type", type));
    }

    public static void snoShowTotalRank(DLLogger logger, String embededId) {
        LiveSnoLog.show(logger, qzbStimulateRank("100.1", embededId));
    }

    /**
     * Takes type before embededId, the reverse of the other stimulate methods. Both are Strings,
     * so the compiler will not catch swapped arguments.
     */
    public static void snoCloseTotalRank(DLLogger logger,
                                         @EnergyType String type, String embededId) {
        LiveSnoLog.click(logger, qzbStimulateRank("100.2", embededId)
                .extra("qzb_type", type));
    }

    public static void snoShowAward(DLLogger logger, String embededId,
                                    @EnergyType String type) {
        LiveSnoLog.show(logger, qzbStimulateAward("100.1", embededId)
                .extra("qzb_type", type));
    }

    public static void snoClickAward(DLLogger logger, String embededId) {
        // The award click carries no qzb_type extra, only sno 100.2.
        LiveSnoLog.click(logger, qzbStimulateAward("100.2", embededId));
    }

    private static LiveSnoLog.Option qzbStimulateGet(String sno, String embededId) {
        return newOption("qzb_stimulate_get", sno, embededId);
    }

    private static LiveSnoLog.Option qzbStimulateRound(String sno, String embededId) {
        return newOption("qzb_stimulate_round", sno, embededId);
    }

    private static LiveSnoLog.Option qzbStimulateRank(String sno, String embededId) {
        return newOption("qzb_stimulate_rank", sno, embededId);
    }

    private static LiveSnoLog.Option qzbStimulateAward(String sno, String embededId) {
        return newOption("qzb_stimulate_award", sno, embededId);
    }

    /**************** 分享 100 ****************/

    @StringDef({TYPE_RANK_PASSIVE, TYPE_RANK_INITIATIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType {
    }

    public static final String TYPE_RANK_PASSIVE = "passive";
    public static final String TYPE_RANK_INITIATIVE = "initiative";

    @StringDef({SHARE_TARGET_WE_CHAT, SHARE_TARGET_WE_CHAT_MOMENT, SHARE_TARGET_QQ,
            SHARE_TARGET_QQ_ZONE, SHARE_TARGET_SAVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTarget {
    }

    /**
     * Values for the target extra of snoSharePoster.
     */
    public static final String SHARE_TARGET_WE_CHAT = "wxhy";   // 微信好友
    public static final String SHARE_TARGET_WE_CHAT_MOMENT = "pyq"; // 微信朋友圈
    public static final String SHARE_TARGET_QQ = "qqhy";   // QQ好友
    public static final String SHARE_TARGET_QQ_ZONE = "qqkj";   // QQ空间
    public static final String SHARE_TARGET_SAVE = "save";   // 保存

    @StringDef({TYPE_AWARD_ICON, TYPE_AWARD_POSTER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AwardType {
    }

    public static final String TYPE_AWARD_ICON = "icon";   // 奖励图标
    public static final String TYPE_AWARD_POSTER = "poster"; // 奖励海报

    public static void snoShowAuthorization(DLLogger logger, String embededId) {
        LiveSnoLog.show(logger, qzbShareAuthorization("100.1", embededId));
    }

    public static void snoClickAuthorization(DLLogger logger, String embededId,
                                             @AuthResult String result) {
        LiveSnoLog.click(logger, qzbShareAuthorization("100.2", embededId)
                .extra("result", result));
    }

    public static void snoShowPoster(DLLogger logger, String embededId) {
        LiveSnoLog.show(logger, qzbSharePoster("100.1", embededId));
    }

    public static void snoSharePoster(DLLogger logger, String embededId,
                                      @ShareTarget String target) {
        // The poster share goes through interact, while poster show uses show; both use
        // qzb_share_poster.
        LiveSnoLog.interact(logger, qzbSharePoster("100.2", embededId)
                .extra("target", target));
    }

    private static LiveSnoLog.Option qzbShareAuthorization(String sno, String embededId) {
        return newOption("qzb_share_authorization", sno, embededId);
    }

    private static LiveSnoLog.Option qzbSharePoster(String sno, String embededId) {
        return newOption("qzb_share_poster", sno, embededId);
    }

    /**************** 关注 ****************/

    @StringDef({TYPE_BTN_FOLLOWED, TYPE_BTN_UNFOLLOWED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BtnType {
    }

    public static final String TYPE_BTN_FOLLOWED = "followed";
    public static final String TYPE_BTN_UNFOLLOWED = "unfollowed";

    @StringDef({STATUS_FOLLOW, STATUS_UNFOLLOW})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    public static final String STATUS_FOLLOW = "follow";
    public static final String STATUS_UNFOLLOW = "unfollow";
    public static final String STATUS_FAIL = "fail";

    public static void snoClickFollow(DLLogger logger, @Status String status) {
        // Follow events take no embededId. The click uses sno 199 and the show uses 200, both
        // under event qzb_follow.
        LiveSnoLog.interact(logger, qzbFollow("199").extra("status", status));
    }

    public static void snoShowFollow(DLLogger logger, @BtnType String type) {
        LiveSnoLog.show(logger, qzbFollow("200").extra("btntype", type));
    }

    private static LiveSnoLog.Option qzbFollow(String sno) {
        return newOption("qzb_follow", sno);
    }

    /**************** 活动 ****************/

    @StringDef({TYPE_ACTIVITY_H5, TYPE_ACTIVITY_SCHEME, TYPE_ACTIVITY_MINI_APP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityType {
    }

    public static final String TYPE_ACTIVITY_H5 = "h5";
    public static final String TYPE_ACTIVITY_SCHEME = "scheme";
    public static final String TYPE_ACTIVITY_MINI_APP = "miniapp";

    public static void snoShowActivity(DLLogger logger, String embededId,
                                       @ActivityType String type) {
        // Show and click build the same option (qzb_activity, sno 199, same type key), so only the
        // LiveSnoLog method distinguishes them.
        LiveSnoLog.show(logger, qzbActivity(embededId).extra("type", type));
    }

    public static void snoClickActivity(DLLogger logger, String embededId,
                                        @ActivityType String type) {
        LiveSnoLog.click(logger, qzbActivity(embededId).extra("type", type));
    }

    private static LiveSnoLog.Option qzbActivity(String embededId) {
        // The sno is fixed at "199" for every activity record.
        return newOption("qzb_activity", "199", embededId);
    }

    /**************** 优惠券 ****************/

    @StringDef({TYPE_COUPON_SINGLE, TYPE_COUPON_ALL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponType {
    }

    public static final String TYPE_COUPON_SINGLE = "single"; // 单个优惠券
    public static final String TYPE_COUPON_ALL = "all";    // 一键领“多个”优惠券

    public static void snoShowCoupon(DLLogger logger, String embededId) {
        // Show, click, get and use all use sno 199. snoClickCoupon and snoClickUseCoupon send
        // identical options through click.
        LiveSnoLog.show(logger, qzbCoupon("199", embededId));
    }

    public static void snoClickCoupon(DLLogger logger, String embededId) {
        LiveSnoLog.click(logger, qzbCoupon("199", embededId));
    }

    public static void snoClickGetCoupon(DLLogger logger, String embededId,
                                         @Status String status, @CouponType String type) {
        // status takes a value from Status and type is single or all. Both go in one extra call
        // under sno 199.
        LiveSnoLog.LogEntry<String, String> statusLog = new LiveSnoLog.LogEntry<>("status", status);
        LiveSnoLog.LogEntry<String, String> typeLog = new LiveSnoLog.LogEntry<>("type", type);
        LiveSnoLog.click(logger, qzbCoupon("199", embededId)
                .extra(statusLog, typeLog));
    }

    public static void snoClickUseCoupon(DLLogger logger, String embededId) {
        LiveSnoLog.click(logger, qzbCoupon("199", embededId));
    }

    public static void snoShowCouponDialog(DLLogger logger, String embededId) {
        // The coupon dialog uses 100.1 when shown and 100.2 for its button click.
        LiveSnoLog.show(logger, qzbCoupon("100.1", embededId));
    }

    public static void snoClickCouponBtn(DLLogger logger, String embededId) {
        LiveSnoLog.click(logger, qzbCoupon("100.2", embededId));
    }

    private static LiveSnoLog.Option qzbCoupon(String sno, String embededId) {
        return newOption("qzb_coupon", sno, embededId);
    }

    /**************** hotword、清屏、投屏 ****************/

    public static void snoShowHotWord(DLLogger logger) {
        // The hot-word record takes no embededId, so it has no interact ID.
        LiveSnoLog.show(logger, qzbBasicLiveHotWord("199"));
    }

    public static void snoClickCancelClearScreen(DLLogger logger, String embededId) {
        // Clear screen uses 199.1 for cancel and 199.2 for confirm, both via interact.
        LiveSnoLog.interact(logger, qzbBasicLiveClearScreen("199.1", embededId));
    }

    public static void snoClickConfirmClearScreen(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbBasicLiveClearScreen("199.2", embededId));
    }

    public static void snoClickProjectionScreen(DLLogger logger, String embededId) {
        // Casting snos run from 199.1 to 199.6: click, retry, search success, search fail, connect
        // success and on-TV success. Only the last is sent via show.
        LiveSnoLog.interact(logger, qzbBasicLiveProjectionScreen("199.1", embededId));
    }

    public static void snoClickRetryProjectionScreen(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbBasicLiveProjectionScreen("199.2", embededId));
    }

    public static void snoSearchTVSuccess(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbBasicLiveProjectionScreen("199.3", embededId));
    }

    public static void snoSearchTVFail(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbBasicLiveProjectionScreen("199.4", embededId));
    }

    public static void snoConnectDeviceSuccess(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbBasicLiveProjectionScreen("199.5", embededId));
    }

    public static void snoLiveOnTVSuccess(DLLogger logger, String embededId) {
        LiveSnoLog.show(logger, qzbBasicLiveProjectionScreen("199.6", embededId));
    }

    public static void snoShowLiveEndPage(DLLogger logger, String embededId) {
        // The end-page show and the follow click share the event ID and sno 199; show versus
        // interact is the only difference.
        LiveSnoLog.show(logger, qzbBasicLiveEnd("199", embededId));
    }

    public static void snoClickFollowOnLiveEndPage(DLLogger logger, String embededId) {
        LiveSnoLog.interact(logger, qzbBasicLiveEnd("199", embededId));
    }

    private static LiveSnoLog.Option qzbBasicLiveHotWord(String sno) {
        return newOption("qzb_basiccapacity_live_hotwords", sno);
    }

    private static LiveSnoLog.Option qzbBasicLiveClearScreen(String sno, String embededId) {
        return newOption("qzb_basiccapacity_live_clearscreen", sno, embededId);
    }

    private static LiveSnoLog.Option qzbBasicLiveProjectionScreen(String sno, String embededId) {
        return newOption("qzb_basiccapacity_live_projectionscreen", sno, embededId);
    }

    private static LiveSnoLog.Option qzbBasicLiveEnd(String sno, String embededId) {
        return newOption("qzb_basiccapacity_live_end", sno, embededId);
    }

    private static LiveSnoLog.Option newOption(String eventId, String sno, String embededId) {
        // Adds the embededId as interact ID on top of the two-argument form. Every helper that
        // takes an embededId goes through here.
        return newOption(eventId, sno).interactId(embededId);
    }

    private static LiveSnoLog.Option newOption(String eventId, String sno) {
        // Base of every option in this class: stable "1", then the event ID and sno set on the
        // returned builder.
        return LiveSnoLog.Option.stableOf("1")
                .eventId(eventId)
                .sno(sno);
    }
}
