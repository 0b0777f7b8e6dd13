/*
 * Shows a common treasure box during recorded playback. When showQuestion receives a question
 * entity, it reads the interaction id from the entity's JSON, logs it and asks the server for the
 * box's gold and card. On success, showCommonBoxPager replaces any box already on screen, builds a
 * new CommonBoxPager and adds its root view at the red-packet layer. The box is torn down either
 * by the pager's close callback, which also posts an InteractionFinishNotice, or by onDestroy
 * through closeBoxPager. The commonBoxPager and boxParams fields are the state these paths share.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.driver;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.InteractionFinishNotice;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共宝箱显示宝箱,这是公共宝箱的回放视频驱动类
 */

public class CommonBoxBackDriver extends LiveBackBaseBll {
    /**
     * Id of the interaction being handled. It is set in showQuestion before the request so that
     * the show, open and close log calls all report the same id.
     */
    private String interactionId;
    /**
     * Reset to 0 each time showQuestion accepts a new interaction.
     */
    private int reqCount = 0;
    //宝箱视图
    private CommonBoxPager commonBoxPager;
    //宝箱视图参数(大小等)
    private RelativeLayout.LayoutParams boxParams;
    /**
     * Built lazily by getCommonBoxHttpManager, so the HTTP action is only fetched on first use.
     */
    private CommonBoxHttpManager commonBoxHttpManager;

    public CommonBoxBackDriver(Activity context, LiveBackBll liveBll) {
        super(context, liveBll);
    }

    @Override
    public int[] getCategorys() {
        return new int[]{162};
    }

    @Override
    public void showQuestion(VideoQuestionEntity videoQuestionLiveEntity, VideoQuestionEntity vVideoQuestionLiveEntity, LiveBackBll.ShowQuestion showQuestion) {
        try {
            // Only the second entity's raw data is parsed; the first entity is not read. A missing
            // "properties" object makes getJSONObject throw JSONException, which the catch below
            // reports instead of letting it escape.
            String orgDataStr = vVideoQuestionLiveEntity.getOrgDataStr();
            JSONObject jsonObject = new JSONObject(orgDataStr);
            JSONObject properties = jsonObject.getJSONObject("properties");
            String interactId = properties.optString("interactionId");
            // optString yields an empty string when the key is absent. In that case the method
            // returns before the previous interactionId or any open box is touched.
            if (TextUtils.isEmpty(interactId)) {
                return;
            }
            interactionId = interactId;
            CommonBoxLog.sno100_1(contextLiveAndBackDebug, interactId);
            reqCount = 0;
            getBoxCardGold(interactId);
        } catch (JSONException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    /**
     * Returns the same instance on every call after the first one.
     */
    public CommonBoxHttpManager getCommonBoxHttpManager() {
        if (commonBoxHttpManager == null) {
            commonBoxHttpManager = new CommonBoxHttpManager(getLiveHttpAction());
        }
        return commonBoxHttpManager;
    }

    private void getBoxCardGold(final String interactionId) {
        // The boxReceive property stored under id 91 of the live info is passed through to the
        // request unchanged.
        String boxReceive = liveGetInfo.getProperties(91, "boxReceive");
        // The last argument is 1 here, where the live driver passes 0 to the same call.
        getCommonBoxHttpManager().getBoxCardGold(liveGetInfo.getBizId(), liveGetInfo.getId(),
                liveGetInfo.getStudentLiveInfo().getClassId(), interactionId, liveGetInfo.getStuId(), boxReceive,
                1, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // A response with no JSON object shows no box.
                        if (jsonObject == null) {
                            return;
                        }
                        int gold = jsonObject.optInt("gold", 0);

                        String cardURL = jsonObject.optString("cardURL", "");
                        String cardName = jsonObject.optString("cardName", "");
                        int cardLevel = jsonObject.optInt("cardLevel", 0);
                        // A card counts as present only when cardURL is non-empty. For example,
                        // {"gold":5} gives hasCard false, gold 5, an empty name and card level 0,
                        // so only gold is shown.
                        boolean hasCard = !TextUtils.isEmpty(cardURL);
                        showCommonBoxPager(hasCard, gold, cardURL, cardName, cardLevel);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // A failure or error only reaches the base callback: no box appears and no
                        // new request is made.
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                    }
                });
    }

    //请求失败的处理,当前不再重新请求
    private void getBoxCardFailed(final String interactionId) {
        reqCount = 3;
        if (reqCount >= 3) {
            return;
        }

        getBoxCardGold(interactionId);
    }

    //展示open宝箱
    private void showCommonBoxPager(final boolean hasCard, final int gold, final String cardUrl, final String cardName,
                                    final int cardLevel) {
        //防止宝箱有变化
        if (commonBoxPager != null) {
            // Destroys a box that is still showing so that only one pager is ever attached.
            // closeBoxPager sets the field back to null, so the check below always leads to a new
            // pager.
            closeBoxPager();
        }
        if (commonBoxPager == null) {
            createBoxPager(hasCard, gold, cardUrl, cardName, cardLevel);
        }
        // It fills the parent in both directions, so only the margins limit the box.
        boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // On a pad the box uses the full height. Otherwise it sits below the video's y2 point,
        // with the bottom margin taken from BusinessLiveUtil.
        if (LiveVideoPoint.getInstance().isPad()) {
            boxParams.topMargin = 0;
            boxParams.bottomMargin = 0;
        } else {
            boxParams.topMargin = LiveVideoPoint.getInstance().y2;
            boxParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
        }
        boxParams.rightMargin = getRigtMargin();
        getLiveViewAction().addView(LiveVideoLevel.LEVEL_REDPACKAGE, commonBoxPager.getRootView(),
                boxParams);
        // In new-style recorded playback the card opens by itself once the time passed to
        // setAutoOpenTime has elapsed, without a tap.
        if (liveGetInfo.isNewRecordBack()) {
            commonBoxPager.setAutoOpenCard(true);
            //设置自动抽卡的时间
            commonBoxPager.setAutoOpenTime(12000);
        }
        commonBoxPager.startShowAnima();
        CommonBoxLog.sno100_2(contextLiveAndBackDebug, interactionId, hasCard);
    }

    private void createBoxPager(final boolean hasCard, int gold, String cardUrl, String cardName, int cardLevel) {
        // Gold and hasCard go to the constructor. The card's URL, name and level are set
        // afterwards, and only when hasCard is true.
        commonBoxPager = new CommonBoxPager(mContext, liveGetInfo, gold,
                "点击宝箱，获取奖励",
                "",
                hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {

            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(contextLiveAndBackDebug, interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean hasAnamotion) {
                // With the animation flag set, this callback removes the view and destroys the
                // pager. Without it, the view is not removed here and only the reference is
                // dropped.
                if (hasAnamotion && null != commonBoxPager && null != commonBoxPager.getRootView()) {
                    getLiveViewAction().removeView(commonBoxPager.getRootView());
                    if (boxParams != null) {
                        boxParams = null;
                    }
                    commonBoxPager.onDestroy();
                }
                // Clearing the field lets closeBoxPager and onDestroy skip a pager that has
                // already closed.
                commonBoxPager = null;
                // Posted on every close, animated or not, so listeners learn that this interaction
                // has ended.
                EventBus.getDefault().post(new InteractionFinishNotice(0));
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
        // For example, a half-body live in "in-class" mode gets a right margin of 0, while the
        // same live in any other mode keeps the LiveVideoPoint margin.
        if (liveGetInfo.isTripleGroupClass() || (isHalfBodyLive() && "in-class".equals(liveGetInfo.getMode()))) {
            marginRight = 0;
        }
        return marginRight;
    }

    private boolean isHalfBodyLive() {
        // Returns false rather than failing when the live info has not been set.
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base cleanup and removes and destroys any box still on screen.
        closeBoxPager();
    }

    private void closeBoxPager(){
        // Guarded by a null check, so the method serves both for replacing a box and for
        // onDestroy, and a second call does nothing.
        if (commonBoxPager != null) {
            if (commonBoxPager.getRootView() != null) {
                getLiveViewAction().removeView(commonBoxPager.getRootView());
            }
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }
    }

}
