/*
 * Browses a course's study materials as a folder tree rooted at a fresh DatumEntity that initData
 * creates. `curEntity` is the folder on screen and `curpage` its page. mCallBack writes each
 * loaded page into curEntity's children and links them back as parents. fillData rebinds the one
 * adapter and the title bar to curEntity. Tapping a folder makes it current and loads its children
 * only if none are cached. A type-3 entry opens MaterialActivity instead. Back, from the title bar
 * or the hardware key, climbs the parent chain and finishes at the root. folderCallBack drops
 * responses for a folder the user has already left.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.entity.DatumEntity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.DatumItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.DatumBll;
import com.evrirex.parentsmeeting.modules.studycenter.http.DatumHttpManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;

/**
 * 课程资料
 */
public class DatumActivity extends XesActivity {

    public static int ARTS=1;
    public static int SCIENCE=2;

    private PullToRefreshListView plvDatum;    // 资料列表
    private RelativeLayout rlContent;    //父布局
    private TextView tvContentNull;    // 无数据
    private ImageView ivLoadError;  // 错误按钮

    private DatumHttpManager mHttpManager;
    DatumBll mDatumBll;
    private CommonAdapter mDatumAdapter;
    private DatumEntity curEntity;//当前栏目
    private DataLoadEntity mDataLoadEntityMain;
    /**
     * Sent as the page size on every request. mCallBack's check for fewer than 30 items uses the
     * same number.
     */
    private static final String PER_PAGE = "30";//每页数量
    private static final long UPDATE_TIME = 0;// 更新时间
    /**
     * Page numbers start at 1. They are reset to 1 on pull-down and when entering an uncached
     * folder.
     */
    private int curpage;
    private String mCourseId;
    private String mStuCouId;
    private int mCourseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        XesBusinessUtils.setSteep(this,true);
        setContentView(R.layout.activity_datum);
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        // The order matters: setUpView creates mTitleBar and plvDatum, which setListener and
        // initData use.
        getIntentInfo();
        setUpView();
        setListener();
        initData();
    }

    private void getIntentInfo() {
        Intent intent = getIntent();
        mCourseId = intent.getStringExtra("courseId");
        // Defaults to 1 when the caller passes no "type" extra.
        mCourseType =intent.getIntExtra("type",1);
        mStuCouId = intent.getStringExtra("stuCouId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking runs only while the title bar shows this text, which initData sets and
        // which fillData sets for an entity with an empty title.
        if ("学习资料".equals(mTitleBar.getTvCenterTitle().getText().toString())) {
            XrsBury.pageStartBury(getString(R.string.study_pv_047), mCourseId, "", "");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same title check as onResume.
        if ("学习资料".equals(mTitleBar.getTvCenterTitle().getText().toString())) {
            XrsBury.pageEndBury(getString(R.string.study_pv_047), mCourseId, "", "");
        }
    }
    private void setUpView() {
        plvDatum = findViewById(R.id.plv_chat_datum);
        rlContent = findViewById(R.id.rl_chat_datum_data_tip);
        // Routes the title bar's back button through onBack, so it climbs one folder instead of
        // always closing.
        mTitleBar = new AppTitleBar(this);
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {

            @Override
            public void onBack() {
                DatumActivity.this.onBack();
            }
        });
    }

    private void setListener() {
        plvDatum.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                curpage = 1;
                // This uses mCallBack directly, so the response fills whichever folder is current
                // when it arrives.
                mDatumBll.getDatumData(false, curpage, mCourseId, curEntity.getDatumId(),mStuCouId, PER_PAGE, true,mCourseType, null, mCallBack);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                long mLastTime = UPDATE_TIME;
                if (curEntity.getChilds().size() > 0) {
                    DatumEntity lastDatum = curEntity.getChilds().get(curEntity.getChilds().size() - 1);
                    // getDatumCreateTime must hold a number, or parseLong throws NumberFormatException.
                    mLastTime = Long.parseLong(lastDatum.getDatumCreateTime());
                }
                // The page number is incremented before the request is built.
                mDatumBll.getDatumData(false, ++curpage, mCourseId, curEntity.getDatumId(), mStuCouId,PER_PAGE, false,mCourseType, null, mCallBack);
            }
        });
        tvContentNull = findViewById(R.id.tv_chat_group_announce_content_null);
        ivLoadError = findViewById(R.id.iv_chat_info_load_error);
    }

    private void initData() {
        if(mDataLoadEntityMain==null){
            // Built once. It ties the loading, empty and web-error tips to the
            // rl_chat_datum_data_tip container.
            mDataLoadEntityMain=  new DataLoadEntity(R.id.rl_chat_datum_data_tip,1).setWebErrorTip(R.string.web_error_tip_study_center).setDataIsEmptyTip(R.string.sc_group_datum_no_data);
        }
        mDatumBll = new DatumBll(mContext);
        curpage = 1;
        // The root has no parent, so onBack finishes the activity from here.
        curEntity = new DatumEntity();
        mTitleBar.setTitle("学习资料");
        mHttpManager = new DatumHttpManager(mContext);
        mDatumBll.getDatumData(true, curpage, mCourseId, curEntity.getDatumId(),mStuCouId, PER_PAGE, true,mCourseType, mDataLoadEntityMain, mCallBack);

    }

    private AbstractBusinessDataCallBack mCallBack = new AbstractBusinessDataCallBack() {

        @Override
        public void onDataSucess(Object... objData) {
            // objData[0] marks a first-page load. That clears the cached children; otherwise the
            // page is appended.
            boolean isRefresh = (boolean) objData[0];
            if (isRefresh) {
                curEntity.getChilds().clear();
            }
            curEntity.getChilds().addAll((ArrayList<DatumEntity>) objData[1]);
            for (DatumEntity datumEntity : (ArrayList<DatumEntity>) objData[1]) {
                // Linking each child to curEntity is what lets onBack step from a folder back to
                // this one.
                datumEntity.setParent(curEntity);
            }
            fillData();
            // Example: 30 items gives PULL_FROM_END, so another page can be pulled. 12 items
            // disables pulling entirely, pull-down included.
            if (((ArrayList<DatumEntity>) objData[1]).size() < 30) {
                plvDatum.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                plvDatum.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Status -1 empties the current folder before the list is redrawn.
            if(errStatus == -1){
                curEntity.getChilds().clear();
                fillData();
            }
            fillData();
        }
    };

    /**
     * Captures the folder the request was made for. At response time it compares that folder by
     * reference with curEntity. A late reply for a folder the user backed out of, or switched
     * from, is dropped instead of being written into the new current folder.
     */
    private AbstractBusinessDataCallBack folderCallBack(final DatumEntity entity) {
        return new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                if (curEntity == entity) {
                    mCallBack.onDataSucess(objData);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                if (curEntity == entity) {
                    mCallBack.onDataFail(errStatus, failMsg);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Nothing happens when the result carries no "position" extra.
        int position = data.getIntExtra("position", -1);
        if (position != -1) {
            if(curEntity.getChilds() !=null){
                curEntity.getChilds().set(position, curEntity.getChilds().get(position));
                if (mDatumAdapter != null) {
                    mDatumAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void fillData() {
        if (mDatumAdapter == null) {
            // The adapter is created once over the root's child list. Later calls hand it the
            // current folder's children through updateData.
            mDatumAdapter = new CommonAdapter<DatumEntity>(curEntity.getChilds()) {
                @Override
                public AdapterItemInterface getItemView(Object type) {
                    DatumItem datumItem = new DatumItem(mContext,mCourseId, new DatumItem.OnClickFileListener() {
                        @Override
                        public void onClickDir(DatumEntity datumEntity) {
                            super.onClickDir(datumEntity);
                            // Type 3 opens MaterialActivity and leaves curEntity unchanged. Every
                            // other directory type descends into the folder.
                            if (datumEntity.getDatumType() == 3) {
                                UmsAgentManager.umsAgentCustomerBusiness(mContext, UIUtil.getString(R.string.studycenter_11049001), mCourseId);
                                MaterialActivity.open(mContext, mStuCouId, mCourseId, mCourseType, datumEntity.getDatumStatus());
                            } else {
                                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_20_001), "", "", "", "", "", "", "");
                                UmsAgentManager.umsAgentCustomerBusiness(mContext, UIUtil.getString(R.string.studycenter_11049002));
                                curEntity = datumEntity;
                                // Children are cached on each entity, so a folder visited before
                                // redraws from memory. A folder that came back empty is requested
                                // again on every visit.
                                if (curEntity.getChilds().size() == 0) {
                                    curpage = 1;
                                    // Registers a retry on the load entity that reloads page 1 of
                                    // whichever folder is current when it runs.
                                    mDataLoadEntityMain.setRunableRefresh(new Runnable() {
                                        @Override
                                        public void run() {
                                            mDatumBll.getDatumData(false, 1, mCourseId, curEntity.getDatumId(), mStuCouId,PER_PAGE, true,mCourseType, mDataLoadEntityMain, folderCallBack(curEntity));
                                        }
                                    });
                                    mDatumBll.getDatumData(false, 1, mCourseId, curEntity.getDatumId(),mStuCouId, PER_PAGE, true,mCourseType, mDataLoadEntityMain, folderCallBack(curEntity));
                                } else {
                                    fillData();
                                }
                            }
                        }

                        @Override
                        public void onClickFile(DatumEntity datumEntity) {
                            super.onClickFile(datumEntity);
                            mDatumBll.requestDatumClick(datumEntity.getDatumId());
                        }
                    });
                    return datumItem;
                }
            };
            plvDatum.setAdapter(mDatumAdapter);
        } else {
            mDatumAdapter.updateData(curEntity.getChilds());
        }
        if (TextUtils.isEmpty(curEntity.getDatumTitle())) {
            mTitleBar.setTitle("学习资料");

        } else {
            mTitleBar.setTitle(curEntity.getDatumTitle());
        }
        // Stops the refresh indicator on every path, including navigation that made no request.
        plvDatum.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * These extra keys must match the ones read in getIntentInfo.
     */
    public static void openDatumActivity(Activity activity, String courseId, String stuCouId, int courseType) {
        Intent intent = new Intent(activity, DatumActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("type", courseType);
        intent.putExtra("stuCouId", stuCouId);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on ACTION_DOWN, so inside a folder it climbs a level instead of
        // closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        if (curEntity.getParent() == null) {
            finish();
        } else {
            // Removes the view at index 1 of rlContent, if there is one, before the parent folder
            // is shown.
            if (rlContent.getChildCount() > 1) {
                rlContent.removeViewAt(1);
            }
            // The parent's children are still cached, so fillData redraws it without a request.
            // curpage is not reset here.
            curEntity = curEntity.getParent();
            fillData();
        }
    }

}
