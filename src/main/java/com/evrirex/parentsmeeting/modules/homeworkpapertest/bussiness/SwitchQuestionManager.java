/*
 * Drives a two-button previous/next bar for paging through homework questions. The host reports
 * each page change through onPageSelected, which stores the current index, the total and a
 * finished flag, and restyles both buttons to match. The click listeners read that stored state to
 * choose which Callback method to fire, with the target index, whether the move is allowed and a
 * message. In answer mode the last page's next button becomes a submit button that fires onSubmit
 * instead of onNext. Clicks do nothing until setCallback has supplied a callback.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

/** 切换提问管理 */

public class SwitchQuestionManager {
    /**
     * Only this mode turns the last page's next button into a submit button; any other type,
     * including TYPE_REVIEW, treats the last page as the end of navigation.
     */
    public static final int TYPE_ANSWER = 1;
    public static final int TYPE_REVIEW = 3;
    private Callback callback;
    private LinearLayout root;
    private TextView pre;
    private TextView next;
    /**
     * currentIndex, totalIndex and finished hold the values from the latest onPageSelected call,
     * and both click listeners decide from them.
     */
    private int currentIndex;
    private int totalIndex;
    private boolean finished;
    private int type;

    /**
     * contentView must contain the bar and both button ids, otherwise findViewById returns null
     * and setting a listener throws NullPointerException.
     */
    public SwitchQuestionManager(View contentView, int type) {
        this.type = type;
        root = contentView.findViewById(R.id.layout_homework_switch_question);
        pre = contentView.findViewById(R.id.tv_pre);
        next = contentView.findViewById(R.id.tv_next);
        pre.setOnClickListener(preClicked);
        next.setOnClickListener(nextClicked);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onSubmit(boolean send, String msg);

        void onPre(int currentIndex, boolean hasPre, String msg);

        void onNext(int currentIndex, boolean hasNext, String msg);
    }

    /**
     * Builds a new manager on every call; nothing is cached or shared between calls.
     */
    public static SwitchQuestionManager getInstance(View contentView, int type) {
        return new SwitchQuestionManager(contentView, type);
    }

    public void show(boolean show) {
        root.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * current is zero-based, so with total 5 the last page is current 4.
     */
    public void onPageSelected(int current, int total, boolean send) {
        currentIndex = current;
        totalIndex = total;
        finished = send;
        // Both branches keep the same background, so only the text colour marks the first page as
        // having no previous question.
        if (current == 0) {
            pre.setBackgroundResource(R.drawable.bg_homework_switch_question_btn_enable);
            pre.setTextColor(pre.getResources().getColor(R.color.COLOR_66878E9A));
        } else {
            pre.setBackgroundResource(R.drawable.bg_homework_switch_question_btn_enable);
            pre.setTextColor(pre.getResources().getColor(R.color.COLOR_212831));
        }
        // On the last page in answer mode, the button colour shows whether finished was passed as
        // true.
        if (current == total - 1) {
            if (type == TYPE_ANSWER) {
                next.setText(next.getResources().getString(R.string.homework_submit));
                if (finished) {
                    next.setBackgroundResource(R.drawable.bg_homework_switch_question_btn_submit);
                    next.setTextColor(pre.getResources().getColor(R.color.COLOR_EB002A));
                } else {
                    next.setBackgroundResource(R.drawable.bg_homework_switch_question_btn_enable);
                    next.setTextColor(pre.getResources().getColor(R.color.COLOR_66878E9A));
                }
            } else {
                next.setBackgroundResource(R.drawable.bg_homework_switch_question_btn_enable);
                next.setTextColor(pre.getResources().getColor(R.color.COLOR_66878E9A));
                next.setText(next.getResources().getString(R.string.homework_next_question));
            }
        } else {
            next.setTextColor(pre.getResources().getColor(R.color.COLOR_212831));
            next.setText(next.getResources().getString(R.string.homework_next_question));
            next.setBackgroundResource(R.drawable.bg_homework_switch_question_btn_enable);
        }
    }

    /**
     * The target index is currentIndex - 1 even when there is no earlier question, so on the first
     * page the callback gets -1 with hasPre false and a notice text.
     */
    OnUnDoubleClickListener preClicked = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View view) {
            if (callback == null) {
                return;
            }
            if (currentIndex > 0) {
                callback.onPre(currentIndex - 1, true, "");
            } else {
                callback.onPre(currentIndex - 1, false, "已经是第一题了");
            }
        }
    };

    /**
     * With total 5 and current 4, answer mode calls onSubmit, passing finished as send, and review
     * mode calls onNext(5, false, notice); any earlier page calls onNext(current + 1, true, "").
     */
    OnUnDoubleClickListener nextClicked = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View view) {
            if (callback == null) {
                return;
            }
            if (currentIndex == totalIndex - 1) {
                if (type == TYPE_ANSWER) {
                    // Restores the submit label before the submit callback runs.
                    next.setText(next.getResources().getString(R.string.homework_submit));
                    if (finished) {
                        callback.onSubmit(true, "");
                    } else {
                        callback.onSubmit(false, "还有题目未完成");
                    }
                } else {
                    callback.onNext(currentIndex + 1, false, "已经是最后一题了");
                }
            } else {
                callback.onNext(currentIndex + 1, true, "");
            }
        }
    };
}
