/*
 * Lists sub-catalog entries in a RecyclerView inside a pager and shows it in a blurred popup
 * window. The constructor stores the list and calls initData, which needs the views found in
 * initView to already be set. initData creates the adapter once and later only refreshes it. Each
 * show builds a new popup around mView, and the close button dismisses the last one built.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.SubCatalogAdapter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.SubCatalogEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.List;

/**
 * 课程学习目录的子目录
 */
public class CourseStudyPopup extends BasePager {
    private RecyclerView rvCourseStudy;
    private List<SubCatalogEntity> subCatalogEntityList;
    private SubCatalogAdapter subCatalogAdapter;
    private BlurPopupWindow mPopup;
    private TextView tvServiceTitle;
    private View rlClose;

    public CourseStudyPopup(Activity context, List<SubCatalogEntity> subCatalogEntities) {
        super(context);
        // The list must be stored before initData, which hands it to the adapter.
        subCatalogEntityList = subCatalogEntities;
        initData();
    }

    public void setCourseTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        tvServiceTitle.setText(title);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.popup_course_study_layout, null);
        // The container is at least two fifths of the screen height; an 2000 px screen gives 800
        // px.
        view.findViewById(R.id.ll_course_study_container).setMinimumHeight(XesScreenUtils.getScreenHeight() * 2 / 5);
        rvCourseStudy = (RecyclerView) view.findViewById(R.id.rv_course_study_list);
        tvServiceTitle = (TextView) view.findViewById(R.id.tv_course_study_title);
        rlClose = view.findViewById(R.id.imgbtn_course_study_close);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
               // mPopup stays null until show(), so an earlier tap only records the click.
               if (mPopup != null) {
                    mPopup.dismiss();
                }
                // Reports the click to the Sensors Analytics auto-tracker after the popup is
                // handled.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        rvCourseStudy.setItemAnimator(new DefaultItemAnimator());
        rvCourseStudy.setLayoutManager(new LinearLayoutManager(mContext));

        // The first call builds and attaches the adapter; later calls reuse it and refresh it with
        // the current list.
        if (subCatalogAdapter == null) {
            subCatalogAdapter = new SubCatalogAdapter(mContext, subCatalogEntityList);
            rvCourseStudy.setAdapter(subCatalogAdapter);
        } else {
            subCatalogAdapter.setCourseEntities(subCatalogEntityList);
            subCatalogAdapter.notifyDataSetChanged();
        }

    }

    public void show(View view) {
        // setShowAtLocationType(1) is passed as it stands. mPopup is replaced on every call, so
        // close dismisses only the latest popup.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(view);
    }

}
