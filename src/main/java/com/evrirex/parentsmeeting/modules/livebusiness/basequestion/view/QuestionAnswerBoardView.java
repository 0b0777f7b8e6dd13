/*
 * Builds a collapsible answer board. initView inflates the layout, keeps its child views in fields
 * and makes the clip strip the click target, so it must run before any other method. Each click on
 * the strip notifies the listener, flips the arrow's selected state and animates the board.
 * Selecting rotates the arrow from 0 to 180 degrees and slides the main area left by its own width
 * over 500 ms; deselecting plays the reverse. Callers add submit views into the content area and
 * resize the main area and clip strip together.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerBoardListener;

/**
 * 试题作答面板
 *
 */

public class QuestionAnswerBoardView implements View.OnClickListener {
    private RelativeLayout rlQuestionContent;
    private ImageView ivQuestionClip;
    private RelativeLayout rlQuestionMain;
    private LinearLayout ll_QuestionClip;
    private ImageView ivQuestionClipShadow;
    //展开时的分割线
    private View vQuestionClipLine;

    private QuestionAnswerBoardListener questionAnswerBoardListener;

    private View view;
    private Context mContext;

    public QuestionAnswerBoardView(Context mContext, QuestionAnswerBoardListener questionAnswerBoardListener) {
        this.mContext = mContext;
        this.questionAnswerBoardListener = questionAnswerBoardListener;
    }

    public View initView() {
        view = View.inflate(mContext, R.layout.live_business_question_answer_board,null);
        rlQuestionMain = (RelativeLayout) view.findViewById(R.id.rlQuestionMain);

        rlQuestionContent = (RelativeLayout) view.findViewById(R.id.rl_live_business_question_content_layout);
        ll_QuestionClip = (LinearLayout) view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = (ImageView) view.findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = view.findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = (ImageView) view.findViewById(R.id.iv_questionClip_shadow);

        ll_QuestionClip.setOnClickListener(this);

        return view;
    }

    public KPSwitchFSPanelLinearLayout getKPSwitchFSPanelLinearLayout(){
        // Looked up from the inflated view on every call rather than cached; needs initView first.
        return  (KPSwitchFSPanelLinearLayout) view.findViewById(R.id.v_livevideo_question_content_bord);
    }

    public void addQuestionSubmitView(View v) {
        // The added view fills the width, takes its content height and is centred vertically in
        // the content area.
        RelativeLayout.LayoutParams container = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rlQuestionContent.addView(v, container);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.ll_QuestionClip) {
            // The listener runs before the selected state flips, so it sees the state from before
            // the click.
            if (questionAnswerBoardListener != null) {
                questionAnswerBoardListener.questionClip();
            }
            // The arrow's selected flag is the only record of whether the board is slid out.
            if (ivQuestionClip.isSelected()) {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            } else {
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
            }
        }
        // Reports every click to the analytics SDK, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void QuestionClipAnim(Boolean orient) {

        if (orient) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 0f,180f);
            animator.setDuration(500);
            animator.start();

            // The offset uses the width at click time; a width of 0 before layout means no slide.
            ObjectAnimator animator_1 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX",0f,-rlQuestionMain.getWidth());
            animator_1.setDuration(500);
            animator_1.start();

            // When slid out, the shadow shows and the divider hides. Sliding back restores the
            // divider before the animations start.
            ivQuestionClipShadow.setVisibility(View.VISIBLE);
            vQuestionClipLine.setVisibility(View.GONE);

        } else {
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);
            ObjectAnimator animator_2 = ObjectAnimator.ofFloat(ivQuestionClip, "rotation", 180f,0f);
            animator_2.setDuration(500);
            animator_2.start();

            ObjectAnimator animator_3 = ObjectAnimator.ofFloat(rlQuestionMain, "translationX",-rlQuestionMain.getWidth(),0f);
            animator_3.setDuration(500);
            animator_3.start();

        }
    }

    /**
     * The main area and the clip strip get the same height so the strip always spans the board;
     * setLayoutParams is what applies the new height.
     */
    public void changeBoard(int height) {
        RelativeLayout.LayoutParams mianLayoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
        mianLayoutParams.height = height;
        rlQuestionMain.setLayoutParams(mianLayoutParams);

        RelativeLayout.LayoutParams clipLayoutParams = (RelativeLayout.LayoutParams) ll_QuestionClip.getLayoutParams();
        clipLayoutParams.height = height;
        ll_QuestionClip.setLayoutParams(clipLayoutParams);
    }
}
