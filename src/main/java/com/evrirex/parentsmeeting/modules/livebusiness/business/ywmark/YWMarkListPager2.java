/*
 * Shows a slide-in panel of video marks with two tabs, teacher marks and the user's own marks, in
 * one RecyclerView whose adapter holds a copy of whichever list is active. Callers feed data
 * through updateResult, which stores both lists and their load flags and then calls updatePage to
 * choose between the error, empty and list views; tab clicks call updatePage again with the stored
 * list. The host drives selection highlighting, scrolling, deletion and rollback of a failed
 * deletion through the public methods, and hears about row clicks, deletes and edits through
 * OnItemClickListener. show and hide slide the root view in and out, and hide leaves it GONE when
 * its animation ends.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BasePager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark.YwMarkData;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.widget.ALignBottomEndTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YWMarkListPager2 extends BasePager<Object> {

    private View mRootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager mManager;
    private TextView retryView;
    private View loadingLayout;
    private View errorLayout;
    private View loadingView;
    private View emptyView;
    private Animation mAnimSlideIn;
    private Animation mAnimSlideOut;
    private TextView liveBusinessMarkTitleLeft;
    private TextView liveBusinessMarkTitleRight;
    /**
     * Stored copies of each tab's marks; the adapter keeps a separate copy of the active one, so
     * removals and insertions in the "my" tab must touch both lists.
     */
    private ArrayList<YWMarkItemEntity2> mTeacherMarkList = new ArrayList<>();
    private ArrayList<YWMarkItemEntity2> mMyMarkList = new ArrayList<>();
    private MarkItemAdapter mMarkAdapter;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means no teacher row is selected; bindTeacherItem colours the title red on the row whose
     * index equals this value.
     */
    private int mSelectedTeacherPos = -1;
    /**
     * Compared in updateSelectMyPos and reset to -1 by deleteMyPos when the selected row is the
     * one being deleted.
     */
    private int mSelectedMyPos = -1;

    /**
     * Active tab. Tab clicks, updateResult and showMyAndScrollToPos change it, and the cover-click
     * logging reads it to choose which stored list and which label to report.
     */
    private boolean isTeacherMode = true;
    /**
     * Load flags saved by updateResult, so a tab switch can show the error view again without
     * reloading anything.
     */
    private boolean isMyLoadSuccess;
    private boolean isTeacherLoadSuccess;
    private LiveAndBackDebug contextLiveAndBackDebug;
    LiveGetInfo mGetInfo;

    /**
     * mGetInfo is assigned before initView runs; contextLiveAndBackDebug is assigned after it,
     * which works because the tab listeners only read it when clicked.
     */
    public YWMarkListPager2(Context context,LiveAndBackDebug contextLiveAndBackDebug, LiveGetInfo mGetInfo) {
        super();
        this.mGetInfo=mGetInfo;
        init(context);
        mView = initView();
        this.contextLiveAndBackDebug=contextLiveAndBackDebug;
    }

    /**
     * retryView is found in initView, which the constructor has already run, so the null check
     * only matters if the layout lacks the button.
     */
    public void setOnRetryClickListener(View.OnClickListener onClickListener) {
        if (retryView != null) {
            retryView.setOnClickListener(onClickListener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public View initView() {
        // Builds the view tree once. The adapter starts with no rows until updatePage fills it.
        mRootView = View.inflate(mContext, R.layout.live_business_yw_mark_list_layout2, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.live_business_mark_list_rv);
        mManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mManager);
        mMarkAdapter = new MarkItemAdapter();
        recyclerView.setAdapter(mMarkAdapter);

        errorLayout = mRootView.findViewById(R.id.live_business_mark_list_error_layout);
        retryView = (TextView) mRootView.findViewById(R.id.live_business_mark_list_error_retry_btn);
        loadingLayout = mRootView.findViewById(R.id.live_business_mark_list_loading_layout);
        loadingView = mRootView.findViewById(R.id.live_business_mark_list_loading_iv);
        emptyView = mRootView.findViewById(R.id.live_business_mark_list_empty_layout);
        liveBusinessMarkTitleLeft = mRootView.findViewById(R.id.live_business_mark_title_left);
        liveBusinessMarkTitleRight = mRootView.findViewById(R.id.live_business_mark_title_right);
        liveBusinessMarkTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTeacherMode = true;
                setTitleSelect(true);
                // Redraws from the stored teacher list and flag rather than requesting new data.
                updatePage(isTeacherLoadSuccess, mTeacherMarkList);
                if(contextLiveAndBackDebug!=null){
                    LiveRoomLog.teachermark(contextLiveAndBackDebug);
                }
            }
        });
        liveBusinessMarkTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTeacherMode = false;
                YwBackMarkLog.clickMyMark(mContext);
                setTitleSelect(false);
                // The stored "my" list and its flag are used, so an earlier load failure shows the
                // error view again here.
                updatePage(isMyLoadSuccess, mMyMarkList);
                if(contextLiveAndBackDebug!=null){
                    LiveRoomLog.studentmark(contextLiveAndBackDebug);
                }
            }
        });
        // 拦截点击，避免穿透到下层
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return mRootView;
    }

    @Override
    public void initData() {
        // Only loads the animations; show calls initAnimation too, so either can come first.
        initAnimation();
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // The null check makes the repeated calls from initData and from every show load the
        // animations only once.
        if (mAnimSlideIn == null) {
            mAnimSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_in);
            mAnimSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_livevideo_rank_out);
            // Only the slide-out gets a listener, because the view must stay VISIBLE while it
            // animates and can be set GONE only once the animation ends.
            mAnimSlideOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mRootView != null) {
                        mRootView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        if (mRootView == null) {
            return;
        }
        // The recycler view's visibility is left as it is here; updatePage sets it when the
        // results arrive.
        emptyView.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏到屏幕外
     */
    public void hide() {
        // Does nothing when the panel is already hidden, or before initData or show has loaded the
        // animations.
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE
                && mAnimSlideOut != null) {
            mRootView.startAnimation(mAnimSlideOut);
        }
    }

    /**
     * 显示
     */
    public void show() {
        initAnimation();
        if (mRootView != null && mAnimSlideIn != null) {
            // The slide-in runs only when coming from hidden. The full refresh below runs on every
            // call and redraws rows whose selection changed while hidden, since the update methods
            // skip notifications when the panel is not visible.
            if (mRootView.getVisibility() != View.VISIBLE) {
                mRootView.setVisibility(View.VISIBLE);
                mRootView.startAnimation(mAnimSlideIn);
            }
        }
        if (mMarkAdapter != null) {
            mMarkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A new position forces a refresh; for an unchanged position the caller's forceRefresh
     * decides. Both the old and the new rows are redrawn so the red title moves, e.g. moving from
     * 2 to 5 redraws rows 2 and 5. Nothing is redrawn while hidden, and show refreshes all rows
     * later.
     */
    public void updateSelectTeacherPos(int pos, boolean forceRefresh) {
        final int oldPos = mSelectedTeacherPos;
        if (mSelectedTeacherPos != pos) {
            mSelectedTeacherPos = pos;
            forceRefresh = true;
        }

        if (forceRefresh && mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            mMarkAdapter.notifyItemChanged(oldPos);
            mMarkAdapter.notifyItemChanged(mSelectedTeacherPos);
        }
    }

    /**
     * Unlike the teacher version, an unchanged position returns at once, and there is no way to
     * force a refresh.
     */
    public void updateSelectMyPos(int pos) {
        final int oldPos = mSelectedMyPos;
        if (oldPos == pos) {
            return;
        }
        mSelectedMyPos = pos;
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            mMarkAdapter.notifyItemChanged(oldPos);
            mMarkAdapter.notifyItemChanged(mSelectedMyPos);
        }
    }

    /**
     * The list is replaced only while the teacher tab is active, which switches to "my" tab and
     * its title. The view is made visible without the slide-in animation.
     */
    public void showMyAndScrollToPos(int pos, boolean isSuccess, List<YWMarkItemEntity2> list) {
        if (isTeacherMode) {
            isTeacherMode = false;
            setTitleSelect(false);
            updatePage(isSuccess, list);
        }
        if (mRootView != null && mRootView.getVisibility() != View.VISIBLE) {
            mRootView.setVisibility(View.VISIBLE);
        }
        if (mManager != null) {
            // Scrolls on every call. When the "my" tab was already active, list is ignored and pos
            // refers to the rows already in the adapter.
            mManager.scrollToPosition(pos);
        }
    }

    /**
     * Clears the selection if it pointed at the deleted row. Removal happens only while the panel
     * is visible and the entity is in the adapter's list; otherwise neither list changes.
     */
    public void deleteMyPos(YWMarkItemEntity2 entity, int position) {
        if (mSelectedMyPos == position) {
            mSelectedMyPos = -1;
        }
        if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
            if (mMarkAdapter.getList().indexOf(entity) > -1) {
                mMyMarkList.remove(entity);
                mMarkAdapter.getList().remove(entity);
                // notifyItemRemoved animates the row away, but the remaining rows keep their index
                // labels and the pos captured by their listeners. The full refresh 500 ms later
                // rebinds them: after deleting index 1 of four rows, the rows now at indexes 1 and
                // 2 still show labels 3 and 4 and report pos 2 and 3 until then.
                mMarkAdapter.notifyItemRemoved(position);
                LiveMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != mMarkAdapter) {
                            mMarkAdapter.notifyDataSetChanged();
                        }

                        // Once the last mark is gone, updatePage switches to the empty view.
                        if(mMyMarkList.size() == 0){
                            updatePage(true, mMyMarkList);
                        }
                    }
                },500);


            }
        }
    }

    /**
     * @param entity 要查找的标记点
     * @return 标记点在当前列表中的位置，列表为空时返回 -1
     */
    public int getCurEntityPos(YWMarkItemEntity2 entity) {
        // The cast holds because the adapter's list is created as an ArrayList. indexOf compares
        // with equals and also returns -1 when the entity is not in the active list.
        ArrayList<YWMarkItemEntity2> list = (ArrayList<YWMarkItemEntity2>) mMarkAdapter.getList();
        if (XesEmptyUtils.isEmpty(list)) return -1;

        return list.indexOf(entity);
    }

    /**
     * 删除失败后添加标记点
     */
    public void deleteMyMarkPointFailure(int position, YWMarkItemEntity2 entity) {
        // Both lists are restored even when they are already empty, so deleting the only mark can
        // also be rolled back here.
        if (mMyMarkList == null) return;
        if (mMarkAdapter == null) return;
        if (mMarkAdapter.getList() == null) return;

        // contains keeps a repeated call from inserting the entity twice. add(position, …) needs
        // position between 0 and the current size, or ArrayList throws IndexOutOfBoundsException.
        if (!mMyMarkList.contains(entity)) {
            mMyMarkList.add(position, entity);
        }
        if (!mMarkAdapter.getList().contains(entity)) {
            mMarkAdapter.getList().add(position, entity);
            // A full refresh is used because every row after position has its index label and
            // captured pos shifted by one.
            mMarkAdapter.notifyDataSetChanged();
            if (mMarkAdapter.getList().size() == 1) {
                // The list was empty and may show the empty view, so the list view is shown again.
                updatePage(true, mMyMarkList);
            }
        }
    }

    /**
     * A null list keeps that tab's earlier data, so one tab can be refreshed alone. isSuccess is
     * the teacher load flag and isMy the "my" load flag. The loading views are hidden here and
     * again in updatePage.
     */
    public void updateResult(List<YWMarkItemEntity2> teacherList, List<YWMarkItemEntity2> myList, boolean isSuccess, boolean isMy) {
        if (teacherList != null) {
            mTeacherMarkList.clear();
            mTeacherMarkList.addAll(teacherList);
        }

        if (myList != null) {
            mMyMarkList.clear();
            mMyMarkList.addAll(myList);
        }
        // The switch only goes from teacher to "my", never back, so a later update with teacher
        // marks leaves the "my" tab active.
        if (isTeacherMode && mTeacherMarkList.size() == 0 && mMyMarkList.size() > 0) {
            //我的笔记有，老师标记没有时，当前显示改成我的笔记
            isTeacherMode = false;
        }
        setTitleSelect(isTeacherMode);
        this.isTeacherLoadSuccess = isSuccess;
        this.isMyLoadSuccess = isMy;
        loadingLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        if (isTeacherMode) {
            updatePage(isSuccess, mTeacherMarkList);
        } else {
            updatePage(isMy, mMyMarkList);
        }
    }

    /**
     * Failure shows the error layout, success with no rows shows the empty view, and otherwise the
     * list shows. The adapter is filled in every case, so a hidden list still holds the rows.
     * datas must not be null when isSuccess is true, since its size is read. setList copies datas,
     * so later changes to datas do not reach the adapter.
     */
    private void updatePage(boolean isSuccess, List<YWMarkItemEntity2> datas) {
        if (mRootView == null) {    // 如果view没有init
            return;
        }
        if(loadingLayout != null){
            loadingLayout.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }
        if (isSuccess) {
            if (datas.size() == 0) {
                errorLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
        mMarkAdapter.setList(datas);
        mMarkAdapter.notifyDataSetChanged();
    }

    /**
     * The active tab gets the rounded background and the dark text colour; the other tab has no
     * background and grey text.
     */
    private void setTitleSelect(Boolean isTeacher) {
        if (isTeacher) {
            liveBusinessMarkTitleLeft.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
            liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            liveBusinessMarkTitleRight.setBackground(null);
            liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));

        } else {
            liveBusinessMarkTitleRight.setBackgroundResource(R.drawable.shape_corners_16dp_99dde2ee);
            liveBusinessMarkTitleRight.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            liveBusinessMarkTitleLeft.setBackground(null);
            liveBusinessMarkTitleLeft.setTextColor(mContext.getResources().getColor(R.color.COLOR_878E9A));
        }
    }

    /**
     * Keeps its own copy of the rows and chooses one of three row layouts from each entity's
     * showType.
     */
    class MarkItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<YWMarkItemEntity2> list = new ArrayList<>();

        /**
         * View-type ids returned by getItemViewType. ITEM_TEACHER is also passed to onItemClick as
         * the type when a teacher row is clicked.
         */
        int ITEM_TEACHER = 111;
        int ITEM_MY = 112;
        int ITEM_KNOWLEDGE = 113;

        /**
         * Copies into the final list instead of keeping the caller's list; null leaves the adapter
         * empty.
         */
        public void setList(List<YWMarkItemEntity2> list) {
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
            }
        }

        /**
         * Returns the live internal list. Callers that change it must notify the adapter
         * themselves, as deleteMyPos and deleteMyMarkPointFailure do.
         */
        public List<YWMarkItemEntity2> getList() {
            return list;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any viewType other than teacher or knowledge gets the "my" layout.
            if (viewType == ITEM_TEACHER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_yw_mark_list, parent, false);
                return new TeacherViewHolder(view);
            } else if (viewType == ITEM_KNOWLEDGE) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list2, parent, false);
                return new KnowLedgeViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_business_mark_list_my, parent, false);
                return new MyViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            YWMarkItemEntity2 entity = list.get(position);
            if (holder instanceof TeacherViewHolder) {
                // Teacher rows need the item count so the last row can hide its divider.
                bindTeacherItem((TeacherViewHolder) holder, entity, position, getItemCount());
            } else if (holder instanceof MyViewHolder) {
                bindMyItem((MyViewHolder) holder, entity, position);
            } else if (holder instanceof KnowLedgeViewHolder) {
                bindKnowledgeItem((KnowLedgeViewHolder) holder, entity, position);
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * 根据条目的showType返回不同的viewType
         */
        @Override
        public int getItemViewType(int position) {
            // showType 111 gives ITEM_MY (112), 113 gives ITEM_KNOWLEDGE, and every other value,
            // including 112, gives ITEM_TEACHER (111).
            int type = list.get(position).getShowType();
            switch (type) {
                case 111:
                    return ITEM_MY;
                case 113:
                    return ITEM_KNOWLEDGE;
                default:
                    return ITEM_TEACHER;
            }
        }

        /**
         * 知识点列表
         */
        private class KnowLedgeViewHolder extends RecyclerView.ViewHolder {
            public TextView tvIndex;
            public ImageView ivCover;
            public TextView tvTime;
            public View deleteView;

            public KnowLedgeViewHolder(@NonNull View view) {
                super(view);
                tvIndex = view.findViewById(R.id.live_business_mark_list_item_index_tv);
                ivCover = view.findViewById(R.id.live_business_mark_list_item_cover_iv);
                tvTime = view.findViewById(R.id.live_business_mark_list_item_time_tv);
                deleteView = view.findViewById(R.id.live_business_mark_list_item_delete);
            }
        }

        /**
         * 我的标记点列表
         */
        private class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvIndex;
            public ImageView ivCover;
            public ImageView ivSymbol;
            public ALignBottomEndTextView aLignBottomEndTextView;
            public TextView tvTime;
            public View deleteView;
            public View modifyView;

            public MyViewHolder(@NonNull View view) {
                super(view);
                tvIndex = view.findViewById(R.id.live_business_mark_list_item_index_tv);
                ivCover = view.findViewById(R.id.live_business_mark_list_item_cover_iv);
                ivSymbol = view.findViewById(R.id.iv_live_bussiness_ywmark_back_symbol);
                aLignBottomEndTextView = view.findViewById(R.id.live_business_ywmark_tv_align_bootom_end);
                tvTime = view.findViewById(R.id.live_business_mark_list_item_time_tv);
                deleteView = view.findViewById(R.id.live_business_mark_list_item_delete);
                modifyView = view.findViewById(R.id.live_business_mark_list_item_modify);
            }
        }

        /**
         * 老师的标记点列表
         */
        private class TeacherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleTV;
            TextView recommendTV;
            TextView durationTV;
            TextView countTV;
            RatingBar ratingBar;
            View dividerLine;
            /**
             * Set on every bind so the single click handler knows which row it stands for.
             */
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public TeacherViewHolder(View view) {
                super(view);
                titleTV = view.findViewById(R.id.live_business_yw_mark_list_item_title);
                recommendTV = view.findViewById(R.id.live_business_yw_mark_list_item_recommend);
                durationTV = view.findViewById(R.id.live_business_yw_mark_list_item_duration);
                countTV = view.findViewById(R.id.live_business_yw_mark_list_item_study_count);
                ratingBar = view.findViewById(R.id.live_business_yw_mark_list_item_star);
                dividerLine = view.findViewById(R.id.live_business_yw_mark_list_item_divider);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Guards against a list that has shrunk since the row was bound.
                if (list == null || position >= list.size()) return;
                YWMarkItemEntity2 entity = list.get(position);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(entity, position, ITEM_TEACHER);
                }
            }
        }
    }

    /**
     * Implemented by the host. onItemClick gets a type code: ITEM_TEACHER from teacher rows, 111
     * from "my" cover clicks and 113 from knowledge cover clicks. onItemDelete and onItemModify
     * fire only from rows whose delete or modify buttons are shown.
     */
    public interface OnItemClickListener {
        void onItemClick(YWMarkItemEntity2 entity, int position, int type);

        void onItemDelete(YWMarkItemEntity2 entity, int position);

        void onItemModify(YWMarkItemEntity2 entity, int position, View modifyView);
    }


    /**
     * The index label is 1-based. Delete and modify appear only when showType is 111, and modify
     * also needs YwMarkData to be non-empty. Both branches set the buttons' visibility, so a
     * recycled holder never keeps a button from an earlier row.
     */
    private void bindMyItem(MarkItemAdapter.MyViewHolder holder, YWMarkItemEntity2 markItemEntity, int pos) {
        holder.tvIndex.setText(String.valueOf(pos + 1));
        ImageLoader.with(mContext)
                .load(markItemEntity.getImage())
                .placeHolder(R.drawable.bg_image_default)
                .error(R.drawable.bg_image_default)
                .into(holder.ivCover);
        holder.tvTime.setText(markItemEntity.getFormatTimeOffset());
        if (markItemEntity.getShowType() == 111) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // pos is fixed at bind time; the delayed full refresh in deleteMyPos
                        // rebinds the rows so it stays current after a removal.
                        onItemClickListener.onItemDelete(markItemEntity, pos);
                    }
                }
            });
            if(!YwMarkData.isEmpty()){
                holder.modifyView.setVisibility(View.VISIBLE);
                holder.modifyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemModify(markItemEntity, pos,holder.modifyView);
                        }
                    }
                });
            }else{
                holder.modifyView.setVisibility(View.GONE);
            }
        } else {
            holder.deleteView.setVisibility(View.GONE);
            holder.modifyView.setVisibility(View.GONE);
        }

        // Type 2 marks show the user's own text. Other types show the name YwMarkData gives for
        // the type, or the fallback label when that name is empty.
        if (markItemEntity.getType() != 2) {
            String name = YwMarkData.getNameByType(markItemEntity);
            if (TextUtils.isEmpty(name)) {
                name = "重点标记";
            }
            postSetTextView(holder.aLignBottomEndTextView, name);
        } else {
            //用户点的标记
            postSetTextView(holder.aLignBottomEndTextView, markItemEntity.getContent());
        }

        // A remote icon URL is used when present; otherwise the type's default drawable id is
        // loaded. The same id is the placeholder and error image, so a failed URL still shows the
        // type icon.
        String iconUrl = YwMarkData.getIconByType(markItemEntity);
        int defaultIconRes = YwMarkData.getIconByType(markItemEntity.getType());
        Object object = iconUrl;
        if (TextUtils.isEmpty(iconUrl)) {
            object = Integer.valueOf(defaultIconRes);
        }
        ImageLoader.with(holder.itemView.getContext())
                .load(object)
                .placeHolder(defaultIconRes)
                .error(defaultIconRes)
                .into(holder.ivSymbol);

        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(markItemEntity, pos, 111);
                    if(contextLiveAndBackDebug!=null){
                        // The logged index is 1-based within the active tab's stored list. An
                        // entity missing from that list makes indexOf return -1, which is logged
                        // as 0.
                        if(isTeacherMode){
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()),
                                    markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mTeacherMarkList.indexOf(markItemEntity)+1),"teacher");
                        }else{
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()),
                                    markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mMyMarkList.indexOf(markItemEntity)+1),"student");
                        }
                    }
                }
            }
        });
    }

    /**
     * Same number, cover and time fields as "my" rows but without modify. Delete appears only when
     * the entity's type (not its showType) is 111, and cover clicks report type 113. Unlike
     * bindMyItem, no placeholder or error image is set for the cover.
     */
    private void bindKnowledgeItem(MarkItemAdapter.KnowLedgeViewHolder holder, YWMarkItemEntity2 markItemEntity, int pos) {
        holder.tvIndex.setText(String.valueOf(pos + 1));
        ImageLoader.with(mContext)
                .load(markItemEntity.getImage())
                .into(holder.ivCover);
        holder.tvTime.setText(markItemEntity.getFormatTimeOffset());
        if (markItemEntity.getType() == 111) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDelete(markItemEntity, pos);
                    }
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        holder.ivCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(markItemEntity, pos, 113);
                    if(contextLiveAndBackDebug!=null){
                        // Same logging rule as for "my" rows: a 1-based index in the active tab's
                        // stored list, or 0 when the entity is absent.
                        if(isTeacherMode){
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()),
                                    markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mTeacherMarkList.indexOf(markItemEntity)+1),"teacher");
                        }else{
                            LiveRoomLog.chooseMarker(contextLiveAndBackDebug,
                                    String.valueOf(markItemEntity.getVideoTime()),
                                    markItemEntity.getFormatTimeOffset(),
                                    String.valueOf(mMyMarkList.indexOf(markItemEntity)+1),"student");
                        }
                    }
                }
            }
        });
    }

    /**
     * A height of 0 means the view has not been laid out yet, as with a freshly inflated holder,
     * so setText is posted to run later, after layout has had a chance to size the view. A view
     * that has already been measured gets its text at once.
     */
    private void postSetTextView(ALignBottomEndTextView aLignBottomEndTextView, String name) {
        if (aLignBottomEndTextView == null) {
            return;
        }
        if (aLignBottomEndTextView.getHeight() == 0) {
            aLignBottomEndTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (aLignBottomEndTextView != null) {
                        aLignBottomEndTextView.setText(name);
                    }
                }
            });
        } else {
            aLignBottomEndTextView.setText(name);
        }
    }

    /**
     * Stores the position first so clicks on this recycled holder report the current row. Title
     * colour, stars, duration, watch count and divider are all set on each bind, so no value
     * carries over from an earlier row.
     */
    private void bindTeacherItem(MarkItemAdapter.TeacherViewHolder holder, YWMarkItemEntity2 entity, int pos, int listTotalSize) {
        holder.setPosition(pos);

        long startOffset = entity.getStartOffset();
        long endOffset = entity.getEndOffset();
        //已选中Item 字体点亮思路之一
        if (mSelectedTeacherPos == pos) {
            holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_E02727));
        } else {
            holder.titleTV.setTextColor(ContextCompat.getColor(mContext, R.color.COLOR_333333));
        }

        String title = entity.getTitle();
        holder.titleTV.setText(title);
        holder.ratingBar.setStar(entity.getScore());

        // Offsets are turned into minutes by dividing by 60 and rounding up: offsets 100 and 250
        // give 150 / 60 = 2.5, shown as "3min", while 0 and 120 give exactly "2min".
        double totalMin = (endOffset - startOffset) / 60.0;
        int minuteCount = (int) Math.ceil(totalMin);
        holder.durationTV.setText(String.format(Locale.getDefault(), "%dmin", minuteCount));

        int studyedCount = entity.getWatchTimes();
        String studyCountStr;
        // A watch count of zero or below shows the not-studied label instead of a count.
        if (studyedCount > 0) {
            studyCountStr = String.format(Locale.getDefault(), "学习%d次", studyedCount);
        } else {
            studyCountStr = "未学习";
        }
        holder.countTV.setText(studyCountStr);
        // 最后一个条目,不显示分割线
        holder.dividerLine.setVisibility(pos == listTotalSize - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
