/*
 * Renders a list of QuestionOption answers as RecyclerView rows, each showing the option's name
 * plus either math or plain content, and drives selection through an OptionSelector built over the
 * same list. A tap on either content view is passed on to the row's own click handler. That
 * handler first notifies the click callback, then asks the selector whether the selection changed.
 * Only on a change is the whole list rebound, so colours and backgrounds follow each option's
 * isChosen flag, and then the selected callback fires.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.optionquestionview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionOption;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.MTextView;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

import java.util.ArrayList;
import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 before any data is set; setOptionData replaces this
     * reference instead of copying, so the caller's list and this adapter share the same objects.
     */
    private List<QuestionOption> optionData = new ArrayList<>();
    private OptionSelector<QuestionOption> optionSelector;
    private ItemSelectedCallback itemSelectedCallback;
    private ItemClickCallback itemClickCallback;
    /**
     * Drawable resource for unchosen rows; 0 means the default unchosen drawable is used.
     */
    private int itemBackGround;
    /**
     * Read at click time, so changing it affects rows that are already bound without a rebind.
     */
    private boolean disableClick;

    public void setItemBackGround(int itemBackGround) {
        this.itemBackGround = itemBackGround;
        // Every row is rebound because the background is only applied in onBindViewHolder.
        notifyDataSetChanged();
    }

    public OptionAdapter(int itemBackGround) {
        this.itemBackGround = itemBackGround;
    }

    public OptionAdapter() {
    }

    public List<QuestionOption> getOptionData() {
        return optionData;
    }

    public void setOptionData(List<QuestionOption> optionData) {
        this.optionData = optionData;
        // A new selector is built for every new list, so selection tracking always refers to the
        // current data; the adapter is not notified here, so the caller must refresh the rows.
        this.optionSelector = new SingleOptionSelector<>(this.optionData);
    }

    public void setItemSelectedCallback(ItemSelectedCallback itemSelectedCallback) {
        this.itemSelectedCallback = itemSelectedCallback;
    }

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_question_view_option_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final QuestionOption datum = optionData.get(position);
        holder.nameText.setText(datum.getName());

        // type 2: math content rendered by MTextView
        if (datum.getType() == 2) {
            holder.mathText.setVisibility(View.VISIBLE);
            holder.normalText.setVisibility(View.GONE);
            holder.mathText.setMutuallyText(datum.getMathContent());
        } else {
            holder.mathText.setVisibility(View.GONE);
            holder.normalText.setVisibility(View.VISIBLE);
            holder.normalText.setText(datum.getNormalContent());
        }

        // The content views take clicks themselves, so without this forwarding a tap on the text
        // would not reach the row listener set below.
        holder.mathText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                holder.itemView.callOnClick();
            }
        });

        holder.normalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.itemView.callOnClick();
            }
        });

        // Both branches set all three text colours and the background, because a recycled holder
        // keeps the styling of the option it showed before.
        if (datum.isChosen()) {
            holder.nameText.setTextColor(holder.itemView.getResources().getColor(R.color.chipv_color_ffffff));
            holder.mathText.setTextColor(holder.itemView.getResources().getColor(R.color.chipv_color_ffffff));
            holder.normalText.setTextColor(holder.itemView.getResources().getColor(R.color.chipv_color_ffffff));
            holder.itemView.setBackgroundResource(R.drawable.chipv_question_option_selected);
        } else {
            holder.normalText.setTextColor(holder.itemView.getResources().getColor(R.color.chipv_color_4b4b4d));
            holder.nameText.setTextColor(holder.itemView.getResources().getColor(R.color.chipv_color_4b4b4d));
            holder.mathText.setTextColor(holder.itemView.getResources().getColor(R.color.chipv_color_4b4b4d));
            if (itemBackGround == 0) {
                holder.itemView.setBackgroundResource(R.drawable.chipv_question_option_nor);
            } else {
                holder.itemView.setBackgroundResource(itemBackGround);
            }
        }

        // The click callback fires for every tap while clicks are enabled, even when the selector
        // reports no change; the selected callback fires only after a change, once the redraw has
        // been requested.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (disableClick) {
                    return;
                }
                if (itemClickCallback != null) {
                    itemClickCallback.onClick(position, datum);
                }
                if (optionSelector.selectedChange(datum)) {
                    notifyDataSetChanged();
                    if (itemSelectedCallback != null) {
                        itemSelectedCallback.onSelectedChange(position, datum);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed through setOptionData gives zero rows here.
        return optionData == null ? 0 : optionData.size();
    }

    /**
     * Fired only when the selector reports that the selection changed.
     */
    public interface ItemSelectedCallback {
        void onSelectedChange(int position, QuestionOption questionOption);
    }

    /**
     * Fired for every accepted tap, before the selection is evaluated.
     */
    public interface ItemClickCallback {
        void onClick(int position, QuestionOption questionOption);
    }

    /**
     * Holds the three views, looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public FangZhengCuYuanTextView nameText;
        public MTextView mathText;
        public FangZhengCuYuanTextView normalText;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.option_name);
            mathText = itemView.findViewById(R.id.option_content_math);
            normalText = itemView.findViewById(R.id.option_content_nor);

        }
    }
}
