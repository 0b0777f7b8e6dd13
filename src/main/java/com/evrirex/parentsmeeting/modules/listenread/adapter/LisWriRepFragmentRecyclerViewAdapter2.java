/*
 * Lists a fixed array of answer strings read-only, one numbered row each, with the row count taken
 * from the array length.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class LisWriRepFragmentRecyclerViewAdapter2 extends RecyclerView.Adapter<LisWriRepFragmentRecyclerViewAdapter2.VH> {

    /**
     * The array is held by reference, so changes to it show up on the next bind.
     */
    private String[] mDatas;
    private Context mContext;

    public LisWriRepFragmentRecyclerViewAdapter2(Context context, String[] datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {

        // Numbers are one-based with a trailing dot; index 0 shows "1." beside mDatas[0].
        holder.answerNum.setText((position + 1) + ".");
        holder.answer.setText(mDatas[position]);
    }

    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_2, parent, false);
        return new VH(view);
    }

    public static class VH extends RecyclerView.ViewHolder {
        private TextView answerNum;
        private TextView answer;


        public VH(View itemView) {
            super(itemView);
            answerNum = (TextView) itemView.findViewById(R.id.tv_answer_num);
            answer = (TextView) itemView.findViewById(R.id.tv_answer);
        }
    }
}
