/*
 * Builds and keeps the model behind a personal "mine" page: a MineV2Entity holding keyed sections,
 * of which "high" and "other" are built locally from entry lists filtered by a JSON visibility map
 * kept in shared data. request() starts a logistics-box lookup and a server section fetch off the
 * main thread. The fetch callback merges server sections with the local ones, places them by key
 * and tells the listener through the main handler. setRedPointData later attaches red-point data
 * to the entries of the "high" and "other" sections. createMineData (directly or through
 * getMineV2Entity) must run before a fetch succeeds, because the merge reads highItemEntity,
 * otherItemEntity and mineV2Entity; setiUpdateInfo must be called before a "growth" section with
 * data arrives.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.launchTask.utils.DispatcherExecutor;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.PersonalBll;
import com.evrirex.parentsmeeting.modules.personals.config.RouterConstants;
import com.evrirex.parentsmeeting.modules.personals.entity.MyUdcEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.CollectNumEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.LogisticsBoxEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MyAchieveEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineV2Manager {

    private Context mContext;

    private OnUpdateMineListener onUpdateMineListener;

    /**
     * Page model; null until createMineData runs and again after clearData.
     */
    private MineV2Entity mineV2Entity;

    /**
     * Locally built "other" section. Its entries are the starting point of every server merge,
     * even after a merge has replaced it in the model with a new "other" section.
     */
    private MineV2ItemEntity otherItemEntity;

    /**
     * Locally built "high" section. The same object is reinserted into each server section list,
     * so it stays in the model across merges.
     */
    private MineV2ItemEntity highItemEntity;

    /**
     * Receives the gold number from a "growth" section during a merge.
     */
    private IUpdateInfo iUpdateInfo;

    private PersonalBll personalBll;

    /**
     * Last result of the logistics request. It only affects entries built after it arrives,
     * because createOtherTools reads it when it runs.
     */
    private LogisticsBoxEntity boxEntity;

    /**
     * Main-thread handler, fetched on first use by update or updatePageData.
     */
    private Handler mainHandler;

    /**
     * The PersonalBll made here serves every request this manager sends.
     */
    public MineV2Manager(Context mContext, OnUpdateMineListener onUpdateMineListener) {
        this.mContext = mContext;
        this.onUpdateMineListener = onUpdateMineListener;
        personalBll = new PersonalBll(mContext);
    }

    /**
     * Builds the model on first access; later calls return the same instance until clearData or
     * createMineData replaces it.
     */
    public MineV2Entity getMineV2Entity() {
        if (mineV2Entity == null) {
            createMineData();
        }
        return mineV2Entity;
    }

    /**
     * Whatever the key, the matched section's entry list is refilled from createOtherTools. It is
     * cleared and refilled in place, so anyone holding that list sees the new entries. When the
     * model exists, the key must name a section whose data and entry list are non-null.
     */
    public MineV2Entity updateEntity(String key) {
        if (mineV2Entity == null) {
            createMineData();
        } else {
            MineV2ItemEntity.ItemDataEntity dataEntity = getItemData(key);
            List<MineToolEntity> list = dataEntity.getEntrance();
            list.clear();
            list.addAll(createOtherTools());
        }
        return mineV2Entity;
    }

    /**
     * Linear search that returns the data of the first section whose key equals the given key. It
     * returns null when there is no model, the key is null or empty, or nothing matches.
     */
    public MineV2ItemEntity.ItemDataEntity getItemData(String key) {
        if (mineV2Entity != null && !TextUtils.isEmpty(key)) {
            List<MineV2ItemEntity> entityList = mineV2Entity.getData();
            if (entityList == null) {
                return null;
            }
            for (int i = 0; i < entityList.size(); i++) {
                MineV2ItemEntity itemEntity = entityList.get(i);
                if(itemEntity == null){
                    continue;
                }
                String tempKey = itemEntity.getKey();
                if(key.equals(tempKey)){
                    return itemEntity.getData();
                }
            }
        }
        return null;
    }

    /**
     * highItemEntity and otherItemEntity are kept here; only createMineData replaces them.
     */
    public void clearData() {
        mineV2Entity = null;
        myUdcEntity = null;
    }

    /**
     * Visibility map parsed from shared data. If a later parse fails, the previous value stays.
     */
    private JSONObject displayEnterInfo;

    /**
     * The visibility map is read first because every displayEnter check while the entry lists are
     * built depends on it. The result always holds exactly two sections, "high" then "other".
     */
    public void createMineData() {
        clearData();
        getDisplayEnterInfo();
        mineV2Entity = new MineV2Entity();
        highItemEntity = new MineV2ItemEntity();
        highItemEntity.setKey("high");
        // Template ids 3 and 4 match what key2TemplateId gives for "high" and "other".
        highItemEntity.setTemplateId(3);
        MineV2ItemEntity.ItemDataEntity tempItemDataEntity = new MineV2ItemEntity.ItemDataEntity();
        tempItemDataEntity.setEntrance(createHighFrequency());
        highItemEntity.setData(tempItemDataEntity);
        otherItemEntity = new MineV2ItemEntity();
        otherItemEntity.setKey("other");
        otherItemEntity.setTemplateId(4);
        MineV2ItemEntity.ItemDataEntity itemDataEntity = new MineV2ItemEntity.ItemDataEntity();
        itemDataEntity.setEntrance(createOtherTools());
        otherItemEntity.setData(itemDataEntity);
        List<MineV2ItemEntity> itemEntities = new ArrayList<>();
        itemEntities.add(highItemEntity);
        itemEntities.add(otherItemEntity);
        mineV2Entity.setData(itemEntities);
    }

    private void getDisplayEnterInfo() {
        String enterInfo = ShareDataManager.getInstance().getString("pCenterDisplayStates", "", 2);
        try {
            // An empty or malformed stored string throws here, so displayEnterInfo keeps its old
            // value. While it is null, every entry is shown.
            displayEnterInfo = new JSONObject(enterInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A key missing from the map counts as visible. For example, with {"2":false} only the entry
     * for key "2" is hidden.
     */
    private boolean displayEnter(String key) {
        return displayEnterInfo != null ? displayEnterInfo.optBoolean(key, true) : true;
    }


    /**
     * Builds up to four entries in a fixed order, each with type id 1, 2, 3 or 5. Each entry is
     * gated by the visibility key with the same digits as its type id.
     */
    private List<MineToolEntity> createHighFrequency() {
        List<MineToolEntity> list = new ArrayList<>();
        ShareDataManager.getInstance().getString("outAppPay", "false", 2);
        if (displayEnter("1")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("订单");
            entity.setTypeId(1);
            entity.setIconResID(R.drawable.personal_mine2_order_main);
            entity.setJumpUrl("/pcenter/orderList/xrsmodule");
            entity.setClickBury(getString(R.string.me_click_05_01_004));
            entity.setShowBury("show_05_01_004");
            list.add(entity);
        }
        if (displayEnter("2")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("查快递");
            entity.setTypeId(2);
            entity.setIconResID(R.drawable.personal_mine2_tools_express_icon);
            entity.setJumpUrl("/pcenter/expressQuery/xrsmodule");
            entity.setClickBury("click_05_01_016");
            entity.setShowBury("show_05_01_016");
            list.add(entity);
        }
        if (displayEnter("3")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("调换课");
            entity.setTypeId(3);
            entity.setIconResID(R.drawable.personal_mine2_across_course_main);
            entity.setJumpUrl(RouterConstants.getTiaoHuanKeH5Url());
            entity.setClickBury("click_05_95_002");
            entity.setShowBury("show_05_01_011");
            list.add(entity);
        }
        if (displayEnter("5")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("购物车");
            entity.setTypeId(5);
            entity.setIconResID(R.drawable.personal_mine2_gouwuche);
            // Extra parameters passed to the shopping-cart page, including the same click event id
            // used for the entry.
            Bundle bundle = new Bundle();
            bundle.putString("from", "100");
            bundle.putString("cartPreaction", "click_05_01_020");
            entity.setLocalPageParam(bundle);
            entity.setJumpUrl("/mall/shoppingCartList/xrsmodule");
            entity.setClickBury("click_05_01_020");
            entity.setShowBury("show_05_01_020");
            list.add(entity);
        }
        return list;
    }

    /**
     * Entry order is 4, 6, then 8 (subject or high-school apps) or 7 and 8 (others), then 14, 15,
     * 10, 11, and finally the box entry when there is one.
     */
    private List<MineToolEntity> createOtherTools() {
        ShareDataManager.getInstance().getString("outAppPay", "false", 2);
        List<MineToolEntity> list = new ArrayList<>();
        if (displayEnter("4")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("续报");
            entity.setTypeId(4);
            entity.setIconResID(R.drawable.personal_mine2_account_xubao_icon);
            // The base title is replaced per app type; a subject app takes the first branch even
            // if it is also a high-school app.
            if (AppBaseInfo.isSubjectApp()) {
                entity.setTitle("续报中心");
            } else if (AppBaseInfo.isHighSchoolApp()) {
                entity.setTitle("老生报名");
            }
            entity.setJumpUrl(RouterConstants.getSpringClass());
            entity.setClickBury(getString(R.string.me_click_05_35_001));
            entity.setShowBury("show_05_01_031");
            list.add(entity);
        }
        if (displayEnter("6")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("奖学金");
            entity.setTypeId(6);
            entity.setIconResID(R.drawable.personal_mine2_coupon);
            entity.setJumpUrl(RouterConstants.getJiangXueJinH5Url());
            entity.setClickBury(getString(R.string.me_click_05_01_010));
            entity.setShowBury("show_05_01_032");
            list.add(entity);
        }
        if (AppBaseInfo.isSubjectApp() || AppBaseInfo.isHighSchoolApp()) {
            if (displayEnter("8")) {
                MineToolEntity entity = new MineToolEntity();
                entity.setTitle("学习卡");
                entity.setTypeId(8);
                entity.setJumpUrl(RouterConstants.getXueXiKaH5Url());
                entity.setIconResID(R.drawable.personal_mine2_study_card);
                entity.setClickBury(getString(R.string.me_click_05_01_008));
                entity.setShowBury("show_05_01_008");
                list.add(entity);
            }
        } else {
            if (displayEnter("7")) {
                MineToolEntity entity = new MineToolEntity();
                // This entry sets no jump URL, unlike the others in this list.
                entity.setTitle("余额");
                entity.setTypeId(7);
                entity.setIconResID(R.drawable.personal_mine2_amount_count);
                entity.setClickBury(getString(R.string.me_click_05_01_007));
                entity.setShowBury("show_05_01_007");
                list.add(entity);
            }
            if (displayEnter("8")) {
                MineToolEntity entity = new MineToolEntity();
                entity.setTitle("学习卡");
                entity.setTypeId(8);
                entity.setJumpUrl(RouterConstants.getXueXiKaH5Url());
                entity.setIconResID(R.drawable.personal_mine2_study_card);
                entity.setClickBury(getString(R.string.me_click_05_01_008));
                entity.setShowBury("show_05_01_008");
                list.add(entity);
            }
        }

        if (displayEnter("14")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("礼品卡");
            entity.setJumpUrl(RouterConstants.getLiPinKaH5Url());
            entity.setTypeId(14);
            entity.setIconResID(R.drawable.personal_mine2_pre_paid_card);
            entity.setShowBury("show_05_01_035");
            entity.setClickBury("click_05_01_035");
            list.add(entity);
        }
        if (displayEnter("15")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("图书资料");
            entity.setJumpUrl(RouterConstants.getBooksH5Url());
            entity.setTypeId(15);
            entity.setIconResID(R.drawable.personal_mine2_pre_books);
            entity.setShowBury("show_05_01_037");
            entity.setClickBury("click_05_01_037");
            list.add(entity);
        }

        if (displayEnter("10")) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("客户服务");
            entity.setTypeId(10);
            entity.setIconResID(R.drawable.personal_mine2_kefu_icon);
            // Customer service and the about entry set need-login to 0; the other entries keep the
            // MineToolEntity default.
            entity.setNeedLogin(0);
            entity.setJumpUrl(RouterConstants.getKeFuH5Url());
            entity.setClickBury("click_05_01_013");
            entity.setShowBury("show_05_01_013");
            list.add(entity);
        }
        if (displayEnter("11")) {
            MineToolEntity entity = new MineToolEntity();
            if (AppBaseInfo.isSubjectApp()) {
                entity.setTitle("了解我们");
            } else {
                entity.setTitle("了解网校");
            }
            entity.setJumpUrl(RouterConstants.getLiaoJieMeH5Url());
            entity.setTypeId(11);
            entity.setIconResID(R.drawable.personal_mine2_liaojiewangxiao_icon);
            entity.setNeedLogin(0);
            entity.setClickBury("click_05_01_022");
            entity.setShowBury("show_05_01_022");
            list.add(entity);
        }
        // Shown only while the logistics result reports that a box exists, whatever the visibility
        // map says. It uses the URL from that result and type id 16.
        if (boxEntity != null && boxEntity.isExists()) {
            MineToolEntity entity = new MineToolEntity();
            entity.setTitle("盒子物流");

            entity.setJumpUrl(boxEntity.getH5_url());
            entity.setTypeId(16);
            entity.setIconResID(R.drawable.personal_mine2_wuliuhezi_icon);
            entity.setClickBury("click_05_01_038");
            entity.setShowBury("show_05_01_038");
            list.add(entity);
        }
        return list;
    }

    /**
     * Returns an empty string when there is no context or no resources, so event ids built from it
     * become empty instead of throwing.
     */
    private String getString(int id) {
        if (mContext == null) {
            return "";
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            return "";
        }
        return resources.getString(id);
    }


    /**
     * Posts to the main handler so callers on worker or callback threads reach the listener on the
     * main thread. The listener may be null.
     */
    private void update() {
        if (mainHandler == null) {
            mainHandler = AppMainHandler.getMainHandler();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onUpdateMineListener != null) {
                    onUpdateMineListener.onUpdate();
                }
            }
        });
    }

    /**
     * Same as update, but calls updatePage. getLogisticsBox uses this without rebuilding any
     * entries.
     */
    private void updatePageData() {
        if (mainHandler == null) {
            mainHandler = AppMainHandler.getMainHandler();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onUpdateMineListener != null) {
                    onUpdateMineListener.updatePage();
                }
            }
        });
    }

    /**
     * Both runnables make the same collection request; only the choice between them depends on
     * login state.
     */
    private Runnable requestLoginRunnable = new Runnable() {
        @Override
        public void run() {
            if (personalBll != null) {
                getAppMineCollections();
            }
        }
    };

    private Runnable requestTouristRunnable = new Runnable() {
        @Override
        public void run() {
            if (personalBll != null) {
                getAppMineCollections();
            }
        }
    };

    /**
     * Logged-in users also get the logistics lookup, which runs apart from the collection request.
     * The two may finish in either order.
     */
    public void request() {
        if (AppBll.getInstance().isAlreadyLogin()) {
            getLogisticsBox();
            DispatcherExecutor.getCPUExecutor().execute(requestLoginRunnable);
        } else {
            DispatcherExecutor.getCPUExecutor().execute(requestTouristRunnable);
        }
    }

    public void getLogisticsBox() {
        personalBll.getLogisticsBox(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objArr) {
                // The first callback argument is taken as the box entity and replaces the one held
                // before.
                boxEntity = (LogisticsBoxEntity) objArr[0];
                updatePageData();
            }
        });
    }

    /**
     * On success, the server list becomes the new model: "other" sections are folded into a single
     * new "other" section, the local "high" section is inserted, and the listener is told twice.
     */
    public void getAppMineCollections() {
        personalBll.getAppMineCollections(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objArr) {
                List<MineV2ItemEntity> itemEntityList = (List<MineV2ItemEntity>) objArr[0];
                if (itemEntityList == null) {
                    return;
                }
                // A fresh list, so the udc change and the server entries never change
                // otherItemEntity's own list.
                List<MineToolEntity> toolEntityList = new ArrayList<>();
                toolEntityList.addAll(otherItemEntity.getData().getEntrance());
                // At this point only local entries are in the list, so the search for a type 12
                // entry never sees server entries.
                addUdcEntity(toolEntityList);
                Iterator<MineV2ItemEntity> iterator = itemEntityList.iterator();
                while (iterator.hasNext()) {
                    MineV2ItemEntity t = iterator.next();
                    if(t == null){
                        continue;
                    }
                    String key = t.getKey();
                    if ("follow".equals(key)) {
                        MineV2ItemEntity.ItemDataEntity itemDataEntity = t.getData();
                        if (itemDataEntity != null) {
                            CollectNumEntity collectNumEntity = new CollectNumEntity();
                            collectNumEntity.setFollowNum(itemDataEntity.getFollowNum());
                            collectNumEntity.setLikeNum(itemDataEntity.getLikeNum());
                            mineV2Entity.setCollectNumEntity(collectNumEntity);
                        }
                        // Known keys get their template id here; "other" sections get none because
                        // they are dropped below.
                        t.setTemplateId(key2TemplateId(key));
                    } else if ("growth".equals(key)) {
                        MineV2ItemEntity.ItemDataEntity dataEntity = t.getData();
                        if (dataEntity != null) {
                            MyAchieveEntity myAchieveEntity = new MyAchieveEntity();
                            myAchieveEntity.setUrl(dataEntity.getUrl());
                            myAchieveEntity.setIcon(dataEntity.getLevelIcon());
                            mineV2Entity.setAchieveEntity(myAchieveEntity);
                            // Needs iUpdateInfo to be set, since it is called without a check
                            // whenever growth data is present.
                            iUpdateInfo.updateGoldSum(dataEntity.getGoldNum());
                        }
                        t.setTemplateId(key2TemplateId(key));
                    } else if ("other".equals(key)) {
                        MineV2ItemEntity.ItemDataEntity dataEntity = t.getData();
                        if (dataEntity != null) {
                            List<MineToolEntity> entrances = dataEntity.getEntrance();
                            if(entrances != null && entrances.size() > 0){
                                toolEntityList.addAll(entrances);
                            }
                        }
                        // Each server "other" section is removed after its entries are collected,
                        // so the rebuilt list has exactly one "other" section.
                        iterator.remove();
                    } else {
                        t.setTemplateId(key2TemplateId(key));
                    }
                }
                // Scans from the end so "high" lands after the last invite or classes section. For
                // example, [classes, invite, card] matches invite at index 1, so it is inserted at
                // 2, giving [classes, invite, high, card]. With no match it goes first.
                int insertIndex = 0;
                for(int i = itemEntityList.size() - 1; i >= 0; i --){
                    MineV2ItemEntity t = itemEntityList.get(i);
                    if(t == null){
                        continue;
                    }
                    String key = t.getKey();
                    if("invite".equals(key) || "classes".equals(key)){
                        insertIndex = i + 1;
                        break;
                    }
                }
                itemEntityList.add(insertIndex,highItemEntity);//高频入口放在邀请/课程模块之后

                // 添加一个其他模块, 包含本地入口和服务端返回的入口
                MineV2ItemEntity itemEntity = new MineV2ItemEntity();
                itemEntity.setKey("other");
                itemEntity.setTemplateId(4);

                MineV2ItemEntity.ItemDataEntity entity = new MineV2ItemEntity.ItemDataEntity();
                entity.setEntrance(toolEntityList);
                itemEntity.setData(entity);

                // "other" goes after the last card section, found after "high" is already in the
                // list. Continuing the example, card is now at index 3, so "other" is inserted at
                // 4, at the end; with no card it goes first.
                int insertIndex2 = 0;
                for(int i = itemEntityList.size() - 1; i >= 0; i --){
                    MineV2ItemEntity t = itemEntityList.get(i);
                    if(t == null){
                        continue;
                    }
                    String key = t.getKey();
                    if("card".equals(key)){
                        insertIndex2 = i + 1;
                        break;
                    }
                }
                itemEntityList.add(insertIndex2,itemEntity);
                // The whole section list is replaced, so red points set earlier must be applied
                // again through setRedPointData.
                mineV2Entity.setData(itemEntityList);
                // Red-point observers are notified on success and on failure alike.
                DigitRedPointMsgManager.getInstance().notifyObserver();
                update();
                updatePageData();
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                DigitRedPointMsgManager.getInstance().notifyObserver();
            }
        });
    }

    /**
     * Unknown keys map to 0. A null key throws NullPointerException from the string switch.
     */
    private int key2TemplateId(String key) {
        int templateId = 0;
        switch (key) {
            case "classes":
                templateId = 1;
                break;
            case "invite":
                templateId = 2;
                break;
            case "high":
                templateId = 3;
                break;
            case "other":
                templateId = 4;
                break;
            case "tools":
                templateId = 5;
                break;
            case "advert":
                templateId = 6;
                break;
            case "growth":
                templateId = 7;
                break;
            case "follow":
                templateId = 8;
                break;
            case "card":
                templateId = 9;
                break;
        }
        return templateId;
    }

    /**
     * Only cleared by clearData here; its show flag and URL decide the udc entry in each merge.
     */
    private MyUdcEntity myUdcEntity;

    /**
     * Uses the last type 12 entry. While udc is shown, that entry's URL is updated or a new entry
     * is added; otherwise it is removed. An empty list returns early, so nothing is added even
     * when udc should show.
     */
    private void addUdcEntity(List<MineToolEntity> entities) {
        if (entities == null || entities.size() == 0) {
            return;
        }
        MineToolEntity entity = null;
        for (int i = entities.size() - 1; i >= 0; i--) {
            MineToolEntity mineToolEntity = entities.get(i);
            if (mineToolEntity == null) {
                continue;
            }
            if (mineToolEntity.getTypeId() == 12) {
                entity = mineToolEntity;
                break;
            }
        }
        if (myUdcEntity != null && myUdcEntity.show) {
            if (entity != null) {
                entity.setJumpUrl(myUdcEntity.url);
            } else {
                MineToolEntity udcEntity = createToolsUdc();
                udcEntity.setJumpUrl(myUdcEntity.url);
                entities.add(udcEntity);
            }
        } else {
            if (entity != null) {
                entities.remove(entity);
            }
        }
    }

    private MineToolEntity createToolsUdc() {
        // The grade code is put into the click and show event strings through String.format on the
        // resource strings.
        String gradeCode = UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
        MineToolEntity entity = new MineToolEntity();
        entity.setTitle("知识地图");
        entity.setTypeId(12);
        entity.setIconResID(R.drawable.personal_mine2_udc_icon);

        entity.setClickBury(String.format(getString(R.string.click_05_01_021), gradeCode));
        entity.setShowBury(String.format(getString(R.string.show_05_01_021), gradeCode));

        return entity;
    }

    /**
     * Needs a model with sections. If several sections share a key, the last one's entries are
     * used. The listener's onUpdate is posted afterwards.
     */
    public void setRedPointData(List<ObserverData> datas) {
        if (mineV2Entity == null) {
            return;
        }
        List<MineV2ItemEntity> itemEntityList = mineV2Entity.getData();
        if (itemEntityList == null || itemEntityList.size() == 0) {
            return;
        }
        List<MineToolEntity> highEntrance = null;
        List<MineToolEntity> otherEntrance = null;
        for (MineV2ItemEntity t : itemEntityList) {
            if(t == null){
                continue;
            }
            MineV2ItemEntity.ItemDataEntity dataEntity = t.getData();
            if(dataEntity == null){
                continue;
            }
            String key = t.getKey();
            if ("high".equals(key)) {
                highEntrance = dataEntity.getEntrance();
            } else if ("other".equals(key)) {
                otherEntrance = dataEntity.getEntrance();
            }
        }
        fixUnRedPoint(datas, highEntrance);
        fixUnRedPoint(datas, otherEntrance);
        XesLog.d("setRedPointData", "setRedPointData");
        update();
    }

    private void fixUnRedPoint(List<ObserverData> datas, List<MineToolEntity> entities) {
        if (entities == null) {
            return;
        }
        // Every entry is assigned the matching data or null, so red points missing from datas are
        // cleared.
        for (MineToolEntity other : entities) {
            String functionId = DigitRedPointMsgManager.getInstance().getFounctionIdByTid(other.getTypeId());
            other.setRedPoint(getRendPointData(datas, functionId));
        }
    }

    /**
     * Returns the first data whose function id matches; TextUtils.equals treats two nulls as
     * equal. Null or empty datas gives null.
     */
    private ObserverData getRendPointData(List<ObserverData> datas, String functionId) {
        if (XesEmptyUtils.isEmpty(datas)) {
            return null;
        }
        for (ObserverData data : datas) {
            if (TextUtils.equals(functionId, data.functionId)) {
                return data;
            }
        }
        return null;
    }

    public void setiUpdateInfo(IUpdateInfo iUpdateInfo) {
        this.iUpdateInfo = iUpdateInfo;
    }

    /**
     * Callback for the gold number taken from a "growth" section.
     */
    public interface IUpdateInfo {
        void updateGoldSum(String goldNum);
    }
}
