/*
 * Shows a page of listening quiz questions, each with up to three choice rows marked A, B and C,
 * and records the letter chosen for each question. The options array, with one slot per question
 * position, is the shared state. Binding fills an empty slot from the question's preset answer,
 * and the click listeners overwrite it with the tapped letter. Each bind rebuilds checks and
 * styles from that array, so rows scrolled back into view show their earlier choice.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageOption;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageQueInfo;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;

public class LisAnswerAnsItemAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Page data; its questionInfo list sets both the row count and the size of options.
     */
    private LisChoAnsPerPageEntity lisChoAnsPerPageEntity;
    /**
     * The holder bound most recently, reassigned on every bind; getChildOptions reads from it.
     */
    private MyRecyViewHolder mySmallTextViewHolder;
    /**
     * Chosen letter per question index, null until that row is first bound or tapped.
     */
    private final String[] options;

    /**
     * The position argument is not stored.
     */
    public LisAnswerAnsItemAdapter(Context context, LisChoAnsPerPageEntity info, int position) {
        this.context = context;
        this.lisChoAnsPerPageEntity = info;
        options = new String[lisChoAnsPerPageEntity.questionInfo.size()];

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListenReadConfig.logger.i("onCreateViewHolder");
        View view = LayoutInflater.from(context).inflate(R.layout.item_lischo_ans_sml_test, parent, false);
        return new MyRecyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListenReadConfig.logger.i("onBindViewHolder");
        // The row position also serves as the index into questionInfo and options.
        final LisChoAnsPerPageQueInfo info = lisChoAnsPerPageEntity.questionInfo.get(position);
        mySmallTextViewHolder = (MyRecyViewHolder) holder;
        mySmallTextViewHolder.tv_listen_choose_answer_test_item_num.setText(info.questionIndex + "." + info.testInfo);
        // Listeners for all three choice rows are reinstalled on every bind, because a recycled
        // holder still carries listeners that captured an earlier position. Only the first three
        // options receive text.
        for (int index = 0; index < info.options.size(); index++) {
            final LisChoAnsPerPageOption option = info.options.get(index);
            onAnswerChecked(position, mySmallTextViewHolder.ct_listen_choose_answer_one, "A", mySmallTextViewHolder.ct_listen_choose_answer_two,
                    mySmallTextViewHolder.ct_listen_choose_answer_three);
            onAnswerChecked(position, mySmallTextViewHolder.ct_listen_choose_answer_two, "B", mySmallTextViewHolder.ct_listen_choose_answer_one,
                    mySmallTextViewHolder.ct_listen_choose_answer_three);
            onAnswerChecked(position, mySmallTextViewHolder.ct_listen_choose_answer_three, "C", mySmallTextViewHolder.ct_listen_choose_answer_one,
                    mySmallTextViewHolder.ct_listen_choose_answer_two);
            if (index == 0) {
                // The text is the label, two spaces, then the content, for example "A  apple".
                mySmallTextViewHolder.ct_listen_choose_answer_one.setText(option.label + "  " + option.content);
            }
            if (index == 1) {
                mySmallTextViewHolder.ct_listen_choose_answer_two.setText(option.label + "  " + option.content);
            }
            if (index == 2) {
                mySmallTextViewHolder.ct_listen_choose_answer_three.setText(option.label + "  " + option.content);
            }

        }
        int select = -1;
        // The trim lets stray whitespace around the preset answer still match. Any value other
        // than A, B or C leaves select at -1 and checks nothing; a null textAnswer throws.
        switch (options[position] != null ? options[position] : info.textAnswer.trim()) {
            case "A":
                select = 0;
                break;
            case "B":
                select = 1;
                break;
            case "C":
                select = 2;
                break;
        }
        // All three rows are reset to unchecked and normal style first, so a recycled holder drops
        // any check left from the question it showed before.
        mySmallTextViewHolder.ct_listen_choose_answer_one.setChecked(false);
        mySmallTextViewHolder.ct_listen_choose_answer_one.setTextAppearance(context, R.style.textNormalStyle);
        mySmallTextViewHolder.ct_listen_choose_answer_two.setChecked(false);
        mySmallTextViewHolder.ct_listen_choose_answer_two.setTextAppearance(context, R.style.textNormalStyle);
        mySmallTextViewHolder.ct_listen_choose_answer_three.setChecked(false);
        mySmallTextViewHolder.ct_listen_choose_answer_three.setTextAppearance(context, R.style.textNormalStyle);
        // The stored answer, or else the preset one, is checked, made bold and stored, so
        // getOptions returns it without any click.
        switch (select) {
            case 0:
                mySmallTextViewHolder.ct_listen_choose_answer_one.setChecked(true);
                mySmallTextViewHolder.ct_listen_choose_answer_one.setTextAppearance(context, R.style.textBoldStyle);
                options[position] = "A";
                break;
            case 1:
                mySmallTextViewHolder.ct_listen_choose_answer_two.setChecked(true);
                mySmallTextViewHolder.ct_listen_choose_answer_two.setTextAppearance(context, R.style.textBoldStyle);
                options[position] = "B";
                break;
            case 2:
                mySmallTextViewHolder.ct_listen_choose_answer_three.setChecked(true);
                mySmallTextViewHolder.ct_listen_choose_answer_three.setTextAppearance(context, R.style.textBoldStyle);
                options[position] = "C";
                break;
        }
    }

    /**
     * 点击答案item
     *
     * @param destChckedView
     * @param ct_listen_choose_answer_oth1
     * @param ct_listen_choose_answer_oth2
     */
    private void onAnswerChecked(final int position, final CheckedTextView destChckedView, final String option, final CheckedTextView ct_listen_choose_answer_oth1,
                                 final CheckedTextView ct_listen_choose_answer_oth2) {
        // Tapping a row that is already checked changes nothing, so a choice can be switched but
        // not cleared. Otherwise the tapped row becomes checked and bold, any checked sibling goes
        // back to normal style, and both siblings are unchecked. The letter is then stored at the
        // captured position; for example, tapping B on the row at position 2 sets options[2] to
        // "B". The analytics call runs on every tap.
        destChckedView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!destChckedView.isChecked()) {
                    destChckedView.setChecked(true);
                    destChckedView.setTextAppearance(context, R.style.textBoldStyle);
                    if (ct_listen_choose_answer_oth1.isChecked()) {
                        ct_listen_choose_answer_oth1.setTextAppearance(context, R.style.textNormalStyle);
                    }
                    if (ct_listen_choose_answer_oth2.isChecked()) {
                        ct_listen_choose_answer_oth2.setTextAppearance(context, R.style.textNormalStyle);
                    }
                    ct_listen_choose_answer_oth1.setChecked(false);
                    ct_listen_choose_answer_oth2.setChecked(false);
                    options[position] = option;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    @Override
    public int getItemCount() {
        ListenReadConfig.logger.i("getItemCount");
        // Logs on every call.
        return lisChoAnsPerPageEntity.questionInfo.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

    }

    /**
     * Reads only the check state of the most recently bound row, and both entries get the same
     * value. That value is "C" if the third row is checked, otherwise "A" or "B" for the first or
     * second row, otherwise null.
     */
    public String[] getChildOptions() {
        String[] result = new String[2];
        for (int i = 0; i < result.length; i++) {
            if (mySmallTextViewHolder.ct_listen_choose_answer_one.isChecked()) {
                result[i] = "A";
            } else if (mySmallTextViewHolder.ct_listen_choose_answer_two.isChecked()) {
                result[i] = "B";
            }
            if (mySmallTextViewHolder.ct_listen_choose_answer_three.isChecked()) {
                result[i] = "C";
            }
        }
        return result;
    }

    /**
     * Returns the array itself, so later binds and taps keep changing what the caller holds.
     */
    public String[] getOptions() {
        return options;
    }

    /**
     * Caches one row's numbered question label and its three choice views.
     */
    class MyRecyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_listen_choose_answer_test_item_num;
        private CheckedTextView ct_listen_choose_answer_one;
        private CheckedTextView ct_listen_choose_answer_two;
        private CheckedTextView ct_listen_choose_answer_three;

        public MyRecyViewHolder(View itemView) {
            super(itemView);
            tv_listen_choose_answer_test_item_num = (TextView) itemView.findViewById(R.id.tv_listen_choose_answer_test_item_num);
            ct_listen_choose_answer_one = (CheckedTextView) itemView.findViewById(R.id.ct_listen_choose_answer_one);
            ct_listen_choose_answer_two = (CheckedTextView) itemView.findViewById(R.id.ct_listen_choose_answer_two);
            ct_listen_choose_answer_three = (CheckedTextView) itemView.findViewById(R.id.ct_listen_choose_answer_three);
        }
    }

}
