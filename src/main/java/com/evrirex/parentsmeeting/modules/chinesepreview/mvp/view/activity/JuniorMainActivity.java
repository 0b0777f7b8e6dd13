/*
 * Shows the preview task list: each resume asks the presenter for the preparation data, and each
 * successful response rebuilds one row per content item, styled by its button type. Tapping a row
 * stores its index and jumps through the base routing; when a submit-success event is received on
 * the main thread, the next item opens automatically, or the page closes after the last one. On
 * the first successful response, if every item has button type "15", the page opens the report
 * with an empty practice list and closes. Only the first resume shows the loading overlay, so
 * later refreshes update the list without it.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter.JuniorQuestionEvent;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorPreload;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.JuniorPresenter;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预习列表
 */
public class JuniorMainActivity extends JuniorBaseActivity implements JuniorMainContract.ViewCallback {
    /**
     * Cleared after the first onResume so the loading overlay covers only the initial request, not
     * returns from the pages opened here.
     */
    private boolean isFirst = true;
    /**
     * True until the first response with a non-null list; the jump to the report page is only
     * considered on that response.
     */
    private boolean isFirstRequest = true;
    private LinearLayout llJuniorTask;
    private JuniorPreload juniorPreload;
    /**
     * Replaced by each response; row taps and submit events index into it.
     */
    private List<JuniorPreload.PreContentBean> preContentList;
    /**
     * Index of the item opened last, set by a row tap and advanced by each successful submit
     * event.
     */
    private int currentIndex;

    /**
     * The JSON module parameters go in the same extra key that the base class reads in initData.
     */
    public static void start(Activity context, String moduleParams) {
        Intent mIntent = new Intent(context, JuniorMainActivity.class);
        mIntent.putExtra("extrakey_jsonparam", moduleParams);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvTips = findViewById(R.id.tv_junior_tips);
        llJuniorTask = findViewById(R.id.ll_junior_task);
        tvTips.setText(getResources().getText(R.string.text_junior_tips));
    }

    @Override
    protected int getLoadingId() {
        return R.id.cl_loading_view;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_junior_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.isFirst) {
            startLoading();
            this.isFirst = false;
        }
        ((JuniorPresenter) mPresenter).getJuniorPreparation(mReqBody);
    }

    @Override
    protected JuniorPresenter getPresenter() {
        return new JuniorPresenter(this);
    }

    @Override
    public void onPreparationSuccess(JuniorPreload juniorPreload) {
        stopLoading();
        this.juniorPreload = juniorPreload;
        // Old rows are removed first because this runs for every resume's response; without it the
        // rows would pile up.
        llJuniorTask.removeAllViews();
        preContentList = juniorPreload.getPreContentList();
        // A null list leaves the container empty and keeps isFirstRequest set, so the report check
        // can still run on a later response.
        if (preContentList != null) {
            int size = preContentList.size();
            int count = 0;
            for (int i = 0; i < size; i++) {
                JuniorPreload.PreContentBean bean = preContentList.get(i);
                addUpdateView(i, bean, bean.isStudyModule());
                if ("15".equals(bean.getButtonType())) {
                    count++;
                }
            }
            // 全部完成时直接进入报告页
            if (size > 0 && size <= count && isFirstRequest) {
                JuniorPreload.PracticeBean bean = new JuniorPreload.PracticeBean();
                bean.setList(new LinkedList<>());
                JuniorReportActivity.start(this, JsonUtil.objectToJson(bean), mExtraParams);
                finish();
            }
            isFirstRequest = false;
        }
    }

    @Override
    public void onPreparationFailure(String msgCode) {
        // The failure code is shown as the error message, and the base retry action ends up
        // calling onRetry below.
        webError(msgCode);
    }

    @Override
    protected void onRetry() {
        // Re-sends the same request body; the base retry action has already shown the loading
        // overlay again.
        super.onRetry();
        ((JuniorPresenter) mPresenter).getJuniorPreparation(mReqBody);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSubmitSuccess(JuniorQuestionEvent event) {
        UmsAgentManager.systemLog(this, "juniorDispatch", "recv_event_bus");
        UmsAgentManager.systemLog(this, "juniorDispatch", "recv_event_bus_"
                + (event == null ? false : event.isSubmitSuccess));
        if (event != null && event.isSubmitSuccess) {
            if (preContentList != null) {
                // Example: with four items totalIndex is 3; a submit at index 1 moves to 2 and
                // opens it with the last flag false, one at 2 moves to 3 with the flag true, and
                // one at 3 closes this page.
                int totalIndex = preContentList.size() - 1;
                UmsAgentManager.systemLog(this, "juniorDispatch", "recv_event_bus_cur_"
                        + currentIndex + "_total_" + totalIndex);
                if (currentIndex == totalIndex) {
                    finish();
                } else if (currentIndex < totalIndex) {
                    // The index is advanced before the lookup so currentIndex names the page just
                    // opened, ready for the next submit event.
                    JuniorPreload.PreContentBean preContentBean = preContentList.get(++currentIndex);
                    boolean isLast = currentIndex == totalIndex;
                    // Both the preload and the item carry the last flag, since the audio and video
                    // pages receive the preload while the practice page receives only the item.
                    juniorPreload.setLastPreContent(isLast);
                    preContentBean.setLastPreContent(isLast);
                    jumpActivity2(preContentBean.isStudyModule(), juniorPreload, preContentBean, currentIndex);
                }
            } else {
                UmsAgentManager.systemLog(this, "juniorDispatch", "recv_event_bus_list_null");
            }
        }
    }

    @Override
    protected Object getPvBuryParams() {
        // Each id falls back to an empty string when no module parameters were parsed; the
        // superclass value is used only if building the JSON throws.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grade_id", this.mModuleParams == null ? "" : this.mModuleParams.getGradeId());
            jsonObject.put("subject_id", this.mModuleParams == null ? "" : this.mModuleParams.getSubjectId());
            jsonObject.put("course_id", this.mModuleParams == null ? "" : this.mModuleParams.getCourseId());
            jsonObject.put("class_id", this.mModuleParams == null ? "" : this.mModuleParams.getClassId());
            jsonObject.put("plan_id", this.mModuleParams == null ? "" : this.mModuleParams.getPlanId());
            return jsonObject.toString();
        } catch (JSONException e) {
            XrsCrashReport.d(getLocalClassName(), e.getMessage());
        }
        return super.getPvBuryParams();
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void addUpdateView(int position, JuniorPreload.CommonBean bean, boolean isProject) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_junior_prepation_layout, null, false);
        view.setTag(position);
        View viewTimeLine = view.findViewById(R.id.view_time_line);
        View viewTimeLine1 = view.findViewById(R.id.view_time_line1);
        ImageView ivCourseIcon = view.findViewById(R.id.iv_course_icon);
        TextView tvCourseTitle = view.findViewById(R.id.tv_course_title);
        TextView tvCourseStatus = view.findViewById(R.id.tv_course_status);
        TextView tvButton = view.findViewById(R.id.tv_button);
        TextView tvStatusFinished = view.findViewById(R.id.tv_status_finished);
        ImageLoader.with(this).placeHolder(R.drawable.shape_circle_color_e7e8eb)
                .error(R.drawable.shape_circle_color_e7e8eb).load(bean.getIcon()).into(ivCourseIcon);
        tvCourseTitle.setText(bean.getTitle());
        tvCourseStatus.setText(bean.getTips());
        tvButton.setText(bean.getButtonText());
        if ("10".equals(bean.getButtonType())) {
            tvStatusFinished.setVisibility(View.GONE);
            tvButton.setVisibility(View.VISIBLE);
            tvButton.setBackground(getDrawable(R.drawable.shape_corners_solid_16_e02727));
            tvButton.setTextColor(getColor(R.color.white));
        } else if ("15".equals(bean.getButtonType())) {
            tvStatusFinished.setText(bean.getButtonText());
            tvStatusFinished.setVisibility(View.VISIBLE);
            tvButton.setVisibility(View.GONE);
        } else if ("5".equals(bean.getButtonType())) {
            tvStatusFinished.setVisibility(View.GONE);
            tvButton.setVisibility(View.VISIBLE);
            tvButton.setBackgroundResource(0);
            tvButton.setTextColor(getColor(R.color.chipv_color_D7D7D7));
        }

        view.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Rows of type "5" ignore taps, so those items cannot be opened from the list.
                if ("5".equals(bean.getButtonType())) {
                    return;
                }
                currentIndex = position;
                // The stored position is checked against the current list, which each response
                // replaces.
                if (currentIndex >= 0 && currentIndex < preContentList.size()) {
                    int size = preContentList.size();
                    boolean lastPreTest = currentIndex == size - 1;
                    JuniorPreload.PreContentBean preContentBean = preContentList.get(currentIndex);
                    juniorPreload.setLastPreContent(lastPreTest);
                    preContentBean.setLastPreContent(lastPreTest);
                    // isProject is the item's study-module flag, so study items are routed by
                    // question type and the rest open the practice page.
                    jumpActivity2(isProject, juniorPreload, preContentBean, currentIndex);
                }
            }
        });
        // Study items show the second timeline view and the others the first; the unused one is
        // INVISIBLE rather than GONE, so it still takes up its space in the row.
        if (isProject) {
            viewTimeLine.setVisibility(View.INVISIBLE);
            viewTimeLine1.setVisibility(View.VISIBLE);
        } else {
            viewTimeLine.setVisibility(View.VISIBLE);
            viewTimeLine1.setVisibility(View.INVISIBLE);
        }
        llJuniorTask.addView(view);
    }
}
