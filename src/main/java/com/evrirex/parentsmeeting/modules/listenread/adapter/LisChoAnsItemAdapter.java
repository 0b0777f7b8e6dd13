/*
 * Lists the multiple-choice questions of one page, each with up to three options shown as
 * checkable A, B and C. The picked label of each question is stored in an array indexed by adapter
 * position. Binding fills the option text and attaches click handlers that uncheck the other two
 * options and store the pick. It then clears all three options and rechecks one from the stored
 * pick or, when nothing was picked, from the question's saved textAnswer. getOptions hands that
 * array to the caller, and setLisenter registers a callback that fires on every option click.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageOption;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageQueInfo;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;

public class LisChoAnsItemAdapter extends RecyclerView.Adapter {
    /**
     * Holds one slot per question, sized once from questionInfo at construction. The question list
     * must not grow afterwards, or a bind past the end would index beyond the array. A slot stays
     * null until a click or a restore fills it.
     */
    private final String[] options;
    /**
     * The most recently bound row; getChildOptions reads only this row.
     */
    private MyRecyViewHolder mySmallTextViewHolder;
    private Context context;
    private OnCheckLisenter mLisenter;
    /**
     * Holds the position of the latest bind.
     */
    private int ppp;
    private LisChoAnsPerPageEntity lisChoAnsPerPageEntity;

    public LisChoAnsItemAdapter(Context context, LisChoAnsPerPageEntity lisChoAnsPerPageEntity, int page) {
        this.context = context;
        this.lisChoAnsPerPageEntity = lisChoAnsPerPageEntity;
        options = new String[this.lisChoAnsPerPageEntity.questionInfo.size()];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListenReadConfig.logger.i("onCreateViewHolder");
        int layout = R.layout.item_lischo_ans_sml_test;
        // Inflated against the parent with attachToRoot false, so RecyclerView layout parameters
        // apply while RecyclerView still does the attaching.
        View headerView = LayoutInflater.from(context).inflate(layout, parent, false);
        return new MyRecyViewHolder(headerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ppp = position;
        Log.d("xiabiao", ppp + "");
        ListenReadConfig.logger.i("onBindViewHolder");
        LisChoAnsPerPageQueInfo lisChoAnsPerPageQueInfo = lisChoAnsPerPageEntity.questionInfo.get(position);


        mySmallTextViewHolder = ((MyRecyViewHolder) holder);

        // The first question gets no top padding, and every later one gets 40 pixels above its
        // number.
        if (position == 0) {

            mySmallTextViewHolder.tv_listen_choose_answer_test_item_num.setPadding(0, 0, 0, 0);
        } else {
            mySmallTextViewHolder.tv_listen_choose_answer_test_item_num.setPadding(0, 40, 0, 0);
        }


        // Index 3 with text "Where is he?" gives "3. Where is he?".
        mySmallTextViewHolder.tv_listen_choose_answer_test_item_num.setText(lisChoAnsPerPageQueInfo.questionIndex + ". "+ lisChoAnsPerPageQueInfo.testInfo);

        // Runs once per option. The three listener setups repeat on each pass, and each
        // setOnClickListener replaces the one before with an equivalent one. Only indexes 0 to 2
        // fill a view.
        for (int i = 0; i < lisChoAnsPerPageQueInfo.options.size(); i++) {
            // This reads the check state left on the holder from its previous bind, because the
            // reset below runs after this loop.
            if (mySmallTextViewHolder.ct_listen_choose_answer_one.isChecked()) {
                Toast.makeText(context,"A",Toast.LENGTH_SHORT).show();
            }

            LisChoAnsPerPageOption lisChoAnsPerPageOption = lisChoAnsPerPageQueInfo.options.get(i);
            // Each call makes one option the target and passes the other two as the ones to clear
            // when it is picked.
            onAnswerChecked(position, mySmallTextViewHolder.ct_listen_choose_answer_one, "A",
                    mySmallTextViewHolder.ct_listen_choose_answer_two,
                    mySmallTextViewHolder.ct_listen_choose_answer_three);
            onAnswerChecked(position, mySmallTextViewHolder.ct_listen_choose_answer_two, "B",
                    mySmallTextViewHolder.ct_listen_choose_answer_one,
                    mySmallTextViewHolder.ct_listen_choose_answer_three);
            onAnswerChecked(position, mySmallTextViewHolder.ct_listen_choose_answer_three, "C",
                    mySmallTextViewHolder.ct_listen_choose_answer_one,
                    mySmallTextViewHolder.ct_listen_choose_answer_two);
            // The option text is the label, six spaces, then the content, with the first character
            // shown at 1.125 times size. The spaces keep the text at least one character long, so
            // the 0 to 1 span always fits.
            if (i == 0) {
                String Oldtext = lisChoAnsPerPageOption.label+"      "+lisChoAnsPerPageOption.content;
                SpannableString sb = new SpannableString(Oldtext);
                sb.setSpan(new RelativeSizeSpan(1.125f),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ADB4BE"));
                mySmallTextViewHolder.ct_listen_choose_answer_one.setText(sb);
            }
            if (i == 1) {
                String Oldtext = lisChoAnsPerPageOption.label+"      "+lisChoAnsPerPageOption.content;
                SpannableString sb = new SpannableString(Oldtext);
                sb.setSpan(new RelativeSizeSpan(1.125f),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ADB4BE"));
                mySmallTextViewHolder.ct_listen_choose_answer_two.setText(sb);
            }
            if (i == 2) {
                String Oldtext = lisChoAnsPerPageOption.label+"      "+lisChoAnsPerPageOption.content;
                SpannableString sb = new SpannableString(Oldtext);
                sb.setSpan(new RelativeSizeSpan(1.125f),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ADB4BE"));
                mySmallTextViewHolder.ct_listen_choose_answer_three.setText(sb);
            }
        }

        // All three options are unchecked, unbolded and set to the default color before the
        // restore switch. This keeps a recycled row from showing the previous question's choice,
        // and it has to happen first or the restore would be undone.
        mySmallTextViewHolder.ct_listen_choose_answer_one.setChecked(false);
        mySmallTextViewHolder.ct_listen_choose_answer_one.setTextColor(0xFF212831);
        mySmallTextViewHolder.ct_listen_choose_answer_one.getPaint().setFakeBoldText(false);
        mySmallTextViewHolder.ct_listen_choose_answer_two.setChecked(false);
        mySmallTextViewHolder.ct_listen_choose_answer_two.setTextColor(0xFF212831);
        mySmallTextViewHolder.ct_listen_choose_answer_two.getPaint().setFakeBoldText(false);
        mySmallTextViewHolder.ct_listen_choose_answer_three.setChecked(false);
        mySmallTextViewHolder.ct_listen_choose_answer_three.setTextColor(0xFF212831);
        mySmallTextViewHolder.ct_listen_choose_answer_three.getPaint().setFakeBoldText(false);
        // Restores the picked answer, or else the saved one after trimming. Values other than "A",
        // "B" or "C" leave all three unchecked and the options slot unchanged. textAnswer must be
        // non-null when nothing is picked, because a switch on a null String throws.
        switch (options[position] != null ? options[position] : lisChoAnsPerPageQueInfo.textAnswer.trim()) {
            case "A":
                mySmallTextViewHolder.ct_listen_choose_answer_one.setChecked(true);
                // Writing the restored value back makes a saved textAnswer count as picked in
                // getOptions.
                options[position] = "A";
                break;
            case "B":
                mySmallTextViewHolder.ct_listen_choose_answer_two.setChecked(true);
                options[position] = "B";
                break;
            case "C":
                mySmallTextViewHolder.ct_listen_choose_answer_three.setChecked(true);
                options[position] = "C";
                break;
        }



    }

    /**
     * Stores the given label at postion when an unchecked target is clicked; postion is the value
     * captured at bind time.
     */
    private void onAnswerChecked(int postion,
                                 CheckedTextView destChckedView,
                                 String option,
                                 CheckedTextView ct_listen_choose_answer_oth1,
                                 CheckedTextView ct_listen_choose_answer_oth2) {
        destChckedView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // The callback fires on every click, before any state changes, including clicks on
                // an option that is already checked.
                if (mLisenter != null) {
                    mLisenter.onCheck();
                }
                // Checks and bolds the target, then unchecks both others. The target takes
                // check_color only when one of the others was checked before, so a first pick with
                // nothing checked keeps its current color.
                if (!destChckedView.isChecked()) {
                    destChckedView.setChecked(true);
                    destChckedView.getPaint().setFakeBoldText(true);
                    if (ct_listen_choose_answer_oth1.isChecked()){
                        ct_listen_choose_answer_oth1.setTextColor(0xFF212831);
                        ct_listen_choose_answer_oth1.getPaint().setFakeBoldText(false);
                        destChckedView.setTextColor(context.getResources().getColor(R.color.check_color));
                    }
                    if (ct_listen_choose_answer_oth2.isChecked()){
                        ct_listen_choose_answer_oth2.getPaint().setFakeBoldText(false);
                        destChckedView.setTextColor(context.getResources().getColor(R.color.check_color));
                        ct_listen_choose_answer_oth2.setTextColor(0xFF212831);
                    }
                    ct_listen_choose_answer_oth1.setChecked(false);
                    ct_listen_choose_answer_oth2.setChecked(false);
                    options[postion] = option;
                } else {
                    destChckedView.setTextColor(context.getResources().getColor(R.color.check_color));
                }
                // Reports the click to the Sensors Data SDK after the state change.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        ListenReadConfig.logger.i("getItemCount");
        return lisChoAnsPerPageEntity.questionInfo.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    /**
     * Reads only the last bound row, not all questions. Both passes compute the same value, so the
     * two entries are equal, or both null when nothing is checked. A checked C overrides A or B
     * because it is tested in a separate if.
     */
    public String[] getChildOptions() {
        String[] ChildIndex = new String[2];
        for (int i = 0; i < 2; i++) {
            if (mySmallTextViewHolder.ct_listen_choose_answer_one.isChecked()) {
                mySmallTextViewHolder.ct_listen_choose_answer_one.setTextColor(0x73A4FF);
                ChildIndex[i] = "A";
            } else if (mySmallTextViewHolder.ct_listen_choose_answer_two.isChecked()) {
                mySmallTextViewHolder.ct_listen_choose_answer_two.setTextColor(0x73A4FF);
                ChildIndex[i] = "B";
            }

            if (mySmallTextViewHolder.ct_listen_choose_answer_three.isChecked()) {
                mySmallTextViewHolder.ct_listen_choose_answer_three.setTextColor(0x73A4FF);
                ChildIndex[i] = "C";
            }
        }
        return ChildIndex;
    }

    /**
     * Returns the adapter's own array, so later clicks keep changing what the caller holds.
     */
    public String[] getOptions() {
        return options;
    }

    /**
     * Always shows the toast and returns true.
     */
    public static boolean alreadyCheck(Context context) {
        Toast.makeText(context, "已選擇", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Only one callback is kept; null is allowed because the click handler checks for it.
     */
    public void setLisenter(OnCheckLisenter mLisenter) {
        this.mLisenter = mLisenter;
    }

    public interface OnCheckLisenter {
        void onCheck();
    }

    class MyRecyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_listen_choose_answer_test_item_num;
        private CheckedTextView ct_listen_choose_answer_one;
        private CheckedTextView ct_listen_choose_answer_two;
        private CheckedTextView ct_listen_choose_answer_three;

        public MyRecyViewHolder(View itemView) {
            super(itemView);
            tv_listen_choose_answer_test_item_num = itemView.findViewById(R.id.tv_listen_choose_answer_test_item_num);
            ct_listen_choose_answer_one = (CheckedTextView) itemView.findViewById(R.id.ct_listen_choose_answer_one);
            ct_listen_choose_answer_two = (CheckedTextView) itemView.findViewById(R.id.ct_listen_choose_answer_two);
            ct_listen_choose_answer_three = (CheckedTextView) itemView.findViewById(R.id.ct_listen_choose_answer_three);
        }
    }
}
