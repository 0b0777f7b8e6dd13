/*
 * Drives the class-PK treasure box during playback. At construction it reads the result and box
 * URLs and pkType from the module JSON, then asynchronously fetches the PK result and caches
 * winStat. When the driver calls showBox, it posts the box request, parses gold, message and
 * titles, and builds an EntityClassPkBoxPager that it adds to the live room. The pager is torn
 * down on close, on a "player_notice_complete" event, or in destroy. isShowingBox and
 * mClassPkTreasureChestPager are shared across these callbacks and keep at most one pager alive.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.bll;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.ClassPKBackHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.listener.ClassPkBackBoxListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.classpk.log.ClassPkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.pager.TreasureBoxBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.TitleInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager.EntityClassPkBoxPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassPKBackBll {
    private Context mContext;
    private ClassPKBackHttpManager mClassPKHttpManager;
    private EntityClassPkBoxPager mClassPkTreasureChestPager;
    private ILiveRoomProvider mLiveRoomProvider;
    private BaseLivePluginDriver mPluginDriver;
    private String mInitModuleJsonStr;

    //对战结果url
    private String getPkResultUrl;
    //打开pk宝箱
    private String getPkBoxUrl;
    /**
     * Stays 0 until the getPkResult response arrives with a value. showBox treats 0 as "unknown"
     * and sends 1 instead.
     */
    private int winStat;
    private DataStorage mDataStorage;
    private DLLogger mLogger;
    private String pkType;
    /**
     * Listens on the "player_notice" event. Only the "player_notice_complete" operation acts: it
     * detaches and destroys any current pager. Null events, empty operations and other operations
     * are ignored.
     */
    private Observer<PluginEventData> mPlayerNoticeObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            if (pluginEventData == null || TextUtils.isEmpty(pluginEventData.getOperation())) {
                return;
            }
            switch (pluginEventData.getOperation()) {
                case "player_notice_complete":
                    if (mClassPkTreasureChestPager != null) {
                        if (mClassPkTreasureChestPager.getParent() != null) {
                            mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
                        }
                        mClassPkTreasureChestPager.onDestroy();
                        mClassPkTreasureChestPager = null;
                    }
                    break;
            }
        }
    };

    /**
     * The fields are assigned before initData runs because initData reads the module string, the
     * provider and mDataStorage. With a null provider, data storage, the logger and the HTTP
     * manager all stay null.
     */
    public ClassPKBackBll(ILiveRoomProvider liveRoomProvider, Context context, BaseLivePluginDriver pluginDriver, String moduleJsonStr) {
        this.mContext = context;
        this.mLiveRoomProvider = liveRoomProvider;
        this.mPluginDriver = pluginDriver;
        this.mInitModuleJsonStr = moduleJsonStr;

        if (mLiveRoomProvider != null) {
            mDataStorage = mLiveRoomProvider.getDataStorage();
            mLogger = mLiveRoomProvider.getDLLogger();
        }

        initData();
        initEvent();
    }


    public void initData() {
        // With no module JSON, no URLs are read and no HTTP manager is created, so later showBox
        // calls stop at the manager check.
        if (mInitModuleJsonStr == null || mInitModuleJsonStr.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mInitModuleJsonStr);
            getPkResultUrl = jsonObject.optString("getPkResult");
            getPkBoxUrl = jsonObject.optString("getPkBox");
            pkType = jsonObject.optString("pkType");
            if (mLiveRoomProvider != null) {
                mClassPKHttpManager = new ClassPKBackHttpManager(mLiveRoomProvider.getHttpManager(), mLiveRoomProvider);

                JSONObject getPkResultParams = new JSONObject();

                // The result request carries bizId, classId and planId. planId is parsed to an
                // int, falling back to -1 when XesConvertUtils cannot parse it.
                getPkResultParams.put("bizId", mDataStorage.getPlanInfo().getBizId());
                getPkResultParams.put("planId", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), -1));
                getPkResultParams.put("classId", mDataStorage.getCourseInfo().getClassId());
                // Runs asynchronously. If showBox fires before this response, it sends the 0-to-1
                // substitute rather than the real winStat.
                mClassPKHttpManager.getPkResult(getPkResultUrl, getPkResultParams, new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // An empty response leaves winStat unchanged.
                        if (responseEntity == null || responseEntity.getJsonObject() == null) return;

                        JSONObject result = (JSONObject) responseEntity.getJsonObject();
                        winStat = result.optInt("winStat");
                    }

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
        } catch (Exception e) {
            // Any failure while parsing or building the request is only printed. Fields already
            // read before the failure keep their values, and no request is sent.
            e.printStackTrace();
        }
    }

    private void initEvent() {
        PluginEventBus.register(mPluginDriver, "player_notice", mPlayerNoticeObserver);
    }

    /**
     * Re-entry guard for showBox. It is set before the request and cleared on each failure path,
     * on repeat claims and in destroy. After a pager is shown, onClassPkBoxComplete decides
     * whether it reopens.
     */
    private boolean isShowingBox = false;

    public void showBox() {
        XesLog.d("ClassPKBackBll", "isShowingBox = " + isShowingBox + " winStat = " +winStat);
        // Any call made while a box request or box is in flight returns here, so a duplicate "303"
        // does nothing.
        if (isShowingBox) {
            return;
        } else {
            isShowingBox = true;
        }

        if (mClassPKHttpManager == null) {
            return;
        }

        // For example, a winStat of 0 (no result yet) is sent as 1, while a fetched 2 is sent
        // unchanged.
        if (winStat == 0) {
            winStat = 1;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sourceId", 1);
            jsonObject.put("isPlayback", 1);
            // Without data storage, only sourceId and isPlayback are sent.
            if (mDataStorage != null) {
                jsonObject.put("planId", XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), -1));
                jsonObject.put("bizid", mDataStorage.getPlanInfo().getBizId());
                jsonObject.put("stuId", mDataStorage.getUserInfo().getId());
                jsonObject.put("classId", mDataStorage.getCourseInfo().getClassId());
                jsonObject.put("courseId", mDataStorage.getCourseInfo().getCourseId());
                jsonObject.put("winStat", winStat);
                // pkType comes from the module JSON. If it is empty or non-numeric, 4 is sent.
                jsonObject.put("pkType", XesConvertUtils.tryParseInt(pkType, 4));
            }

            mClassPKHttpManager.getPkBackBox(getPkBoxUrl, jsonObject, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // Clearing the flag here lets a later "303" retry after an empty response.
                    if (responseEntity == null || responseEntity.getJsonObject() == null) {
                        isShowingBox = false;
                        return;
                    }
                    JSONObject object = (JSONObject) responseEntity.getJsonObject();
                    boolean isRepeat = object.optBoolean("isRepeat");
                    // The server reports that the box was already claimed. The user sees a toast,
                    // no pager is built, and the flag is cleared.
                    if (isRepeat) {
                        XesToastUtils.showToastAtCenter("已经领取");
                        isShowingBox = false;
                        return;
                    }
                    ArrayList<TitleInfo> titleInfoArrayList = new ArrayList<>();
                    int gold = object.optInt("gold");
                    String msg = object.optString("message");
                    // Each title entry's name, style and type are copied in array order. A missing
                    // "title" array leaves the list empty.
                    JSONArray titles = object.optJSONArray("title");
                    if (titles != null) {
                        for (int i = 0; i < titles.length(); i++) {
                            TitleInfo titleInfo = new TitleInfo();
                            JSONObject titleObj = titles.optJSONObject(i);
                            titleInfo.setName(titleObj.optString("name"));
                            titleInfo.setStyle(titleObj.optInt("style"));
                            titleInfo.setType(titleObj.optInt("type"));
                            titleInfoArrayList.add(titleInfo);
                        }
                    }

                    // Any earlier pager is detached and destroyed before the new one is built, so
                    // only one is on screen.
                    if (mClassPkTreasureChestPager != null) {
                        if (mClassPkTreasureChestPager.getParent() != null) {
                            mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
                        }
                        mClassPkTreasureChestPager.onDestroy();
                        mClassPkTreasureChestPager = null;
                    }

                    // Only the first title is checked. For example, types [1, 2] give true, while
                    // [2, 1] or an empty list give false.
                    boolean newTitle = false;
                    if (titleInfoArrayList.size() > 0) {
                        if (titleInfoArrayList.get(0).getType() == 1) {
                            newTitle = true;
                        }
                    }

                    // The server's gold and message are passed to the pager along with the fixed
                    // prompt text, the duration value and the open and shake animation asset
                    // paths. The listener forwards open clicks to the click log.
                    mClassPkTreasureChestPager = new EntityClassPkBoxPager(mContext, mPluginDriver, mLiveRoomProvider, gold,
                            "点击宝箱，领取奖励", msg, false,
                            newTitle, 5000L, "live_business_treasure_chest/openn/", "live_business_treasure_chest/shark/",
                            new TreasureBoxBasePager.TreasureChestListener() {

                                @Override
                                public void openTreasureChest() {
                                    ClassPkLog.snoClick(mLogger, true);

                                }

                                // Tears the pager down the same way the player-notice observer
                                // does. The isClick argument is not used here.
                                @Override
                                public void closeTreasureChest(boolean isClick) {
                                    if (mClassPkTreasureChestPager != null) {
                                        if (mClassPkTreasureChestPager.getParent() != null) {
                                            mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
                                        }
                                        mClassPkTreasureChestPager.onDestroy();
                                        mClassPkTreasureChestPager = null;
                                    }
                                }
                            });

                    // Once the box completes, isShowingBox takes the isClick value. true keeps
                    // later showBox calls blocked, and false lets another "303" open a box.
                    mClassPkTreasureChestPager.setClassPkBoxBackLister(new ClassPkBackBoxListener() {
                        @Override
                        public void onClassPkBoxComplete(boolean isClick) {
                            isShowingBox = isClick;
                        }
                    });
                    // The same "commonbox_view" level key is given to the pager and to addView, so
                    // both use one layer.
                    String levelKey = mPluginDriver.getPluginConfData().getViewLevel("commonbox_view");
                    mClassPkTreasureChestPager.setLevelKey(levelKey);
                    mClassPkTreasureChestPager.setClassPKHttpManager(mClassPKHttpManager);
                    mClassPkTreasureChestPager.setTitleInfos(titleInfoArrayList);
                    mClassPkTreasureChestPager.setMoudleId(1);
                    // The pager is attached in the "ppt" region before its show animation starts,
                    // then the show is logged.
                    mLiveRoomProvider.addView(mPluginDriver, mClassPkTreasureChestPager,
                            levelKey,
                            new LiveViewRegion("ppt"));
                    mClassPkTreasureChestPager.startShowAnima();
                    ClassPkLog.snoShow(mLogger, true);
                }

                // A transport failure clears the guard so a later message can retry. onPmFailure
                // and onPmError below do the same.
                @Override
                public void onFailure(String url, Exception ex, String strMsg) {
                    super.onFailure(url, ex, strMsg);
                    isShowingBox = false;
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    isShowingBox = false;
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    isShowingBox = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            isShowingBox = false;
        }
    }

    /**
     * Removes the pager without checking its parent, destroys it and clears the guard. It also
     * unregisters the player_notice observer so no later event can touch a released pager.
     */
    public void destroy() {
        if (mClassPkTreasureChestPager != null) {
            mLiveRoomProvider.removeView(mClassPkTreasureChestPager);
            mClassPkTreasureChestPager.onDestroy();
            mClassPkTreasureChestPager = null;
        }
        isShowingBox = false;
        PluginEventBus.unregister("player_notice", mPlayerNoticeObserver);
    }
}
