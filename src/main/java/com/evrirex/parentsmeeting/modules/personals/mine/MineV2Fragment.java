/*
 * Runs the personal "mine" tab. On first view creation it inflates the layout once, wires the user
 * header, navigation bar, gold mall view and a RecyclerView fed by MineV2Adapter, and has
 * MineV2Manager build local data. The tabSelect flag, set through onTabSelect, gates most work.
 * Selecting the tab after the view exists requests data, refreshes the page and starts page-view
 * tracking. Deselecting ends tracking, pauses Lottie animations and releases the player. Red point
 * observers and EventBus events refresh the navigation badges and user data, and onDestroy undoes
 * those registrations.
 */
package com.evrirex.parentsmeeting.modules.personals.mine;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.RedPointObserver;
import com.evrirex.common.redpoint.entity.ObserverData;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.action.UpdateUserEvent;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.MineV2Adapter;
import com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder.MineOperationViewHolder;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2Entity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;
import com.evrirex.parentsmeeting.modules.personals.mine.view.MineGoldMallView;
import com.evrirex.parentsmeeting.modules.personals.mine.view.MineNavigationView;
import com.evrirex.parentsmeeting.modules.personals.mine.view.MineUserInfoView;
import com.evrirex.parentsmeeting.share.business.home.HomeEnvironment;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/personals/mine_fragment")
public class MineV2Fragment extends Fragment implements HomeTab, OnUpdateMineListener, ViewTreeObserver.OnGlobalLayoutListener {
    private MineV2Adapter mineV2Adapter;
    private SimpleExoPlayer mPlayer;
    public static float startAlpha = 0.6f;
    private MineV2Manager mineV2Manager;
    /**
     * True while the home container reports this tab selected. It gates red point handling, the
     * refresh in onResume, tracking in onPause and setMinePageData.
     */
    private boolean tabSelect = false;
    /**
     * Makes the show events in onUpdate fire once per selection; onRealTabSelect(true) resets it
     * to false.
     */
    private boolean userInfoShow = false;
    private Context mContext;
    private MineUserInfoView mMineUserInfoView;
    private RecyclerView mRvList;
    private AppBarLayout mAppBarLayout;
    private MineNavigationView mNavigationView;
    private CollapsingToolbarLayout ctlToolbarLayout;
    /**
     * Kept after the first inflation so later onCreateView calls return the same root and skip
     * initialisation.
     */
    private View mMineGroupView;
    private MineGoldMallView mineGoldMallView;
    private ScrollView scrollView;
    /**
     * Looked up by the "growth" key on each page refresh and passed to the user header.
     */
    private MineV2ItemEntity.ItemDataEntity growthData;
    /**
     * Sent as resource_type with one show event in onUpdate; it starts as "1" and nothing here
     * changes it.
     */
    private String bgResourceType = "1";
    private TextView roleChangeNoticeTv;
    /**
     * 工具类红点订阅
     */
    private RedPointObserver mToolRedPointObserver = new RedPointObserver() {
        @Override
        public void onRedPointUpdate(final List<ObserverData> redList) {
            super.onRedPointUpdate(redList);
            // Views are touched only inside the main-handler post. Tool red points apply only when
            // the fragment is visible to the user and the tab is selected; otherwise the list is
            // dropped.
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getUserVisibleHint() && tabSelect) {
                        /**设置工具类红点*/
                        mineV2Manager.setRedPointData(redList);
                    }
                }
            });

        }
    };
    /**
     * 消息类红点订阅
     */
    private RedPointObserver mMsgRedPointObserver = new RedPointObserver() {
        @Override
        public void onRedPointUpdate(final List<ObserverData> redList) {
            super.onRedPointUpdate(redList);
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean visible = getUserVisibleHint();
                    ObserverData yxmsg = DigitRedPointMsgManager.getInstance().getShowMsgData(redList, 3);
                    ObserverData xyzMsg = DigitRedPointMsgManager.getInstance().getShowMsgData(redList, 4);
                    // Priority for the message badge: the entry returned for 3 if present, else
                    // the one for 4, else null, which clears it. For example, with both present
                    // the 3 entry is shown. The visibility flag is passed along either way.
                    if (yxmsg == null && xyzMsg == null) {
                        mNavigationView.setMessageCount(visible, null);
                    } else if (yxmsg != null) {
                        mNavigationView.setMessageCount(visible, yxmsg);
                    } else {
                        mNavigationView.setMessageCount(visible, xyzMsg);
                    }
                    ObserverData xyzShape = DigitRedPointMsgManager.getInstance().getShowMsgData(redList, 7);
                    // A missing shape always clears, but a present shape is applied only when
                    // visible and the tab is selected; otherwise the current shape is left as it
                    // is.
                    if (xyzShape == null) {
                        mNavigationView.setMessageShape(null);
                    } else if (visible && tabSelect) {
                        mNavigationView.setMessageShape(xyzShape);
                    }
                }
            });

        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per instance and unregistered in onDestroy, which serves both @Subscribe
        // handlers below.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the inflated root means initView, initUserData and initListener run once per
        // instance, so observers and listeners are not added twice.
        if (mMineGroupView != null) {
            return mMineGroupView;
        }
        mMineGroupView = inflater.inflate(R.layout.fragment_mine_v2, container, false);
        // The manager must exist before initUserData and initListener run, because both call it;
        // this fragment is its update listener.
        mineV2Manager = new MineV2Manager(mContext, this);
        initView();
        initUserData();
        initListener();
        return mMineGroupView;
    }

    private void initView() {
        mAppBarLayout = mMineGroupView.findViewById(R.id.abl_mine_bar);
        // Clearing the outline provider on Lollipop and above removes the app bar's elevation
        // shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAppBarLayout.setOutlineProvider(null);
        }
        mMineUserInfoView = mMineGroupView.findViewById(R.id.muiv_minev2_user_view);
        scrollView = mMineGroupView.findViewById(R.id.sv_mine_view);
        mNavigationView = mMineGroupView.findViewById(R.id.mnv_user_navigation_view);
        mineGoldMallView = mMineGroupView.findViewById(R.id.mg_mall_glod);

        mRvList = mMineGroupView.findViewById(R.id.rv_minev2_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(layoutManager);
        mineV2Adapter = new MineV2Adapter(getActivity());
        // A dedicated pool lets view type 9 keep up to 10 recycled holders instead of the default
        // 5.
        RecyclerView.RecycledViewPool recyclerViewPool = new RecyclerView.RecycledViewPool();
        mRvList.setRecycledViewPool(recyclerViewPool);
        mRvList.getRecycledViewPool().setMaxRecycledViews(9, 10);
        mRvList.setAdapter(mineV2Adapter);

        mineV2Adapter.setOnUpdateMineListener(this);

        roleChangeNoticeTv = mMineGroupView.findViewById(R.id.tv_role_change_notice);
        mNavigationView.setSettingClick(new MineNavigationView.SettingClick() {
            @Override
            public void onHideRole() {
                // Writes false under the same key and mode that showChangeRoleTip reads, so the
                // tip stays hidden on later checks.
                ShareDataManager.getInstance().put("sp_role_change_tip_show", false, 1);
                roleChangeNoticeTv.setVisibility(View.GONE);
            }
        });
    }

    private boolean hasGrowthScheme() {
        // A null growth item or one with an empty URL both give false.
        if (growthData == null) {
            return false;
        }
        return !TextUtils.isEmpty(growthData.getUrl());
    }

    private void initListener() {
        // The scroll listener API exists only from Marshmallow, so older devices never switch the
        // navigation background. Any non-zero offset turns the scrolled background on; returning
        // to the top turns it off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY != 0) {
                        mNavigationView.setScrollViewBackGroud(true);
                    } else {
                        mNavigationView.setScrollViewBackGroud(false);
                    }

                }
            });
        }

        // The manager reports the gold total through this callback, which writes it straight into
        // the gold mall view.
        mineV2Manager.setiUpdateInfo(new MineV2Manager.IUpdateInfo() {
            @Override
            public void updateGoldSum(String sum) {
                mineGoldMallView.setGoldSum(sum);
            }
        });

        // Observers are keyed by these strings, and onDestroy removes them with the same keys.
        DigitRedPointMsgManager.getInstance().addRedPointObserver("-1004", mToolRedPointObserver);
        DigitRedPointMsgManager.getInstance().addRedPointObserver("119", mMsgRedPointObserver);
    }

    @Override
    public void onGlobalLayout() {
        // Keeps listening through layouts until the tab is selected, then detaches on the next
        // layout; it does nothing else.
        if (!tabSelect) {
            return;
        }

        mMineUserInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Refreshes only when this tab is the selected one. If the red point manager reports
        // isRequest, it re-requests for "1004"; otherwise it replays current data to the
        // observers. Either way it then runs the same path as selecting the tab.
        if (tabSelect) {
            if (DigitRedPointMsgManager.getInstance().isRequest()) {
                DigitRedPointMsgManager.getInstance().updateRequest(false, false, new String[]{"1004"});
            } else {
                DigitRedPointMsgManager.getInstance().notifyObserver();
            }
            onRealTabSelect(true);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Set in onViewCreated and never reset. A tab selection before that only records tabSelect,
     * leaving the real work to onResume.
     */
    private boolean isViewCreated = false;

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onTabSelect(boolean visible) {
        // The flag is stored even before the view exists, so onResume and setMinePageData see the
        // latest selection.
        tabSelect = visible;
        if (isViewCreated) {
            onRealTabSelect(visible);
        }
    }


    private void onRealTabSelect(boolean visible) {
        // Selecting resets the once-only show events, refreshes data and starts tracking.
        // Deselecting ends tracking, clears the message shape unless the view says it is
        // long-shown, pauses Lottie and releases the player.
        if (visible) {
            userInfoShow = false;
            request();
            onPvStart();
        } else {
            XrsBury.onFragmentPvEnd(MineV2Fragment.class);
            if (mNavigationView != null) {
                if (!mNavigationView.lastShapeIsLongShow()) {
                    mNavigationView.setMessageShape(null);
                }
            }
            pauseClassCarousel();
            videoPlayRelease();
        }
    }

    private void request() {
        if (mineV2Manager == null) {
            return;
        }
        // The adapter's tracking map is cleared first so items report show events again. Then
        // cached data is shown before the manager fetches new data.
        clearItemBury();
        setMinePageData();
        mineV2Manager.request();
    }

    private void clearItemBury() {
        if (mineV2Adapter != null) {
            mineV2Adapter.clearBuryMap();
        }
    }

    private void showChangeRoleTip() {
        // Shown only to a logged-in user whose stored flag is still true; the flag defaults to
        // true. Logged-out users never see the tip.
        if (AppBll.getInstance().isAlreadyLogin()) {
            boolean shouldShow = ShareDataManager.getInstance().getBoolean("sp_role_change_tip_show", true, 1);
            roleChangeNoticeTv.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        } else {
            roleChangeNoticeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page-view end is reported only for the selected tab; deselection reports it separately
        // in onRealTabSelect.
        if (tabSelect) {
            pauseClassCarousel();
            XrsBury.onFragmentPvEnd(MineV2Fragment.class);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // The player is released on every stop, whatever the tab state.
        videoPlayRelease();
    }

    /**
     * 暂停课程轮播lottie动画
     */
    private void pauseClassCarousel() {
        MineV2Entity mineV2Entity = mineV2Manager.getMineV2Entity();
        if (mineV2Entity == null) {
            return;
        }
        // Item index i is taken as adapter position i. Only template 2 rows that currently have a
        // bound MineOperationViewHolder get their Lottie paused; off-screen rows have no holder
        // and are skipped.
        List<MineV2ItemEntity> data = mineV2Entity.getData();
        for (int i = 0; i < data.size(); i++) {
            MineV2ItemEntity entity = data.get(i);
            if (entity == null) {
                continue;
            }
            int templateId = entity.getTemplateId();
            if (templateId == 1) {
                continue;
            }
            if (templateId == 2) {
                RecyclerView.ViewHolder viewHolder = mRvList.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder instanceof MineOperationViewHolder) {
                    ((MineOperationViewHolder) viewHolder).pauseLottieAnim();
                }
            }
        }

    }

    private void onPvStart() {
        // Tracking exceptions are swallowed so they cannot interrupt tab selection.
        try {
            XrsBury.onFragmentPvStart(MineV2Fragment.class);
            if (mNavigationView != null) {
                mNavigationView.xrsShowBury();
            }
            XrsBury.showBury(mContext.getString(R.string.show_05_01_029));
        } catch (Exception e) {
        }
    }

    private void initUserData() {
        if (mineV2Manager == null) {
            return;
        }
        // Rebuilds the manager's local data before the header and navigation reload user info.
        mineV2Manager.createMineData();
        if (mMineUserInfoView != null) {
            mMineUserInfoView.initUserData();
            // Added on every call; onGlobalLayout removes it once the tab is selected.
            mMineUserInfoView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
        if (mNavigationView != null) {
            mNavigationView.initNavigationUser();
        }
    }

    /**
     * Runs on the main thread after a login state change. It rebuilds data, shows it if the tab is
     * selected, resets the gold display to "-", then reloads user info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginActionEvent event) {
        //登录状态之后,更新mine页面的数据
        if (mineV2Manager != null) {
            mineV2Manager.createMineData();
            setMinePageData();
            mineGoldMallView.setGoldSum("-");
        }
        initUserData();
    }

    private void setMinePageData() {
        // Does nothing unless the tab is selected and the adapter exists. Otherwise it pushes the
        // manager's current entity to the list and the header and caches the growth item.
        if (!tabSelect || mineV2Adapter == null) {
            return;
        }
        if (mineV2Manager != null) {
            MineV2Entity mineV2Entity = mineV2Manager.getMineV2Entity();
            mineV2Adapter.setMineV2Entity(mineV2Entity);
            growthData = mineV2Manager.getItemData("growth");
            mMineUserInfoView.setInfoData(growthData, mineV2Entity.getCollectNumEntity());
        }
    }

    /**
     * 更新数据
     */
    private void updatePageData() {
        // Replaces the list with the entity the manager returns for "other". Unlike
        // setMinePageData, it ignores tab selection and leaves the header alone.
        mineV2Adapter.setMineV2Entity(mineV2Manager.updateEntity("other"));
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void subUpdateUserEvent(UpdateUserEvent updateUserEvent) {
        initUserData();
    }


    @Override
    public void onClickMineTool(int position) {
    }

    @Override
    public void onMineToolView(View itemView, int position, MineToolEntity mineToolEntity) {
    }

    @Override
    public void onTabClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures here are only printed. Removing the observers by key undoes what initListener
        // added.
        try {
            if (mMineUserInfoView != null) {
                mMineUserInfoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            EventBus.getDefault().unregister(this);
            DigitRedPointMsgManager.getInstance().removeRedPointObserver("-1004");
            DigitRedPointMsgManager.getInstance().removeRedPointObserver("119");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setHomeEnvironment(HomeEnvironment mHomeEnvironment) {

    }

    @Override
    public void onUpdate() {
        // Always refreshes the page but sends the show events only the first time after each
        // selection. Five events share an empty map; show_05_148_001 carries the background
        // resource type.
        setMinePageData();
        if (!userInfoShow) {
            userInfoShow = true;
            HashMap<String, String> map = new HashMap<>();
            XrsBury.showBury4id("show_05_01_017", map);
            XrsBury.showBury4id("show_05_01_018", map);
            XrsBury.showBury4id("show_05_01_019", map);

            XrsBury.showBury4id("show_05_148_002", map);
            XrsBury.showBury4id("show_05_148_003", map);

            HashMap<String, String> map1 = new HashMap<>();
            map1.put("resource_type", bgResourceType);
            XrsBury.showBury4id("show_05_148_001", map1);
        }
    }

    @Override
    public void updatePage() {
        updatePageData();
    }

    /**
     * 播放器释放
     */
    private void videoPlayRelease() {
        // Nulling after release turns repeated calls from onStop and deselection into no-ops.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden state to the analytics helper for fragment visibility tracking.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the analytics helper; getUserVisibleHint is also what
        // the red point observers check.
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
