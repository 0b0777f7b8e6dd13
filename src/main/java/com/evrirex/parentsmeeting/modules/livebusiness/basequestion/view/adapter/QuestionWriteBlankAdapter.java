/*
 * Adapter that shows one text input per blank and keeps typed answers in a shared String array.
 * Each input gets an EditFilter that never alters keystrokes itself but schedules a delayed check.
 * That check trims the text, cuts it to 40 weight units (CJK and full-width characters weigh two),
 * stores it in the array slot and notifies the WriteBlankListener. A touch on an input while the
 * panel is hidden is routed to OnInputTouch, so the host can show the panel and keyboard.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.view.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.WriteBlankListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion.BigQuestionLog;

import java.util.ArrayList;
import java.util.List;

//输入汉字时占2个字符长度
public class QuestionWriteBlankAdapter extends RecyclerView.Adapter<WriteBlankHolder> {

    private String[] userAnswer;
    private WriteBlankListener listener;
    /**
     * Holds one filter per EditText ever bound. Recycled holders reuse their filter, found by
     * identity, instead of stacking new ones.
     */
    private List<EditFilter> filters;
    OnInputTouch onInputTouch;
    KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout;
    private ILiveLogger dLLogger;
    /**
     * Created lazily on the main looper by the first filter call and shared by all filters.
     */
    Handler mainHander;
    /**
     * Weight limit per blank: each ordinary character counts one, and each character accepted by
     * isChineseChar counts two.
     */
    static final int MAX_INPUT_COUNT = 40;
    /**
     * When set, used only to tag the resource-class debug log in onCreateViewHolder.
     */
    String mInteractId;

    public QuestionWriteBlankAdapter(String[] userAnswer, WriteBlankListener listener, OnInputTouch onInputTouch,
                                     KPSwitchFSPanelLinearLayout kpSwitchFSPanelLinearLayout, ILiveLogger dLLogger) {
        this.userAnswer = userAnswer;
        filters = new ArrayList<>();
        this.listener = listener;
        this.onInputTouch = onInputTouch;
        this.kpSwitchFSPanelLinearLayout = kpSwitchFSPanelLinearLayout;
        this.dLLogger = dLLogger;
    }

    public String[] getUserAnswers() {
        return userAnswer;
    }

    @Override
    public WriteBlankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        try {
            // Logs through BigQuestionLog when the inflater's Resources class name does not end in
            // ReplaceResources and an interact id is set. Any exception from this check is
            // ignored, so inflation still proceeds.
            String name = inflater.getContext().getResources().getClass().getName();
            if (!name.endsWith("ReplaceResources")) {
                if (mInteractId != null) {
                    BigQuestionLog.bigQuestionDebug(dLLogger, mInteractId, "ReplaceResources");
                }
            }
        } catch (Exception e) {

        }
        View view = inflater.inflate(R.layout.live_business_question_blankinput, parent, false);
        return new WriteBlankHolder(view);
    }

    @Override
    public void onBindViewHolder(final WriteBlankHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A single blank hides its number label, stretches to the parent's width and uses a 28 dp
        // tall box. Layouts with several blanks keep the label.
        if (userAnswer.length == 1) {
            holder.textLabel.setVisibility(View.GONE);
            holder.textLabel.setCompoundDrawables(null, null, null, null);
            holder.textInput.setPadding(XesDensityUtils.dp2px(10.0F), 0, XesDensityUtils.dp2px(10.0F), 0);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(28.0F));
            holder.fr_blank.setLayoutParams(params);
        }
        holder.textLabel.setText(String.valueOf(position + 1));

        EditFilter editFilter = null;
        // Holders are recycled, so the filter already attached to this EditText is found and
        // pointed at the new position before setText below. Otherwise edits would be stored in the
        // previous blank's slot.
        for (EditFilter filter : filters) {
            if (filter.target == holder.textInput) {
                editFilter = filter;
                break;
            }
        }
        if (editFilter == null) {
            EditFilter filter = new EditFilter(holder.textInput);
            filter.index = position;
            filters.add(filter);
            holder.textInput.setFilters(new InputFilter[]{filter});
        } else {
            editFilter.index = position;
        }
        holder.textInput.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the panel is visible, the touch is left to the EditText. Otherwise the
                // release is consumed and handed to onInputTouch, so the host can open the panel
                // first.
                if (kpSwitchFSPanelLinearLayout.getVisibility() == View.VISIBLE) {
                    return false;
                }
                boolean consumed = false;
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    consumed = true;
                    if (onInputTouch != null) {
                        onInputTouch.onTouch(holder.textInput);
                    }
                }
                return consumed;
            }
        });

        // setText passes through the filter as well. The scheduled check then finds the text equal
        // to the stored answer and returns, except that a null slot is rewritten as an empty
        // string.
        holder.textInput.setText(userAnswer[position]);
    }

    @Override
    public int getItemCount() {
        return userAnswer.length;
    }

    public void setmInteractId(String mInteractId) {
        this.mInteractId = mInteractId;
    }

    public void destroy() {
        listener = null;
    }

    public interface OnInputTouch {
        void onTouch(EditText v);
    }

    /**
     * Treats a char as double width if it lies in the CJK ideograph, CJK symbol, half- and
     * full-width form or general punctuation blocks. The test looks at one char at a time.
     */
    static boolean isChineseChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    //过滤输入,设定输入最大数目为40个字符，一个汉字按两个字符算
    private class EditFilter implements InputFilter {

        private EditText target;
        private int index;
        private Runnable action;

        public EditFilter(EditText target) {
            this.target = target;
            action = new Runnable() {
                @Override
                public void run() {
                    checkInput();
                }
            };
        }

        public void checkInput() {
            // The text is trimmed before it is compared and stored, so leading and trailing spaces
            // never reach the answer. The early return on an unchanged value also ends the
            // re-entry caused by setText below.
            String string = target.getText().toString().trim();
            if (string.equals(userAnswer[index])) {
                return;
            }
            int maxLength = MAX_INPUT_COUNT;
            int length = 0;
            int result = -1;
            // result ends as the last index whose running weight is still within 40. Example: 20
            // CJK characters weigh 40, so a following "a" brings the total to 41 and the text is
            // cut back to those 20 characters.
            for (int i = 0; i < string.length(); i++) {
                if (isChineseChar(string.charAt(i))) {
                    length += 2;
                } else {
                    length++;
                }
                if (length > maxLength) {
                    break;
                } else {
                    result = i;
                }
            }
            // result stays -1 only for empty text, since a single character weighs at most 2. The
            // empty string is then stored as is.
            if (result >= 0) {
                String subStr = string.substring(0, result + 1);
                textChanged(subStr);
                if (!string.equals(subStr)) {
                    // Writing the shortened text back re-enters the filter. The next check returns
                    // early because the slot already holds that text, and the cursor is moved to
                    // the end.
                    target.setText(subStr);
                    target.setSelection(subStr.length());
                }
            } else {
                textChanged(string);
            }
        }

        public void textChanged(String string) {
            userAnswer[index] = string;
            if (listener != null) {
                listener.onTextChanged();
            }
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (mainHander == null) {
                mainHander = new Handler(Looper.getMainLooper());
            }
            // Each edit cancels the pending check and schedules a new one 10 ms later. A burst of
            // changes is therefore checked once, after the EditText has applied the edit.
            // Returning source untouched means the filter itself never blocks input.
            mainHander.removeCallbacks(action);
            mainHander.postDelayed(action, 10);
            return source;
        }
    }

}
