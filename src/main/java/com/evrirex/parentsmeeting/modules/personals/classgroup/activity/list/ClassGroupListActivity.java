/*
 * Shows the user's class groups in a two-column grid, loaded once through ClassGroupBll when the
 * screen is created. If the result holds exactly one group with a jump URL, the screen opens that
 * URL and closes instead of showing a list. Groups whose live session has not started are stored
 * by grid position in a map that a Timer task polls every 2 seconds on a background thread. Each
 * tick advances an entry's nowtime by 2; once an entry reports live and its row is on screen, the
 * task asks the adapter on the UI thread to redraw that row and drops the entry. onDestroy cancels
 * the timer and clears the map.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.activity.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupListEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.GridSpacingItemDecoration;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 班级列表
 */

@Route(path = "/personal/classGroupList")
public class ClassGroupListActivity extends XrsBaseFragmentActivity {
    private static final String TAG = "SafeTimer-TAG";
    private RecyclerView rvList;
    private RCommonAdapter<ClassGroupListEntity.ClassGroupEntity> rCommonAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Rebuilt by each startLiveTimer call and cancelled in onDestroy; the polling task may also
     * cancel it itself once the map is empty.
     */
    private Timer safeCountDownTimer;
    /**
     * A ConcurrentHashMap is used because the timer thread iterates and removes entries while the
     * main thread can clear the map in onDestroy.
     */
    private Map<Integer, ClassGroupListEntity.LiveEntity> timerMap;
    /**
     * objects[0] is cast to ClassGroupListEntity; a null entity or an empty group list returns
     * without touching the view.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {

            if (((ClassGroupListEntity) objects[0]) == null) {
                return;
            }
            ClassGroupListEntity mEntity = (ClassGroupListEntity) objects[0];
            List<ClassGroupListEntity.ClassGroupEntity> datas = mEntity.getClassGroupEntities();
            if (datas == null || datas.isEmpty()) {
                return;
            }
            // A single group with a jump URL opens that URL with a fade transition and finishes. A
            // single group without a URL falls through and is shown as a one-cell grid.
            if (datas.size() == 1) {
                ClassGroupListEntity.ClassGroupEntity obj = datas.get(0);
                if (obj != null && !TextUtils.isEmpty(obj.getJumpUrl())) {
                    StartPath.start(ClassGroupListActivity.this, obj.getJumpUrl());
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                    return;
                }
            }
            // Only the first result builds the grid and starts polling; later results swap the
            // data and add no timer entries.
            if (rCommonAdapter == null) {
                rCommonAdapter = new RCommonAdapter<>(ClassGroupListActivity.this, datas);
                gridLayoutManager = new GridLayoutManager(ClassGroupListActivity.this, 2
                );
                // The same 7dp pixel value is passed for both spacing arguments of the two-column
                // decoration.
                int offset = XesDensityUtils.dp2px(7);
                GridSpacingItemDecoration spaceItemDecoration = new GridSpacingItemDecoration(2, offset, offset, false);
                rvList.addItemDecoration(spaceItemDecoration);
                RvClassGroupListItem rvClassGroupListItem = new RvClassGroupListItem();
                rCommonAdapter.addItemViewDelegate(rvClassGroupListItem);
                rvList.setLayoutManager(gridLayoutManager);
                rvList.setAdapter(rCommonAdapter);
                // i is the adapter position that is later passed to notifyItemChanged, so skipped
                // entries still count. With [A, null, B], B is stored under key 2.
                for (int i = 0; i < datas.size(); i++) {
                    ClassGroupListEntity.ClassGroupEntity classGroupEntity = datas.get(i);
                    if (classGroupEntity == null) {
                        continue;
                    }
                    if (!classGroupEntity.hasLiveOn()) {
                        continue;
                    }
                    ClassGroupListEntity.LiveEntity liveEntity = classGroupEntity.getLiveEntity();
                    // Groups that are already live are not tracked; convert marks them as shown
                    // when their cell is bound.
                    if (!liveEntity.isLiveOn()) {
                        addLive2TimerMap(i, liveEntity);
                    }
                }
                startLiveTimer();
            } else {
                rCommonAdapter.updateData(datas);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_group_list);
        initViews();
        initEvent();
        initData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    private void initViews() {
        mTitleBar = new AppTitleBar(ClassGroupListActivity.this, "我的班级");
        rvList = (RecyclerView) findViewById(R.id.rv_cg_list);
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this, R.color.COLOR_FFFFFF));
    }

    private void initEvent() {
        // Matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // The loading layout shows the personal_cg_no_list tip when the list is empty; results go
        // to dataCallBack.
        new ClassGroupBll(this).getClassList(new DataLoadEntity(R.id.rl_class_group_loading, 1)
                .setDataIsEmptyTip(R.string.personal_cg_no_list)
                .setShowLoadingBackground(false)
                .setOverrideBackgroundColor(), dataCallBack);
    }


    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        if (statusBarConfig != null) {
            statusBarConfig.setEnableStatusBar(true);
            statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops further ticks after the screen is gone.
        if (safeCountDownTimer != null) {
            safeCountDownTimer.cancel();
        }
        if (timerMap != null) {
            timerMap.clear();
        }
    }

    /**
     * 保存了未上课信息，定时轮询
     */
    private void addLive2TimerMap(int position, final ClassGroupListEntity.LiveEntity liveEntity) {
        // The map is created lazily, when the first waiting group is found.
        if (timerMap == null) {
            timerMap = new ConcurrentHashMap<>();
        }
        // When a position is added twice, the first entity is kept.
        if (!timerMap.containsKey(position)) {
            timerMap.put(position, liveEntity);
        }
    }


    /**
     * 开启轮询
     */
    private void startLiveTimer() {
        // With no waiting groups, no timer is started.
        if (timerMap == null || timerMap.isEmpty()) {
            return;
        }
        // Any earlier timer is cancelled so that only one polling task runs at a time.
        if (safeCountDownTimer != null) {
            safeCountDownTimer.cancel();
            safeCountDownTimer = null;
        }
        safeCountDownTimer = new Timer();
        // Delay 0 and period 2000 ms: the first tick runs at once on the Timer thread, then every
        // 2 seconds.
        safeCountDownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {

                    // The map becomes empty once every group has gone live or onDestroy has
                    // cleared it; the task then stops its own timer.
                    if (timerMap == null || timerMap.isEmpty()) {
                        if (safeCountDownTimer != null) {
                            safeCountDownTimer.cancel();
                        }
                    } else {
                        Set<Map.Entry<Integer, ClassGroupListEntity.LiveEntity>> entries = timerMap.entrySet();
                        if (entries.isEmpty()) {
                            return;
                        }
                        // Both default to -1 and are only replaced when the layout manager exists.
                        // A [-1, -1] range matches no key, because positions start at 0, so
                        // nothing is checked that tick.
                        int firstVisibleItemPosition = -1;
                        int lastVisibleItemPosition = -1;
                        if (gridLayoutManager != null) {
                            firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
                            lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                            Log.d(TAG, "onTick: first: " + firstVisibleItemPosition + " , last: " + lastVisibleItemPosition);
                        }

                        Iterator<Map.Entry<Integer, ClassGroupListEntity.LiveEntity>> iterator = entries.iterator();

                        while (iterator.hasNext()) {
                            final Map.Entry<Integer, ClassGroupListEntity.LiveEntity> next = iterator.next();
                            final ClassGroupListEntity.LiveEntity liveEntity = next.getValue();
                            if (liveEntity == null) {
                                continue;
                            }
                            long nowtime = liveEntity.getNowtime();
                            Log.d(TAG, "onTick: " + nowtime);
                            // The step of 2 matches the 2000 ms period. Only positive values below
                            // Long.MAX_VALUE advance, and isLiveOn is read after this step.
                            if (nowtime > 0 && nowtime < Long.MAX_VALUE) {
                                liveEntity.setNowtime(nowtime + 2);
                            }

                            final int key = next.getKey();

                            // Only rows on screen are checked. If rows 0 to 3 are visible, a live
                            // group at key 5 stays in the map until it is scrolled into view.
                            if (key >= firstVisibleItemPosition && key <= lastVisibleItemPosition) {
                                if (liveEntity.isLiveOn()) {
                                    // Adapter updates must run on the main thread. The
                                    // isLiveShowed check skips the redraw when convert has already
                                    // shown the badge.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (rCommonAdapter != null) {
                                                if (!liveEntity.isLiveShowed()) {
                                                    liveEntity.setLiveShowed();
                                                    rCommonAdapter.notifyItemChanged(key);
                                                }
                                            }
                                        }
                                    });
                                    // Removal goes through the iterator, which is allowed on a
                                    // ConcurrentHashMap entry set; it happens on the timer thread
                                    // before the posted Runnable may run.
                                    iterator.remove();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Catching here keeps one failing tick from ending the Timer thread, because
                    // an uncaught exception in a TimerTask stops all later ticks.
                    e.printStackTrace();
                }
            }
        }, 0, 2000);
    }


    /**
     * Starts the screen with no extras; the list is always loaded fresh in onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ClassGroupListActivity.class));
    }
}
