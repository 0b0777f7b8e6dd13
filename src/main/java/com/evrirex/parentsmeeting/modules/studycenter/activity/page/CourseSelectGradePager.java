/*
 * Builds a popup filter with two tabs, grade and subject, that share one RecyclerView. The
 * constructor flattens the nested grade list into its child grades and then wires the views, so
 * the views from initView must already be assigned when initData runs. show() wraps the content
 * view in a new BlurPopupWindow each time. A tap on a list row marks that row selected, updates
 * the current grade or subject id and name, reports both current pairs through OnFilterSelect, and
 * dismisses the popup. The popup's dismiss listener reports the siftType given at construction.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.grade.XesGradeEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CourseSelectGradeItem;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.CourseSelectSubjectItem;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CouStatusEntity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.SubjectEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择年级课程筛选
 *
 */
public class CourseSelectGradePager extends BasePager {
    /**
     * Tab codes sent as the first argument of onFilterSelect: TYPE_GRADE for a grade row tap,
     * TYPE_SUBJECT for a subject row tap.
     */
    public final static int TYPE_GRADE = 1;
    public final static int TYPE_SUBJECT = 2;
    public final static int TYPE_TYPES= 3;
    TextView tvGradeFilter;//获取年级的选择
    TextView tvSubjectFilter;//获取科目的选择
    RecyclerView rvGradeChild; //获取二级条目 选项

    RCommonAdapter<XesGradeEntity> mGradeAdapter;//年级二级条目的数据源
    RCommonAdapter<SubjectEntity> mSubjectAdapter;//科目条目数据源
    RCommonAdapter<CouStatusEntity> mTypeAdapter; //筛选状态
    BlurPopupWindow.Builder mPopup;
    OnFilterSelect onFilterSelect;
    /**
     * Caller-chosen code that is echoed back unchanged through onDismiss; the pager reads it
     * nowhere else.
     */
    int siftType = 0;

    /**
     * List height in dp; 0 keeps the height from the layout file.
     */
    int viewHeight = 0;
    //当前选择状态
    String curGradeId = "0";
    String curGradeName = "全部";
    String curSubjectId = "0";
    String curSubjectName = "全部";

    /**
     * Flat list of child grades built by setData. Its entities are new objects, so selection flags
     * set here do not touch the caller's list.
     */
    List<XesGradeEntity> gradeEntityList;
    /**
     * Held by reference, so setSelectSubject changes the selected flags on the caller's own
     * entities.
     */
    List<SubjectEntity> subjectEntityList;


    public CourseSelectGradePager(Activity context, List<XesGradeEntity> gradeEntityListNew, List<SubjectEntity> subjectEntities, OnFilterSelect onFilterSelect, int siftType, int height) {
        super(context);


        // Flattening has to happen before initData, which hands gradeEntityList to the grade
        // adapter.
        this.gradeEntityList = setData(gradeEntityListNew);
        this.subjectEntityList = subjectEntities;

        this.onFilterSelect = onFilterSelect;
        this.siftType = siftType;

        this.viewHeight = height;
        initData();
    }



    /**
     * 设置年级条目选中状态
     *
     * @param selectPosition 选中的条目的位置
     */
    private void setSelectGrade(int selectPosition) {
        // Exactly one row ends up selected when selectPosition is in range. For example, 2 on a
        // four-item list sets index 2 true and indexes 0, 1 and 3 false. A position outside the
        // list clears them all.
        for (int i = 0; i < gradeEntityList.size(); i++) {
            if (selectPosition == i) {
                gradeEntityList.get(i).setSelected(true);
            } else{
                gradeEntityList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Same single-selection rule as setSelectGrade, applied to the subject list.
     */
    private void setSelectSubject(int selectPosition) {
        for (int i = 0; i < subjectEntityList.size(); i++) {
            if (selectPosition == i) {
                subjectEntityList.get(i).setSelected(true);
            } else {
                subjectEntityList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public View initView() {
        // Only finds the views and sets a vertical LinearLayoutManager; the adapters are attached
        // later in initData and in the tab click handlers.
        View view = View.inflate(mContext, R.layout.pop_sc_course_select_grade_filter, null);
        tvGradeFilter = view.findViewById(R.id.tv_pop_sc_course_select_grade);
        tvSubjectFilter = view.findViewById(R.id.tv_pop_sc_course_select_subject);
        rvGradeChild = view.findViewById(R.id.rv_sc_body);
        rvGradeChild.setLayoutManager(new LinearLayoutManager(mContext));
        return view;
    }

    @Override
    public void initData() {

        //设置父容器高度
        if (viewHeight != 0) {
            // dp2px converts the dp height, so 300 becomes 300 times the screen density in pixels.
            // The params are set back so that the RecyclerView lays out again.
            ViewGroup.LayoutParams layoutParams = rvGradeChild.getLayoutParams();
            layoutParams.height = XesDensityUtils.dp2px(viewHeight);
            rvGradeChild.setLayoutParams(layoutParams);
        }

        // The grade tab starts active: its label uses the highlight color and the subject label
        // uses the normal color, matching the grade adapter attached below.
        tvGradeFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
        tvSubjectFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
        // The null check keeps a second initData call from replacing the grade adapter that is
        // already attached.
        if (mGradeAdapter == null) {
            mGradeAdapter = new RCommonAdapter<>(mContext, gradeEntityList);
            mGradeAdapter.addItemViewDelegate(CourseSelectGradePager.TYPE_GRADE, new CourseSelectGradeItem(mContext, 0));
            rvGradeChild.setAdapter(mGradeAdapter);
            mGradeAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // A negative position cannot index the list, so the tap is ignored.
                    if (position < 0) {
                        return;
                    }
                    setSelectGrade(position);
                    curGradeId=gradeEntityList.get(position).getGradeId();
                    curGradeName=gradeEntityList.get(position).getName();
                    onFilterSelect.onFilterSelect(TYPE_GRADE,curGradeId,curGradeName,curSubjectId,curSubjectName,position);
                    mGradeAdapter.notifyDataSetChanged();
                    // mPopup is only assigned in show(), so rows can only be tapped after show()
                    // has run; the same holds for the tab handlers below.
                    mPopup.dismiss();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }

        // Switching back to grades builds a new adapter over the same gradeEntityList, so earlier
        // selection flags stay visible.
        tvGradeFilter.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //切换到年级列表
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_24_001),"","");
                tvGradeFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                tvSubjectFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                mGradeAdapter = new RCommonAdapter<>(mContext, gradeEntityList);
                mGradeAdapter.addItemViewDelegate(CourseSelectGradePager.TYPE_GRADE, new CourseSelectGradeItem(mContext, 0));
                rvGradeChild.setAdapter(mGradeAdapter);
                mGradeAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        if (position < 0) {
                            return;
                        }
                        setSelectGrade(position);
                        curGradeId=gradeEntityList.get(position).getGradeId();
                        curGradeName=gradeEntityList.get(position).getName();
                        onFilterSelect.onFilterSelect(TYPE_GRADE,curGradeId,curGradeName,curSubjectId,curSubjectName,position);
                        mGradeAdapter.notifyDataSetChanged();
                        mPopup.dismiss();
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvSubjectFilter.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //切换到科目列表
                XrsBury.clickBury(BaseApplication.getContext().getString(R.string.study_click_03_24_002),"","");
                tvGradeFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_333333));
                tvSubjectFilter.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                // A fresh subject adapter is made on each switch over subjectEntityList. Rows keep
                // their highlight because the selected flags live on the entities themselves.
                mSubjectAdapter = new RCommonAdapter<>(mContext, subjectEntityList);
                mSubjectAdapter.addItemViewDelegate(CourseSelectGradePager.TYPE_GRADE, new CourseSelectSubjectItem(mContext, 0));
                rvGradeChild.setAdapter(mSubjectAdapter);
                mSubjectAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        if (position < 0) {
                            return;
                        }
                        setSelectSubject(position);
                        // The entity id is turned into a string with String.valueOf so that it
                        // fits the same callback as grade ids.
                        curSubjectId=String.valueOf(subjectEntityList.get(position).getId());
                        curSubjectName=subjectEntityList.get(position).getName();
                        onFilterSelect.onFilterSelect(TYPE_SUBJECT,curGradeId,curGradeName,curSubjectId,curSubjectName,position);
                        mSubjectAdapter.notifyDataSetChanged();
                        mPopup.dismiss();
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //整理二级年级列表数据
    private  List<XesGradeEntity> setData(List<XesGradeEntity> gradeEntityListNew){
        // Only the second level is kept. Each top-level grade contributes copies of its children
        // (selected flag, id, name) and nothing of itself, and a top-level grade with a null or
        // empty child list adds nothing. For example, parents with 3 and 2 children give a
        // five-item list.
        List<XesGradeEntity> newGradeListData = new ArrayList<>();
        for(int i=0;i<gradeEntityListNew.size();i++){
            if(gradeEntityListNew.get(i).getChildGradeList() != null &&  gradeEntityListNew.get(i).getChildGradeList().size()>0){
                for(int j=0;j < gradeEntityListNew.get(i).getChildGradeList().size();j++){
                    XesGradeEntity xesGradeEntity = new XesGradeEntity();
                    xesGradeEntity.setSelected( gradeEntityListNew.get(i).getChildGradeList().get(j).isSelected());
                    xesGradeEntity.setGradeId( gradeEntityListNew.get(i).getChildGradeList().get(j).getGradeId());
                    xesGradeEntity.setName( gradeEntityListNew.get(i).getChildGradeList().get(j).getName());
                    newGradeListData.add(xesGradeEntity);
                }
            }
        }
        return newGradeListData;
    }

    /**
     * 展示
     */
    public void show(View anchor, Context context, int show_as_pop_width, int verticalOffset) {
        // mView may still be attached to the container of an earlier popup. A view with a parent
        // cannot be added to another one, so it is detached first.
        if (mView != null) {

            ViewParent parent = mView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);
            }
        }
        // A supplied context goes in as an extra builder argument; otherwise the builder gets only
        // the hosting activity.
        if(context != null){
            mPopup = new BlurPopupWindow.Builder(context, (Activity)mContext);
        }else{
            mPopup = new BlurPopupWindow.Builder((Activity) mContext);
        }
        // verticalOffset is in dp and is converted to pixels; show_as_pop_width is passed through
        // as it is.
        mPopup.setShowAtLocationType(show_as_pop_width, XesDensityUtils.dp2px(verticalOffset))
                .setContentView(mView)
                .show(anchor);
        // The listener belongs to this showing only, since each show() makes a new builder.
        mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                onFilterSelect.onDismiss(siftType);
            }
        });
    }


    /**
     * Callback to the host. onFilterSelect carries the tab code, both current id/name pairs and
     * the index of the tapped row; onDismiss carries the constructor's siftType.
     */
    public interface OnFilterSelect {
        void onFilterSelect(int siftType,String curGradeId,String curGradeName,String curSubjectId,String curSubjectName,int position);

        void onDismiss(int siftType);
    }

}
