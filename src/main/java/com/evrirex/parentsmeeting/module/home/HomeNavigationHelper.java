/*
 * Builds and drives the home screen's bottom navigation bar and the fragments it switches between.
 * init() takes tab data from TabBll's cache, or falls back to a fixed default set. Either way it
 * fills three lists together: keys, fragments and bottom item views. The fragments go to a
 * FragmentSwitcher and the views go to the BottomNavigation. Taps come back through the navigation
 * listener: a check switches to the fragment whose key sits at the same index, a recheck forwards
 * onTabClick to the tab fragment, and a click-only item opens its scheme through JumpBll. The
 * constructor registers an app lifecycle observer that onDestroy removes.
 */
package com.evrirex.parentsmeeting.module.home;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.entity.BottomItemEntity;
import com.evrirex.common.util.AppLifecycleObserver;
import com.evrirex.common.util.FragmentSwitcher;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.widget.navigation.AnimTitleBottomItem;
import com.evrirex.common.widget.navigation.BottomNavigation;
import com.evrirex.common.widget.navigation.IBaseBottomItem;
import com.evrirex.common.widget.navigation.RedPointBottomItem;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.business.TabBll;
import com.evrirex.parentsmeeting.module.entity.HomeTabNewEntity;
import com.evrirex.parentsmeeting.module.entity.HomeTabResultEntity;
import com.evrirex.parentsmeeting.share.business.follow.FollowTab;
import com.evrirex.parentsmeeting.share.business.home.HomeTab;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeNavigationHelper {
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Kept parallel to keys: fragments.get(i) is the page for keys.get(i). Both are appended
     * together, so an index found in keys is a fragment position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Item ids of the tabs that have a fragment. Operation tabs never get an entry here, because
     * they have no page.
     */
    private ArrayList<Integer> keys = new ArrayList<>();
    // 底部的Items
    private ArrayList<IBaseBottomItem> bottomItems = new ArrayList<>();
    // 底部导航
    private final BottomNavigation bottomNavigation;
    private final FragmentSwitcher fragmentSwitcher;
    private final FragmentManager fragmentManager;
    private final FragmentActivity activity;
    private final int containerId;
    // 当前运营位打点数值
    private HomeTabNewEntity.BuryInfoBean buryInfo;

    // 生命周期监听
    private final AppLifecycleObserver lifecycleObserver = new AppLifecycleObserver() {
        @Override
        public void onAppInForeground() {
        }

        @Override
        public void onAppInBackground() {
            // Runs each time the app goes to the background. This helper reads tab data only in
            // init(), so whatever TabBll loads here is picked up only by a later init().
            TabBll.getInstance().loadTabs();
        }
    };

    /**
     * Notified with the item's key after a checked item has switched the page.
     */
    public interface OnItemCheckedListener {
        void onItemChecked(int itemId, IBaseBottomItem entity);
    }

    // 生成Fragment的tag，keys为空时使用随机值
    private final FragmentSwitcher.GenerateFragmentTag generateFragmentTag = new FragmentSwitcher.GenerateFragmentTag() {
        @Override
        public String generate(Fragment fragment, int containerViewId, int currentItem) {
            // When keys is empty, the tag key is a random int plus the position, so getFragment
            // can never find that fragment by tag later. With keys filled, position 1 in the
            // default keys [0,1,2,3] gives key 1, which is the same tag getFragmentDiscovery looks
            // up.
            int defaultKey = new Random().nextInt() + currentItem;
            int key = defaultKey;
            if (!XesEmptyUtils.isEmpty(keys)) {
                key = keys.get(currentItem);
            }
            return makeFragmentTabByKey(containerViewId, key);
        }
    };
    private static final String FRAGMENT_CLASS_MAIN = "com.evrirex.parentsmeeting.modules.contentcenter.home.HomeFragment";
    private static final String FRAGMENT_CLASS_STUDY = "com.evrirex.parentsmeeting.modules.studycenter.main.StudyCenterFragmentV2";
    private static final String FRAGMENT_CLASS_DISCOVERY = "com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment.FollowFragment";
    private static final String FRAGMENT_CLASS_MINE = "com.evrirex.parentsmeeting.modules.personals.mine.MineV2Fragment";

    /**
     * Sets the tag generator on the switcher before any fragments are handed to it. Also registers
     * the lifecycle observer for the life of this helper; onDestroy removes it.
     */
    public HomeNavigationHelper(FragmentActivity activity, @IdRes int containerId, BottomNavigation bottomNavigation) {
        this.activity = activity;
        this.bottomNavigation = bottomNavigation;
        this.containerId = containerId;
        fragmentManager = activity.getSupportFragmentManager();
        fragmentSwitcher = new FragmentSwitcher();
        fragmentSwitcher.setGenerateFragmentTag(generateFragmentTag);
        BaseApplication.getInstance().getSingleActivityManager().addAppLifecycleObserver(lifecycleObserver);
    }

    /**
     * 根据缓存的Tab数据（没有则使用默认数据）准备Fragments和BottomItems，
     * 再用它们初始化BottomNavigation。
     */
    public void init() {
        // A cached result is used only if it passes parsedCachedData's checks; otherwise the
        // default tabs apply.
        HomeTabResultEntity data = TabBll.getInstance().getTabEntity();
        if (data != null) {
            parsedCachedData(data);
        } else {
            generateDefaultData();
        }
        // Item views are added in bottomItems order, and that order includes operation tabs that
        // have no fragment. For this reason, switching pages goes by key rather than by bar
        // position.
        fragmentSwitcher.setFragments(fragments, fragmentManager, containerId);
        for (int i = 0; i < bottomItems.size(); i++) {
            bottomNavigation.addView((View) bottomItems.get(i));
        }
        // A first selection switches the page, selecting the current item again forwards a tab
        // click, and click-only items run their scheme.
        bottomNavigation.setOnBottomItemCheckedListener(new BottomNavigation.OnBottomItemCheckedListener() {
            @Override
            public void onChecked(int position, IBaseBottomItem item) {
                onBottomItemChecked(item);
            }

            @Override
            public void onRechecked(int position, IBaseBottomItem item) {
                onBottomItemRechecked(item);
            }

            @Override
            public void onClickedOnly(int position, IBaseBottomItem item) {
                jump(item);
            }
        });
    }

    // 解析缓存数据
    private void parsedCachedData(HomeTabResultEntity data) {
        try {
            // A null list throws and ends in the catch, which yields default data. The 3-to-5
            // check counts raw entries before any filtering, so fewer tabs may survive
            // checkHomeTabEntityEnabled.
            List<HomeTabNewEntity> tabs = data.getList();
            // 最少三个最多五个
            if (tabs.size() > 2 && tabs.size() < 6) {
                // The lists are cleared first, so entries from an earlier parse are not appended
                // twice.
                resetFragmentsAndBottomItems();
                for (int i = 0; i < tabs.size(); i++) {
                    HomeTabNewEntity entity = tabs.get(i);
                    if (checkHomeTabEntityEnabled(entity)) {
                        int key = getKeyByHomeTabEntity(entity);
                        Fragment fragment = getFragmentByHomeTabEntity(entity);
                        IBaseBottomItem bottomItem = getBottomItemByHomeTabEntity(entity);
                        // Only native tabs (itemType 0 with id 0 to 3) yield a fragment. The key
                        // is added only with its fragment so keys and fragments stay aligned,
                        // while operation tabs add only a bottom item.
                        if (fragment != null) {
                            keys.add(key);
                            fragments.add(fragment);
                        }
                        if (bottomItem != null) {
                            bottomItems.add(bottomItem);
                        }
                        // Runs for every enabled entry, but only an operation entry with item info
                        // overwrites buryInfo, so the last such tab wins.
                        cacheBuryInfo(entity);
                    }
                }
            } else {
                generateDefaultData();
            }
        } catch (Exception e) {
            // An exception thrown halfway through the loop is handled the same way: the partly
            // filled lists are replaced with defaults.
            generateDefaultData();
            logger.e(e);
        }
    }

    // 生成默认的数据
    private void generateDefaultData() {
        // The reset also clears buryInfo, so default tabs report no operation show or click. The
        // three lists are then replaced by new lists built in the same order.
        resetFragmentsAndBottomItems();
        fragments = generateDefaultFragments();
        bottomItems = generateDefaultBottomItems();
        keys = generateDefaultKeys();
    }

    // 重置页面Fragments & BottomItems。
    private void resetFragmentsAndBottomItems() {
        // Each list is cleared if present and created if null, so the reset copes with either
        // state.
        if (fragments != null) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }
        if (bottomItems != null) {
            bottomItems.clear();
        } else {
            bottomItems = new ArrayList<>();
        }
        if (keys != null) {
            keys.clear();
        } else {
            keys = new ArrayList<>();
        }
        buryInfo = null;
    }

    // Item被选中
    private void onBottomItemChecked(IBaseBottomItem item) {
        if (item != null && item.getEntity() != null) {
            logger.d("onChecked " + item.getEntity().getKey());
            // The item's key is looked up in keys to get the fragment position. In a subject app
            // the keys are [0,2,3], so key 2 selects position 1.
            fragmentSwitcher.setCurrentItem(keys.indexOf(item.getEntity().getKey()));
            if (onItemCheckedListener != null) {
                onItemCheckedListener.onItemChecked(item.getEntity().getKey(), item);
            }
        }
    }

    // Item被重新选择
    private void onBottomItemRechecked(IBaseBottomItem item) {
        if (item != null && item.getEntity() != null) {
            logger.d("onBottomItemRechecked " + item.getEntity().getKey());
            Fragment fragment = getFragmentByKey(item.getEntity().getKey());
            // Only HomeTab and FollowTab fragments react; any other page ignores a recheck.
            if (fragment instanceof HomeTab) {
                ((HomeTab) fragment).onTabClick();
            } else if (fragment instanceof FollowTab) {
                ((FollowTab) fragment).onTabClick();
            }
        }
    }

    // 运营位点击跳转
    private void jump(IBaseBottomItem item) {
        logger.d("onClickedOnly ");
        if (item != null && item.getEntity() != null) {
            try {
                // If parsing or startMoudle throws, the catch logs it and no click is reported. A
                // click is reported only when the item carries a BuryInfoBean, and the values sent
                // come from the cached buryInfo field.
                JumpBll.getInstance(activity).startMoudle(Uri.parse(item.getEntity().getScheme()));
                if (item.getEntity().getBuryInfo() instanceof HomeTabNewEntity.BuryInfoBean) {
                    buryClick();
                }
            } catch (Exception e) {
                logger.e(e);
            }
        }
    }

    /**
     * 设置当前选中的主页tab
     */
    @Deprecated
    public void setCurrentTab(int position) {
        // Selects by bar position. That position counts operation tabs too, so the same index can
        // mean different pages depending on the tab data.
        bottomNavigation.setCheckedItemByIndex(position);
    }

    /**
     * 根据key值，来修改页面选中项。
     * 尽量不要使用setCurrentTab（position），请使用，setCurrentTabByKey()
     *
     * @param key 需要跳转的item的Key值。
     */
    public void setCurrentTabByKey(int key) {
        // Skips the call when the checked item already has this key. A missing checked item or
        // entity counts as a different key.
        if (bottomNavigation.getCheckedItem() == null || bottomNavigation.getCheckedItem().getEntity() == null || bottomNavigation.getCheckedItem().getEntity().getKey() != key) {
            bottomNavigation.setCheckedItemByKey(key);
        }
    }

    @Deprecated
    public int getCurrentTabIndex() {
        // The index is the position in the bar, which counts operation tabs.
        return bottomNavigation.getCheckedItemIndex();
    }

    /**
     * @return 返回当前选中项的key值，如果不存在就返回-1
     */
    public int getCurrentTabKey() {
        // Returns -1 when nothing is checked or the checked item has no entity.
        IBaseBottomItem item = bottomNavigation.getCheckedItem();
        if (item != null && item.getEntity() != null) {
            return item.getEntity().getKey();
        }
        return -1;
    }

    /**
     * @param key 目标BottomItem的key值
     * @return 查找key对应的底部导航的item
     */
    @Nullable
    public IBaseBottomItem getBottomItemByKey(int key) {
        // Linear scan that returns the first item with a matching key; null entries are skipped.
        for (IBaseBottomItem item : bottomItems) {
            if (item != null && item.getEntity() != null) {
                if (item.getEntity().getKey() == key) {
                    return item;
                }
            }
        }
        return null;
    }

    public void laterInit() {
        fragmentSwitcher.laterInit();
    }

    /**
     * @param onFragmentSelectedListener 切换页面的监听
     */
    public void setOnFragmentSelectedListener(FragmentSwitcher.OnFragmentSelectedListener onFragmentSelectedListener) {
        fragmentSwitcher.setOnFragmentSelectedListener(onFragmentSelectedListener);
    }

    public List<Fragment> getFragments() {
        // Returns the internal list itself. A reset clears it and generateDefaultData swaps in a
        // new list, so a reference held by a caller may stop reflecting the current pages.
        return fragments;
    }

    /**
     * @param key 目标Item对应的key
     * @return 目标Item对应的fragment，如果没有返回空。
     */
    @Nullable
    public Fragment getFragmentByKey(int key) {
        // The bounds check covers a key that is absent (index -1) and an index past the end of
        // fragments.
        int index = keys.indexOf(key);
        if (index > -1 && index < fragments.size()) {
            return fragments.get(index);
        }
        return null;
    }

    public List<Integer> getKeys() {
        return keys;
    }

    public void onResume() {
        // Each resume reports a show event for the cached operation tab, if there is one.
        buryShow();
    }

    /**
     * Native tabs (type 0) are always enabled. Operation tabs (type 1) must fall inside a window
     * in epoch seconds, where a 0 bound means open-ended. Null and other types are dropped. With
     * now=1000: start=0, end=2000 passes, and start=1500, end=0 fails every branch.
     */
    private boolean checkHomeTabEntityEnabled(HomeTabNewEntity entity) {
        if (entity == null) {
            return false;
        }
        // 原生的默认开启
        if (entity.getItemType() == 0) {
            return true;
        }
        // 运营位需要筛选
        else if (entity.getItemType() == 1) {
            // 在开始时间与结束时间之间
            long now = System.currentTimeMillis() / 1000;
            if (entity.getStartTime() <= now && now <= entity.getEndTime()) {
                return true;
            }
            // 如果开始时间与结束时间都是0，就默认显示
            if (entity.getStartTime() == 0 && entity.getEndTime() == 0) {
                return true;
            }
            // 开始时间为0，结束时间不早于当前时间，就显示。
            if (entity.getStartTime() == 0 && now <= entity.getEndTime()) {
                return true;
            }
            // 结束时间为0，开始时间不晚于当前时间，就显示。
            if (entity.getEndTime() == 0 && now >= entity.getStartTime()) {
                return true;
            }
            return entity.getStartTime() <= now && now <= entity.getEndTime();
        }
        return false;
    }

    private void cacheBuryInfo(HomeTabNewEntity entity) {
        if (entity != null && entity.getItemType() == 1 && entity.getItemInfo() != null) {
            // Keeps only one bury record, which is used by both buryShow and buryClick.
            buryInfo = entity.getItemInfo().getBuryInfo();
        }
    }

    private void buryClick() {
        if (buryInfo != null) {
            // Sends the click id, with busiInfo serialised to JSON by GSONUtil.
            XrsBury.clickBury4id(buryInfo.getBuryId(), GSONUtil.toJson(buryInfo.getBusiInfo()));
        }
    }

    private void buryShow() {
        if (buryInfo != null) {
            // Sends the show id through the same clickBury4id call, with the same JSON payload.
            XrsBury.clickBury4id(buryInfo.getShowBuryId(), GSONUtil.toJson(buryInfo.getBusiInfo()));
        }
    }

    private int getKeyByHomeTabEntity(HomeTabNewEntity entity) {
        if (entity == null) {
            return -1;
        }
        // The server item id is used directly as the tab key; -1 stands for a null entity.
        return entity.getItemId();
    }

    /**
     * 获取原生的fragment
     *
     * @param entity 接口返回的:HomeTabNewEntity
     * @return 对应类型的fragment
     */
    private Fragment getFragmentByHomeTabEntity(HomeTabNewEntity entity) {
        if (entity != null && entity.getItemType() == 0) {
            // Ids map to home 0, discovery 1, study 2 and mine 3, the same keys used by the
            // default lists and the fixed getters.
            switch (entity.getItemId()) {
                case 0:
                    return getFragmentMain();
                case 1:
                    return getFragmentDiscovery();
                case 2:
                    return getFragmentStudy();
                case 3:
                    return getFragmentMine();
            }
        }
        return null;
    }

    /**
     * 获取原生的fragment对应的bottomItem
     *
     * @param entity 接口返回的:HomeTabNewEntity
     * @return 对应的BottomItem
     */
    @Nullable
    private IBaseBottomItem getBottomItemByHomeTabEntity(HomeTabNewEntity entity) {
        // Operation tabs get a built item. Native ids outside 0 to 3 get null and are skipped by
        // the caller.
        if (entity != null) {
            if (entity.getItemType() == 0) {
                switch (entity.getItemId()) {
                    case 0:
                        return getBottomItemMain();
                    case 1:
                        return getBottomItemDiscovery();
                    case 2:
                        return getBottomItemStudy();
                    case 3:
                        return getBottomItemMine();
                }
            } else if (entity.getItemType() == 1) {
                return getBottomItemOperation(entity);
            }
        }
        return null;
    }

    /**
     * @return 首页的Fragments
     */
    private ArrayList<Fragment> generateDefaultFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(getFragmentMain());
        // A subject app omits discovery. generateDefaultKeys and generateDefaultBottomItems apply
        // the same test in the same order, so all three lists stay aligned.
        if (!AppBaseInfo.isSubjectApp()) {
            fragments.add(getFragmentDiscovery());
        }
        fragments.add(getFragmentStudy());
        fragments.add(getFragmentMine());
        return fragments;
    }

    /**
     * @return 默认的Key序列
     */
    private ArrayList<Integer> generateDefaultKeys() {
        ArrayList<Integer> keys = new ArrayList<>();
        keys.add(0);
        if (!AppBaseInfo.isSubjectApp()) {
            keys.add(1);
        }
        keys.add(2);
        keys.add(3);
        return keys;
    }

    /**
     * @return 首页的BottomItems
     */
    private ArrayList<IBaseBottomItem> generateDefaultBottomItems() {
        ArrayList<IBaseBottomItem> bottomItems = new ArrayList<>();
        bottomItems.add(getBottomItemMain());
        if (!AppBaseInfo.isSubjectApp()) {
            bottomItems.add(getBottomItemDiscovery());
        }
        bottomItems.add(getBottomItemStudy());
        bottomItems.add(getBottomItemMine());
        return bottomItems;
    }

    public Fragment getFragmentMain() {
        // Each getter first reuses a fragment already registered under the tag for its fixed key,
        // and otherwise creates one through the router. containerId 100 and key 0 give the tag
        // "home_nav:1000".
        return getFragment("/contentcenter/home_fragment", makeFragmentTabByKey(containerId, 0), FRAGMENT_CLASS_MAIN);
    }

    public Fragment getFragmentDiscovery() {
        return getFragment("/contentcenter/follow_fragment", makeFragmentTabByKey(containerId, 1), FRAGMENT_CLASS_DISCOVERY);
    }

    public Fragment getFragmentStudy() {
        return getFragment("/studycenter/center_fragment", makeFragmentTabByKey(containerId, 2), FRAGMENT_CLASS_STUDY);
    }

    public Fragment getFragmentMine() {
        return getFragment("/personals/mine_fragment", makeFragmentTabByKey(containerId, 3), FRAGMENT_CLASS_MINE);
    }

    private Fragment getFragment(String path, String tab, String fragmentClassName) {
        // A fragment the FragmentManager has restored after recreation is found here by tag and
        // reused, instead of a second instance being routed.
        Fragment fragment = fragmentManager.findFragmentByTag(tab);
        if (null == fragment) {
            fragment = EvriRexRouter.getSupportFragment(activity, path, fragmentClassName);
        }
        return fragment;
    }

    private IBaseBottomItem getBottomItemMain() {
        // The checked icon comes from an asset directory and the unchecked icon from a drawable.
        // Key 0 ties this item to the home fragment.
        AnimTitleBottomItem bottomItem = new AnimTitleBottomItem(activity);
        BottomItemEntity bottomItemEntity = new BottomItemEntity();
        bottomItemEntity.setTitle("首页");
        bottomItemEntity.setKey(0);
        bottomItemEntity.setCheckedIconAssertDir("home_tab_first");
        bottomItemEntity.setUncheckedIconResId(R.drawable.iv_home_home_unselect);
        bottomItem.setEntity(bottomItemEntity);
        return bottomItem;
    }

    private IBaseBottomItem getBottomItemDiscovery() {
        RedPointBottomItem bottomItem = new RedPointBottomItem(activity);
        BottomItemEntity bottomItemEntity = new BottomItemEntity();
        bottomItemEntity.setTitle("发现");
        bottomItemEntity.setKey(1);
        bottomItemEntity.setCheckedIconAssertDir("home_tab_discover");
        bottomItemEntity.setUncheckedIconResId(R.drawable.iv_home_follow_unselect);
        bottomItem.setEntity(bottomItemEntity);
        return bottomItem;
    }

    private IBaseBottomItem getBottomItemStudy() {
        AnimTitleBottomItem bottomItem = new AnimTitleBottomItem(activity);
        BottomItemEntity bottomItemEntity = new BottomItemEntity();
        bottomItemEntity.setTitle("学习");
        bottomItemEntity.setKey(2);
        bottomItemEntity.setCheckedIconAssertDir("home_tab_study");
        // The study item also has an infinity icon asset. It starts hidden and is hidden whenever
        // the item is checked.
        bottomItemEntity.setInfinityIconAssertDir("home_tab_study_clock");
        bottomItemEntity.setShowInfinityIcon(false);
        bottomItemEntity.setHideInfinityIconWhenChecked(true);
        bottomItemEntity.setUncheckedIconResId(R.drawable.iv_home_study_unselect);
        bottomItem.setEntity(bottomItemEntity);
        return bottomItem;
    }

    private IBaseBottomItem getBottomItemMine() {
        RedPointBottomItem bottomItem = new RedPointBottomItem(activity);
        BottomItemEntity bottomItemEntity = new BottomItemEntity();
        bottomItemEntity.setTitle("我的");
        bottomItemEntity.setKey(3);
        bottomItemEntity.setCheckedIconAssertDir("home_tab_mine");
        bottomItemEntity.setUncheckedIconResId(R.drawable.iv_home_person_unselect);
        bottomItem.setEntity(bottomItemEntity);
        return bottomItem;
    }

    @Nullable
    private IBaseBottomItem getBottomItemOperation(HomeTabNewEntity entity) {
        if (entity != null && entity.getItemInfo() != null) {
            // The title, colour, image, style, scheme and bury info all come from the server item
            // info. The item is marked type 1, and no key is set here.
            AnimTitleBottomItem bottomItem = new AnimTitleBottomItem(activity);
            BottomItemEntity bottomItemEntity = new BottomItemEntity();
            bottomItemEntity.setTitle(entity.getItemInfo().getTitle());
            bottomItemEntity.setUncheckedTitleColor(parseColor(entity.getItemInfo().getTitleColor()));
            bottomItemEntity.setOperationIconUrl(entity.getItemInfo().getImg());
            bottomItemEntity.setStyle(entity.getItemInfo().getStyle());
            bottomItemEntity.setType(1);
            bottomItemEntity.setScheme(entity.getItemInfo().getScheme());
            bottomItemEntity.setBuryInfo(entity.getItemInfo().getBuryInfo());
            bottomItem.setEntity(bottomItemEntity);
            return bottomItem;
        }
        return null;
    }

    private int parseColor(String colorString) {
        try {
            // Any parse failure, including null input, returns 0, which as an ARGB int is fully
            // transparent.
            return Color.parseColor(colorString);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * May stay null; onBottomItemChecked checks it before calling.
     */
    private OnItemCheckedListener onItemCheckedListener;

    public void setOnItemCheckedListener(OnItemCheckedListener onItemCheckedListener) {
        this.onItemCheckedListener = onItemCheckedListener;
    }

    public void onDestroy() {
        // Removes the observer registered in the constructor.
        BaseApplication.getInstance().getSingleActivityManager().removeAppLifecycleObserver(lifecycleObserver);
    }

    private String makeFragmentTabByKey(int containerId, int key) {
        // The values are joined as strings, not added: containerId 100 and key 2 give
        // "home_nav:1002".
        return "home_nav:" + containerId + key;
    }
}
