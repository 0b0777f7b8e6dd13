/*
 * Shows a teacher's detail page. It reads the teacher's pinyin key from the launching intent, asks
 * TeacherDetailBll for the teacher info, and on success fills a header and a title bar and builds
 * a tab strip that stays in step with a ViewPager of per-tab fragments. A loading view covers the
 * page while the request runs; a failure shows its error view, and tapping that view repeats the
 * same request. mTeacherDetailInfoEntity and mTeacherId are set only after a successful load, and
 * the share action and page-end logging read them. The EventBus registration made in initData is
 * undone in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.TeacherDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail.TeacherDetailHeaderLayout;
import com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail.TeacherDetailTablayout;
import com.evrirex.parentsmeeting.modules.xesmall.widget.teacherdetail.TeacherDetailTitleBar;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through the router path below. The title bar reports its back and share taps to this
 * activity through the listener interface it implements.
 */
@Route(path = "/mall/teacherdetail/xrsmodule")
public class TeacherDetailActivity extends XrsBaseFragmentActivity implements TeacherDetailTitleBar.TeacherDetailTitleClickListenre {


    private DataLoadView mLoadView;
    private TeacherDetailTablayout mTabLayout;
    private TeacherDetailHeaderLayout mHeaderLayout;
    /**
     * Holds the last successful response and stays null until a load succeeds; showShare checks it
     * before building a share.
     */
    private TeacherDetailInfoEntity mTeacherDetailInfoEntity;
    private TeacherDetailBll mTeacherDetailBll;

    private ViewPager mViewPage;
    /**
     * Key sent to TeacherDetailBll for the teacher lookup. It stays null when there is no intent
     * or neither extra supplies it.
     */
    private String mTeacherPinyin;
    private TeacherDetailTitleBar mTitleBar;
    /**
     * Teacher id taken from base.id and passed to the analytics calls. It is set in fillUi, so it
     * is null until the first successful load.
     */
    private String mTeacherId;

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_teacher_detail);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The key has to be read before requestData runs at the end of this method.
        parseIntent();
        mTeacherDetailBll = new TeacherDetailBll(this);
        mTabLayout = findViewById(R.id.mall_teacher_detail_tab_ly);
        mHeaderLayout = findViewById(R.id.mall_teacher_detail_header);
        mLoadView = findViewById(R.id.mall_teacher_detail_load_view);
        mViewPage = findViewById(R.id.mall_teacher_detail_vp);
        mTitleBar = findViewById(R.id.mall_teacher_detail_titlebar);
        // Views are bound before requestData because both of its callbacks touch the load view and
        // the title bar.
        mTitleBar.setChildClickListener(this);
        mLoadView.showLoadingView();
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                requestData();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        requestData();
        EventBus.getDefault().register(this);
    }

    private void parseIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            mTeacherPinyin = intent.getStringExtra("teacherPinyin");
            String extrakeyJsonparam = intent.getStringExtra("extrakey_jsonparam");
            // A non-empty JSON extra overrides the plain extra. With {"teacher_pinyin":"x"} the
            // key becomes x, and JSON without that field gives an empty string from optString.
            // Malformed JSON is printed and the plain extra is kept.
            if (!TextUtils.isEmpty(extrakeyJsonparam)) {
                try {
                    JSONObject jsonObject = new JSONObject(extrakeyJsonparam);
                    mTeacherPinyin = jsonObject.optString("teacher_pinyin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void requestData() {
        mTeacherDetailBll.getTeacherInfo(mTeacherPinyin, new AbstractBusinessDataCallBack() {

            @Override
            public void onDataSucess(Object... response) {
                // Only the first response element is used. Even when the response is null, the
                // loading view is hidden and the error flag is cleared, which leaves the page
                // unfilled.
                if (response != null) {
                    TeacherDetailInfoEntity teacherDetailInfoEntity = (TeacherDetailInfoEntity) response[0];
                    mTeacherDetailInfoEntity = teacherDetailInfoEntity;
                    fillUi(teacherDetailInfoEntity);
                }
                mLoadView.hideLoadingView();
                mTitleBar.setNetError(false);
            }

            @Override
            public void onDataFail(int code, String msg) {
                super.onDataFail(code, msg);
                // Marks the title bar as in network error; tapping the error view runs requestData
                // again through the listener set in initData.
                mLoadView.showErrorView();
                mTitleBar.setNetError(true);
            }
        });
    }





    @Override
    protected void onPause() {
        super.onPause();

        // Closes the page-view record opened by pageStartBury in fillUi, tagged with the tab
        // selected at that moment.
        BuryUtil.pageEndBury(R.string.mall_pv_149, mTabLayout.getCurrentTabType(), mTeacherId);
    }

    private void fillUi(TeacherDetailInfoEntity teacherDetailInfoEntity) {
        // Without a tab list nothing is built, but the caller still hides the loading view.
        if (teacherDetailInfoEntity == null || teacherDetailInfoEntity.guide == null) {
            return;
        }
        List<TeacherDetailTabEntity> tabinfo = teacherDetailInfoEntity.guide;
        BuryUtil.pageStartBury(R.string.mall_pv_149, mTabLayout.getCurrentTabType(), teacherDetailInfoEntity.base.id);

        mTabLayout.setTypeInfos(tabinfo);
        // With a single tab, no starting tab is set explicitly.
        if (tabinfo.size() > 1) {
            mTabLayout.setCurrentTab(tabinfo.get(0));
        }
        mTabLayout.setTabCallback(new TeacherDetailTablayout.TabLayoutCallback() {
            @Override
            public void onSelected(TeacherDetailTabEntity tab) {
                // Tab to page: indexOf maps the chosen tab to its page, so the third tab gives
                // index 2. When the pager already shows that page, both the page change and the
                // click log are skipped.
                int index = tabinfo.indexOf(tab);
                if (index != mViewPage.getCurrentItem()) {
                    mViewPage.setCurrentItem(index);
                    BuryUtil.click(R.string.mall_click_02_38_001, mTabLayout.getCurrentTabType(), mTeacherId);
                }

            }
        });
        // Keeps up to four pages on each side of the current one alive, so switching between them
        // does not rebuild their fragments.
        mViewPage.setOffscreenPageLimit(4);
        mTeacherId = teacherDetailInfoEntity.base.id;
        // Each tab's fragment receives the tab list, the full response, and a TeacherInfoEntity
        // carrying the teacher's id and type.
        mViewPage.setAdapter(new TeacherDetailFragmentAdapter(getSupportFragmentManager(), tabinfo, teacherDetailInfoEntity, new TeacherInfoEntity(teacherDetailInfoEntity.base.id, teacherDetailInfoEntity.base.type)));
        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page to tab: a swipe selects the tab at the same index, so the order of tabinfo
                // must match the adapter's page order.
                TeacherDetailTabEntity teacherDetailTabEntity = tabinfo.get(position);
                mTabLayout.setCurrentTab(teacherDetailTabEntity);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTitleBar.setTitleData(teacherDetailInfoEntity.base);
        mHeaderLayout.fillData(teacherDetailInfoEntity.base);
    }


    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLeftClickListener(View currentView) {
        // The back button in the title bar closes the page.
        finish();
    }

    @Override
    public void onRightClickListener(View currentView) {
        showShare();
    }

    private void showShare() {

        // The share click is logged even before any share info has arrived; in that case only the
        // share dialog is skipped.
        BuryUtil.click(R.string.mall_click_02_38_004, mTabLayout.getCurrentTabType(), mTeacherId);
        if (mTeacherDetailInfoEntity != null
                && mTeacherDetailInfoEntity.base != null
                && mTeacherDetailInfoEntity.base.share != null) {
            TeacherDetailInfoEntity.ShareInfo shareInfo = mTeacherDetailInfoEntity.base.share;
            // Title, link and description come from the server's share info; the other fields are
            // fixed values for this page.
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(shareInfo.title);
            shareEntity.setUrl(shareInfo.url);
            shareEntity.setShareScene(31);
            shareEntity.setDescription(shareInfo.desc);
            shareEntity.setTip("老师分享");
            shareEntity.setShareType(1);
            shareEntity.setAgentKey("TeacherDetailActivity");
            shareEntity.setBusinessId(88);
            // Opens the share dialog with the app ids from AppSDkInfo; its result callbacks take
            // no action.
            XesShare.openXesShare(this, shareEntity, AppSDkInfo.getWxAppId(),
                    AppSDkInfo.getQQAppId(), new XesShareListener() {
                        @Override
                        public void onSuccess(int i) {

                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onCancel(int i) {

                        }
                    });
        }

    }


}
