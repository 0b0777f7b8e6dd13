/*
 * Shows an explanation screen for a pre-class plan that arrives as a JSON string in the intent.
 * Each entry of the plan's introduce list becomes one page with its own tab title, and the tab
 * strip is shown only when there is more than one entry. initData parses the extra and closes the
 * screen if no entity results; otherwise fillData sets the title and installs the adapter. The
 * adapter keeps no list of its own and reads mPreClassPlanEntity on every call, so the entity must
 * be set before the adapter exists. Closing the screen plays a slide-out-right animation.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.page.PreClassPlanExplainPager;
import com.evrirex.parentsmeeting.modules.studycenter.entity.PreClassPlanEntity;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.ui.widget.PagerSlidingTabStrip;

public class PreClassHelpActivity extends XrsBaseFragmentActivity {
    private ViewPager vpExplain;
    private PagerSlidingTabStrip mTabStrip;
    private PreClassPlanEntity mPreClassPlanEntity;
    private PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this, true);
        setContentView(R.layout.activity_pre_class_help);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        mTitleBar = new AppTitleBar(this, "如何添加和关注");
        vpExplain = findViewById(R.id.vp_activity_pre_class_help);
        mTabStrip = findViewById(R.id.pstab_activity_pre_class_help);
        mTabStrip.setIndicatorTextSize(14);
        mTabStrip.setTextSize(14);
        mTabStrip.setSelectedBold(true);
        mTabStrip.setIndicatorColorResource(R.color.COLOR_F13232);
        mTabStrip.setShouldExpand(true);
        // The indicator has a fixed width of 32dp, converted to pixels for the current screen
        // density.
        mTabStrip.setIndicatorWidth(XesDensityUtils.dp2px(32));
        mTabStrip.setIndicatorMarginBottom(0);


    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Without a non-empty extra that parses, mPreClassPlanEntity stays null, and the screen
        // is closed because fillData and the adapter need it.
        String jsonparam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonparam)) {
            mPreClassPlanEntity = JsonUtil.jsonToObject(jsonparam, PreClassPlanEntity.class);
        }
        if (mPreClassPlanEntity == null) {
            finish();
            return;
        }

        fillData();
    }

    private void fillData() {
        mTitleBar.setTitle(mPreClassPlanEntity.getIntroduceTitle());//标题
        // With one entry the strip is GONE and the single page stands alone; with two or more it
        // is VISIBLE.
        mTabStrip.setVisibility(mPreClassPlanEntity.getIntroduce().size() > 1 ? View.VISIBLE : View.GONE);
        // The adapter and tab binding are created only once; if fillData runs again, the existing
        // adapter is only told the data changed.
        if (mPagerAdapter == null) {
            mPagerAdapter = new MyPagerAdapter();
            vpExplain.setAdapter(mPagerAdapter);
            mTabStrip.setViewPager(vpExplain);

        } else {
            mPagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit transition applies: no enter animation and a
        // slide-out to the right for this screen.
        overridePendingTransition(0, R.anim.anim_activity_out_right);
    }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * Backed directly by mPreClassPlanEntity, so count, pages and titles always reflect the
     * entity's current introduce list.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPreClassPlanEntity.getIntroduce().size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new page is built on each instantiation instead of being cached; destroyItem
            // removes its view and nothing keeps the pager.
            PreClassPlanExplainPager preClassPlanExplainPager = new PreClassPlanExplainPager(mContext,
                    mPreClassPlanEntity.getIntroduce().get(position));
            preClassPlanExplainPager.initData();
            container.addView(preClassPlanExplainPager.getRootView());
            return preClassPlanExplainPager.getRootView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // The tab title comes from the same introduce entry that backs the page at this
            // position.
            return mPreClassPlanEntity.getIntroduce().get(position).getTitle();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
