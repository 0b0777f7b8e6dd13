/*
 * Shows one numbered answer input per list entry and reports each edit to the owning fragment,
 * which acts as the SaveEditListener. Each bind attaches a TextSwitcher watcher to the row's
 * EditText and stores the row position in the field's tag. When the text changes, the watcher
 * reads that tag and passes the position and the full text to SaveEdit. The list's strings are
 * never displayed; only its size sets the row count.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.ui.LisWriRepPageFragmentOne;

import java.util.List;

public class LisWriRepFragmentRecyclerViewAdapter extends RecyclerView.Adapter<LisWriRepFragmentRecyclerViewAdapter.VH> {

    private List<String> mDatas;
    /**
     * This field is typed as the fragment but is used as a SaveEditListener in afterTextChanged,
     * so LisWriRepPageFragmentOne must implement that interface for this to compile.
     */
    private LisWriRepPageFragmentOne mContext;

    public LisWriRepFragmentRecyclerViewAdapter(LisWriRepPageFragmentOne context, List<String> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }
    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.answer.addTextChangedListener(new TextSwitcher(holder));
        // The watcher reads this tag only when the text changes and holds no position itself, so a
        // recycled field reports the position of its current row.
        holder.answer.setTag(position);
        // Numbers are one-based, so position 0 shows "1".
        holder.answerNum.setText((position + 1) + "");
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_1, parent, false);
        return new VH(view);
    }

    public static class VH extends RecyclerView.ViewHolder {
        private TextView answerNum;
        private EditText answer;


        public VH(View itemView) {
            super(itemView);
            answerNum = (TextView) itemView.findViewById(R.id.tv_answer_num);
            answer = (EditText) itemView.findViewById(R.id.et_my_answer);

        }
    }

    class TextSwitcher implements TextWatcher {

        private VH mHolder;

        public TextSwitcher(VH vh) {
            this.mHolder = vh;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            SaveEditListener listener = mContext;
            if (s != null) {
                // The Integer tag is parsed back through its string form, and the whole current
                // text is sent, not only the changed part.
                listener.SaveEdit(Integer.parseInt(mHolder.answer.getTag().toString()), s.toString());
            }
        }
    }

    public interface SaveEditListener {
        public void SaveEdit(int position, String savestr);
    }
}
