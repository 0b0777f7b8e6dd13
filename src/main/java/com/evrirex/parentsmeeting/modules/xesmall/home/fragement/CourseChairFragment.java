/*
 * Shows a pull-to-refresh list of public live courses, filtered by grade, subject and course type:
 * recent, past or series, coded "0", "1" and "2". onCreateView binds the views and posts
 * initFragmentData, which creates the course business object with getDataCallBack and requests the
 * grade and subject filter tree. getCourseSiftCallBack passes that tree to
 * onPublicLiveCourseSiftDataEvent, which attaches every listener, picks a subject and sets the
 * query filter. Course pages come back through getDataCallBack to onGetPublicLiveCourseListEvent,
 * which sets the paging mode and calls fillData to bind the adapter and send analytics.
 * mLstFreeCourseFilterGradle, stuGradlePositon, selectSubject and publicCourseType are shared by
 * all these paths and must index into each other consistently.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.BaseFragment;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicLiveCourseListItem;
import com.evrirex.parentsmeeting.modules.publiclive.business.PublicLiveCourseBll;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicCourseFilterSubjectEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.publiclive.event.PublicLiveCourseEvent;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.PublicLiveSubjectFilterItem;
import com.evrirex.parentsmeeting.modules.xesmall.home.item.ChairCourseListItem;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.pulltorefresh.PullToRefreshBase;
import com.evrirex.ui.pulltorefresh.PullToRefreshListView;
import com.evrirex.ui.widget.expandlayout.DataFilterEntity;
import com.evrirex.ui.widget.expandlayout.DataFilterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线上公开-公开课列表
 *
 */
public class CourseChairFragment extends BaseFragment {

    // 填充在科目下面的公开课列表
    private PublicLiveCourseBll mPublicLiveCourseBll;
    // 头部展示区域
    private RelativeLayout rlLivecourseSift;

    // 公开课列表
    private PullToRefreshListView mRefreshListView;
    /**
     * Created on the first fillData call and reused afterwards; later pages only call updateData
     * on it.
     */
    private CommonAdapter<PublicLiveCourseTwoEntity> mPublicLiveCourseAdapter;
    /**
     * Replaced by the list reference carried in each list event, so it always holds the data from
     * the latest event. onPublicCourseTypeSift clears it in place.
     */
    List<PublicLiveCourseTwoEntity> mPublicLiveCourseTwoEntityLst;

    // 上方公开课类型筛选区域
    private TextView tvCourseRecent;
    private TextView tvCourseHistory;
    private TextView tvCourseSeries;
    // 右上角筛选
    private TextView tvCourseFilter;

    /**
     * Filter tree from the server: each entry's value is a grade id, and its getLstFilterEntity
     * items are subjects, cast to PublicCourseFilterSubjectEntity throughout. It starts empty, so
     * onSelectGradeChange matches nothing before the tree arrives.
     */
    private List<DataFilterEntity> mLstFreeCourseFilterGradle = new ArrayList<>();

    /**
     * Index of the current grade in mLstFreeCourseFilterGradle. It comes from the filter event and
     * is then moved by onSelectGradeChange. getSubjectId, the popup and the type tabs all read the
     * grade through it.
     */
    int stuGradlePositon;

    // 选中的年级
    int stuGradeId = 1;

    // 选中的科目，默认是0
    int selectSubject = 0;
    /**
     * Read only in onPublicLiveCourseSiftDataEvent, so it must be set before the filter data
     * arrives. When no subject matches it, the first subject is used.
     */
    String defaultSubjectId = "";

    // 当前选中的哪种公开课
    private String publicCourseType;

    private String TAG = "CourseSelectPublicFragment";

    /**
     * Popup view and builder are created on the first tap of the filter button and reused for
     * every later tap.
     */
    View mPopView ;
    BlurPopupWindow.Builder popupWindow;
    /**
     * Captured in onCreate and used for the popup builder, its inflater, the window frame and
     * toasts.
     */
    Activity activity;

    /**
     * 公开课科目的筛选
     */
    RCommonAdapter<PublicCourseFilterSubjectEntity> parentAdapter;
    /**
     * parentAdapter and this grid stay null until the popup is first opened; onSelectGradeChange
     * and onPublicLiveCourseSiftDataEvent check parentAdapter for null before touching it.
     */
    RecyclerView rvPublicSubjectMain;

    /**
     * Stored by setSelectGradeEntity; the grade change itself is applied through
     * onSelectGradeChange.
     */
    protected XesGradeEntity selectGradeEntity;

    /**
     * Limits the automatic switch to series courses in onDataFail to a single time.
     */
    private boolean isFirstRequest = true;
    /**
     * Left empty; setup happens in initView(View) and initFragmentData.
     */
    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        View contentView = inflater.inflate(R.layout.fragment_course_select_public,container,false);
        initView(contentView);
        return contentView;
    }

    /**
     * 设置外面传进来的科目 Id，默认需要选中科目
     * @param defaultSubjectId
     */
    public void setDefaultSubjectId(String defaultSubjectId) {
        // Only the stored value changes here; nothing is re-filtered if the filter tree has
        // already been handled.
        this.defaultSubjectId = defaultSubjectId;
    }

    /**
     * 初始化
     */
    private void initView(View view) {
        rlLivecourseSift = (RelativeLayout) view.findViewById(R.id.rl_public_livecourse_sift);
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_public_livecourse);
        tvCourseRecent = (TextView) view.findViewById(R.id.tv_public_livecourse_recent);
        tvCourseHistory = (TextView) view.findViewById(R.id.tv_public_livecourse_history);
        tvCourseSeries = (TextView) view.findViewById(R.id.tv_public_livecourse_series);
        tvCourseFilter = (TextView) view.findViewById(R.id.tv_course_select_fragment_synchronization_filter);

        // Posting defers the data setup until the view's message queue runs, after the view is
        // attached. By then the fragment may be detached, which initFragmentData checks first.
        tvCourseFilter.post(new Runnable() {
            @Override
            public void run() {
                initFragmentData();
            }
        });
    }

    public void initFragmentData() {
        // setCourseTypeStatus reads colors with getResources, which needs the fragment to be
        // attached to a context.
        if (!isAdded()) {
            return;
        }

        // 默认显示最近公开课
        publicCourseType = "0";
        // Colors the tabs and also sends the recent-tab analytics event on every init.
        setCourseTypeStatus(publicCourseType);

        // 头部筛选的年级和科目
        mPublicLiveCourseBll = new PublicLiveCourseBll(mContext, false, R.id.rl_public_livecourse_content);
        mPublicLiveCourseBll.setBusinessDataCallBack(getDataCallBack);
        // time counts calls to this method; each call is logged to the crash report before it is
        // incremented.
        XrsCrashReport.d("CourseChairFragment", "initFragmentData:time=" + time);
        time++;
        // 获取筛选数据
        mPublicLiveCourseBll.getPublicLiveCourseSift(stuGradeId, getCourseSiftCallBack);
    }

    // 填充科目下面的公开课列表数据
    private void fillData() {
        // The first call builds the adapter around the current list and attaches it. Later calls
        // push the new list into the adapter and end the refresh indicator.
        if (mPublicLiveCourseAdapter == null) {
            mPublicLiveCourseAdapter = new CommonAdapter<PublicLiveCourseTwoEntity>(mPublicLiveCourseTwoEntityLst,1) {

                @Override
                public AdapterItemInterface<PublicLiveCourseTwoEntity> getItemView(Object type) {
                    // Every row, whatever its type, is a ChairCourseListItem built with these
                    // fixed arguments.
                    return new ChairCourseListItem(mContext,CourseChairFragment.this,2, "publicfragment");
                }
            };
            mRefreshListView.setAdapter(mPublicLiveCourseAdapter);
        } else {
            mPublicLiveCourseAdapter.updateData(mPublicLiveCourseTwoEntityLst);
            mRefreshListView.onRefreshComplete();
        }
        // 公开课的友盟
        int count = mPublicLiveCourseTwoEntityLst.size();
        JSONArray courseList = new JSONArray();
        for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) {
            JSONObject courseLst = new JSONObject();
            PublicLiveCourseEntity publicLiveCourseEntity = mPublicLiveCourseTwoEntityLst.get(i).getPublicLiveCourseEntities().get(0);
            try {
                courseLst.put("lectureid",publicLiveCourseEntity.getCourseId());
                courseLst.put("seriesid",publicLiveCourseEntity.getSeriesId());
                courseLst.put("reservecmt",publicLiveCourseEntity.getReservationNum());
                courseLst.put("status",publicLiveCourseEntity.getStatus());
                // lecturepos is the group index i. curgradeid is the grade chosen in the app,
                // while setgradeid comes from the user's stored profile.
                courseLst.put("lecturepos",i);
                courseLst.put("curgradeid",getUserGradeId());
                courseLst.put("setgradeid",UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
                courseList.put(courseLst);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UmsAgentManager.umsAgentCustomerBusiness(getActivity(),
                getString(R.string.wxhome_1803001), count, courseList.toString());

        // Chooses the resource ids for the two analytics calls below. Any type other than "0" or
        // "1" falls through to the series ids.
        int bury1_id;
        int bury4_id;
        if ("0".equals(publicCourseType)) {
            // 最近公开课
            bury1_id = R.string.xesmall_1010006;
            bury4_id = R.string.show_15_16_025;
        } else if ("1".equals(publicCourseType)) {
            // 往期公开课
            bury1_id = R.string.xesmall_1010007;
            bury4_id = R.string.show_15_16_026;
        } else {
            // 系列课
            bury1_id = R.string.xesmall_1010008;
            bury4_id = R.string.show_15_16_024;
        }

        // Joins every course id across all groups with commas, and skips the comma only after the
        // last course of the last group. Example: groups [[a,b],[c]] give "a,b,c". Null entries
        // add nothing.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) {
            List<PublicLiveCourseEntity> entityList = mPublicLiveCourseTwoEntityLst.get(i).getPublicLiveCourseEntities();
            if (null != entityList) {
                for (int j = 0; j < entityList.size(); j++) {
                    PublicLiveCourseEntity entity = entityList.get(j);
                    if (null != entity) {
                        stringBuilder.append(entity.getCourseId());
                    } else {
                        continue;
                    }
                    if (!(i == mPublicLiveCourseTwoEntityLst.size() - 1 && j == entityList.size() - 1)) {
                        stringBuilder.append(",");
                    }
                }
            }
        }

        // 看到的公开课课表的埋点
        XrsBury.showBury4id(getString(bury4_id), "");

        // The visible ids are reported with grade, subject index and the business object's current
        // page.
        UmsAgentManager.umsAgentCustomerBusiness(mContext,getString(bury1_id),stuGradeId,selectSubject,
                stringBuilder.toString(),mPublicLiveCourseBll.mCurPage);
    }

    /**
     * 获取年级信息
     */
    private String getUserGradeId() {
        // Returns the globally selected grade id only when the share data manager exists;
        // otherwise it returns an empty string.
        if (mShareDataManager != null) {
            return XesGradeUtils.getSelectGradeId();
        }
        return "";
    }

    // 年级切换
    public void onSelectGradeChange(XesGradeEntity selectGradeEntity) {
        // 年级对应 Id
        int gadeId = Integer.parseInt(selectGradeEntity.getGradeId());
        // The grade id and the static grade label are updated before the duplicate check, so they
        // change even when nothing reloads. The Integer.parseInt just above throws
        // NumberFormatException for a grade id that is not numeric.
        stuGradeId = gadeId;
        PublicLiveCourseListItem.FLITE_GRADE  = selectGradeEntity.getName();

        // 判断当期选中的是那个,如果与上次点击相同,则不刷新网络
        if (mLstFreeCourseFilterGradle == null) {
            return;
        }
        // Finds the grade entry whose value equals the id as text. Example: id 3 matches value "3"
        // at j=2; if stuGradlePositon is already 2 the method returns with no reload. With no
        // match nothing reloads.
        for (int j = 0; j < mLstFreeCourseFilterGradle.size(); j++) {
            DataFilterEntity dataFilterEntity = mLstFreeCourseFilterGradle.get(j);
            if (!dataFilterEntity.getValue().equals("" + gadeId)) {
                continue;
            }
            if (stuGradlePositon == j) {
                Loger.d(TAG, "onSelectGradeChange:nochange");
                return;
            } else {
                stuGradlePositon = j;
            }
            Loger.d(TAG, "onSelectGradeChange:gadeId=" + gadeId + ",j=" + j);
            // A new grade always starts on its first subject.
            selectSubject = 0;

            // Only when the popup exists: the grid is reloaded with the new grade's subjects, the
            // first flagged selected and the rest cleared, and the filter button shows the first
            // subject's name.
            if (null != parentAdapter) {
                List<DataFilterImpl> LstFilterImpl = dataFilterEntity.getLstFilterEntity();
                List<PublicCourseFilterSubjectEntity> subjectList = new ArrayList<>();
                for (int i = 0; i < LstFilterImpl.size(); i++) {
                    PublicCourseFilterSubjectEntity entity = (PublicCourseFilterSubjectEntity) LstFilterImpl.get(i);
                    if (0 == i) {
                        entity.setSelect(true);
                        PublicLiveCourseListItem.FLITE_SUBJECT = entity.getSubjectName();
                        tvCourseFilter.setText(PublicLiveCourseListItem.FLITE_SUBJECT);
                    } else {
                        entity.setSelect(false);
                    }
                    subjectList.add(entity);
                }
                selectSubject = 0;
                // The static label is overwritten with the first filter's title after the loop,
                // while the button keeps the subject name set above.
                PublicLiveCourseListItem.FLITE_SUBJECT = LstFilterImpl.get(0).getTitle();

                parentAdapter.updateData(subjectList);
            }

            // Queries the new grade with its first subject's value and the current type, so the
            // grade must have at least one subject. The break stops after the first matching
            // grade.
            mPublicLiveCourseBll.changeQueryFilter(dataFilterEntity.getValue(),
                    dataFilterEntity.getLstFilterEntity().get(0).getValue(), publicCourseType);
            break;
        }

    }

    /**
     * Expects objData[0] to be the filter data event; any other type fails the cast.
     */
    private AbstractBusinessDataCallBack getCourseSiftCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent onGetDataEvent = (PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent) objData[0];
            onPublicLiveCourseSiftDataEvent(onGetDataEvent);
        }
    };

    /**
     * 头部科目年级等筛选信息
     *
     * @param event
     */
    public void onPublicLiveCourseSiftDataEvent(PublicLiveCourseEvent.OnPublicLiveCourseSiftDataEvent event) {
        // The whole filter tree and the server-chosen grade position replace the local ones.
        mLstFreeCourseFilterGradle = event.getData();
        stuGradlePositon = event.getPosition();
        rlLivecourseSift.setVisibility(View.VISIBLE);

        // Listeners are attached only here, so the tabs, filter button and pull-to-refresh do
        // nothing until filter data has arrived. A repeat event re-sets them, replacing the
        // earlier listeners.
        initListener();

        // 当前年级及其科目列表
        DataFilterEntity dataFilterEntity = mLstFreeCourseFilterGradle.get(stuGradlePositon);
        List<DataFilterImpl> LstFilterImpl = mLstFreeCourseFilterGradle.get(stuGradlePositon)
                .getLstFilterEntity();

        // Redraws the popup's subject grid when it was already built.
        if (null != parentAdapter) {
            parentAdapter.notifyDataSetChanged();
            XrsCrashReport.postCatchedException(new Exception());
        }

        // 外面传进来了科目 Id要初始化，并且选中上面的选项
        String subjectId = initSubject(defaultSubjectId,LstFilterImpl);

        // 如果传进来的 id 没有匹配到，默认选中第一个科目
        if (TextUtils.isEmpty(subjectId) && (null != LstFilterImpl && 0 != LstFilterImpl.size())) {
            // The fallback flags the first subject as selected and uses its value. The button text
            // is not changed on this path.
            PublicCourseFilterSubjectEntity entity = (PublicCourseFilterSubjectEntity) LstFilterImpl.get(0);
            entity.setSelect(true);
            subjectId = LstFilterImpl.get(0).getValue();
        }
        // Sets the grade value, the chosen subject value and the current type on the business
        // object. Course results come back through getDataCallBack.
        mPublicLiveCourseBll.changeQueryFilter(dataFilterEntity.getValue(), subjectId, publicCourseType);
    }

    /**
     * 外面传进来默认的科目id，在这里进行筛选看下能否匹配到，匹配到了直接返回，否则返回空串
     *
     * @return
     */
    private String initSubject(String stringSubjectId, List<DataFilterImpl> LstFilterImpl ) {
        // A null or empty subject list yields an empty string, which sends the caller to its
        // first-subject fallback.
        if (null == LstFilterImpl || 0 == LstFilterImpl.size()) {
            return "";
        }
        // Matches by subject id but returns the entry's value. Example: a match at index 2 sets
        // selectSubject to 2, flags that entry, shows its name and returns its value. The first
        // match wins.
        for (int i = 0; i < LstFilterImpl.size(); i++) {
            PublicCourseFilterSubjectEntity entity = (PublicCourseFilterSubjectEntity)LstFilterImpl.get(i);
            if(TextUtils.equals(stringSubjectId,entity.getSubjectID())) {
                selectSubject = i;
                entity.setSelect(true);
                tvCourseFilter.setText(entity.getSubjectName());
                return LstFilterImpl.get(i).getValue();
            }
        }
        return "";
    }

    /**
     * 设置当期是什么公开课（最近 历史 系列课）0,1,2
     *
     * @param type
     */
    private void onPublicCourseTypeSift(String type) {
        // The new type is stored before the query, so refresh and load-more use it too.
        // setCourseTypeStatus also logs the tab analytics event.
        this.publicCourseType = type;
        setCourseTypeStatus(type);

        // 此处再获取下科目的选中状态
        DataFilterEntity dataFilterEntity = mLstFreeCourseFilterGradle.get(stuGradlePositon);
        dataFilterEntity.getLstFilterEntity();

        mPublicLiveCourseBll.changeQueryFilter(dataFilterEntity.getValue(),
                dataFilterEntity.getLstFilterEntity().get(selectSubject).getValue(), publicCourseType);

        // Empties the shown list at once so courses of the previous type are not displayed while
        // the new query runs. This happens only after the adapter exists.
        if (null != mPublicLiveCourseAdapter) {
            if (null == mPublicLiveCourseTwoEntityLst) {
                mPublicLiveCourseTwoEntityLst = new ArrayList<>();
            }
            mPublicLiveCourseTwoEntityLst.clear();
            mPublicLiveCourseAdapter.updateData(mPublicLiveCourseTwoEntityLst);
        }
    }

    /**
     * 设置当前课程类型的显示状态
     *
     * @param type 最近 往期 系列
     */
    private void setCourseTypeStatus(String type) {
        // 类型显示状态
        int coloeFE5644 = getResources().getColor(R.color.COLOR_FF5E50);
        // The chosen tab gets the highlight color and the other two get the normal color. Each
        // branch also logs an analytics event, so init and the failure fallback log a tab view as
        // well.
        int color222C3F = getResources().getColor(R.color.COLOR_212831);
        if ("0".equals(type)) {
            // 最近公开课
            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                    mContext.getResources().getString(R.string.publiclive_1010001));
            tvCourseRecent.setTextColor(coloeFE5644);
            tvCourseHistory.setTextColor(color222C3F);
            tvCourseSeries.setTextColor(color222C3F);
        } else if ("1".equals(type)) {
            // 往期公开课
            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                    mContext.getResources().getString(R.string.publiclive_1010002));
            tvCourseHistory.setTextColor(coloeFE5644);
            tvCourseRecent.setTextColor(color222C3F);
            tvCourseSeries.setTextColor(color222C3F);
        } else {
            // 系列课
            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                    mContext.getResources().getString(R.string.publiclive_1010003));
            tvCourseSeries.setTextColor(coloeFE5644);
            tvCourseRecent.setTextColor(color222C3F);
            tvCourseHistory.setTextColor(color222C3F);
        }
    }

    /**
     * Wires the subject filter popup, pull-to-refresh and the three course-type tabs; it is only
     * called once filter data exists.
     */
    private void initListener() {
        // 右上角科目的筛选
        tvCourseFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The click is logged before the popup is built or shown, with the business
                // object's subject id and the grade id.
                clickBury(mContext.getString(R.string.click_02_12_004));
                // 学科Id 年级Id
                Map<String, String> map = new HashMap<>();
                map.put("subject_ id", mPublicLiveCourseBll.getQuerySubjectId());
                map.put("grade_id", "" + stuGradeId);
                XrsBury.clickBury4id(getString(R.string.click_15_16_027),map);
                // Built once; later taps reuse the same popup, grid and adapter.
                if (null == popupWindow) {

                    /**
                     * 构造筛选的PopupWindow
                     */
                    popupWindow = new BlurPopupWindow.Builder(activity,activity);
                    mPopView = activity.getLayoutInflater().inflate(R.layout.pop_xesmall_publiclive_subject_grade_filter,null);
                    popupWindow.setContentView(mPopView);
                    // The popup is placed below the filter button's parent row: screen top minus
                    // status bar height plus row height. Example: top 300px, status bar 72px,
                    // height 120px give 348.
                    final ViewGroup group = (ViewGroup) view.getParent();
                    int[] location = new int[2];

                    Rect rect = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    int statusBarHeight = rect.top;
                    group.getLocationOnScreen(location);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setLayoutParams(layoutParams);
                    popupWindow.setShowAtLocationType(3,location[1] - statusBarHeight + group.getHeight());

                    // A three-column grid whose adapter starts on the current grade's subjects;
                    // onSelectGradeChange later swaps that data through updateData.
                    rvPublicSubjectMain = mPopView.findViewById(R.id.rv_xesmall_public_subject_main);
                    rvPublicSubjectMain.setLayoutManager(new GridLayoutManager(mContext,3));
                    parentAdapter = new RCommonAdapter<>(mContext,mLstFreeCourseFilterGradle.get(stuGradlePositon).getLstFilterEntity());
                    parentAdapter.addItemViewDelegate(1, new PublicLiveSubjectFilterItem(mContext));
                    rvPublicSubjectMain.setAdapter(parentAdapter);

                    parentAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                            // The tapped adapter position becomes selectSubject, and the loop
                            // leaves exactly that one entry flagged.
                            selectSubject = position;
                            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                    mContext.getResources().getString(R.string.publiclive_1013003), selectSubject);
                            List<PublicCourseFilterSubjectEntity> pSubjectList = parentAdapter.getDatas();
                            for (int i = 0; i < pSubjectList.size(); i++) {
                                PublicCourseFilterSubjectEntity courseEntity = pSubjectList.get(i);
                                courseEntity.setSelect(position == i);
                            }
                            parentAdapter.notifyDataSetChanged();
                            popupWindow.dismiss();
                            PublicLiveCourseListItem.FLITE_SUBJECT  = pSubjectList.get(position).getSubjectName();
                            tvCourseFilter.setText(PublicLiveCourseListItem.FLITE_SUBJECT);
                            // The query uses the tapped entry's subject id together with the
                            // current grade's value and the current type.
                            mPublicLiveCourseBll.changeQueryFilter(mLstFreeCourseFilterGradle.get(stuGradlePositon).getValue(),
                                    pSubjectList.get(position).getSubjectID(),publicCourseType);
                            // The index is checked against the list size and null before the
                            // subject id is read for analytics.
                            String subject = "";
                            if (pSubjectList.size() > selectSubject && pSubjectList.get(selectSubject) != null) {
                                subject = pSubjectList.get(selectSubject).getSubjectID();
                            }

                            UmsAgentManager.umsAgentCustomerBusiness(getActivity(),
                                    getString(R.string.wxhome_1803008), subject);

                            clickBury(mContext.getString(R.string.click_02_12_005));
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                            return false;
                        }
                    });
                }

                // More than 18 subjects, six rows of three, caps the grid at 300dp worth of
                // pixels. Example: density 3 gives 900px. Fewer subjects wrap to their content.
                List<PublicCourseFilterSubjectEntity> subjectList = parentAdapter.getDatas();
                int itemCount = subjectList.size();
                ViewGroup.LayoutParams layoutParams = rvPublicSubjectMain.getLayoutParams();
                if (itemCount > 18) {
                    layoutParams.height = (int)(XesScreenUtils.getScreenDensity() * 300);
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                rvPublicSubjectMain.setLayoutParams(layoutParams);

                popupWindow.show(view);
                // Logs the popup display with the currently selected subject id, or an empty
                // string when the index is out of range.
                String subject = "";
                if (subjectList.size() > selectSubject && subjectList.get(selectSubject) != null) {
                    subject = subjectList.get(selectSubject).getSubjectID();
                }
                UmsAgentManager.umsAgentCustomerBusiness(getActivity(),
                        getString(R.string.wxhome_1803007), subject);
                // Passes the click to the analytics auto-track helper, as every instrumented click
                // handler here does.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 下拉刷新与上拉加载
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down refreshes and pull-up loads the next page through the business object.
            // Whether pull-up is offered is decided by the mode set in
            // onGetPublicLiveCourseListEvent.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPublicLiveCourseBll.refreshPublicLiveCourse();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPublicLiveCourseBll.loadQueryMore();
            }
        });

        // 头部课程类型点击
        tvCourseRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Each tab switches the course type, then logs a click with the current grade and
                // subject.
                onPublicCourseTypeSift("0");
                clickBury(mContext.getString(R.string.click_02_12_001),stuGradeId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCourseHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onPublicCourseTypeSift("1");
                clickBury(mContext.getString(R.string.click_02_12_002),stuGradeId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        tvCourseSeries.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onPublicCourseTypeSift("2");
                clickBury(mContext.getString(R.string.click_02_12_003),stuGradeId);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Counts calls to initFragmentData for the crash report log.
     */
    int time = 0;

    /**
     * 适配器填充数据
     * 课程总数不足8个或已取完时，不再上拉加载
     *
     * @param event
     */
    public void onGetPublicLiveCourseListEvent(PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent event) {
        // The list is shown and the query's grade and subject go into the analytics cache. The
        // "lectureid" key receives the course type.
        mRefreshListView.setVisibility(View.VISIBLE);
        mPublicLiveCourseTwoEntityLst = event.getData();
        BaseCacheData.addUmsData("gradeid", mPublicLiveCourseBll.getQueryGradeId());
        BaseCacheData.addUmsData("subjectid", mPublicLiveCourseBll.getQuerySubjectId());
        BaseCacheData.addUmsData("lectureid", publicCourseType);

        // A null or empty list stops here: the adapter is not updated and the refresh indicator is
        // not ended on this path.
        if (null != mPublicLiveCourseTwoEntityLst && 0 != mPublicLiveCourseTwoEntityLst.size()) {

            // Counts courses across all groups; under 8 allows only pull-down. Example: groups of
            // 3 and 4 give 7, pull-down only; groups of 5 and 4 give 9, both directions.
            int sum = 0;
            for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) {
                sum += mPublicLiveCourseTwoEntityLst.get(i).size();
            }
            if (sum < 8) {
                mRefreshListView.onRefreshComplete();
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                // 上拉加载更多
                mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // Repeats the same count for the total check below.
            int realSum = 0;
            for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) {
                realSum += mPublicLiveCourseTwoEntityLst.get(i).size();
            }

            // The last course of the last group carries the server total. If the total is at most
            // the loaded count, pull-up is turned off. Example: total 9 with 9 loaded disables it;
            // total 20 keeps BOTH.
            List<PublicLiveCourseEntity> temPublicLiveCourseEntity =
                    mPublicLiveCourseTwoEntityLst.get(mPublicLiveCourseTwoEntityLst.size() - 1).getPublicLiveCourseEntities();
            if (temPublicLiveCourseEntity.get(
                    temPublicLiveCourseEntity.size() - 1).getTotalSize() <= realSum) {
                mRefreshListView.onRefreshComplete();
                mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // Runs after the mode is set, so the adapter update and analytics see the final list.
            fillData();
        }
    }

    /**
     * 设置外面传进来的年级
     *
     * @param selectGradeEntity
     */
    public void setSelectGradeEntity(XesGradeEntity selectGradeEntity) {
        // The grade is applied at once only while the fragment is visible to the user; otherwise
        // it is only stored.
        this.selectGradeEntity = selectGradeEntity;
        if(this.getUserVisibleHint()) {
            onSelectGradeChange(selectGradeEntity);
        }
    }

    public XesGradeEntity getSelectGradeEntity() {
        return selectGradeEntity;
    }



    //取得数据
    private AbstractBusinessDataCallBack getDataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Only course list events are handled; any other payload is ignored.
            Object object = objData[0];
            if (object instanceof PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent) {
                PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent onGetDataEvent = (PublicLiveCourseEvent.OnGetPublicLiveCourseListEvent) object;
                onGetPublicLiveCourseListEvent(onGetDataEvent);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            // Every failure ends the pull-to-refresh indicator before any fallback.
            mRefreshListView.onRefreshComplete();

            // 如果没有最近公开课就筛选系列的
            if (2 == errStatus && isFirstRequest && publicCourseType == "0") {
                // isFirstRequest is cleared after switching, so this switch to series happens at
                // most once. It needs error status 2 while the type is still "0".
                onPublicCourseTypeSift("2");
                isFirstRequest = false;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this fragment from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 0 is Activity.RESULT_CANCELED and is ignored. For request 100, codes 100 to 104
        // each toast the "msg" extra, which needs data to be non-null; other codes do nothing.
        if (resultCode != 0) {
            if (requestCode == 100) {
                switch (resultCode) {
                    case 100:
                        XesToastUtils.showToast(activity, data.getStringExtra("msg"));
                        break;
                    case 101:
                        XesToastUtils.showToast(activity, data.getStringExtra("msg"));
                        break;
                    case 102:
                        XesToastUtils.showToast(activity, data.getStringExtra("msg"));
                        break;
                    case 103:
                        XesToastUtils.showToast(activity, data.getStringExtra("msg"));
                        break;
                    case 104:
                        XesToastUtils.showToast(activity, data.getStringExtra("msg"));
                        break;
                }
            } else if (requestCode == 200) {   // 同步课程状态
                if (mPublicLiveCourseTwoEntityLst == null) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // Updates the status of the first course whose id equals liveId; a missing status
                // extra reads as 0. The break outer stops at the first match, and the adapter is
                // redrawn only when the status differs.
                String liveId = data.getStringExtra("liveId");
                int status = data.getIntExtra("status", 0);
                outer:
                for (int i = 0; i < mPublicLiveCourseTwoEntityLst.size(); i++) { //1级目录
                    PublicLiveCourseTwoEntity twoEntity = mPublicLiveCourseTwoEntityLst.get(i);
                    if (twoEntity != null) {
                        ArrayList<PublicLiveCourseEntity> publicLiveCourseEntities = twoEntity.getPublicLiveCourseEntities();
                        if (publicLiveCourseEntities != null) {
                            for (int j = 0; j < publicLiveCourseEntities.size(); j++) {
                                PublicLiveCourseEntity courseEntity = publicLiveCourseEntities.get(j);
                                if (courseEntity != null && TextUtils.equals(courseEntity.getCourseId(), liveId)) {
                                    if (courseEntity.getStatus() != status) { //状态改变
                                        courseEntity.setStatus(status);
                                        mPublicLiveCourseAdapter.notifyDataSetChanged();
                                        Loger.i(TAG, "onActivityResult:courseName=" + courseEntity.getCourseName());
                                    }
                                    break outer;
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * 点击事件埋点
     *
     * @param id
     */
    private void clickBury(String id) {
        // -1 means no grade_id is added to the event map.
        clickBury(id, -1);
    }

    private void clickBury(String id, int stuGradeId) {
        Map<String, String> buryMap = new HashMap<>();
        if (stuGradeId != -1) {
            buryMap.put("grade_id", String.valueOf(stuGradeId));
        }
        // The subject id is read from the filter tree, so this needs filter data loaded. Every
        // caller is a listener attached after that data arrives.
        buryMap.put("subject_id", getSubjectId());
        XrsBury.clickBury4id(id, buryMap);
    }

    /**
     * Reads the selected subject of the current grade. It throws if stuGradlePositon or
     * selectSubject is out of range for the tree.
     */
    private String getSubjectId() {
        return ((PublicCourseFilterSubjectEntity) mLstFreeCourseFilterGradle.get(stuGradlePositon).getLstFilterEntity().
                get(selectSubject)).getSubjectID();
    }
}
