/*
 * Binds one poem task row in a recycler list: the name, a dynasty-and-author line, a quoted line,
 * and a score badge whose text, size, background and click action depend on whether a score exists
 * and whether the poem is locked. The adapter calls getItemLayoutId for the layout, initView to
 * store the row's four TextViews in fields, and then convert to fill them. convert writes into
 * whichever views the latest initView stored. isShowView accepts every item, so this view type
 * handles the whole list.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.chineserecite.R;
import com.evrirex.parentsmeeting.modules.chineserecite.activity.ChineseReciteDetailActivity;
import com.evrirex.parentsmeeting.modules.chineserecite.entity.ChineseReciteCollectEntity;
import com.evrirex.parentsmeeting.modules.chineserecite.utils.ChineseReciteUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

public class ChineseRecitePoemItem implements RItemViewInterface<ChineseReciteCollectEntity.TaskListBean>{

    private Context mContext;
    /**
     * Reassigned by each initView call, so these refer only to the row most recently prepared, not
     * to any fixed row.
     */
    private TextView tvName, tvAuthor, tvDesc, tvScore;
    /**
     * Passed unchanged to the detail screen and to one click-tracking event; it is never read for
     * display.
     */
    private String mGrade;

    public ChineseRecitePoemItem(Context context, String grade) {
        this.mContext = context;
        this.mGrade = grade;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_chinese_recite_poem;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        tvName = (TextView) viewHolder.getView(R.id.tv_chinese_recite_poem_name);
        tvAuthor = (TextView) viewHolder.getView(R.id.tv_chinese_recite_poem_author);
        tvDesc = (TextView) viewHolder.getView(R.id.tv_chinese_recite_poem_desc);
        tvScore = (TextView) viewHolder.getView(R.id.tv_chinese_recite_poem_score);
    }

    @Override
    public void convert(ViewHolder viewHolder, ChineseReciteCollectEntity.TaskListBean taskListBean, int i) {
        tvName.setText(taskListBean.getName());
        // A view keeps a single click listener, so each setOnClickListener below replaces this one
        // on the same row view.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ChineseReciteDetailActivity.open(mContext, taskListBean.getId(), taskListBean.getScore(), mGrade);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // getDynastyAuthor returns the author alone when the dynasty is empty, otherwise "dynasty
        // author" with one space, e.g. "D" and "A" give "D A".
        tvAuthor.setText(ChineseReciteUtil.getDynastyAuthor(taskListBean.getDynasty(), taskListBean.getAuthor()));
        tvDesc.setText(taskListBean.getRhesis());
        // An empty or null score means the poem has no result yet; the badge then uses 13dp text
        // and islock picks between the challenge and locked states.
        if(TextUtils.isEmpty(taskListBean.getScore())) {
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
            // islock 0 means open: the click logs two analytics events before opening the detail
            // screen with the still-empty score, and the badge reads "go challenge".
            if(taskListBean.getIslock() == 0) { //去挑战
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_08_19_001), mGrade);
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1225003), taskListBean.getId());
                        ChineseReciteDetailActivity.open(mContext, taskListBean.getId(), taskListBean.getScore(), mGrade);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tvScore.setText("去挑战");
                tvScore.setBackgroundResource(R.drawable.selector_chinese_recite_score);
            } else { //该篇目未解锁
                // Any nonzero islock is treated as locked: the click only logs and shows a toast
                // saying the previous poem needs 80 points to unlock this one, and the detail
                // screen is not opened.
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1225004), taskListBean.getId());
                        XesToastUtils.showToast(mContext, "上一篇达到80分就可以解锁啦");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                tvScore.setText("未解锁");
                tvScore.setBackgroundResource(R.drawable.selector_chinese_recite_unlock);
            }
        } else {
            // A scored row uses larger 15dp text and shows the score with the "points" suffix,
            // e.g. score "92" displays as "92分"; the click reopens the detail screen with that
            // score.
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.chinese_recite_1225002), taskListBean.getId());
                    ChineseReciteDetailActivity.open(mContext, taskListBean.getId(), taskListBean.getScore(), mGrade);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            tvScore.setText(taskListBean.getScore() + "分");
            tvScore.setBackgroundResource(R.drawable.chinese_recite_score_bg);
        }
    }

    /**
     * No item is filtered out; every TaskListBean is rendered by this item view.
     */
    @Override
    public boolean isShowView(ChineseReciteCollectEntity.TaskListBean taskListBean, int position) {
        return true;
    }
}
