/*
 * Lists history answer entries. Each row joins the entry's answers into one text view and shows
 * the answer time in a second view. Before setting the text, setData estimates whether the time
 * still fits on the last line of the content, and appends a line break if it does not. The holder
 * casts its view's context to an Activity to read the display width.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HistoryAnswerEntity;

public class HistoryAnswerAdapter extends IRecyclerAdapter<HistoryAnswerEntity, HistoryAnswerAdapter.HistoryAnswerHolder> {
    private LayoutInflater layoutInflater;
    private Context context;

    public HistoryAnswerAdapter(OnItemCLickListener onItemCLickListener) {
        super(onItemCLickListener);
    }

    @NonNull
    @Override
    public HistoryAnswerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (layoutInflater == null) {
            context = parent.getContext();
            layoutInflater = LayoutInflater.from(context);
        }

        return new HistoryAnswerHolder(layoutInflater.inflate(R.layout.item_history_answer, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAnswerHolder holder, int position) {
        holder.setData(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    static class HistoryAnswerHolder extends RecyclerView.ViewHolder {
        private Context mContext;
        private TextView tv_content;
        private TextView tv_time;

        public HistoryAnswerHolder(@NonNull View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            tv_content = itemView.findViewById(R.id.tv_content_history_answer_homeworkpapertest);
            tv_time = itemView.findViewById(R.id.tv_answer_time_homeworkpapertest);
        }

        public void setData(HistoryAnswerEntity item, int position) {
            StringBuilder stringBuilder = new StringBuilder();
            // Each answer, including the last one, is followed by eight spaces. This also leaves a
            // gap before the time that follows the content.
            for (int j = 0; j < item.answerList.size(); j++) {
                stringBuilder.append(item.answerList.get(j));
                stringBuilder.append("        ");
            }
            // The item view's context must be an Activity, or the cast fails. The width available
            // to the text is taken as the display width minus 50dp.
            Display display = ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();
            width -= XesDensityUtils.dp2px(50);

            // Both widths are measured in pixels with the paint of the view that will draw the
            // text, so they match the rendered size.
            float timeWidth = tv_time.getPaint().measureText(item.answerTime);
            float contentWidth = tv_content.getPaint().measureText(stringBuilder.toString());
            // 最后一行放不下时间时换行
            if (contentWidth % width + timeWidth > width) {
                stringBuilder.append("\n");
            }
            tv_content.setText(stringBuilder.toString());
            tv_time.setText(item.answerTime);
        }
    }
}
