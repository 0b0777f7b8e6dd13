/*
 * Pager adapter that holds one MyCourseListViewV2 per tab tag and tracks which one is current. The
 * list is built from the tags given to the constructor and later reconciled by updateTags, which
 * keeps views whose type is still present, removes the rest and inserts views for new types. The
 * pager reports the current page through setPrimaryItem, which also sends one page-view report
 * each time the current tab changes. Every view shares the logic's callback, and when updateTags
 * removes the current tab, the adapter resets to the first tab and asks that callback to switch
 * the pager there.
 */
package com.evrirex.parentsmeeting.modules.studycenter.main;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyCenterResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyCenterPagerAdapterV2 extends PagerAdapter {

    private List<MyCourseListViewV2> myCourseListViews = new ArrayList<>();
    private Activity activity;
    /**
     * Set by setPrimaryItem and setCurrentTab; null until either one has run.
     */
    private MyCourseListViewV2 mCurrentView;
    private StudyCenterFragmentLogic.StudyCenterLogicCallback callback;
    /**
     * The last tab that sent a page view, compared by identity, so returning to the same tab
     * without switching sends no second report.
     */
    private MyCourseListViewV2 mLastPvView;

    public StudyCenterPagerAdapterV2(@NonNull List<StudyCenterResponse.Tag> list, Activity activity, StudyCenterFragmentLogic.StudyCenterLogicCallback callback) {
        initCreateList(list, activity, callback);
    }

    /**
     * 重新创建列表
     *
     * @param list     需要创建的Tab列表
     */
    private void initCreateList(@NonNull List<StudyCenterResponse.Tag> list, Activity activity, StudyCenterFragmentLogic.StudyCenterLogicCallback callback) {
        if (myCourseListViews == null) {
            myCourseListViews = new ArrayList<>();
        }
        for (StudyCenterResponse.Tag tag : list) {
            MyCourseListViewV2 myCourseListViewV2 = new MyCourseListViewV2(activity, tag, callback);
            myCourseListViews.add(myCourseListViewV2);
        }
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return myCourseListViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Views are kept and reused, not recreated. Detaching a view from its old parent before
        // adding it avoids adding a child that already has a parent.
        MyCourseListViewV2 courseListView = myCourseListViews.get(position);
        ViewParent parent = courseListView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(courseListView);
        }
        container.addView(courseListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return courseListView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list with its data and is reattached later by
        // instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Only views held by this adapter become current. A PV is sent once each time a different
        // tab becomes current.
        if (myCourseListViews.indexOf(object) >= 0) {
            setCurrentView((MyCourseListViewV2) object);
        }
        //通知当前Tab进行PV统计
        if (getCurrentTab() != null && getCurrentTab() != mLastPvView) {
            mLastPvView = getCurrentTab();
            getCurrentTab().sendPV();
        }
    }

    private void setCurrentView(MyCourseListViewV2 object) {
        if (object == null) {
            return;
        }
        mCurrentView = object;
    }


    @Override
    public int getItemPosition(@NonNull Object object) {
        // Views no longer in the list give POSITION_NONE, so after notifyDataSetChanged the pager
        // destroys removed tabs and moves the remaining ones to their new index.
        int index = myCourseListViews.indexOf(object);
        if (index < 0) {
            index = POSITION_NONE;
        }
        return index;
    }

    public MyCourseListViewV2 getCurrentTab() {
        return mCurrentView;
    }


    /**
     * The index also counts null entries. If no type matches, the result is 0; for example, key
     * "5" with types ["1","3"] returns 0, the same as a match at the first position.
     */
    public int getPositionByType(String key) {
        int index = -1;
        for (MyCourseListViewV2 myCourseListViewV2 : myCourseListViews) {
            index++;
            if (myCourseListViewV2 == null) {
                continue;
            }

            if (myCourseListViewV2.getType().equals(key)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Only changes the field and sends no page view; the pager's next setPrimaryItem call sends
     * one if the current tab differs from mLastPvView.
     */
    public void setCurrentTab(int index) {
        if (XesEmptyUtils.isEmpty(myCourseListViews)) {
            return;
        }
        if (index < 0 || index >= myCourseListViews.size()) {
            return;
        }
        MyCourseListViewV2 view = myCourseListViews.get(index);

        if (view == mCurrentView || view == null) {
            return;
        }
        mCurrentView = view;
    }


    /**
     * Builds a new list from each non-null view's config, in tab order.
     */
    public List<StudyCenterResponse.Tag> getTabList() {
        List<StudyCenterResponse.Tag> list = new ArrayList<>();
        for (MyCourseListViewV2 myCourseListViewV2 : myCourseListViews) {
            if (myCourseListViewV2 == null) {
                continue;
            }
            list.add(myCourseListViewV2.getConfig());
        }
        return list;
    }


    /**
     * 是否刷新
     */
    public void setAllTabNeedRefresh(boolean value) {

        // Applies to every tab, including ones never shown; each one reloads only when it becomes
        // current and a refresh is attempted.
        if (myCourseListViews != null && myCourseListViews.size() > 0) {
            for (MyCourseListViewV2 courseListViewV2 : myCourseListViews) {
                courseListViewV2.setNeedRefresh(value);
            }
        }
    }

    /**
     * 更新tag集合
     *
     * @param newTabs 新的tag集合
     */
    public void updateTags(List<StudyCenterResponse.Tag> newTabs) {

        // A null or empty tag list leaves the tabs unchanged. Example: existing types [A,B,C] and
        // new tags [B,D,A]. C is removed, the map is left with {D}, and D is inserted at min(1, 2)
        // = 1, giving [A,D,B]. Kept views keep their order and their loaded data.
        if (XesEmptyUtils.isEmpty(newTabs)) {
            return;
        }
        Map<String, StudyCenterResponse.Tag> mapTags = new HashMap<>();
        for (StudyCenterResponse.Tag tab : newTabs) {
            if (tab != null) {
                mapTags.put(tab.getType(), tab);
            }
        }
        //未更新的tab集合
        List<MyCourseListViewV2> toRemoveList = new ArrayList<>();
        //判断原来的tab中是否包含当前tab
        boolean hasCurrent = false;
        for (MyCourseListViewV2 courseListViewV2 : myCourseListViews) {
            // A view with an empty type is always kept, and its empty key is removed from the map.
            if (!TextUtils.isEmpty(courseListViewV2.getType()) && !mapTags.containsKey(courseListViewV2.getType())) {
                toRemoveList.add(courseListViewV2);

                if (!hasCurrent && getCurrentTab() != null) {
                    // Current-tab membership is compared by type, not by view identity.
                    hasCurrent = courseListViewV2.getType().equals(getCurrentTab().getType());

                }
            } else {
                //本地Map中删掉原来已有 其余均为需要新增加的tab
                mapTags.remove(courseListViewV2.getType());
            }
        }
        //原有已删除数据
        myCourseListViews.removeAll(toRemoveList);

        //本地中新的数据 遍历列表 map中为需要新增加的数据
        for (int i = 0; i < newTabs.size(); i++) {
            StudyCenterResponse.Tag newTag = newTabs.get(i);
            // The identity check adds a view only for the tag object still stored in the map. If
            // two tags share a type, the later one wins in the map and only that one gets a view.
            if (newTag != null && mapTags.get(newTag.getType()) == newTag) {
                //添加新的数据
                myCourseListViews.add(Math.min(i, myCourseListViews.size()), new MyCourseListViewV2(activity, newTag, callback));
            }
        }
        //刷新列表
        notifyDataSetChanged();
        //之前的tab被移除
        if (hasCurrent && myCourseListViews.size() > 0) {
            //tab默认第一页
            setCurrentView(myCourseListViews.get(0));
            // The adapter has already set the first tab as current; the callback moves the visible
            // pager to it as well.
            if (getCallback() != null) {
                callback.postMsgSwitchDefaultTab(0);
            }
        }

    }

    public StudyCenterFragmentLogic.StudyCenterLogicCallback getCallback() {
        return callback;
    }
}
