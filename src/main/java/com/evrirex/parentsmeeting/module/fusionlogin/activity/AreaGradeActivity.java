/*
 * Hosts the sign-up step where the user picks a school grade, optionally with a province/city, and
 * saves both to the account. onCreate reads the flow state, builds the views, requests the grade
 * list for a province and sets the location label. Each grade group in the response becomes a
 * title adapter plus a three-column grid adapter inside one DelegateAdapter. A grade tap either
 * records the choice and enables the next button, or fetches high-school app info for a guide
 * dialog. Saving goes through TalAccApiMethods.editUserInfo, and on success LoginProcessController
 * moves to the next page and finishes this one.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.contentcommon.dialog.HighSchoolAppGuideDialog;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.business.AreaSelectBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.GradleBll;
import com.evrirex.parentsmeeting.module.fusionlogin.business.LoginProcessController;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.GradleDataCallBack;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.LoginProcessCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.AreaGradeEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LocationCityInfo;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.ProcessEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.OtherUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.utils.TalAccApiMethods;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.IntentUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LogInTextView;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.LoginTitleBar;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/fusionlogin/setprovincegrade")
public class AreaGradeActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * View type ids returned by the two sub-adapters; with a consistent-type DelegateAdapter they
     * also key the recycled view pool limits set in initRecycleView.
     */
    private static final int ITEMVIEWTYPE_TITLE = 0;
    private static final int ITEMVIEWTYPE_ITEM = 1;
    /**
     * Request code for the province/city list page; onActivityResult only reads a result under
     * this code.
     */
    private static final int CITY_LIST_REQUEST = 101;

    private LoginTitleBar titleBar;
    private TextView tvTip;
    private RecyclerView rclGrade;
    private LogInTextView tvNextStep;

    private TextView mLocationContentTv;
    /**
     * City built from a location lookup or returned by the city page; it is the fallback when no
     * city was picked, and it is passed to the city page as its starting value.
     */
    private CityEntity mLocationCityEntity;
    private RelativeLayout mRlloading;
    /**
     * Drives the loading/error view inside mRlloading for the grade list; mDataLoadEntityMain
     * drives the page-wide loading posted through postDataLoadEvent.
     */
    private DataLoadEntity mLoadGrade;
    private AreaSelectBll mAreaSelectBll;
    /**
     * True only between startLoading and the first stopLoading or webError after it; those two do
     * nothing while it is false.
     */
    private boolean mLoading;
    private String mGradeTip;
    private String mShowInfo;
    private RelativeLayout mRlContent;
    private GradleBll mGradleBll;

    /*adapter*/
    private DelegateAdapter delegateAdapter;
    /**
     * City chosen on the city page; it takes priority over mLocationCityEntity both for the grade
     * request and for saving.
     */
    private CityEntity mSelecteCity;
    /**
     * Current grade choice; bindData compares each grid item against it to render the chosen one
     * disabled, and a null value keeps the next button unusable.
     */
    private GradeEntity.Grade mGradeSelected;

    private DataLoadEntity mDataLoadEntityMain;
    /**
     * Set from the intent; when true the next button shows the confirm text instead of the "next
     * step" label.
     */
    private boolean isLastPage = false;
    /**
     * Last non-empty grade groups from the server, searched by setGrade when the user skips.
     */
    List<GradeEntity> gradeEntityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: getIntents fills the tip, button text and isLastPage that
        // initView reads, initView looks up mRlloading whose id loadGrade needs, and
        // checkRequestPermissions writes into the city label made by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_grade);
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Created here so saveGradeInfo and getHighSchoolDialogInfo can post loading events from
        // any later callback.
        mDataLoadEntityMain = new DataLoadEntity(this);
        getIntents();
        initView();
        loadGrade();
        checkRequestPermissions();
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null) {
            isLastPage = intent.getBooleanExtra("isLastPage", false);
        }
        // Tip and button text come from the shared login flow state; if there is none, initView
        // falls back to built-in strings.
        ProcessEntity processEntity = LoginProcessController.getInstance().getmProcessEntity();
        if (processEntity != null) {
            mGradeTip = processEntity.gradeTip;
            mShowInfo = processEntity.showInfo;
        }
    }

    private void initView() {
        titleBar = findViewById(R.id.ltb_select_grade_area);
        titleBar.setLoginTitle("选择年级");
        tvTip = findViewById(R.id.tv_grade_area_tip);
        tvTip.setText(!TextUtils.isEmpty(mGradeTip) ?  mGradeTip : "请选择学生在读年级");
        mLocationContentTv = findViewById(R.id.tv_area_city);
        mLocationContentTv.setOnClickListener(this);
        rclGrade = findViewById(R.id.rcl_grade_area);
        tvNextStep = findViewById(R.id.tv_next_setp);
        tvNextStep.setOnClickListener(this);
        // Stays disabled until onGradeSelected runs; a new city selection disables it again.
        tvNextStep.setEnabled(false);
        mRlloading = findViewById(R.id.rl_area_grade_loading);
        mRlContent = findViewById(R.id.rl_area_grade_content);
        // isLastPage false gives the "next step" label; otherwise mShowInfo, or the confirm string
        // resource when mShowInfo is empty.
        if (shouldOpenAreaSelectPage()) {
            tvNextStep.setText("下一步");
        } else {
            tvNextStep.setText(!TextUtils.isEmpty(mShowInfo) ? mShowInfo : getResources().getString(R.string.text_sure_fusion));
        }
        titleBar.showSkipBtn();
        titleBar.setRightClickListener(new LoginTitleBar.OnRightClickListener() {
            // Skipping still saves: it sets the shared flag, picks a fallback grade through
            // setGrade and saves with the picked city, else the located city, which may be null.
            @Override
            public void onRightClick() {
                CityEntity saveCityEntity = mSelecteCity == null ? mLocationCityEntity : mSelecteCity;
                mShareDataManager.put("xes_home_grade_jump_tips_show", true, 2);
                setGrade();
                saveGradeInfo(saveCityEntity, mGradeSelected);
            }
        });
    }

    /**
     * Chooses the grade used when skipping: any grade in the loaded groups whose id is "8", or
     * "11" in the high-school app, replaces mGradeSelected. The break only leaves the inner loop,
     * so a later group with the same id wins. If no list was loaded and nothing was chosen, a
     * grade is built by hand instead.
     */
    private void setGrade() {
        if (gradeEntityList != null) {
            for (int i = 0; i < gradeEntityList.size(); i++) {
                GradeEntity gradeEntity = gradeEntityList.get(i);
                List<GradeEntity.Grade> gradeList = gradeEntity.getChild();
                if (gradeList != null) {
                    for (int j = 0; j < gradeList.size(); j++) {
                        String id = "8";
                        if (AppBaseInfo.isHighSchoolApp()) {
                            id = "11";
                        }
                        if (TextUtils.equals(gradeList.get(j).getId(), id)) {
                            mGradeSelected = gradeList.get(j);
                            break;
                        }
                    }
                }
            }

        }
        // Only reached with null when no loaded grade matched and the user picked none; a grade
        // the user picked is kept when no match is found.
        if (mGradeSelected == null) {
            mGradeSelected = new GradeEntity.Grade();
            mGradeSelected.setId(AppBaseInfo.isHighSchoolApp() ? "11" : "8");
            mGradeSelected.setEname(AppBaseInfo.isHighSchoolApp() ? "Grade 10" : "Grade 7");
            mGradeSelected.setAlias(AppBaseInfo.isHighSchoolApp() ? "gao1" : "chu1");
            // School year is the current year minus 8, or minus 11 for the high-school app; for a
            // current year Y the fallback for the ordinary app is Y - 8.
            mGradeSelected.setSchool_year(Calendar.getInstance().get(Calendar.YEAR) - (AppBaseInfo.isHighSchoolApp() ? 11 : 8));
            mGradeSelected.setName(AppBaseInfo.isHighSchoolApp() ? "高一" : "初一");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing intent or missing city leaves the page unchanged.
        if (requestCode == CITY_LIST_REQUEST && data != null) {
            CityEntity cityEntity = (CityEntity) data.getSerializableExtra("cityResult");
            if (cityEntity != null) {
                mSelecteCity = cityEntity;
                // A result other than RESULT_OK also replaces the located city, so the fallback
                // city and the next city-page start both become this city.
                if (resultCode != RESULT_OK) {
                    mLocationCityEntity = cityEntity;
                }
                mLocationContentTv.setText(cityEntity.getCityName());
                mLocationContentTv.setTextColor(Color.parseColor("#EB002A"));
                // The old grade may not exist in the new province's list, so the choice is cleared
                // and the button disabled before reloading.
                mGradeSelected = null;
                tvNextStep.setEnabled(false);
                // startLoading is not called here, so mLoading stays false and the reply neither
                // hides nor shows the loading view; a success still rebuilds the list.
                getGradesByProvince();
            }
        }
    }

    private void loadGrade() {
        mGradleBll = new GradleBll(this);
        mAreaSelectBll = new AreaSelectBll(this);
        // The loading view is shown in mRlloading with its background drawing turned off.
        mLoadGrade = new DataLoadEntity(mRlloading.getId(), 1).setShowLoadingBackground(false);
        startLoading();
        getGradesByProvince();
    }

    /**
     * Province priority: picked city, then located city, then the user's stored area code. Does
     * nothing if loadGrade has not created mGradleBll yet.
     */
    private void getGradesByProvince() {
        if (mGradleBll == null) {
            return;
        }
        String provinceId = "";
        if (mSelecteCity != null) {
            provinceId = mSelecteCity.getProvinceId();
        } else if (mLocationCityEntity != null) {
            provinceId = mLocationCityEntity.getProvinceId();
        } else {
            provinceId = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
        }

        mGradleBll.getGradesByProvince(provinceId, new GradleDataCallBack<AreaGradeEntity, String>() {
            @Override
            public void onSuccess(AreaGradeEntity areaGradeEntity) {
                // Loading ends even when the response is empty; in that case the old list, if any,
                // stays on screen.
                stopLoading();
                if (areaGradeEntity != null && !XesEmptyUtils.isEmpty(areaGradeEntity.getGradeList())) {
                    List<GradeEntity> gradeList = areaGradeEntity.getGradeList();
                    // The server's default grade is stored only when it has both an id and a name.
                    if (areaGradeEntity.getDefaultGrade() != null && areaGradeEntity.getDefaultGrade().getId() != null && areaGradeEntity.getDefaultGrade().getName() != null) {
                        XesGradeUtils.saveNetDefaultGradeEntity(JsonUtil.toJson(areaGradeEntity.getDefaultGrade()));
                    }
                    // Rebuilds the whole list; gradeEntityList is set right after, so setGrade
                    // sees the same groups that are shown.
                    initRecycleView(gradeList);
                    gradeEntityList = gradeList;
                    if (gradeList != null && gradeList.size() > 0) {
                        UserBll.getInstance().saveGradeList(gradeList);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                webError(msg);

            }
        });
    }

    /**
     * Hides the content and shows the loading style; it needs mLoadGrade, so calls made before
     * loadGrade do nothing.
     */
    public void startLoading() {
        if (mLoadGrade != null) {
            mLoading = true;
            mRlContent.setVisibility(View.GONE);
            DataLoadManager.newInstance().loadDataStyle(this, mRlloading, mLoadGrade.beginLoading());
        }
    }

    public void stopLoading() {
        if (mLoadGrade != null) {
            if (mLoading) {
                mLoading = false;
                mRlContent.setVisibility(View.VISIBLE);
                DataLoadManager.newInstance().loadDataStyle(this, mRlloading, mLoadGrade.webDataSuccess());
            }
        }

    }

    /**
     * Shows the error style with a retry action that restarts loading and repeats the request for
     * the current province choice.
     */
    public void webError(String msg) {
        if (mLoadGrade != null) {
            if (mLoading) {
                mLoading = false;
                mLoadGrade.setRunableRefresh(new Runnable() {
                    @Override
                    public void run() {
                        startLoading();
                        getGradesByProvince();
                    }
                });
                DataLoadManager.newInstance().loadDataStyle(this, mRlloading, mLoadGrade.webDataError(msg));
            }
        }
    }

    /**
     * Shows the locating text, but initLocation goes straight to locationFailed, so the label is
     * replaced at once by the "not located" text.
     */
    private void checkRequestPermissions() {
        mLocationContentTv.setText(getString(R.string.string_dh_location_loading));
        mLocationContentTv.setTextColor(Color.parseColor("#ADB4BE"));
        initLocation();
    }

    private void initLocation() {
        locationFailed();
    }

    private void locationFailed() {
        OtherUtils.log("locationFailed ");
        mLocationContentTv.setText("未定位");
        mLocationContentTv.setTextColor(Color.parseColor("#212831"));
    }


    /**
     * Asks the server for the city at a coordinate; an answer without both a city and a province
     * counts as a failure.
     */
    private void getCityInfoByNet(double latitude, double longitude) {
        mAreaSelectBll.getCityByLocation(latitude, longitude, new LoginProcessCallback<LocationCityInfo, String>() {
            @Override
            public void onSuccess(LocationCityInfo cityInfo) {
                if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCity()) && !TextUtils.isEmpty(cityInfo.getProvince())) {
                    locationSuccess(cityInfo);
                } else {
                    locationFailed();
                }
                OtherUtils.log("getCityInfoByNet onSuccess ");
            }

            @Override
            public void onFailure(String msg) {
                OtherUtils.log("getCityInfoByNet onFailure ");
                locationFailed();
            }
        });
    }

    private void locationSuccess(LocationCityInfo cityInfo) {
        OtherUtils.log("locationSuccess ");
        String city = cityInfo.getCity();
        mLocationContentTv.setText(city);
        mLocationContentTv.setTextColor(Color.parseColor("#EB002A"));
        // A city already set, for example from the city page, is kept; only the label text
        // changes.
        if (mLocationCityEntity == null) {
            mLocationCityEntity = new CityEntity();
            mLocationCityEntity.setProvinceName(cityInfo.getProvince());

            mLocationCityEntity.setProvinceAreacode(cityInfo.getProvinceId());
            // provinceId and cityId take the lookup's wx ids, while the plain ids go into the
            // area-code fields; getGradesByProvince sends provinceId.
            mLocationCityEntity.setProvinceId(cityInfo.getWxProvinceId());

            mLocationCityEntity.setCityName(cityInfo.getCity());
            mLocationCityEntity.setCityAreacode(cityInfo.getCityId());
            mLocationCityEntity.setCityId(cityInfo.getWxCityId());
        }
        getGradesByProvince();
    }

    /**
     * Each call builds a new layout manager, view pool and DelegateAdapter, replacing any earlier
     * ones; the delegateAdapter field is what item clicks later notify.
     */
    private void initRecycleView(List<GradeEntity> list) {
        VirtualLayoutManager manager = new VirtualLayoutManager(this);
        rclGrade.setLayoutManager(manager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rclGrade.setRecycledViewPool(viewPool);
        // Up to 20 title holders and 60 grade holders are kept for reuse.
        viewPool.setMaxRecycledViews(ITEMVIEWTYPE_TITLE, 20);
        viewPool.setMaxRecycledViews(ITEMVIEWTYPE_ITEM, 60);
        // The true flag makes sub-adapters share view types by their returned value, so every grid
        // uses ITEMVIEWTYPE_ITEM holders and every title uses ITEMVIEWTYPE_TITLE holders.
        delegateAdapter = new DelegateAdapter(manager, true);
        rclGrade.setAdapter(delegateAdapter);
        List<DelegateAdapter.Adapter> adapterList = generatAdapters(list);
        if (adapterList != null) {
            delegateAdapter.addAdapters(adapterList);
        }
    }

    /**
     * Returns null for a null or empty list, which initRecycleView checks, otherwise two adapters
     * per group; three groups give six adapters in title, grid order.
     */
    public List<DelegateAdapter.Adapter> generatAdapters(List<GradeEntity> arrayList) {
        List<DelegateAdapter.Adapter> adapters = null;
        if (arrayList != null && arrayList.size() > 0) {
            adapters = new LinkedList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                fillAdapter(arrayList.get(i), adapters, i);
            }
        }
        return adapters;
    }
    private void fillAdapter(GradeEntity gradeEntity, List<DelegateAdapter.Adapter> adapters, int position) {
        SingleLayoutHelper layoutHelper = new SingleLayoutHelper();
        // Every group but the first gets a 28dp gap above its title.
        if (position != 0) {
            layoutHelper.setMarginTop(XesDensityUtils.dp2px(28));
        }
        TitleAdapter titleAdapter = new TitleAdapter(this, layoutHelper, gradeEntity);
        adapters.add(titleAdapter);
        int size = 0;
        if (gradeEntity.getChild() != null && gradeEntity.getChild().size() != 0) {
            size = gradeEntity.getChild().size();
        }
        // Three columns with room for every grade in the group; the gaps are 20dp and 24dp. A
        // group with no grades gives a grid of size 0.
        GridLayoutHelper layoutHelper2 = new GridLayoutHelper(3, size, XesDensityUtils.dp2px(20), XesDensityUtils.dp2px(24));
        layoutHelper2.setAutoExpand(true);
        layoutHelper2.setMarginTop(XesDensityUtils.dp2px(20));
        layoutHelper2.setWeights(new float[]{33.33f, 33.33f, 33.33f});
        GradeItemAdapter itemAdapter = new GradeItemAdapter(this, layoutHelper2, gradeEntity, new OnitemSelectListener() {
            @Override
            public void onItemClick(GradeEntity.Grade t) {
                // Grades flagged to jump are never recorded as the choice; they only fetch data
                // for the high-school guide dialog.
                if (t.isShouldJump()) {
                    getHighSchoolDialogInfo(t.getId());
                } else {
                    onGradeSelected(t);
                }

            }
        });
        adapters.add(itemAdapter);
    }

    /**
     * notifyDataSetChanged only schedules a rebind, which runs after the field is set below, so
     * the new choice renders disabled and the old one enabled.
     */
    private void onGradeSelected(GradeEntity.Grade mGradeSelected) {
        delegateAdapter.notifyDataSetChanged();
        this.mGradeSelected = mGradeSelected;
        tvNextStep.setEnabled(true);
    }

    public interface OnitemSelectListener {
        void onItemClick(GradeEntity.Grade t);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tv_next_setp) {
            // The city may be null when nothing was located or picked; only the grade is required.
            CityEntity saveCityEntity = mSelecteCity == null ? mLocationCityEntity : mSelecteCity;
            GradeEntity.Grade saveGradeEntity = mGradeSelected;
            if (saveGradeEntity == null) {
                XesToastUtils.showToast(mContext, "请选择年级");
                // Tracked here too because the early return skips the tracking call at the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            saveGradeInfo(saveCityEntity, saveGradeEntity);
        } else if (v.getId() == R.id.tv_area_city) {
            // Opens the city list with the located city as a starting value; the reply comes back
            // in onActivityResult under CITY_LIST_REQUEST.
            IntentUtils.intentToProvinceList(this, CITY_LIST_REQUEST, mLocationCityEntity);
            XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_17_003));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void saveGradeInfo(CityEntity cityEntity, GradeEntity.Grade gradeEntity) {
        // Shows the page-wide loading; both callbacks end it, and a failure only shows the error
        // text and keeps the user on this page.
        postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        TalAccApiMethods.editUserInfo(cityEntity, gradeEntity, new RespTagCallback() {
            @Override
            public void onSuccess(String requstResult) {
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                doSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                XesToastUtils.showToast(errorMsg);
            }

        });
        // The click is recorded as soon as the request is sent, before any reply.
        XrsBury.clickBury(getResources().getString(R.string.fusionlogin_click_01_17_002));
    }

    /**
     * Inner class so its holders can reach delegateAdapter and mGradeSelected; it shows one
     * group's grades and forwards taps to the listener from fillAdapter.
     */
    class GradeItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private LayoutHelper mLayoutHelper;
        private Context mContext;
        private GradeEntity mData;
        private OnitemSelectListener mListener;

        public GradeItemAdapter(Context context, LayoutHelper layoutHelper, GradeEntity data, OnitemSelectListener listener) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.mData = data;
            this.mListener = listener;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEMVIEWTYPE_ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_grade, parent, false);
            return new GradeItemViewHolder(inflate, mListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // getItemCount returns 0 when the child list is null, so a position is only bound when
            // the list exists.
            GradeEntity.Grade grade = mData.getChild().get(position);
            GradeItemViewHolder gradeViewHolder = (GradeItemViewHolder) holder;
            gradeViewHolder.bindData(grade);
        }

        @Override
        public int getItemCount() {
            return mData == null || mData.getChild() == null ? 0 : mData.getChild().size();
        }


    }

    /**
     * Keeps the bound grade in mData so a click reports the grade this holder currently shows,
     * even after reuse.
     */
    class GradeItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        GradeEntity.Grade mData;
        private OnitemSelectListener listener;

        public GradeItemViewHolder(View itemView, OnitemSelectListener listener) {
            super(itemView);
            this.listener = listener;
            this.textView = itemView.findViewById(R.id.tv_grade);
            // The listener passed to OnUnDoubleClickListener filters repeated fast taps.
            textView.setOnClickListener(new OnUnDoubleClickListener(){

                @Override
                public void onUnDoubleClick(View v) {
                    if (listener != null) {
                        // Rebinds the tapped cell, then reports the grade; the full refresh that
                        // marks the choice comes from onGradeSelected.
                        delegateAdapter.notifyItemChanged(getAdapterPosition());
                        listener.onItemClick(mData);

                    }
                }
            });
        }

        public void bindData(GradeEntity.Grade gradeItem) {
            this.mData = gradeItem;
            textView.setText(gradeItem.getName());
            // The chosen grade is shown disabled; this relies on GradeEntity.Grade.equals to match
            // the chosen instance.
            textView.setEnabled(!gradeItem.equals(mGradeSelected));
        }
    }

    /**
     * Shows one row with the group name, or none when the group is null.
     */
    static class TitleAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private LayoutHelper mLayoutHelper;
        private Context mContext;
        private GradeEntity mData;

        public TitleAdapter(Context context, LayoutHelper layoutHelper, GradeEntity data) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.mData = data;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEMVIEWTYPE_TITLE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_grade_type, parent, false);
            return new CategoryViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            viewHolder.bindData(mData.getName());
        }

        @Override
        public int getItemCount() {
            return mData != null ? 1 : 0;
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.tv_category);
        }

        public void bindData(String s) {
            textView.setText(s);
        }
    }

    /**
     * Held in a field so the same instance is given to the controller on each save; the controller
     * calls it to close this page.
     */
    private final LoginProcessController.PageFinishCallback callback = new LoginProcessController.PageFinishCallback() {
        @Override
        public void finishPage() {
            finish();
        }
    };

    /**
     * Runs after a save succeeds: registers the finish callback, then asks the flow controller for
     * the next step.
     */
    private void doSuccess() {
        LoginProcessController.getInstance()
                .addPageFinishCallback(callback)
                .next();
    }

    /**
     * 是否开启选择省
     * true = 开启
     * false = 不开启
     * */
    private boolean shouldOpenAreaSelectPage() {
        return !isLastPage;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Shows the page loading while fetching info for the tapped grade; the dialog appears only
     * when the reply says it should, and failures just end the loading.
     */
    private void getHighSchoolDialogInfo(String gradeId) {
        postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        mGradleBll.getHighSchoolAppInfo(gradeId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                // The first result object is cast to HighSchoolAppEntity; a null entity shows
                // nothing.
                HighSchoolAppEntity highSchoolAppEntity = (HighSchoolAppEntity) objData[0];
                if (highSchoolAppEntity != null && highSchoolAppEntity.isDialogShow()) {
                    showHighSchoolDialog(highSchoolAppEntity, gradeId);
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
            }
        });
    }

    private void showHighSchoolDialog(HighSchoolAppEntity highSchoolAppEntity, String newGradeId) {
        HighSchoolAppGuideDialog dialog = new HighSchoolAppGuideDialog(this);
        // The dialog gets the currently stored grade id and the tapped grade id; the grade choice
        // on this page is not changed.
        dialog.initData(highSchoolAppEntity, XesGradeUtils.getSelectGradeId(), newGradeId, "0");
        dialog.showDialog();
    }
}
