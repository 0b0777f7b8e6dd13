/*
 * Builds a row of equal-weight tabs from a list of TeacherDetailTabEntity items and tracks which
 * one is selected. setTypeInfos rebuilds the tab views; each is tagged with its entity and mapped
 * in mViewCache to its label and indicator image. A click or setCurrentTab routes to setCurrentUi,
 * which restores the previous tab's look, highlights the new one and notifies TabLayoutCallback.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherDetailTablayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private LinearLayout mContentLayout;
    private View mBottomLine;
    /**
     * Selected tab item, or null until the first selection. After a rebuild an older value matches
     * no key in the new map, and setCurrentUi tolerates that through its null check.
     */
    private View mCurrentView;
    /**
     * Keys are the inflated tab item views; each value holds the label and indicator that
     * setCurrentUi recolours or shows.
     */
    private Map<LinearLayout, ItemViewRoom> mViewCache = new HashMap<>();
    private List<TeacherDetailTabEntity> mTypeInfos;
    private TabLayoutCallback mTabCallback;

    public TeacherDetailTablayout(Context context) {
        super(context);
        init(context);
    }

    public TeacherDetailTablayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TeacherDetailTablayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the tab container into this view; its content layout receives the tab items, and
     * its bottom line is toggled by showBottomLine.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_teacher_detail_tab, this, true);
        mContentLayout = findViewById(R.id.teacher_detail_tab_content_ll);
        mBottomLine = findViewById(R.id.teacher_detail_tab_bottom_line);
        setOrientation(VERTICAL);

    }

    /**
     * The raw list must be non-null and hold only TeacherDetailTabEntity items, because
     * addTabViews iterates and casts it; the new tabs all start unhighlighted.
     */
    public void setTypeInfos(List infos) {
        mTypeInfos = infos;
        addTabViews();
    }

    public void showBottomLine(boolean isShow) {
        mBottomLine.setVisibility(isShow ? VISIBLE : GONE);
    }

    private void addTabViews() {
        mContentLayout.removeAllViews();
        // A new map replaces the old one, so item views from an earlier list are no longer found.
        mViewCache = new HashMap<>();
        for (TeacherDetailTabEntity tabEntity : mTypeInfos) {
            LinearLayout itemLl = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_teacher_detail_tab, null);
            // Weight 1 on every item splits the container's space equally among the tabs.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            TextView tv = itemLl.findViewById(R.id.teacher_detail_tab_tv);
            tv.setText(tabEntity.getName());
            itemLl.setLayoutParams(lp);
            ImageView iv = itemLl.findViewById(R.id.teacher_detail_tab_iv);
            iv.setVisibility(INVISIBLE);
            // getCurrentTabType and setCurrentTab read this entity tag back.
            itemLl.setTag(tabEntity);
            mViewCache.put(itemLl, new ItemViewRoom(tv, iv));
            itemLl.setOnClickListener(this);
            mContentLayout.addView(itemLl);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        setCurrentUi(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns 0 when no tab has been selected.
     */
    public int getCurrentTabType() {
        if (mCurrentView != null) {
            return ((TeacherDetailTabEntity) mCurrentView.getTag()).getType();
        }
        return 0;
    }


    /**
     * Selects the item whose tag equals the entity by equals; a null entity or no match changes
     * nothing. The callback fires just as for a click.
     */
    public void setCurrentTab(TeacherDetailTabEntity entity) {
        if (mViewCache == null || entity == null) {
            return;
        }
        for (LinearLayout v : mViewCache.keySet()) {
            TeacherDetailTabEntity mEntity = (TeacherDetailTabEntity) v.getTag();
            if (entity.equals(mEntity)) {
                setCurrentUi(v);
                break;
            }
        }
    }


    /**
     * v must be a tab item from the current map, because its cache entry is used without a null
     * check. Reselecting the current tab still fires the callback.
     */
    private void setCurrentUi(View v) {
        Object object = v.getTag();
        if (object == null) {
            return;
        }
        TeacherDetailTabEntity entity = (TeacherDetailTabEntity) object;
        if (mCurrentView != null) {
            ItemViewRoom ivr = mViewCache.get(mCurrentView);
            if (ivr != null) {
                ivr.iv.setVisibility(INVISIBLE);
                ivr.tv.setTextColor(Color.parseColor("#1F2832"));
            }
        }
        mCurrentView = v;
        ItemViewRoom ivr = mViewCache.get(mCurrentView);
        ivr.iv.setVisibility(VISIBLE);
        ivr.tv.setTextColor(Color.parseColor("#FF4D45"));
        if (mTabCallback != null) {
            mTabCallback.onSelected(entity);
        }
    }

    public void setTabCallback(TabLayoutCallback tabCallback) {
        mTabCallback = tabCallback;
    }

    public interface TabLayoutCallback {
        void onSelected(TeacherDetailTabEntity entity);
    }

    public class ItemViewRoom {
        public TextView tv;
        public ImageView iv;

        public ItemViewRoom(TextView tv, ImageView iv) {
            this.tv = tv;
            this.iv = iv;
        }
    }
}
