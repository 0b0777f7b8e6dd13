/*
 * Shows a teacher's introduction sections, one inflated title-and-content row per section, and
 * sends one analytics show event that lists the section ids. Only the tab entity travels in the
 * arguments. The detail entity is set on the instance field by newInstance, so a fragment rebuilt
 * from its arguments alone has no details and shows the empty view. fillUi runs on every
 * onCreateView and clears any old rows before rebuilding.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.teacher.teacherdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.teacherdetail.TeacherDetailTabEntity;
import com.evrirex.ui.dataload.DataLoadView;

public class TeacherIntroduceFragment extends TeacherDetailBaseFragment {

    private LinearLayout mContentLayout;
    private DataLoadView mLoadingView;

    /**
     * Set by newInstance rather than through the arguments. fillUi reads it to build the rows.
     */
    public TeacherDetailInfoEntity mTeacherDatailInfo;

    private TeacherDetailTabEntity mTabInfo;

    public static TeacherIntroduceFragment newInstance(TeacherDetailTabEntity tabInfo, TeacherDetailInfoEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable("tabinfo", tabInfo);
        TeacherIntroduceFragment fragment = new TeacherIntroduceFragment();
        fragment.setArguments(args);
        fragment.mTeacherDatailInfo = entity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabInfo = (TeacherDetailTabEntity) bundle.getSerializable("tabinfo");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_teacher_introduce,container,false);

        mContentLayout = (LinearLayout) view.findViewById(R.id.mall_teacher_detail_introduce_ll);
        mLoadingView = (DataLoadView) view.findViewById(R.id.mall_teacher_detail_introduce_loadingView);

        fillUi();
        return view;
    }

    private void fillUi() {
        // A missing entity, a null content list or an empty content list all show the "no content"
        // view and send no event.
        if (mTeacherDatailInfo == null || mTeacherDatailInfo.contents == null || mTeacherDatailInfo.contents.isEmpty()){
            mLoadingView.setDataIsEmptyTipResource("暂无内容");
            mLoadingView.showErrorView(4, 2);
            return;
        }
        mLoadingView.hideLoadingView();

        // Clearing first stops a repeated onCreateView from adding duplicate rows.
        if (mContentLayout.getChildCount() > 0) mContentLayout.removeAllViews();
        //展示事件
        StringBuilder sb = new StringBuilder();
        for (TeacherDetailInfoEntity.ContentInfo info : mTeacherDatailInfo.contents) {
            LinearLayout childLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_detail_introduce, null, false);
            TextView tvTitle = (TextView) childLayout.findViewById(R.id.mall_teacher_detail_introduce_title);
            TextView tvContent = (TextView) childLayout.findViewById(R.id.mall_teacher_detail_introduce_content);
            tvTitle.setText(info.title);
            tvContent.setText(info.content);
            // Collects the section ids joined with "_": ids 7 and 9 give "7_9_".
            sb.append(info.id).append("_");
            mContentLayout.addView(childLayout);
        }

        // The rows are already on screen, so a null tab or base entity only drops the analytics
        // event.
        try {
            BuryUtil.show(R.string.mall_show_02_35_001, mTabInfo.getType(), mTeacherDatailInfo.base.id, mTeacherDatailInfo.base.type, sb.toString());
        } catch (NullPointerException e) {
        }

    }
}
