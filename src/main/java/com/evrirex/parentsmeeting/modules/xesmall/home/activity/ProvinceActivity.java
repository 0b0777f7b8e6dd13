/*
 * Shows a region picker: on create it reads the no-save flag from the launching intent, loads the
 * province list through ProvinceBll, hands that same list to ProvinceAdapter and builds a letter
 * index bar from each entry's pronunciation. Because adapter, click handling and index all work on
 * one list, list positions, bar positions and each entity's stored bar index must stay aligned.
 * Tapping a row optionally persists the choice via XesProvinceUtils, returns it to the caller as
 * RESULT_OK, and finishes with a slide-down animation. The relocate button runs a permission check
 * that ends in the location-failed display.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.business.province.ProvinceEntity;
import com.evrirex.common.business.province.XesProvinceUtils;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.home.adapter.ProvinceAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.home.business.ProvinceBll;
import com.evrirex.parentsmeeting.modules.xesmall.utils.burylistener.OnItemClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.widget.AreaIndexBarView;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择城市页面
 */
public class ProvinceActivity extends XesActivity implements OnItemClickListener<ProvinceEntity>, View.OnClickListener {
    /**
     * Result extra carrying the chosen ProvinceEntity as a Serializable;
     * KEY_SELECTED_PROVINCE_STRING carries the same entity as JSON.
     */
    public static final String KEY_SELECTED_PROVINCE = "selectedProvince";
    public static final String KEY_SELECTED_PROVINCE_STRING = "selectedProvinceString";
    /**
     * Boolean extra read from the launching intent; when true the pick is only returned to the
     * caller and not written through XesProvinceUtils.
     */
    public static final String KEY_DO_NOt_SAVE = "doNotSave";


    private View llProvinceParant;
    private TextView tvLocationCityName;
    private TextView tvLocationAgain;
    private View tvLocationTips;

    private AreaIndexBarView areaIndexBar;
    private LinearLayoutManager areaLinearLayoutManager;
    private RecyclerView rvSelectCity;

    private ProvinceAdapter provinceAdapter;

    private ProvinceBll provinceBll;

    /**
     * Same list instance the adapter shows, so a row position indexes straight into it; stays null
     * until the load callback runs, which onItemClick guards against.
     */
    private List<ProvinceEntity> provinceEntities;
    /**
     * 是否不保存，默认保存
     */
    private boolean doNotSave = false;

    private Animation mAnimSlideInBottom;
    public Animation mAnimSlideOutBottom;

    private DataLoadEntity dataLoadEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        // Read the flag before the list loads so it is set before any row can be tapped.
        updateDoNotSave();
        XesBusinessUtils.setSteep(this, true);
        initStatusBar();

        // Registered here and unregistered in onDestroy so the bus does not keep a reference to
        // the finished activity.
        EventBus.getDefault().register(this);
        provinceBll = new ProvinceBll(this);
        initView();

        getProvinceData();
    }

    private void initStatusBar() {
        XesBarUtils.setTransparent(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            XesBarUtils.setLightStatusBar(this, true);
        }
    }


    private void initView() {
        mAnimSlideInBottom = AnimationUtils.loadAnimation(this, R.anim.anim_slide_from_bottom);
        mAnimSlideOutBottom = AnimationUtils.loadAnimation(this, R.anim.anim_slide_to_bottom);
        
        mTitleBar = new AppTitleBar(this, "选择地区");
        mTitleBar.setBtnBackDrawable(R.drawable.location_nav_close_icon);
        mTitleBar.setTitleBackGroundColor(R.color.COLOR_FDFDFF);
        llProvinceParant = findViewById(R.id.ll_province_layout);
        /**
         * 当前城市名称
         */
        tvLocationCityName = (TextView) findViewById(R.id.tv_location_province_name);
        tvLocationAgain = (TextView) findViewById(R.id.tv_location_again);
        tvLocationAgain.setOnClickListener(this);
        tvLocationTips = findViewById(R.id.tv_location_tips);

        areaIndexBar = (AreaIndexBarView) findViewById(R.id.aibv_area_index);

        rvSelectCity = (RecyclerView) findViewById(R.id.rv_select_city);
        areaLinearLayoutManager = new LinearLayoutManager(this);
        areaLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSelectCity.setLayoutManager(areaLinearLayoutManager);

        provinceAdapter = new ProvinceAdapter(this);
        rvSelectCity.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(this);

        dataLoadEntity = new DataLoadEntity(R.id.rl_province_list, 1);
        dataLoadEntity.setOverrideBackgroundColor(R.color.COLOR_FDFDFF);

        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set from
        // its minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_xesmall_location_location_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvLocationCityName.setCompoundDrawables(drawable, null, null, null);
        tvLocationCityName.setCompoundDrawablePadding(6);

        // Slides the panel in from the bottom; finish plays the matching slide-out.
        llProvinceParant.setAnimation(mAnimSlideInBottom);
    }

    /**
     * 获取全部城市数据
     */
    private void getProvinceData() {
        provinceBll.getProvinceList(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // Unchecked cast: the first callback value must be a List of ProvinceEntity,
                // otherwise this throws ClassCastException.
                provinceEntities = (List<ProvinceEntity>) objData[0];
                // The index is built only after the adapter has the list, and it also fills each
                // entity's pronunciationFirst and areaBarIndex fields.
                provinceAdapter.setProvinceEntities(provinceEntities);
                //处理索引
                areaIndexData();
            }
        }, dataLoadEntity);
    }

    private void updateDoNotSave() {
        Intent intent = getIntent();
        doNotSave = intent.getBooleanExtra(KEY_DO_NOt_SAVE, false);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the loading text, then checks permission; when already granted the check returns true
     * and initLocation runs at once, otherwise the deny or grant callback decides.
     */
    private void checkRequestPermissions() {
        tvLocationCityName.setText(getString(R.string.string_dh_location_loading));
        boolean granted = XesPermission.checkPermission(mContext, new PermissionCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onDeny(String permission, int position) {
                //定位失败
                locationFailed();
            }

            @Override
            public void onGuarantee(String permission, int position) {
                //经过定位查询
                initLocation();
            }
        }, new int[]{204});
        if (granted) {
            initLocation();
        }
    }


    /**
     * Goes straight to locationFailed, so every path from checkRequestPermissions ends with the
     * failed text and the retry button shown.
     */
    private void initLocation() {
        locationFailed();
    }

    private void locationFailed() {
        tvLocationCityName.setText(getString(R.string.string_dh_location_failed));
        tvLocationTips.setVisibility(View.GONE);
        tvLocationAgain.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(View view, int position, ProvinceEntity itemBean) {
        // The row position, not the passed itemBean, selects the entity; positions match because
        // the adapter holds this same list.
        if (provinceEntities != null && position >= 0 && position < provinceEntities.size()) {
            ProvinceEntity provinceEntity = provinceEntities.get(position);
            if (provinceEntity != null) {
                String json = JsonUtil.toJson(provinceEntity);

                // Persist the id and JSON only when the caller did not ask to skip saving.
                if (!doNotSave) {
                    XesProvinceUtils.saveXesSelectProvinceId(provinceEntity.getId());
                    XesProvinceUtils.saveXesSelectProvinceEntity(json);
                }

                // The caller gets the choice twice: as a Serializable under KEY_SELECTED_PROVINCE
                // and as the JSON string under KEY_SELECTED_PROVINCE_STRING.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_SELECTED_PROVINCE, provinceEntity);
                intent.putExtras(bundle);
                intent.putExtra(KEY_SELECTED_PROVINCE_STRING, json);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    @Override
    public void finish() {
        super.finish();
        // No enter animation for the screen underneath while this one slides down; called after
        // super.finish so it applies to every exit, including the one from onItemClick.
        overridePendingTransition(0, R.anim.anim_slide_to_bottom);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the relocate button acts here; the tracking call below still runs for every click.
        if (v.getId() == R.id.tv_location_again) {
            checkRequestPermissions();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Maps each bar position to the list position of the first entity with that letter, in bar
     * order.
     */
    private ArrayList<AreaIndexBarView.IndexEntity> indexEntities;

    private void areaIndexData() {
        // Hidden up front so an empty list, or one with no letter initials, leaves no bar visible.
        areaIndexBar.setVisibility(View.GONE);
        if (provinceEntities == null || provinceEntities.size() == 0) {
            return;
        }
        // First pass: store the upper-cased first character of each non-empty pronunciation, so
        // "beijing" becomes "B"; entries with an empty pronunciation keep whatever
        // pronunciationFirst they already had.
        for (int i = 0; i < provinceEntities.size(); i++) {
            ProvinceEntity temp = provinceEntities.get(i);
            if (temp != null) {
                String pronunciation = temp.getPronunciation();
                if (!TextUtils.isEmpty(pronunciation)) {
                    pronunciation = pronunciation.substring(0, 1).toUpperCase();
                    temp.setPronunciationFirst(pronunciation);
                }
            }
        }


        ArrayList<String> areaBarDatas = new ArrayList<>();
        indexEntities = new ArrayList<>();

        // Second pass, in list order: a letter not yet on the bar is appended and tied to this
        // row. Example: initials A, A, B give bar [A, B], indexEntities bar 0 to row 0 and bar 1
        // to row 2, and per-row bar indexes 0, 0, 1.
        for (int i = 0; i < provinceEntities.size(); i++) {
            ProvinceEntity temp = provinceEntities.get(i);
            if (temp != null) {
                String pronunciationFirst = temp.getPronunciationFirst();
                if (!TextUtils.isEmpty(pronunciationFirst)) {
                    if (!areaBarDatas.contains(pronunciationFirst)) {
                        //判断是否是字母
                        if (Pattern.matches("^[a-zA-Z]", pronunciationFirst)) {
                            AreaIndexBarView.IndexEntity entity = new AreaIndexBarView.IndexEntity();
                            int areaBarIndex = areaBarDatas.size();
                            entity.setAreaBarIndex(areaBarIndex);
                            entity.setAreaListIndex(i);
                            indexEntities.add(entity);
                            areaBarDatas.add(pronunciationFirst);
                        }
                    }
                }
                // Every row, letter or not, takes the bar index of the latest letter added so far,
                // so a row with a non-letter initial highlights the letter before it; the -1 seen
                // before any letter is clamped to 0.
                int abi = areaBarDatas.size() - 1;
                if (abi < 0) {
                    abi = 0;
                }
                temp.setAreaBarIndex(abi);
            }
        }


        // No letters at all: the bar stays hidden and neither listener is attached.
        if (areaBarDatas.size() == 0) {
            return;
        }

        areaIndexBar.setVisibility(View.VISIBLE);
        areaIndexBar.setData(areaBarDatas);
        areaIndexBar.setOnitemSelectListener(new AreaIndexBarView.OnitemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (indexEntities == null) {
                    return;
                }
                // Ignores bar positions outside the mapping so a stray touch index cannot throw.
                if (position >= 0 && position < indexEntities.size()) {
                    int areaListIndex = indexEntities.get(position).getAreaListIndex();
                    // Offset 0 puts the first row of the chosen letter at the top of the list.
                    areaLinearLayoutManager.scrollToPositionWithOffset(areaListIndex, 0);
                }
            }
        });


        rvSelectCity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    if (firstVisibleItemPosition < 0) {
                        return;
                    }
                    ProvinceEntity provinceTemp = provinceEntities.get(firstVisibleItemPosition);
                    //让索引高亮
                    areaIndexBar.selectIndex(provinceTemp.getAreaBarIndex());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });



    }


}
