/*
 * Lists test papers, and each row shows either a go-exercise prompt or the last and total scores.
 * Its parent is the header/footer adapter, so a clicked adapter position has the header slot
 * removed before it reaches the OnClickHelper callback. Binding picks row visibility from each
 * paper's completion, expiry and use flags. When the paper is expired, binding also writes back
 * into the entity's use field.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;

/**
 * 听读首页测试列表页
 */
public class ListenerAndSpeakingCommonListAdapter extends LrHFRecyclerViewAdapter<LisReadItemPageEntity, ListenerAndSpeakingCommonListViewHolder> {

    private OnClickHelper onClickHelper;

    public ListenerAndSpeakingCommonListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getDataItemCount() {
        return super.getDataItemCount();
    }

    @Override
    public int getDataItemType(int i) {
        // Every data row shares view type 0, which stays clear of the reserved header and footer
        // types at the bottom of the int range.
        return 0;
    }

    @Override
    public ListenerAndSpeakingCommonListViewHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(
                R.layout.item_lischo, parent, false);

        return new ListenerAndSpeakingCommonListViewHolder(view);
    }

    @Override
    public void onBindDataItemViewHolder(@NonNull ListenerAndSpeakingCommonListViewHolder holder, int position) {
        LisReadItemPageEntity entity = getItemAt(position);
        if (entity == null) return;
        holder.title.setText(entity.paperName);
        // Position here is already a data index with any header removed. Data items 0 to 2 hide
        // img_zhuan, and every later item shows it.
        if (position >= 0 && position <= 2) {
            holder.img_zhuan.setVisibility(View.GONE);
        } else {
            holder.img_zhuan.setVisibility(View.VISIBLE);
        }
        // Only the exact string "1" counts as completed; null or any other value does not.
        boolean isCompleted = "1".equals(entity.isCompleted);

        int expired = entity.expired;
        boolean isExpired = expired == 1;
        int use = entity.use;
        // Scores appear only for a completed paper that is expired or has a nonzero use. For
        // example, completed with expired 0 and use 0 still shows the go-exercise prompt.
        boolean canTest = isExpired || (use != 0);

        if (isCompleted && canTest) {
            holder.tvGoExercise.setVisibility(View.GONE);
            holder.llScore.setVisibility(View.VISIBLE);
            holder.tvCurScore.setText(mContext.getString(R.string.tv_last_score_in_test_list, entity.lastScore));
            holder.tvTotalScore.setText(mContext.getString(R.string.tv_paper_score_in_test_list, entity.totalScore));
        } else {
            holder.tvGoExercise.setVisibility(View.VISIBLE);
            holder.llScore.setVisibility(View.GONE);
        }

        // This runs after the visibility choice, so the current row is unaffected. An expired
        // entity carries use 3 from then on.
        if (isExpired) {
            entity.use = 3;
        }

        // The listener is attached only if a helper exists at bind time. Rows bound before
        // setOnClickHelper stay without a listener until they are rebound.
        if (onClickHelper != null) {
            holder.allContent.setTag(R.id.tag_base_recyclerView_click, holder);
            holder.allContent.setOnClickListener(this);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The parent handler acts only when the isItemView tag was set, which happens only when an
        // item click or long-click listener is registered.
        super.onClick(view);
        Object tag = view.getTag(R.id.tag_base_recyclerView_click);
        if (tag instanceof RecyclerView.ViewHolder) {
            // The header slot is removed here, so adapter position 3 with a header reaches the
            // helper as data index 2.
            int position = itemPositionInData(((RecyclerView.ViewHolder) tag).getAdapterPosition());
            if (getData() != null && !getData().isEmpty() && position >= 0 && position < getDataItemCount()) {
                onClickHelper.helpOnItemClick(position);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOnClickHelper(OnClickHelper onClickHelper) {
        this.onClickHelper = onClickHelper;
    }

    public interface OnClickHelper {
        /**
         * 点击事件的响应
         *
         * @param position 位置
         */
        void helpOnItemClick(int position);
    }
}
