/*
 * Shows the adjust-course result screen: initView reads a serialized AdjustCourseResultEntity from
 * the arguments under "resultEntity" and wires the center and finish buttons from fields set
 * beforehand. The setters must be called before the view is created, because initView reads those
 * fields only once.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;

/**
 * 调课成功页：显示接口返回的结果（resultEntity 的 msg 和 info），中间按钮（查看新课程或新课表）和完成按钮的
 * 文案与点击由打开它的页面设置
 */
public class AdjustCourseResultFragment extends CrossDifficultyBaseFragment {

    /**
     * Read only in initView; changes made afterwards do not update the button text.
     */
    private String centerViewDesc;
    private View.OnClickListener finishViewOnClickListener;
    private View.OnClickListener centerViewOnClickListener;

    public void setCenterViewDesc(String desc) {
        this.centerViewDesc = desc;
    }

    public void setFinishViewOnClickListener(View.OnClickListener listener) {
        this.finishViewOnClickListener = listener;
    }

    public void setCenterViewOnClickListener(View.OnClickListener listener) {
        this.centerViewOnClickListener = listener;
    }

    @Override
    protected int layoutId() {
        return R.layout.mall_fragment_adjust_course_result;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        // With no arguments, or no "resultEntity", entity stays null and both message views keep
        // their layout text.
        AdjustCourseResultEntity entity = bundle == null ? null : (AdjustCourseResultEntity) bundle.getSerializable("resultEntity");
        TextView tvMsg = view.findViewById(R.id.tv_adjust_course_result_msg);
        TextView tvInfo = view.findViewById(R.id.tv_adjust_course_result_info);
        TextView tvCenter = view.findViewById(R.id.tv_adjust_course_result_center);
        TextView tvFinish = view.findViewById(R.id.tv_adjust_course_result_finish);
        if (entity != null) {
            tvMsg.setText(entity.getMsg());
            tvInfo.setText(entity.getInfo());
            // Empty or null info hides the info line so no blank gap remains.
            tvInfo.setVisibility(TextUtils.isEmpty(entity.getInfo()) ? View.GONE : View.VISIBLE);
        }
        // An empty description keeps the label defined in the layout.
        if (!TextUtils.isEmpty(centerViewDesc)) {
            tvCenter.setText(centerViewDesc);
        }
        // The center button appears only when a listener was supplied, so a screen with nothing to
        // open there gets no dead button.
        tvCenter.setVisibility(centerViewOnClickListener == null ? View.GONE : View.VISIBLE);
        tvCenter.setOnClickListener(centerViewOnClickListener);
        // A null finish listener leaves the button with no click action.
        tvFinish.setOnClickListener(finishViewOnClickListener);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
