/*
 * Shows a five-star result dialog for the English morning read. initDialogLayout inflates the view
 * and looks up the close area, the star grid and the check-in count label, and initInfo then fills
 * them. initInfo turns the lit-star count into a five-entry Boolean list, hands that list to the
 * grid adapter and wires the close area to cancel the dialog. initInfo uses the views found in
 * initDialogLayout, so it can only run after the layout has been inflated.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.activity.adapter.EngMorningReadStarAdapter;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述: 英语早读结果页的五星对话框
 */
public class EnglishMorningReadResultStarAlertDialog extends BaseAlertDialog {
    /**
     * 关闭对话框
     */
    private RelativeLayout rlDeleteLayout;
    /**
     * 多星
     */
    private GridView gvScoreStar;
    /**
     * 星层级
     */
    private final int mStarNum = 5;
    /**
     * Holds one entry per star, true when the star is lit; it is rebuilt on each initInfo call and
     * shared with the adapter.
     */
    List<Boolean> mEvaluationStarLst;
    /**
     * 打卡次数显示
     */
    private TextView tvSignCount;
    private EngMorningReadStarAdapter engMorningReadStarAdapter;

    public EnglishMorningReadResultStarAlertDialog(Context context, Application application, boolean isTaskActivity) {
        super(context, application, isTaskActivity);
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout argument is not used; this dialog always inflates its own star layout.
        View view = mInflater.inflate(R.layout.dialog_english_morningread_result_star, null);
        rlDeleteLayout = view.findViewById(R.id.rl_dialog_english_morningread_result_delete);
        gvScoreStar = view.findViewById(R.id.gv_dialog_english_morningread_result_star);
        tvSignCount = view.findViewById(R.id.tv_dialog_english_morningread_result_hit_card);
        return view;
    }

    /**
     * Returns the dialog itself so calls can be chained; with signCount 7 the label reads "打卡第7天".
     */
    public EnglishMorningReadResultStarAlertDialog initInfo(int scoreStarNum, int signCount) {
        tvSignCount.setText("打卡第" + signCount + "天");
        setSpeechScoreStar(scoreStarNum);
        engMorningReadStarAdapter = new EngMorningReadStarAdapter(mContext, mEvaluationStarLst, true);
        gvScoreStar.setAdapter(engMorningReadStarAdapter);
        engMorningReadStarAdapter.notifyDataSetChanged();
        // Clicking the close area cancels the dialog and then reports the click to the analytics
        // helper.
        rlDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return this;
    }

    /**
     * 设置星级显示
     *
     * @param scoreNum 点亮的星数
     */
    private void setSpeechScoreStar(int scoreNum) {
        // With scoreNum 3 the list ends as true, true, true, false, false; a value of 5 or more
        // lights all five stars, and 0 or a negative value lights none.
        mEvaluationStarLst = new ArrayList<Boolean>(mStarNum);
        for (int i = 0; i < mStarNum; i++) {
            mEvaluationStarLst.add(false);
        }
        for (int i = 0; i < mStarNum; i++) {
            if (i < scoreNum) {
                mEvaluationStarLst.set(i, true);
            } else {
                mEvaluationStarLst.set(i, false);
            }
        }
    }


}
