/*
 * Backs a RecyclerView of blank inputs, with one row for each slot of the caller's userAnswer
 * array. Each holder keeps its bound position, and its TextWatcher writes edits straight into that
 * slot and then notifies the listener. The caller therefore reads answers from the same array it
 * passed in, or through getUserAnswers. Focusing an input opens the keyboard together with
 * panelLayout; the Done key hides it and reports the keyboard as closed. After destroy(), edits
 * still update the array but nothing is notified.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.WriteBlankListener;

/**
 * 填空题的输入列表：每空一行(序号和输入框)，输入写进 userAnswer 的对应位置；
 * 点输入框时键盘和题目的面板(panelLayout)一起弹起，完成键收起键盘并告诉题目页
 */
public class WriteBlankAdapter extends RecyclerView.Adapter<WriteBlankAdapter.BlankHolder> {
    /**
     * This is the caller's array, not a copy. Its length fixes the row count, and each row writes
     * only its own index.
     */
    private final String[] userAnswer;
    private WriteBlankListener listener;
    private final boolean bigLivePrimarySchool;
    private String mInteractId;
    private final KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener;
    private final View panelLayout;

    public WriteBlankAdapter(boolean bigLivePrimarySchool, String[] userAnswer, WriteBlankListener listener,
                             KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener, View panelLayout) {
        this.bigLivePrimarySchool = bigLivePrimarySchool;
        this.userAnswer = userAnswer;
        this.listener = listener;
        this.keyboardShowingListener = keyboardShowingListener;
        this.panelLayout = panelLayout;
    }

    public String[] getUserAnswers() {
        return userAnswer;
    }

    public void setmInteractId(String mInteractId) {
        this.mInteractId = mInteractId;
    }

    @Override
    public BlankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_business_question_blankinput, parent, false);
        return new BlankHolder(view);
    }

    @Override
    public void onBindViewHolder(BlankHolder holder, int position) {
        // The position must be stored before the setText below. setText fires afterTextChanged,
        // which uses this position to choose the slot.
        holder.position = position;
        // 只有一空时不显示序号
        holder.textLabel.setVisibility(userAnswer.length == 1 ? View.GONE : View.VISIBLE);
        holder.textLabel.setText(String.valueOf(position + 1));
        // The text set here equals the stored answer, so afterTextChanged returns early and a
        // rebind is not reported as an edit. A null slot shows as empty.
        holder.textInput.setText(userAnswer[position]);
    }

    @Override
    public int getItemCount() {
        return userAnswer.length;
    }

    public void destroy() {
        listener = null;
    }

    class BlankHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView textLabel;
        final EditText textInput;
        int position;

        BlankHolder(View itemView) {
            super(itemView);
            textLabel = itemView.findViewById(R.id.textLabel);
            textInput = itemView.findViewById(R.id.textInput);
            textInput.addTextChangedListener(this);
            textInput.setOnFocusChangeListener((v, hasFocus) -> {
                // If panelLayout is null, focusing does not open the keyboard through
                // KPSwitchConflictUtil.
                if (hasFocus && panelLayout != null) {
                    KPSwitchConflictUtil.showKeyboard(panelLayout, textInput);
                }
            });
            textInput.setOnEditorActionListener((v, actionId, event) -> {
                // Only the Done action is consumed. Other actions return false, so the EditText's
                // default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                KeyboardUtil.hideKeyboard(textInput);
                if (keyboardShowingListener != null) {
                    keyboardShowingListener.onKeyboardShowing(false);
                }
                return true;
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // A null slot compares as "". For example, a null slot with empty text returns early,
            // while typing "3" stores "3" and notifies the listener.
            if (text.equals(userAnswer[position] == null ? "" : userAnswer[position])) {
                return;
            }
            userAnswer[position] = text;
            if (listener != null) {
                listener.onTextChanged();
            }
        }
    }
}
