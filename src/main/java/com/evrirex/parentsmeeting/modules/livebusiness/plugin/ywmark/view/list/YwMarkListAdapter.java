/*
 * Binds a list of MarkItemEntityV2 marks to RecyclerView rows, choosing one of four row layouts
 * from each entity's getShowType() value (112, 113, 114, or any other value). Each bind method
 * fills its holder and wires a click that goes through onItemClickInternal, which calls the
 * optional listener and moves the shared selection index mSelectPos. Selection and the mIsNew
 * flag, set once in the constructor, decide how teacher rows look. Delete and modify buttons on
 * "my" rows are routed straight to the listener. The listener may be null at any time, and every
 * call to it checks for that.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.view.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.entity.MarkItemEntityV2;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.widget.ALignBottomEndTextView;
import com.evrirex.ui.widget.RatingBar;

import java.util.List;
import java.util.Locale;

public class YwMarkListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Kept as the caller's list reference, not copied, so a caller that changes it must notify the
     * adapter itself.
     */
    private List<MarkItemEntityV2> mLists;
    private OnItemClickListener mOnItemClickListener;
    private boolean mShowLabel;
    /**
     * Adapter position of the selected row, starting at -1 so that no row matches. Teacher rows
     * read it to draw the highlight, and onItemClickInternal updates it.
     */
    private int mSelectPos = -1;
    /**
     * Chooses between the new and old teacher-row layouts. TeacherViewHolder reads it when it
     * looks up its views, and bindTeacherItem reads it when it binds, so it must not change once
     * holders exist.
     */
    private boolean mIsNew;

    public YwMarkListAdapter(Context context, List<MarkItemEntityV2> mLists, boolean showLabel, String showReplay) {
        this.mContext = context;
        this.mLists = mLists;
        mShowLabel = showLabel;
        // TextUtils.equals accepts null, so a null or any other showReplay value gives false and
        // the old layout.
        mIsNew = TextUtils.equals("1",showReplay);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the entity's show type, as returned by getItemViewType, and that same
        // code is passed to onItemClick as its type argument.
        if (viewType == 112) {
            View view = mIsNew ?
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_yw_mark_list_new, parent, false) :
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_yw_mark_list, parent, false);
            return new TeacherViewHolder(view);
        } else if (viewType == 113) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list2, parent, false);
            return new KnowLedgeViewHolder(view);
        } else if (viewType == 114) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list_my_new, parent, false);
            return new BigClassTeacherViewHolder(view);
        } else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list_my_new, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Read once per bind so that bindTeacherItem can tell whether this row is the last one.
        int itemCount = getItemCount();
        final MarkItemEntityV2 markItemEntity = mLists.get(position);
        if (holder instanceof TeacherViewHolder) {
            this.bindTeacherItem((TeacherViewHolder) holder, markItemEntity, position, itemCount);
        } else if (holder instanceof MyViewHolder) {
            this.bindMyItem((MyViewHolder) holder, markItemEntity, position);
        } else if (holder instanceof KnowLedgeViewHolder) {
            this.bindKnowledgeItem((KnowLedgeViewHolder) holder, markItemEntity, position);
        }else if(holder instanceof BigClassTeacherViewHolder) {
            this.bindBigClassItem((BigClassTeacherViewHolder) holder,markItemEntity,position);
        }
    }

    /**
     * Only stores the index and does not notify. Rows show the new highlight only after they are
     * next rebound, for example through notifyItemChanged or notifyDataSetChanged.
     */
    public void setSelectPos(int selectPos) {
        this.mSelectPos = selectPos;
    }
    /**
     * Big-class rows reuse the "my" layout as a read-only row, showing the 1-based index (position
     * 0 shows "1"), the cover and the time.
     */
    private void bindBigClassItem(BigClassTeacherViewHolder holder,MarkItemEntityV2 markItemEntity,int pos){
        holder.tvIndex.setText(String.valueOf(pos + 1));
        ImageLoader.with(mContext).load(markItemEntity.getImage()).placeHolder(R.drawable.bg_image_default).
                error(R.drawable.bg_image_default).into(holder.ivCover);
        holder.tvTime.setText(markItemEntity.getFormatTimeOffset());
        // The shared layout's edit controls and label text are hidden here. ivSymbol is not bound
        // for this row type.
        holder.deleteView.setVisibility(View.GONE);
        holder.modifyView.setVisibility(View.GONE);
        holder.aLignBottomEndTextView.setVisibility(View.GONE);
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickInternal(markItemEntity,pos,114);
            }
        });
    }
    /**
     * Knowledge rows show the index, cover and time. Their delete view is always hidden, and a tap
     * on the cover reports type 113.
     */
    private void bindKnowledgeItem(KnowLedgeViewHolder holder, MarkItemEntityV2 markItemEntity, int pos) {

        holder.tvIndex.setText(String.valueOf(pos + 1));
        holder.deleteView.setVisibility(View.GONE);
        ImageLoader.with(mContext).load(markItemEntity.getImage()).into(holder.ivCover);
        holder.tvTime.setText(markItemEntity.getFormatTimeOffset());
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickInternal(markItemEntity,pos,113);
            }
        });
    }

    private void bindMyItem(MyViewHolder holder, final MarkItemEntityV2 markItemEntity, final int position) {
        // Rows show a 1-based index, so the first item shows "1".
        holder.tvIndex.setText(String.valueOf(position + 1));
        ImageLoader.with(mContext).load(markItemEntity.getImage()).placeHolder(R.drawable.bg_image_default).
                error(R.drawable.bg_image_default).into(holder.ivCover);
        holder.tvTime.setText(markItemEntity.getFormatTimeOffset());
        // Delete and modify only exist for show type 111. Other types reaching this holder have
        // both hidden, so a recycled view keeps no stale buttons.
        if (markItemEntity.getShowType() == 111) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemDelete(markItemEntity, position);
                }

            });
            // Modify is offered only while MarkV2Data.isEmpty() reports false. It hands the
            // listener the button view too.
            if(!MarkV2Data.isEmpty()){
                holder.modifyView.setVisibility(View.VISIBLE);
                holder.modifyView.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemModify(markItemEntity, position,holder.modifyView);
                    }

                });
            }else{
                holder.modifyView.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.modifyView.setVisibility(View.GONE);
        }

        // Type 2 shows the mark's own content. Other types show the name MarkV2Data gives for the
        // type, or "重点标记" when that name is empty.
        if (markItemEntity.getType() != 2) {
            String typeText = MarkV2Data.getNameByType(markItemEntity.getType());
            if (TextUtils.isEmpty(typeText)) {
                typeText = "重点标记";
            }
            postSetTextView(holder.aLignBottomEndTextView, typeText);
        } else {
            postSetTextView(holder.aLignBottomEndTextView, markItemEntity.getContent());
        }

        // 图标的url
        String url = MarkV2Data.getIconUrlByType(markItemEntity.getType());
        // 默认图标的id
        int resId = MarkV2Data.getIconByType(markItemEntity.getType());
        // Loads the icon URL when there is one, otherwise the local resource. The resource also
        // serves as the placeholder and error image, so a failed URL falls back to it.
        Object data = resId;
        if (!TextUtils.isEmpty(url)) {
            data = url;
        }
        ImageLoader.with(holder.itemView.getContext())
                .load(data)
                .placeHolder(resId)
                .error(resId)
                .into(holder.ivSymbol);
        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickInternal(markItemEntity,position,111);
            }
        });
    }

    /**
     * Shared click path for every row type, where type is the row's view type code. The listener
     * is told first, then the old and new rows are redrawn.
     */
    private void onItemClickInternal(MarkItemEntityV2 markItemEntity,int pos,int type){
        if (mOnItemClickListener != null) {
             mOnItemClickListener.onItemClick(markItemEntity, pos,type);
        }
        // notifyItemChanged only schedules a rebind for a later layout pass, so those rebinds
        // already see the mSelectPos set below. Tapping the selected row again notifies the same
        // position twice.
        notifyItemChanged(mSelectPos);
        notifyItemChanged(pos);
        mSelectPos = pos;
    }

    /**
     * Teacher rows show the title, an optional star rating, a study count and the duration, and
     * their look depends on mIsNew and on whether the row is selected.
     */
    private void bindTeacherItem(TeacherViewHolder holder, MarkItemEntityV2 markItemEntity, int position, int itemCount) {
        long startOffset = markItemEntity.getStartOffset();
        long endOffset = markItemEntity.getEndOffset();
        holder.titleTV.setText(YwMarkUtils.getTitle(markItemEntity.getLabel(), markItemEntity.getTitle(), mShowLabel));
        if (markItemEntity.getScore() > 0) {
            holder.recommendTV.setVisibility(View.VISIBLE);
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setStar(markItemEntity.getScore());
        } else {
            // INVISIBLE rather than GONE keeps the space of the rating row, so rows with and
            // without a score stay the same height.
            holder.recommendTV.setVisibility(View.INVISIBLE);
            holder.ratingBar.setVisibility(View.INVISIBLE);
        }
        // Duration of the marked span, from the start and end offsets.
        long duration = endOffset - startOffset;
        int count = markItemEntity.getWatchTimes();
        // For example, count 3 gives "学习3次", while 0 or a negative count gives "未学习".
        if (count > 0) {
            holder.countTV.setText(String.format(Locale.getDefault(), "学习%d次", count));
        } else {
            holder.countTV.setText("未学习");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickInternal(markItemEntity,position,112);
            }
        });

        if(mIsNew){
            holder.durationTV.setText(YwMarkUtils.getTimeText(duration));
            //选中颜色样式
            if(mSelectPos == position){
                holder.mContainerLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.COLOR_33DDE2EE));
                holder.mContainerLayout.setBackgroundResource(R.drawable.playback_markpoint_item_bg_selected);
            } else {
                holder.mContainerLayout.setBackgroundResource(0);
            }
            // The plain-text title starts hidden and is shown only when the preview image fails to
            // load, as in onFail below.
            if (holder.simpleTitleTV != null){
                holder.simpleTitleTV.setText(markItemEntity.getTitle());
            }
            if (holder.simpleTitleTV != null){
                holder.simpleTitleTV.setVisibility(View.GONE);
            }
            // The preview image goes into pointIcon, with the default mark drawable as placeholder
            // and error image.
            ImageLoader.with(mContext)
                    .load(markItemEntity.getPreviewPath())
                    .placeHolder(R.drawable.bg_default_knowledge_mark)
                    .error(R.drawable.bg_default_knowledge_mark)
                    .into(holder.pointIcon, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                        }

                        @Override
                        public void onFail() {
                            // On a failed load the title text stands in for the missing preview
                            // image.
                            if (holder.simpleTitleTV != null){
                                holder.simpleTitleTV.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } else {
            //多少分钟需要计算出来的，并不是直接返回的
            int minutes = (int) Math.ceil(duration / (double) 60);
            // Whole minutes rounded up, treating duration as seconds. For example 150 gives 2.5,
            // which becomes "3min", 60 gives "1min" and 0 gives "0min".
            holder.durationTV.setText(String.format(Locale.getDefault(), "%dmin", minutes));
            // In the old layout the selection is shown by red title text instead of a background.
            if (mSelectPos == position) {
                holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_E02727));
            } else {
                holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_333333));
            }
            // The divider is hidden under the last row only. With 5 items, position 4 hides it.
            holder.dividerLine.setVisibility(position == itemCount - 1 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Sets text on the label, deferring it with post while the view still has height 0 so that the
     * text is applied after the view has had a chance to be laid out. A null view is ignored.
     */
    private void postSetTextView(final ALignBottomEndTextView tv, final String text) {
        if (tv == null) {
            return;
        }

        if (tv.getHeight() == 0) {
            tv.post(() -> {
                if (tv != null) {
                    tv.setText(text);
                }
            });
        } else {
            tv.setText(text);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return mLists == null ? 0 : mLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Past the end of the list, or with a null list, this falls back to 112, the teacher row.
        if (null != mLists && mLists.size() > position) {

            return mLists.get(position).getShowType();
        }
        return 112;
    }


    /**
     * Callbacks for row actions, each given the item and its adapter position at bind time.
     */
    public interface OnItemClickListener {

        /**
         * type is the view type code of the tapped row: 111, 112, 113 or 114.
         */
        void onItemClick(MarkItemEntityV2 markItemEntityV2, int pos,int type);
        void onItemDelete(MarkItemEntityV2 markItemEntityV2, int pos);
        void onItemModify(MarkItemEntityV2 markItemEntityV2, int pos,View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * Holds the teacher-row views. Its fields for the new layout are looked up only when mIsNew is
     * true, and otherwise stay null.
     */
    private class TeacherViewHolder extends RecyclerView.ViewHolder {

        /**
         * 收藏的知识点icon
         */
        public ImageView pointIcon;
        /**
         * Present only in the new layout. bindTeacherItem touches it only inside its mIsNew
         * branch.
         */
        public RelativeLayout mContainerLayout;
        public TextView simpleTitleTV;
        public TextView titleTV;
        public TextView recommendTV;
        public TextView durationTV;
        public TextView countTV;
        public RatingBar ratingBar;
        public View dividerLine;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            /**
             * 新版增加的部分
             */
            if(mIsNew){
                pointIcon = itemView.findViewById(R.id.iv_mark_point_icon);
                mContainerLayout = itemView.findViewById(R.id.rl_container_layout);
                simpleTitleTV = itemView.findViewById(R.id.tv_simple_title);
            }
            // These ids are looked up in both teacher layouts.
            titleTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_title);
            recommendTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_recommend);
            durationTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_duration);
            countTV = itemView.findViewById(R.id.live_business_yw_mark_list_item_study_count);
            ratingBar = itemView.findViewById(R.id.live_business_yw_mark_list_item_star);
            dividerLine = itemView.findViewById(R.id.live_business_yw_mark_list_item_divider);
        }
    }

    /**
     * Holds the "my" row views, including the delete and modify controls that are used only for
     * show type 111.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIndex;
        public ImageView ivCover;
        public View deleteView;
        public View modifyView;

        public ImageView ivSymbol;
        public ALignBottomEndTextView aLignBottomEndTextView;
        public TextView tvTime;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
            ivCover = itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
            ivSymbol = itemView.findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
            aLignBottomEndTextView = itemView.findViewById(R.id.live_business_ywmark_tv_align_bootom_end);
            tvTime = itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
            deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
            modifyView = itemView.findViewById(R.id.live_business_mark_list_item_modify);
        }
    }
    /**
     * Same view ids as MyViewHolder, since both inflate the same layout, but bindBigClassItem
     * hides the edit controls and the label.
     */
    private class BigClassTeacherViewHolder extends RecyclerView.ViewHolder{
        public TextView tvIndex;
        public ImageView ivCover;
        public View deleteView;
        public View modifyView;

        public ImageView ivSymbol;
        public ALignBottomEndTextView aLignBottomEndTextView;
        public TextView tvTime;

        public BigClassTeacherViewHolder(@NonNull View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
            ivCover = itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
            ivSymbol = itemView.findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
            aLignBottomEndTextView = itemView.findViewById(R.id.live_business_ywmark_tv_align_bootom_end);
            tvTime = itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
            deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
            modifyView = itemView.findViewById(R.id.live_business_mark_list_item_modify);
        }
    }
    /**
     * Holds the views of the knowledge row layout, which has no symbol, label or modify view.
     */
    private class KnowLedgeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIndex;
        public ImageView ivCover;
        public View deleteView;

        public TextView tvTime;

        public KnowLedgeViewHolder(@NonNull View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.live_business_mark_list_item_index_tv);
            ivCover = itemView.findViewById(R.id.live_business_mark_list_item_cover_iv);
            tvTime = itemView.findViewById(R.id.live_business_mark_list_item_time_tv);
            deleteView = itemView.findViewById(R.id.live_business_mark_list_item_delete);
        }
    }
}
