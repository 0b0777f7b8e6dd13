/*
 * Builds a row of tabs from a list of tab entities and tracks which one is selected. setTypeInfos
 * rebuilds every item view, tagging each with its entity and caching its label and indicator in
 * mViewCache. Selection by tap or by setCurrentTab goes through setCurrentUi, which restyles the
 * old and new items and optionally reports the entity to the registered callback. After a rebuild
 * no tab is selected until one of those paths runs.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.futuredetailui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailTabEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreatorDetailTablayout extends LinearLayout implements View.OnClickListener {
    private TabLayoutCallback mTabCallback;
    private LinearLayout mContentLayout;
    private Context mContext;
    private List<CreatorDetailTabEntity> mTypeInfos;
    /**
     * Maps each item view to its label and indicator; replaced on every rebuild, so views from an
     * earlier list no longer match.
     */
    private Map<LinearLayout, ItemViewRoom> mViewCache = new HashMap<>();
    /**
     * Selected item view, or null before any selection; its tag holds the selected entity.
     */
    private View mCurrentView;
    private int curIndex;

    public CreatorDetailTablayout(Context context) {
        super(context);
        init(context);
    }

    public CreatorDetailTablayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreatorDetailTablayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_future_detail_tab, this, true);
        mContentLayout = (LinearLayout) findViewById(R.id.teacher_detail_tab_content_ll);
        setOrientation(VERTICAL);
    }


    public void setTypeInfos(List<CreatorDetailTabEntity> typeInfos) {
        // Null or empty lists are ignored, keeping the current tabs.
        if (XesEmptyUtils.isEmpty(typeInfos)) {
            return;
        }
        this.mTypeInfos = typeInfos;
        addTabViews();
    }

    private void addTabViews() {
        // Clearing views, cache and selection together keeps the cache keys matching exactly the
        // views on screen.
        mContentLayout.removeAllViews();
        mViewCache = new HashMap<>();
        mCurrentView = null;
        int screeenWidth = XesScreenUtils.getSuggestWidth(mContext, true);
        // A fifth of the suggested width pads each side, e.g. 1080 px gives 216 px on each side
        // and leaves 648 px for the tabs.
        mContentLayout.setPadding(screeenWidth / 5, 0, screeenWidth / 5, 0);
        int num = mTypeInfos.size();
        for (int i = 0; i < num; i++) {
            CreatorDetailTabEntity entity = mTypeInfos.get(i);
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_future_detail_tab, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            TextView textView = itemView.findViewById(R.id.teacher_detail_tab_tv);
            textView.setText(entity.getName());
            itemView.setLayoutParams(params);
            ImageView iv = itemView.findViewById(R.id.teacher_detail_tab_iv);
            iv.setVisibility(INVISIBLE);
            // The entity tag is how clicks and setCurrentTab identify the tab.
            itemView.setTag(entity);
            mViewCache.put(itemView, new ItemViewRoom(textView, iv));
            itemView.setOnClickListener(this);
            mContentLayout.addView(itemView);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Taps always notify the callback.
        setCurrentUi(v, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns 0 when nothing is selected.
     */
    public int getCurrentTabType() {
        if (mCurrentView != null) {
            CreatorDetailTabEntity entity = (CreatorDetailTabEntity) mCurrentView.getTag();
            return entity.getType();
        }

        return 0;
    }

    public void setCurrentTab(CreatorDetailTabEntity entity) {
        // Defaults to notifying the callback.
        setCurrentTab(entity, true);
    }

    /**
     * Matches the entity by equals against each cached view's tag and selects the first hit; an
     * entity not in the current list changes nothing. Pass false to restyle without firing
     * onSelected.
     */
    public void setCurrentTab(CreatorDetailTabEntity entity, boolean callback) {
        if (mViewCache == null || entity == null) {
            return;
        }
        for (LinearLayout view : mViewCache.keySet()) {
            if (entity.equals((CreatorDetailTabEntity) view.getTag())) {
                setCurrentUi(view, callback);
                break;
            }
        }
    }

    private void setCurrentUi(View view, boolean callback) {
        Object tag = view.getTag();
        // Untagged views are ignored.
        if (tag == null) {
            return;
        }
        CreatorDetailTabEntity entity = (CreatorDetailTabEntity) tag;
        // Resets the previous tab to grey, normal weight and hidden indicator before styling the
        // new one; reselecting the same tab ends up selected again.
        if (mCurrentView != null) {
            ItemViewRoom oldRoom = mViewCache.get(mCurrentView);
            if (oldRoom != null) {
                oldRoom.iv.setVisibility(INVISIBLE);
                oldRoom.tv.setTextColor(Color.parseColor("#666666"));
                oldRoom.tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }

        mCurrentView = view;
        ItemViewRoom room = mViewCache.get(mCurrentView);
        room.iv.setVisibility(VISIBLE);
        room.tv.setTextColor(Color.parseColor("#333333"));
        room.tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Fires even when the tab was already selected.
        if (mTabCallback != null && callback) {
            mTabCallback.onSelected(entity);
        }
    }

    public void setTabCallback(TabLayoutCallback callback) {
        this.mTabCallback = callback;
    }

    /**
     * Receives the entity of the newly selected tab.
     */
    public interface TabLayoutCallback {
        void onSelected(CreatorDetailTabEntity entity);
    }

    /**
     * Holds one tab's label and indicator so restyling needs no view lookups.
     */
    public class ItemViewRoom {
        public TextView tv;
        public ImageView iv;

        public ItemViewRoom(TextView tv, ImageView iv) {
            this.tv = tv;
            this.iv = iv;
        }
    }
}
