/*
 * Shows a short-lived star-score popup: initDialogLayout inflates the layout and finds its views,
 * then initInfo fills them. initInfo writes "您本次得N星" with N styled, picks an encouragement line by
 * score range, builds a five-slot filled/empty list for the star grid, and schedules the dialog to
 * cancel itself after two seconds. initInfo uses the views from initDialogLayout, so it must run
 * after the layout has been inflated.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.adapter.EnglishWordStarScoreAdapter;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class VoiceTopStarScoreAlertDialog extends BaseAlertDialog {

    /**
     * 星星个数
     */
    private final int mStarNum = 5;

    //星星
    private GridView gvScoreStar;
    //分数
    private TextView tvScoreStar;
    //提示
    private TextView tvScoreStarTip;
    /**
     * Rebuilt by setSpeechScoreStar; slot i is true when i is less than the star count.
     */
    List<Boolean> mEvaluationStarLst;
    /**
     * 适配器
     */
    private EnglishWordStarScoreAdapter mEnglishWordStarScoreAdapter;

    public VoiceTopStarScoreAlertDialog(Context context, BaseApplication mApplication, boolean isUnderlineTitle) {
        super(context, null, isUnderlineTitle);
    }

    @Override
    protected View initDialogLayout(int layoutType) {

        View contentView = mInflater.inflate(R.layout.dialog_voice_top_score_star, null);
        tvScoreStar = contentView.findViewById(R.id.tv_dialog_voice_top_score_star_num);
        tvScoreStarTip = contentView.findViewById(R.id.tv_dialog_voice_top_score_star_tip);
        gvScoreStar = contentView.findViewById(R.id.gv_activity_english_word_voice_top_score_star);

        return contentView;

    }

    public VoiceTopStarScoreAlertDialog initInfo(int stars) {

        String totalScore = "您本次得" + stars + "星";
        SpannableString sb = new SpannableString(totalScore);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.COLOR_FF903D));
        // "您本次得" is four characters, so the range 4 to 5 covers the first digit of the count. For
        // 3 stars it colours "3"; for a two-digit count only the first digit is covered.
        sb.setSpan(redSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes the size 30 dip rather than 30 pixels.
        AbsoluteSizeSpan bigSizeSpan = new AbsoluteSizeSpan(30, true);
        sb.setSpan(bigSizeSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvScoreStar.setText(sb);
        // Values below 3, including 0, get the retry line. Values above 5 match no branch and
        // leave the tip text as it was.
        if (stars < 3) {
            tvScoreStarTip.setText("加油，再来一次哦！");
        } else if (stars == 3 || stars == 4) {
            tvScoreStarTip.setText("读的真棒，赞一个");
        } else if (stars == 5) {
            tvScoreStarTip.setText("太赞了，播音员水平啦！");
        }
        // Must come before the adapter is created, because the adapter receives this list
        // reference.
        setSpeechScoreStar(stars);

        mEnglishWordStarScoreAdapter = new EnglishWordStarScoreAdapter(mContext, mEvaluationStarLst);
        gvScoreStar.setAdapter(mEnglishWordStarScoreAdapter);
        mEnglishWordStarScoreAdapter.notifyDataSetChanged();
        // A Handler created without a Looper binds to the calling thread's Looper, so initInfo
        // must be called on a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelDialog();
            }
        }, 2000);
        return this;
    }

    private void setSpeechScoreStar(int showStar) {
        // Allocates a new list on each call. The first loop sizes it to five; the second marks the
        // filled slots. For example, 3 stars gives [true, true, true, false, false], 0 or fewer
        // gives all false, and 5 or more gives all true.
        mEvaluationStarLst = new ArrayList<Boolean>(mStarNum);
        for (int i = 0; i < mStarNum; i++) {
            mEvaluationStarLst.add(false);
        }
        for (int i = 0; i < mStarNum; i++) {
            if (i < showStar) {//星星
                mEvaluationStarLst.set(i, true);
            } else {//空心
                mEvaluationStarLst.set(i, false);
            }
        }
    }

}
