/*
 * Shows category names as a list of words, colouring the selected entry and greying out any entry
 * whose catId is -1. Taps on a normal entry are reported through onItemCLickListener with the
 * bound position. A disabled entry absorbs taps on its text and has no row listener.
 */
package com.evrirex.parentsmeeting.modules.englishbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractIRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.englishbook.entity.PicBookCatEntity;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

public class WordsAdapter extends AbstractIRecyclerAdapter<PicBookCatEntity.ListBean,WordsAdapter.WordHolder>{

    private LayoutInflater      inflater;

    public WordsAdapter(OnItemCLickListener listener){
        super(listener);
    }

    @Override
    public WordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is created from the first parent and reused for every later row.
        if(inflater==null){
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new WordHolder(inflater.inflate(R.layout.item_word_englishbook,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull WordHolder holder, int position) {

        holder.initData(getItem(position),position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    class WordHolder extends RecyclerView.ViewHolder{

        private View rootView;
        private Context context;
        private FangZhengCuYuanTextView tvWord;
        private ViewGroup.LayoutParams params;
        private float everyWordWidth = 0;
        WordHolder(@NonNull View itemView) {

            super(itemView);
            rootView = itemView;
            context = rootView.getContext();
            tvWord = rootView.findViewById(R.id.tv_word_englishbook);
            everyWordWidth = tvWord.getPaint().measureText("W");
        }

        /**
         * Both click branches set or clear listeners on both the text and the row, since a
         * recycled holder may still carry the setup of the opposite case.
         */
        public void initData(PicBookCatEntity.ListBean ListBean, final int position){

            tvWord.setText(ListBean.catName);
            tvWord.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);//加粗
            if(ListBean.isSelected){
                tvWord.setTextColor(Color.parseColor("#9169FB"));
            }else{
                tvWord.setTextColor(Color.parseColor("#212831"));
            }

            // Checked after the selection colour, so a disabled entry is grey even when isSelected
            // is true.
            if(ListBean.catId == -1){
                tvWord.setTextColor(Color.parseColor("#FFB4B4B4"));
                // With the row listener removed, taps outside the text also do nothing.
                rootView.setOnClickListener(null);
                // disabled entry: the click is consumed without any action
                tvWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else{
                // setOnClickListener(null) leaves the view clickable. setClickable(false) is
                // needed so that taps on the text fall through to the row after this holder has
                // shown a disabled entry.
                tvWord.setOnClickListener(null);
                tvWord.setClickable(false);
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemCLickListener.onItemClick(position, rootView);
                    }
                });
            }
        }
    }
}
