/*
 * Holds the views of one test-paper row from item_lischo, looking each one up once by id so that
 * rebinding reuses them. The list adapter fills the title, the prompt, the score group and its two
 * texts, and img_zhuan. It also uses allContent as the clickable area, tagging it with this
 * holder.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;

public class ListenerAndSpeakingCommonListViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ViewGroup operateContainer;
    public TextView tvGoExercise;
    public LinearLayout llScore;
    public TextView tvCurScore;
    public TextView tvTotalScore;
    public View divider;
    public TextView tvRctKwStatus;
    public ImageView img_zhuan;
    public View allContent;
    /**
     * findViewById gives null for any id missing from the inflated layout. The adapter
     * dereferences these fields during binding without checking them.
     */
    public ListenerAndSpeakingCommonListViewHolder(View view) {
        super(view);
        title = view.findViewById(R.id.tv_li_re_choose_item_title);
        operateContainer = view.findViewById(R.id.tv_item_right_operate_container);

        tvGoExercise = view.findViewById(R.id.tv_item_listen_choose_go_exercise);
        llScore = view.findViewById(R.id.ll_item_listen_choose_score);
        tvCurScore = view.findViewById(R.id.tv_item_listen_choose_cur_score);
        tvTotalScore = view.findViewById(R.id.tv_item_listen_choose_total_score);
        divider = view.findViewById(R.id.view_divider_list_listenread);
        img_zhuan = view.findViewById(R.id.tv_li_re_choose_item_zhuan);
        allContent = view.findViewById(R.id.fr_li_re_main_page_item_bg);
    }

}
