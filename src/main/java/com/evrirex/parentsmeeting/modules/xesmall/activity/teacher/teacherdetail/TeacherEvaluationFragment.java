/*
 * Shows a teacher's evaluations as a label row above a paged list of evaluation items. Both parts
 * sit in one DelegateAdapter on a VirtualLayoutManager. The first load runs once, when the
 * fragment has views and is visible. requestEvaluationData fetches mPageIndex for the current
 * label, and fillUi does one of three things: builds the adapters on the first page, refills them
 * after a label switch, or appends a later page. A label click clears the list, resets to page 1
 * and bumps mRequestSeq, so replies to older requests are ignored. Label clicks, label shows and
 * item shows each send an analytics event.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.adapter.TeacherEvaluationItemAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail.adapter.TeacherEvaluationLableAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.business.TeacherDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailEvaluateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherInfoEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TeacherEvaluationFragment extends TeacherDetailBaseFragment implements
        OnLoadMoreListener,
        TeacherEvaluationLableAdapter.LabelCliclListener,
        DataLoadView.OnClickLoadListener, TeacherEvaluationItemAdapter.EvaluationItemListener {

    /**
     * Created in fillUi from the first page. The label adapter keeps its own entity, which a label
     * switch then updates.
     */
    TeacherEvaluationItemAdapter itemAdapter;
    TeacherEvaluationLableAdapter labelAdapter;
    private DelegateAdapter mDelegateAdapter;
    private TeacherDetailBll mTeacherDetailBll;
    private RecyclerView mRecycleView;
    private SmartRefreshLayout mRefreshLayout;
    private DataLoadView mLoadView;
    private TeacherDetailTabEntity mTabInfo;
    private TeacherInfoEntity mTeacherInfoEntity;
    /**
     * The latest accepted reply. fillUi reads it, and the analytics events use its evaluateCount.
     */
    private TeacherDetailEvaluateEntity mData;
    /**
     * Set only by a label click and reused by load-more and retry. The first request sends ""
     * instead.
     */
    private String mLableType;
    /**
     * Given to itemAdapter in fillUi. Every change afterwards mutates this same list and then
     * calls notifyDataSetChanged.
     */
    private List<TeacherDetailEvaluateEntity.EvaluateInfoEntity> mItemListdata;
    /**
     * 1-based page to request next. It is incremented only after a reply is accepted, so a failed
     * page is retried by the next load-more or click.
     */
    private int mPageIndex = 1;
    /**
     * Incremented by label clicks so that responses to requests made before the click are dropped.
     */
    private int mRequestSeq = 0;
    /**
     * Set by a label click so that the next page-1 reply refills the existing adapters instead of
     * adding new ones. That branch of fillUi clears it again.
     */
    public boolean isLabelSwith = false;
    /**
     * Holds the label adapter followed by the item adapter, which puts the labels above the items.
     */
    private final List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
    private boolean isInit = false;

    public static TeacherEvaluationFragment newInstance(TeacherDetailTabEntity tabInfo, TeacherInfoEntity entity) {

        Bundle args = new Bundle();
        args.putSerializable("tabinfo", tabInfo);
        args.putSerializable("teacherInfo", entity);
        TeacherEvaluationFragment fragment = new TeacherEvaluationFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabInfo = (TeacherDetailTabEntity) bundle.getSerializable("tabinfo");
            mTeacherInfoEntity = (TeacherInfoEntity) bundle.getSerializable("teacherInfo");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_evaluation, container, false);

        mRefreshLayout = view.findViewById(R.id.mall_teacher_detail_evaluation_sml);
        mRecycleView = view.findViewById(R.id.mall_teacher_detail_evaluation_recycle);
        mLoadView = view.findViewById(R.id.mall_teacher_detail_evaluation_loadingView);

        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableNestedScroll(false);
        mRefreshLayout.setEnableRefresh(false);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(mContext);
        mRecycleView.setLayoutManager(layoutManager);

        mDelegateAdapter = new DelegateAdapter(layoutManager);

        mRefreshLayout.setOnLoadMoreListener(this);
        mLoadView.setOnClickListener(this);

        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了";
        // Loads here only if the fragment is already visible, since setUserVisibleHint cannot load
        // before mLoadView exists.
        if (getUserVisibleHint() && !isInit) {
            initData();
            isInit = true;
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The mLoadView check waits for onCreateView, which then covers the case itself.
        if (isVisibleToUser && !isInit && mLoadView != null) {
            initData();
            isInit = true;
        }
    }

    private void initData() {
        mTeacherDetailBll = new TeacherDetailBll(mContext);
        if (mTeacherInfoEntity != null) {
            // The first load sends an empty label type. Without teacher info nothing is requested
            // and the loading view is not shown.
            requestEvaluationData(mTeacherInfoEntity.getTeacherId(), "");
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        requestEvaluationData(mTeacherInfoEntity.getTeacherId(), mLableType);
    }

    private void requestEvaluationData(String teacherId, String labelType) {
        // Only page 1 covers the screen with the loading view. Later pages rely on the footer
        // spinner.
        if (mPageIndex == 1) mLoadView.showLoadingView();
        // Captures the sequence at send time. For example, if a request goes out at 0 and a label
        // click raises mRequestSeq to 1 before it answers, the reply fails the check below and is
        // dropped.
        final int requestSeq = mRequestSeq;
        mTeacherDetailBll.getTeacherEvaluate(mPageIndex, teacherId, labelType, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // A null result is ignored and leaves the loading view as it was.
                if (objects != null && requestSeq == mRequestSeq) {
                    TeacherDetailEvaluateEntity entity = (TeacherDetailEvaluateEntity) objects[0];
                    mData = entity;
                    // fillUi runs before the increment, so it still sees the page just received:
                    // page 1 gives false, and later pages append.
                    fillUi(mPageIndex != 1);
                    mPageIndex++;
                    mLoadView.hideLoadingView();
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // Stale failures are dropped, so they cannot cover the new label's list with an
                // error.
                if (requestSeq != mRequestSeq) return;
                // A page-1 failure shows the full error view, whose click calls onClick to retry.
                // A later page only reports failure on the footer.
                if (mPageIndex == 1) mLoadView.showErrorView();
                else mRefreshLayout.finishLoadMore(false);
            }
        });

    }

    private void fillUi(boolean isLoadMore) {
        if (!isLoadMore) {
            // Page 1 without a label switch builds both adapters and attaches the DelegateAdapter.
            if (!isLabelSwith) {
                mItemListdata = new ArrayList<>();
                mItemListdata.addAll(mData.list);
                labelAdapter = new TeacherEvaluationLableAdapter(mContext, mData);
                labelAdapter.setLabelClickListener(this);
                itemAdapter = new TeacherEvaluationItemAdapter(mContext, mItemListdata);
                itemAdapter.setEvaluationItemListener(this);
                mAdapters.add(labelAdapter);
                mAdapters.add(itemAdapter);
                mDelegateAdapter.setAdapters(mAdapters);
                mRecycleView.setAdapter(mDelegateAdapter);
            } else {
                // On a label switch the label adapter stays in place. Only its rate and count are
                // updated, and the new items fill the list that the click cleared.
                TeacherDetailEvaluateEntity labelEntity = labelAdapter.getData();
                labelEntity.evaluationRate = mData.evaluationRate;
                labelEntity.evaluateCount = mData.evaluateCount;
                mItemListdata.addAll(mData.list);
                itemAdapter.notifyDataSetChanged();
                isLabelSwith = !isLabelSwith;
            }
        } else {
            // A later page is appended, and the footer is marked successful.
            mItemListdata.addAll(mData.list);
            mRefreshLayout.finishLoadMore(true);
            itemAdapter.notifyDataSetChanged();
            // mPageIndex is still the page just loaded. For example, with mData.total 3, loading
            // page 3 keeps load-more on, while page 4 would end it.
            if (mPageIndex > mData.total) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

    }

    @Override
    public void onLabelClickListener(View view) {
        // The label adapter supplies the tapped label's entity as the view tag. A view with no tag
        // is ignored.
        TeacherDetailTabEntity tag = (TeacherDetailTabEntity) view.getTag();
        if (tag == null) return;
        if (mTabInfo != null) {
            // Sent only when tab info exists. The label type is passed twice, once as a string and
            // once raw.
            BuryUtil.click(R.string.mall_click_02_38_002, String.valueOf(mTabInfo.getType()), String.valueOf(mTeacherInfoEntity.getTeacherId()), String.valueOf(mTeacherInfoEntity.getTeaherType()),
                    String.valueOf(tag.getType()), String.valueOf(mData.evaluateCount), tag.getType());
        }
        mLableType = String.valueOf(tag.getType());
        // The list exists here because labels are shown only after fillUi has built it. Clearing
        // it lets the new label's first page replace the old items. The list is told at once, as
        // a layout before the answer would look up rows that are gone.
        mItemListdata.clear();
        itemAdapter.notifyDataSetChanged();
        // Page 1 sends the reply through the label-switch branch of fillUi, because isLabelSwith
        // is set below.
        mPageIndex = 1;
        mRequestSeq++;
        // Ends a load-more of the old label, whose answer is dropped, and lets the new label load
        // more.
        mRefreshLayout.finishLoadMore(0, true, false);
        // Tells fillUi to reuse the adapters for the reply that is about to be requested.
        isLabelSwith = true;
        requestEvaluationData(mTeacherInfoEntity.getTeacherId(), mLableType);
    }

    @Override
    public void onLabelShow(TeacherDetailTabEntity tabInfo) {
        // A missing tab, teacher entity or reply throws here and is only printed.
        try {
            //点评tab页内标签展示事件
            BuryUtil.show(R.string.mall_show_02_35_002, mTabInfo.getType(), mTeacherInfoEntity.getTeacherId(), mTeacherInfoEntity.getTeaherType(),
                    tabInfo.getType(), mData.evaluateCount);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Retries the page in mPageIndex with the current label. On page 1 this shows the loading
        // view again.
        requestEvaluationData(mTeacherInfoEntity.getTeacherId(), mLableType);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onItemShow(final TeacherDetailEvaluateEntity.EvaluateInfoEntity evaluateInfoEntity, final int position) {
        //点评Tab页点评list展示事件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread for each item shown. The tag types are joined with "_", so
                // types 3 and 5 become "3_5_". A null tag list or entity throws and is only
                // printed.
                try {
                    List<TeacherDetailTabEntity> evaluateTag = evaluateInfoEntity.evaluateTag;
                    StringBuilder sb = new StringBuilder();
                    for (TeacherDetailTabEntity teacherDetailTabEntity : evaluateTag) {
                        sb.append(teacherDetailTabEntity.getType()).append("_");
                    }
                    BuryUtil.show(R.string.mall_show_02_35_003, mTabInfo.getType(), mTeacherInfoEntity.getTeacherId(), mTeacherInfoEntity.getTeaherType(),
                            sb.toString(), evaluateInfoEntity.evaluateType, evaluateInfoEntity.evaluateType, position);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


}
