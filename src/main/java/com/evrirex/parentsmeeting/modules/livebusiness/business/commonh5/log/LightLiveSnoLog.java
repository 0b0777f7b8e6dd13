/*
 * Wraps LiveSnoLog with named reporting calls for light live-lesson features such as quick
 * answers, mic and camera permissions, energy rankings, awards, sharing, follow, activities,
 * coupons, clear screen, screen projection and the end page. Each public method picks a private
 * helper that fixes the feature's event id. That helper adds the sno, and optionally the
 * interaction id, through newOption. The method then attaches any extras and hands the Option to
 * show, click or interact. Every record carries stable "1". The String constants are the values
 * callers pass as extras.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LightLiveSnoLog {

    /**
     * Marker annotations like this one have no members and SOURCE retention, so they only document
     * which constant group a String parameter expects; nothing checks the value passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionResult {
    }


    /**
     * Values for the micallow and camallow extras; the mic and camera permission clicks share this
     * group.
     */
    public static final String RESULT_PERMISSION_GRANTED = "1";
    public static final String RESULT_PERMISSION_UNKNOWN = "2";
    public static final String RESULT_PERMISSION_DENY = "3";

    @Retention(RetentionPolicy.SOURCE)
    public @interface MicStatus {
    }

    /**
     * Values for the multimedia_status extra of snoClickMic.
     */
    public static final String STATUS_MIC_OPEN = "1";
    public static final String STATUS_MIC_CLOSE = "2";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraStatus {
    }

    /**
     * Values for the video_status extra of snoClickCamera.
     */
    public static final String STATUS_CAMERA_OPEN = "1";
    public static final String STATUS_CAMERA_CLOSE = "2";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CameraClickStage {
    }

    /**
     * Values for the stage extra of snoClickCamera, set by whether the bottom button or the video
     * frame was clicked.
     */
    public static final String STAGE_CLICK_BOTTOM_BUTTON = "1";
    public static final String STAGE_CLICK_VIDEO_FRAME = "2";

    @Retention(RetentionPolicy.SOURCE)
    public @interface EnergyType {
    }

    /**
     * Values for the qzb_type extra of snoShowEnergy.
     */
    public static final String TYPE_ENERGY_RIGHT = "right";
    public static final String TYPE_ENERGY_WRONG = "wrong";
    public static final String TYPE_ENERGY_ALL = "all";

    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType {
    }

    /**
     * Values for the qzb_type extra of snoCloseRoundRank and snoCloseTotalRank.
     */
    public static final String TYPE_RANK_PASSIVE = "passive";
    public static final String TYPE_RANK_INITIATIVE = "initiative";

    @Retention(RetentionPolicy.SOURCE)
    public @interface AwardType {
    }

    /**
     * Values for the qzb_type extra of snoShowAward.
     */
    public static final String TYPE_AWARD_ICON = "icon";
    public static final String TYPE_AWARD_POSTER = "poster";

    @Retention(RetentionPolicy.SOURCE)
    public @interface AuthResult {
    }

    /**
     * Values for the result extra of snoClickAuthorization.
     */
    public static final String RESULT_AGREE = "agree";
    public static final String RESULT_REFUSE = "refuse";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTarget {
    }

    /**
     * Short codes sent as the target extra of snoSharePoster; the strings themselves are the
     * reported values.
     */
    public static final String SHARE_TARGET_WE_CHAT = "wxhy";
    public static final String SHARE_TARGET_WE_CHAT_MOMENT = "pyq";
    public static final String SHARE_TARGET_QQ = "qqhy";
    public static final String SHARE_TARGET_QQ_ZONE = "qqkj";
    public static final String SHARE_TARGET_SAVE = "save";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Values for the status extra; snoClickFollow and snoClickGetCoupon both draw from this one
     * group.
     */
    public static final String STATUS_UNFOLLOW = "unfollow";
    public static final String STATUS_FOLLOW = "follow";
    public static final String STATUS_FAIL = "fail";

    @Retention(RetentionPolicy.SOURCE)
    public @interface BtnType {
    }

    /**
     * Values for the btntype extra of snoShowFollow.
     */
    public static final String TYPE_BTN_UNFOLLOWED = "unfollowed";
    public static final String TYPE_BTN_FOLLOWED = "followed";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ActivityType {
    }

    /**
     * Values for the type extra of snoShowActivity and snoClickActivity.
     */
    public static final String TYPE_ACTIVITY_H5 = "h5";
    public static final String TYPE_ACTIVITY_MINI_APP = "miniapp";
    public static final String TYPE_ACTIVITY_SCHEME = "scheme";

    @Retention(RetentionPolicy.SOURCE)
    public @interface CouponType {
    }

    /**
     * Values for the type extra of snoClickGetCoupon; "all" matches TYPE_ENERGY_ALL in text but is
     * sent under a different extra.
     */
    public static final String TYPE_COUPON_ALL = "all";
    public static final String TYPE_COUPON_SINGLE = "single";

    /**
     * 快速应答接收
     *
     * @param interactId
     */
    public static void snoReceiveQuickAnswer(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        // All quick-answer events go through qzbMultipleMic, so they share event id
        // qzb_multiplemic_qd and are told apart by sno: 100.1 to 100.4 for the answer flow, 101.1
        // for the result popup and 102.1 for closing it.
        LiveSnoLog.interact(liveAndBackDebug, qzbMultipleMic("100.1", interactId));
    }

    /**
     * 快速应答展示
     *
     * @param interactId
     * @param onStage
     */
    public static void snoShowQuickAnswer(final LiveAndBackDebug liveAndBackDebug, String interactId,
            boolean onStage) {
        // onStage is recorded under the onstage extra as "1" when true and "0" when false.
        LiveSnoLog.show(liveAndBackDebug, qzbMultipleMic("100.2", interactId).extra("onstage", onStage ? "1" : "0"));
    }

    /**
     * 快速应答作答
     *
     * @param interactId
     */
    public static void snoClickQuickAnswer(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbMultipleMic("100.3", interactId));
    }

    /**
     * 点击快速应答loading
     *
     * @param interactId
     */
    public static void snoShowLoadingQuickAnswer(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.show(liveAndBackDebug, qzbMultipleMic("100.4", interactId));
    }

    /**
     * 快速应贡献值弹窗
     *
     * @param interactId
     * @param rank
     */
    public static void snoShowQuickAnswerResult(final LiveAndBackDebug liveAndBackDebug, String interactId,
            String rank) {
        // rank is passed through as given; no format is checked here.
        LiveSnoLog.show(liveAndBackDebug, qzbMultipleMic("101.1", interactId).extra("rank", rank));
    }

    /**
     * 关闭贡献值弹窗
     *
     * @param interactId
     */
    public static void snoCloseQuickAnswerResult(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbMultipleMic("102.1", interactId));
    }

    /**
     * Helper for the quick-answer family; every record it builds carries the interaction id.
     */
    private static LiveSnoLog.Option qzbMultipleMic(String sno, String interactId) {
        return newOption("qzb_multiplemic_qd", sno, interactId);
    }

    /**
     * 麦克风权限展示
     */
    public static void snoShowMicPermission(final LiveAndBackDebug liveAndBackDebug) {
        // The sound, video, student-mic and student-stage events reuse snos 199.1 to 199.3, so
        // only the event id set by each helper separates, say, a mic permission prompt from a
        // camera one.
        LiveSnoLog.show(liveAndBackDebug, qzbBasisSound("199.1"));
    }

    /**
     * 用户操作麦克风权限
     *
     * @param micAllow
     */
    public static void snoClickAllowMicPermission(final LiveAndBackDebug liveAndBackDebug,
            @PermissionResult String micAllow) {
        // micAllow is expected to be RESULT_PERMISSION_GRANTED, RESULT_PERMISSION_UNKNOWN or
        // RESULT_PERMISSION_DENY.
        LiveSnoLog.click(liveAndBackDebug, qzbBasisSound("199.2").extra("micallow", micAllow));
    }

    /**
     * 上台用户点击麦克风状态
     */
    public static void snoClickMic(final LiveAndBackDebug liveAndBackDebug, @MicStatus String multimediaStatus) {
        LiveSnoLog.click(liveAndBackDebug, qzbBasisSound("199.3").extra("multimedia_status", multimediaStatus));
    }

    /**
     * 摄像头权限展示
     */
    public static void snoShowCameraPermission(final LiveAndBackDebug liveAndBackDebug) {
        LiveSnoLog.show(liveAndBackDebug, qzbBasisVideo("199.1"));
    }

    /**
     * 用户操作摄像头权限
     *
     * @param camAllow
     */
    public static void snoClickAllowCameraPermission(final LiveAndBackDebug liveAndBackDebug,
            @PermissionResult String camAllow) {
        LiveSnoLog.click(liveAndBackDebug, qzbBasisVideo("199.2").extra("camallow", camAllow));
    }

    /**
     * 用户点击摄像头
     *
     * @param videoStatus
     * @param stage
     */
    public static void snoClickCamera(final LiveAndBackDebug liveAndBackDebug, @CameraStatus String videoStatus,
            @CameraClickStage String stage) {
        // Both extras go into one varargs call because each extra call replaces the previous set;
        // two chained extra(key, value) calls would keep only stage.
        LiveSnoLog.click(liveAndBackDebug, qzbBasisVideo("199.3").extra(
                new LiveSnoLog.LogEntry<>("video_status", videoStatus),
                new LiveSnoLog.LogEntry<>("stage", stage)));
    }

    /**
     * 展示上台、下麦状态
     *
     * @param onMicStatus
     */
    public static void snoShowOnMicStatus(final LiveAndBackDebug liveAndBackDebug, String onMicStatus) {
        // Goes through interact, not show, so it reaches umsAgentDebugInter with type interact;
        // onMicStatus has no constant group and is passed as given.
        LiveSnoLog.interact(liveAndBackDebug, qzbBasisStuMic("199.1").extra("on_mic_status", onMicStatus));
    }

    /**
     * 展示在台、离台状态
     *
     * @param onStageStatus
     */
    public static void snoShowOnStage(final LiveAndBackDebug liveAndBackDebug, String onStageStatus) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasisStuStage("199.1").extra("onstage_status", onStageStatus));
    }

    /**
     * The basis helpers use the two-argument newOption, so these records carry no interaction id.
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

    /**
     * 能量排名内容开始展示
     *
     * @param interactId
     * @param qzbType
     */
    public static void snoShowEnergy(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @EnergyType String qzbType) {
        // Energy, round rank, total rank and award each have their own stimulate event id, so sno
        // 100.1 stands for a different screen in each.
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateGet("100.1", interactId).extra("qzb_type", qzbType));
    }

    /**
     * 每轮排名内容开始展示
     *
     * @param interactId
     */
    public static void snoShowRoundRank(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateRound("101.1", interactId));
    }

    /**
     * 每轮排名内容关闭
     *
     * @param interactId
     * @param qzbType
     */
    public static void snoCloseRoundRank(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @RankType String qzbType) {
        // qzbType is a RankType value, passive or initiative, recorded with the click that closes
        // the round ranking.
        LiveSnoLog.click(liveAndBackDebug, qzbStimulateRound("101.2", interactId).extra("qzb_type", qzbType));
    }

    /**
     * 总排名内容开始展示
     *
     * @param interactId
     */
    public static void snoShowTotalRank(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateRank("100.1", interactId));
    }

    /**
     * 总排名内容关闭
     *
     * @param qzbType
     * @param interactId
     */
    public static void snoCloseTotalRank(final LiveAndBackDebug liveAndBackDebug, @RankType String qzbType,
            String interactId) {
        // Parameter order is qzbType then interactId, the reverse of snoCloseRoundRank. Both are
        // Strings, so a swapped call still compiles and records each value under the other key.
        LiveSnoLog.click(liveAndBackDebug, qzbStimulateRank("100.2", interactId).extra("qzb_type", qzbType));
    }

    /**
     * 奖励内容开始展示
     *
     * @param interactId
     */
    public static void snoShowAward(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @AwardType String qzbType) {
        LiveSnoLog.show(liveAndBackDebug, qzbStimulateAward("100.1", interactId).extra("qzb_type", qzbType));
    }

    /**
     * 点击奖励内容入口
     *
     * @param interactId
     */
    public static void snoClickAward(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbStimulateAward("100.2", interactId));
    }

    private static LiveSnoLog.Option qzbStimulateGet(String sno, String interactId) {
        return newOption("qzb_stimulate_get", sno, interactId);
    }

    private static LiveSnoLog.Option qzbStimulateRound(String sno, String interactId) {
        return newOption("qzb_stimulate_round", sno, interactId);
    }

    private static LiveSnoLog.Option qzbStimulateRank(String sno, String interactId) {
        return newOption("qzb_stimulate_rank", sno, interactId);
    }

    private static LiveSnoLog.Option qzbStimulateAward(String sno, String interactId) {
        return newOption("qzb_stimulate_award", sno, interactId);
    }

    /**
     * 分享授权页展示
     *
     * @param interactId
     */
    public static void snoShowAuthorization(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Authorization and poster events use separate share event ids, with 100.1 for showing and
        // 100.2 for the user's action.
        LiveSnoLog.show(liveAndBackDebug, qzbShareAuthorization("100.1", interactId));
    }

    /**
     * 点击分享授权页
     *
     * @param interactId
     * @param result
     */
    public static void snoClickAuthorization(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @AuthResult String result) {
        LiveSnoLog.click(liveAndBackDebug, qzbShareAuthorization("100.2", interactId).extra("result", result));
    }

    /**
     * 海报分享页展示
     *
     * @param interactId
     */
    public static void snoShowPoster(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.show(liveAndBackDebug, qzbSharePoster("100.1", interactId));
    }

    /**
     * 点击分享按钮
     *
     * @param interactId
     * @param target
     */
    public static void snoSharePoster(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @ShareTarget String target) {
        // The share-button press is sent as interact, while the authorization choice in
        // snoClickAuthorization is sent as click.
        LiveSnoLog.interact(liveAndBackDebug, qzbSharePoster("100.2", interactId).extra("target", target));
    }

    private static LiveSnoLog.Option qzbShareAuthorization(String sno, String interactId) {
        return newOption("qzb_share_authorization", sno, interactId);
    }

    private static LiveSnoLog.Option qzbSharePoster(String sno, String interactId) {
        return newOption("qzb_share_poster", sno, interactId);
    }

    /**
     * 点击关注按钮
     *
     * @param status
     */
    public static void snoClickFollow(final LiveAndBackDebug liveAndBackDebug, @Status String status) {
        // Follow events use plain snos, 199 for the click and 200 for the display, with no
        // interaction id.
        LiveSnoLog.interact(liveAndBackDebug, qzbFollow("199").extra("status", status));
    }

    /**
     * 展示关注按钮
     *
     * @param btnType
     */
    public static void snoShowFollow(final LiveAndBackDebug liveAndBackDebug, @BtnType String btnType) {
        LiveSnoLog.show(liveAndBackDebug, qzbFollow("200").extra("btntype", btnType));
    }

    private static LiveSnoLog.Option qzbFollow(String sno) {
        return newOption("qzb_follow", sno);
    }

    /**
     * 展示活动入口
     *
     * @param interactId
     * @param type
     */
    public static void snoShowActivity(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @ActivityType String type) {
        // Show and click of an activity entry share event id and sno 199; only the log type, show
        // or click, separates them.
        LiveSnoLog.show(liveAndBackDebug, qzbActivity(interactId).extra("type", type));
    }

    /**
     * 点击活动入口
     *
     * @param interactId
     * @param type
     */
    public static void snoClickActivity(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @ActivityType String type) {
        LiveSnoLog.click(liveAndBackDebug, qzbActivity(interactId).extra("type", type));
    }

    private static LiveSnoLog.Option qzbActivity(String interactId) {
        // Fixes sno to 199 for every activity record, so callers supply only the interaction id.
        return newOption("qzb_activity", "199", interactId);
    }

    /**
     * 展示优惠券气泡
     *
     * @param interactId
     */
    public static void snoShowCoupon(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Bubble show, bubble click, get and use all send sno 199 under qzb_coupon. The bubble
        // click and the use click send the same event id, sno and click type. Only the status and
        // type extras of snoClickGetCoupon set its click apart.
        LiveSnoLog.show(liveAndBackDebug, qzbCoupon("199", interactId));
    }

    /**
     * 点击优惠券气泡
     *
     * @param interactId
     */
    public static void snoClickCoupon(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("199", interactId));
    }

    /**
     * 点击获取优惠券按钮
     */
    public static void snoClickGetCoupon(final LiveAndBackDebug liveAndBackDebug, String interactId,
            @Status String status, @CouponType String type) {
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("199", interactId)
                .extra(new LiveSnoLog.LogEntry<>("status", status), new LiveSnoLog.LogEntry<>("type", type)));
    }

    /**
     * 点击使用优惠券按钮
     */
    public static void snoClickUseCoupon(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("199", interactId));
    }

    /**
     * 优惠券弹窗展示
     */
    public static void snoShowCouponDialog(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The coupon dialog switches to snos 100.1 and 100.2 within the same qzb_coupon event.
        LiveSnoLog.show(liveAndBackDebug, qzbCoupon("100.1", interactId));
    }

    /**
     * 点击优惠券弹窗按钮
     */
    public static void snoClickCouponBtn(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.click(liveAndBackDebug, qzbCoupon("100.2", interactId));
    }

    private static LiveSnoLog.Option qzbCoupon(String sno, String interactId) {
        return newOption("qzb_coupon", sno, interactId);
    }

    /**
     * 展示热词按钮
     */
    public static void snoShowHotWord(final LiveAndBackDebug liveAndBackDebug) {
        // Hot-word display carries no interaction id; its helper fixes only the event id.
        LiveSnoLog.show(liveAndBackDebug, qzbBasicLiveHotWord("199"));
    }

    /**
     * 清屏-取消
     */
    public static void snoClickCancelClearScreen(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        // Clear-screen cancel and confirm differ only by sno, 199.1 versus 199.2.
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveClearScreen("199.1", interactId));
    }

    /**
     * 清屏-确认
     */
    public static void snoClickConfirmClearScreen(final LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveClearScreen("199.2", interactId));
    }

    /**
     * 点击投屏
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoClickProjectionScreen(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The projection-screen steps run from 199.1 to 199.6 under one event id: click, retry,
        // device search success and failure, connection, and playing on the TV.
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.1", interactId));
    }

    /**
     * 重试投屏
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoClickRetryProjectionScreen(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.2", interactId));
    }

    /**
     * 搜索TV设备成功
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoSearchTVSuccess(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.3", interactId));
    }

    /**
     * 搜索TV设备失败
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoSearchTVFail(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.4", interactId));
    }

    /**
     * 连接TV设备成功
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoConnectDeviceSuccess(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.5", interactId));
    }

    /**
     * 在TV投屏成功
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoLiveOnTVSuccess(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // This final projection step goes through show and so reaches umsAgentDebugPv, while 199.1
        // to 199.5 go through interact.
        LiveSnoLog.show(liveAndBackDebug, qzbBasicLiveProjectionScreen("199.6", interactId));
    }

    /**
     * 直播结束展示点亮H5
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoShowLiveEndPage(LiveAndBackDebug liveAndBackDebug, String interactId) {
        // The end page uses event id and sno 199 for both its display and its follow click; the
        // log type, show or interact, separates them.
        LiveSnoLog.show(liveAndBackDebug, qzbBasicLiveEnd("199", interactId));
    }

    /**
     * 结束页-点击关注
     *
     * @param liveAndBackDebug
     * @param interactId
     */
    public static void snoClickFollowOnLiveEndPage(LiveAndBackDebug liveAndBackDebug, String interactId) {
        LiveSnoLog.interact(liveAndBackDebug, qzbBasicLiveEnd("199", interactId));
    }

    private static LiveSnoLog.Option qzbBasicLiveHotWord(String sno) {
        return newOption("qzb_basiccapacity_live_hotwords", sno);
    }

    private static LiveSnoLog.Option qzbBasicLiveClearScreen(String sno, String interactId) {
        return newOption("qzb_basiccapacity_live_clearscreen", sno, interactId);
    }

    private static LiveSnoLog.Option qzbBasicLiveProjectionScreen(String sno, String interactId) {
        return newOption("qzb_basiccapacity_live_projectionscreen", sno, interactId);
    }

    private static LiveSnoLog.Option qzbBasicLiveEnd(String sno, String interactId) {
        return newOption("qzb_basiccapacity_live_end", sno, interactId);
    }

    /**
     * Same as the two-argument form plus the interaction id, which is handed on as given, null
     * included.
     */
    private static LiveSnoLog.Option newOption(String eventId, String sno, String interactId) {
        return newOption(eventId, sno).interactId(interactId);
    }

    /**
     * Every record from this class starts as stableOf("1") and then gets its event id and sno; for
     * example, qzbFollow("199") yields event qzb_follow, sno 199 and stable 1.
     */
    private static LiveSnoLog.Option newOption(String eventId, String sno) {
        return LiveSnoLog.Option.stableOf("1")
                .eventId(eventId)
                .sno(sno);
    }


}
