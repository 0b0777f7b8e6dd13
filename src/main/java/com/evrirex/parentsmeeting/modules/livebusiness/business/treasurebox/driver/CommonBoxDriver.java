/*
 * Shows a common treasure box in a live class, driven by server notices rather than playback
 * events. onNotice handles only the filtered command. It ignores notices without pub set or
 * without an interaction id, and skips an id equal to the last one handled; otherwise it requests
 * gold and card data. A successful response builds and attaches a CommonBoxPager, while a failed
 * request is logged. The driver registers for video size changes in onLiveInited, and on those
 * changes and on mode changes it re-applies the box margins through a posted runnable. The pager
 * and its layout params are the state shared by the show, reset and close paths.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.json.JSONObject;

/**
 * 公共宝箱显示宝箱:通知模式
 */

public class CommonBoxDriver extends LiveBaseBll implements NoticeAction {
    /**
     * Last interaction id that was accepted. onNotice compares against it to drop repeated
     * notices. Neither close path clears it, so a later notice with the same id never reopens a
     * box.
     */
    private String interactionId;
    /**
     * Reset to 0 when the live starts and each time a new interaction is accepted.
     */
    private int reqCount = 0;
    //宝箱视图
    private CommonBoxPager commonBoxPager;
    //宝箱视图参数(大小等)
    private RelativeLayout.LayoutParams boxParams;
    private CommonBoxHttpManager commonBoxHttpManager;

    public CommonBoxDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Registers videoSizeChange so that later video size changes re-apply the margins of an
        // open box.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        reqCount = 0;
    }

    public CommonBoxHttpManager getCommonBoxHttpManager() {
        if (commonBoxHttpManager == null) {
            commonBoxHttpManager = new CommonBoxHttpManager(getLiveHttpAction());
        }
        return commonBoxHttpManager;
    }

    @Override
    public void onNotice(String source, String target, JSONObject data, int cmd) {
        switch (cmd) {
            // The only command handled, matching the single value returned by getNoticeFilter.
            case 168:
                try {
                    String interactId = data.optString("interactId");
                    boolean pub = data.optBoolean("pub", false);
                    // For example, {"interactId":"a1","pub":true} goes on to the request, while
                    // {"interactId":"a1"} stops here because pub defaults to false.
                    if (!pub || TextUtils.isEmpty(interactId)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(interactionId) && interactionId.equals(interactId)) {
                        //同一互动不重复处理
                        return;
                    }
                    CommonBoxLog.sno100_1(getLiveAndBackDebug(), interactId);
                    // Stored before the request, so a duplicate notice that arrives while the
                    // request is still in flight is already rejected.
                    interactionId = interactId;
                    reqCount = 0;
                    getBoxCardGold(interactId);
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    private void getBoxCardGold(final String interactionId) {
        // The boxReceive property stored under id 91 of the live info is forwarded unchanged.
        String boxReceive = mGetInfo.getProperties(91, "boxReceive");
        // The last argument is 0 here, where the playback driver passes 1 to the same call.
        getCommonBoxHttpManager().getBoxCardGold(mGetInfo.getBizId(), mGetInfo.getId(),
                mGetInfo.getStudentLiveInfo().getClassId(), interactionId, mGetInfo.getStuId(), boxReceive,
                0, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // A response with no JSON object shows no box and is not treated as a
                        // failure.
                        if (jsonObject == null) {
                            return;
                        }
                        int gold = jsonObject.optInt("gold", 0);

                        String cardURL = jsonObject.optString("cardURL", "");
                        String cardName = jsonObject.optString("cardName", "");
                        int cardLevel = jsonObject.optInt("cardLevel", 0);
                        // hasCard depends only on a non-empty cardURL. A reply with a name but no
                        // URL therefore shows gold only.
                        boolean hasCard = !TextUtils.isEmpty(cardURL);
                        showCommonBoxPager(hasCard, gold, cardURL, cardName, cardLevel);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        // Logs the message and hands off to getBoxCardFailed; no box is shown.
                        mLogtf.d("getCommonBox onPmFailure " + msg);
                        getBoxCardFailed(interactionId);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        mLogtf.d("getCommonBox onPmError " + responseEntity.getErrorMsg());
                        getBoxCardFailed(interactionId);
                    }
                });
    }

    //请求失败的处理,当前不再重新请求
    private void getBoxCardFailed(final String interactionId) {
        reqCount = 3;
        if (reqCount >= 3) {
            mLogtf.d("getCommonBox 请求失败次数 ：reqCount " + reqCount);
            return;
        }

        getBoxCardGold(interactionId);
    }

    //展示open宝箱
    private void showCommonBoxPager(final boolean hasCard, final int gold, final String cardUrl, final String cardName,
                                    final int cardLevel) {
        //防止宝箱有变化
        if (commonBoxPager != null) {
            // Destroys any open box first. Because closeBoxPager nulls the field, a fresh pager is
            // always created below.
            closeBoxPager();
        }
        if (commonBoxPager == null) {
            createBoxPager(hasCard, gold, cardUrl, cardName, cardLevel);
        }
        // It fills the parent in both directions, so only the margins limit the box.
        boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // On a pad the box uses the full height. Otherwise y2 is used for both the top and bottom
        // margins, which differs from the playback driver's bottom margin.
        if (LiveVideoPoint.getInstance().isPad()) {
            boxParams.topMargin = 0;
            boxParams.bottomMargin = 0;
        } else {
            boxParams.topMargin = LiveVideoPoint.getInstance().y2;
            boxParams.bottomMargin = LiveVideoPoint.getInstance().y2;
        }
        boxParams.rightMargin = getRigtMargin();
        // The same params object stays attached to the view, so resetCommonBox can later change
        // its margins in place.
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_REDPACKAGE, commonBoxPager.getRootView(),
                boxParams);
        commonBoxPager.startShowAnima();
        CommonBoxLog.sno100_2(getLiveAndBackDebug(), interactionId, hasCard);
    }

    private void createBoxPager(final boolean hasCard, int gold, String cardUrl, String cardName, int cardLevel) {
        // Card details are applied after construction and only when hasCard is true.
        commonBoxPager = new CommonBoxPager(mContext, mGetInfo, gold,
                "点击宝箱，获取奖励",
                "",
                hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {

            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(getLiveAndBackDebug(), interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean hasAnamotion) {
                // The view is removed and the pager destroyed only when the animation flag is set.
                // In every case the field is cleared.
                if (hasAnamotion && null != commonBoxPager && null != commonBoxPager.getRootView()) {
                    getLiveViewAction().removeView(commonBoxPager.getRootView());
                    if (boxParams != null) {
                        boxParams = null;
                    }
                    commonBoxPager.onDestroy();
                }
                // Unlike the playback driver, no InteractionFinishNotice is posted when the box
                // closes.
                commonBoxPager = null;
            }
        }

        );
        if (hasCard) {
            commonBoxPager.setCardURL(cardUrl);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
    }

    //三分屏或半身直播上课模式右边距为0
    private int getRigtMargin() {
        int marginRight = LiveVideoPoint.getInstance().getRightMargin();
        // Triple-group classes, and half-body lives in "in-class" mode, get a right margin of 0.
        // Every other case keeps the LiveVideoPoint margin.
        if (mGetInfo.isTripleGroupClass() || (isHalfBodyLive() && "in-class".equals(mGetInfo.getMode()))) {
            marginRight = 0;
        }
        return marginRight;
    }

    private boolean isHalfBodyLive() {
        // Returns false while mGetInfo has not been set.
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    /**
     * A field rather than an anonymous argument, so the same listener instance is the one handed
     * to LiveVideoPoint in onLiveInited.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint livePoint) {
            resetCommonBox();
        }
    };

    private void resetCommonBox() {
        // The work is deferred through post, so the null checks below see the pager's state when
        // the runnable runs, not when the change was reported.
        post(new Runnable() {
            @Override
            public void run() {
                // Acts only while a box is open. It changes the params object already attached in
                // showCommonBoxPager, so requestLayout applies the new margins without adding the
                // view again.
                if (null != commonBoxPager && boxParams != null) {
                    boxParams.rightMargin = getRigtMargin();
                    boxParams.topMargin = LiveVideoPoint.getInstance().y2;
                    boxParams.bottomMargin = LiveVideoPoint.getInstance().y2;
                    commonBoxPager.resetBox();
                    commonBoxPager.getRootView().requestLayout();
                }
            }
        });
    }

    /**
     * A mode change can flip the "in-class" check in getRigtMargin, so the margins are computed
     * again.
     */
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        resetCommonBox();
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[] {168};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base cleanup and detaches and destroys any box still on screen.
        closeBoxPager();
    }

    private void closeBoxPager(){
        // Guarded by a null check, so a second call, or a call after the pager has closed itself,
        // does nothing.
        if (commonBoxPager != null) {
            if (commonBoxPager.getRootView() != null) {
                getLiveViewAction().removeView(commonBoxPager.getRootView());
            }
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }
    }

}
