/*
 * Shows a reward treasure box when a type "162" message arrives. The message's interactionId is
 * stored, the box's gold and optional card are fetched over HTTP, and a pager is built, attached,
 * configured and animated. The interactionId and commonBoxPager fields are shared by the message
 * path, the HTTP callback and the pager's close callback. That close callback tears the pager down
 * and sends an interaction notice. createBoxPager, addBoxPager and setOpenType are hooks that
 * showCommonBoxPager calls in that order, so each can rely on the pager the previous one stored.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.driver;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.interactionnotice.InteractionNoticeBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.config.CommonBoxLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.http.CommonBoxHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.CommonBoxPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBoxBackDriver extends BaseLivePluginDriver {
    /**
     * Id of the last accepted interaction, read by the log calls and the close notice, so it is
     * set before the request is made.
     */
    protected String interactionId;
    /**
     * The one shown pager, or null; both paths that null it first remove it if attached and call
     * onDestroy.
     */
    protected CommonBoxPager commonBoxPager;
    private int reqCount = 0;

    public CommonBoxBackDriver(ILiveRoomProvider context, Bundle savedInstanceState) {
        super(context, savedInstanceState);
    }

    @Override
    public void onMessage(String type, String data) {
        if ("162".equals(type)) {
            try {
                JSONObject proObj = new JSONObject(data);
                // getJSONObject throws JSONException when "properties" is missing, which the catch
                // below prints and reports. Unlike CommonBoxDriver, a repeated interactionId is
                // not skipped here.
                JSONObject jsonObject = proObj.getJSONObject("properties");
                if (jsonObject != null) {
                    String interactId = jsonObject.optString("interactionId");
                    if (TextUtils.isEmpty(interactId)) {
                        return;
                    }
                    this.interactionId = interactId;
                    CommonBoxLog.sno100_1(mLiveRoomProvider.getDLLogger(), interactId);
                    reqCount = 0;
                    getBoxCardGold(interactId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
    }


    private CommonBoxHttpManager commonBoxHttpManager;

    /**
     * Creates the HTTP helper on first use from the room's HTTP manager and reuses it afterwards.
     */
    public CommonBoxHttpManager getCommonBoxHttpManager() {
        if (commonBoxHttpManager == null) {
            commonBoxHttpManager = new CommonBoxHttpManager(mLiveRoomProvider.getHttpManager());
        }
        return commonBoxHttpManager;
    }

    private void getBoxCardGold(final String interactionId) {
        // The request URL comes from this plugin's init module JSON under "boxReceive"; plan,
        // class and user ids come from the room's data storage.
        String showBoxCardUrl = LivePluginConfigUtil.getStringValue(getInitModuleJsonStr(), "boxReceive");
        getCommonBoxHttpManager().getBoxCardGold(mLiveRoomProvider.getDataStorage().getPlanInfo().getBizId(), mLiveRoomProvider.getDataStorage().getPlanInfo().getId(),
                mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId() + "", interactionId,
                mLiveRoomProvider.getDataStorage().getUserInfo().getId(), showBoxCardUrl, 1,
                new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        if (jsonObject != null) {
                            int gold = jsonObject.optInt("gold", 0);
                            String cardUrl = jsonObject.optString("cardURL", "");
                            String cardName = jsonObject.optString("cardName", "");
                            int cardLevel = jsonObject.optInt("cardLevel", 0);
                            // Missing fields fall back to 0 or the empty string, and hasCard is
                            // true only for a non-empty cardURL. For example, {"gold":10} shows a
                            // 10-gold box with no card details set.
                            showCommonBoxPager(!TextUtils.isEmpty(cardUrl), gold, cardUrl, cardName, cardLevel);
                        }
                    }

                    // Failure and error are only passed to the base callback; nothing here shows a
                    // box for them.
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                    }
                });
    }

    private void getBoxCardFailed(String interactionId) {
        reqCount = 3;
        if (reqCount < 3) {
            getBoxCardGold(interactionId);
        } else {
            getDLLoggerToDebug().d("getCommonBox 请求失败次数 ：reqCount " + reqCount);
        }
    }


    private void showCommonBoxPager(final boolean hasCard, int gold, String imgUrl, String cardName, int cardLevel) {
        // An existing pager is closed first, so the null check below always passes and each
        // response gets a fresh pager.
        if (commonBoxPager != null) {
            closeBoxPager();
        }
        if (commonBoxPager == null) {
            createBoxPager(hasCard, gold, imgUrl, cardName, cardLevel);
        }
        // addBoxPager and setOpenType use the pager createBoxPager just stored, and the animation
        // starts only after the view is attached.
        addBoxPager();
        setOpenType();
        commonBoxPager.startShowAnima();
        CommonBoxLog.sno100_2(mLiveRoomProvider.getDLLogger(), interactionId, hasCard);
    }

    protected void addBoxPager() {
        LiveViewRegion viewRegion = new LiveViewRegion("ppt");
        String s = getPluginConfData().getViewLevel("commonbox_view");
        mLiveRoomProvider.addView(this, commonBoxPager, s, viewRegion);
    }

    protected void createBoxPager(final boolean hasCard, int gold, String imgUrl, String cardName, int cardLevel) {
        commonBoxPager = new CommonBoxPager(mLiveRoomProvider.getWeakRefContext().get(), this, mLiveRoomProvider,
                gold, "点击宝箱，获取奖励", "", hasCard, false, new TreasureBoxBasePager.TreasureChestListener() {
            @Override
            public void openTreasureChest() {
                CommonBoxLog.sno100_3(mLiveRoomProvider.getDLLogger(), interactionId, hasCard);
            }

            @Override
            public void closeTreasureChest(boolean isOpen) {
                // The pager is removed only when it has a parent, then destroyed; when isOpen is
                // false it is kept.
                if (isOpen && commonBoxPager != null) {
                    if (commonBoxPager.getParent() != null) {
                        mLiveRoomProvider.removeView(commonBoxPager);
                    }
                    commonBoxPager.onDestroy();
                    commonBoxPager = null;
                }
                // Sent on every close, opened or not, with this class and the current
                // interactionId.
                InteractionNoticeBridge.sendInteractionNotice(CommonBoxBackDriver.class, 0, 1, 91, interactionId, "", "");
            }
        });
        if (hasCard) {
            commonBoxPager.setCardURL(imgUrl);
            commonBoxPager.setCardName(cardName);
            commonBoxPager.setCardLevel(cardLevel);
        }
        // Matches the "commonbox_view" key that addBoxPager reads the view level from.
        commonBoxPager.setLevelKey("commonbox_view");
    }

    /**
     * Hook run after the pager is attached and before its show animation; it is empty here.
     */
    protected void setOpenType() {

    }

    @Override
    public void onDestroy() {
        closeBoxPager();
    }

    private void closeBoxPager() {
        if (commonBoxPager != null) {
            if (commonBoxPager.getParent() != null) {
                mLiveRoomProvider.removeView(commonBoxPager);
            }
            commonBoxPager.onDestroy();
            commonBoxPager = null;
        }
    }
}
