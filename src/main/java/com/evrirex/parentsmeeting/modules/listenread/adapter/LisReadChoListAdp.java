/*
 * Binds a list of listening-practice paper entries into rows that show the paper name, scores and
 * an exercise button, and passes row taps to callbacks that the host registers through the
 * setters. onBindViewHolder stores the holder it is binding in the shared viewHolder field.
 * setLockButtonStatus and hintView then act on that field, so they only touch the most recently
 * bound row. Taps reach the host through RxView click streams throttled to one per second. Which
 * callback a tap reaches, buy page or answer page, depends on the row position and the entry's
 * isSpecial flag. Binding can also rewrite an expired entry's use value inside the list it was
 * given.
 */
package com.evrirex.parentsmeeting.modules.listenread.adapter;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadItemPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisReadListPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.LisReadChListPageViewModel;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LisReadChoListAdp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * This is the caller's list, held by reference. addItem inserts into it and binding rewrites
     * entries' use, so the caller sees both changes.
     */
    private List<LisReadItemPageEntity> lisReadItemPageEntitylist;

    private LisReadListPageEntity lisReadListPageEntity;
    private Application application;

    /**
     * Only isFoot reads this field; a value of 0 makes every position a content row.
     */
    private int mFooterCount = 1;

    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;

    /**
     * Holds the holder from the latest onBindViewHolder call. It stays null until the first bind,
     * so hintView needs at least one bind beforehand.
     */
    private MyRecyViewHolder viewHolder;
    private OnClickLockItem onLockItemClick;
    private OnClickGoToAnsPageItem onClickGoToAnsPage;
    private OnClickGoToBuyPageItem onClickGoToBuyPage;
    private OnRctItemClickListenter mOnRctItemClickListenter;

    /**
     * Builds the inflater once from the given context so that every row created later reuses it.
     */
    public LisReadChoListAdp(Context context, List<LisReadItemPageEntity> lisReadItemPageEntitylist, LisReadChListPageViewModel lisReadChListPageViewModel,
                            String sourse) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.lisReadItemPageEntitylist = lisReadItemPageEntitylist;
    }

    private int getBodySize() {
        return lisReadItemPageEntitylist.size();
    }

    /**
     * A position is a footer only when mFooterCount is nonzero and the position is at or past the
     * end of the list; with 5 entries, position 5 would be a footer and position 4 would not.
     */
    private boolean isFoot(int position) {
        return mFooterCount != 0 && position >= getBodySize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isFoot(position)) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LisReadItemPageEntity lastEntity = lisReadItemPageEntitylist.get(lisReadItemPageEntitylist.size() - 1);
        // Every view type inflates the same row layout, so ITEM_TYPE_BOTTOM positions would also
        // get a MyRecyViewHolder.
        final View view = mLayoutInflater.inflate(R.layout.item_lischo, parent, false);
        return new MyRecyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderP, final int position) {
        if(holderP instanceof MyRecyViewHolder) {
            // The holder is stored before setLockButtonStatus runs further down, because that
            // method styles whatever holder this field points to.
            viewHolder = (MyRecyViewHolder) holderP;
            final LisReadItemPageEntity lisReadItemPageEntity = lisReadItemPageEntitylist.get(position);
            // Items after the first three show the badge; the first three open the answer page
            if (position != 1 && position != 2 && position != 0) {
                // Removes any listener a recycled row still carries from an earlier bind, so a row
                // whose isSpecial is neither 0 nor 1 ends up with no tap handler and keeps its
                // previous badge visibility.
                viewHolder.tvGoExercise.setOnClickListener(null);
                viewHolder.llGoToAnsPage.setOnClickListener(null);
                // When isSpecial is 0, only the exercise button is wired, and it goes to the
                // buy-page callback. onClickGoToBuyPage must be set before a tap, or the call is
                // made on a null field.
                if ((position != 1) & (position != 2) & (position != 0) & (lisReadItemPageEntity.isSpecial == 0)) {
                    viewHolder.img_zhuan.setVisibility(View.VISIBLE);

                    // throttleFirst passes the first click and drops any further clicks in the
                    // next 1000 ms. For example, taps at 0 ms and 600 ms give one callback, and a
                    // tap at 1200 ms gives another.
                    RxView.clicks(viewHolder.tvGoExercise)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) {
                                    ListenReadConfig.logger.i("rxview_click:viewHolder.circularProgressBar");
                                    // The entity's fields are read when the tap happens, not at
                                    // bind time, so a use already rewritten to 3 further down is
                                    // the value the callback receives.
                                    onClickGoToBuyPage.onClickGoToBuyPage(lisReadItemPageEntity.use, position,
                                            lisReadItemPageEntity.paperId, lisReadItemPageEntity.paperIdx, lisReadItemPageEntity.paperName, lisReadItemPageEntity.isCompleted, lisReadItemPageEntity.isSpecial);
                                }
                            });
                } else if ((position != 1) & (position != 2) & (position != 0) & (lisReadItemPageEntity.isSpecial == 1)) {
                    // When isSpecial is 1, both the row area and the exercise button lead to the
                    // answer-page callback.
                    viewHolder.img_zhuan.setVisibility(View.VISIBLE);

                    RxView.clicks(viewHolder.llGoToAnsPage)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) {
                                    ListenReadConfig.logger.i("rxview_click:viewHolder.llGoToAnsPage");
                                    onClickGoToAnsPage.onClickGoToAnsPage(lisReadItemPageEntity.use, position,
                                            lisReadItemPageEntity.paperId, lisReadItemPageEntity.paperIdx, lisReadItemPageEntity.paperName, lisReadItemPageEntity.isCompleted);
                                }
                            });
                    RxView.clicks(viewHolder.tvGoExercise)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) {
                                    ListenReadConfig.logger.i("rxview_click:viewHolder.circularProgressBar");
                                    onClickGoToAnsPage.onClickGoToAnsPage(lisReadItemPageEntity.use, position,
                                            lisReadItemPageEntity.paperId, lisReadItemPageEntity.paperIdx, lisReadItemPageEntity.paperName, lisReadItemPageEntity.isCompleted);
                                }
                            });

                }
            } else {
                // Setting GONE explicitly matters because a recycled holder may arrive with the
                // badge left visible by a later row.
                viewHolder.img_zhuan.setVisibility(View.GONE);

                RxView.clicks(viewHolder.llGoToAnsPage)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) {
                                ListenReadConfig.logger.i("rxview_click:viewHolder.llGoToAnsPage");
                                onClickGoToAnsPage.onClickGoToAnsPage(lisReadItemPageEntity.use, position,
                                        lisReadItemPageEntity.paperId, lisReadItemPageEntity.paperIdx, lisReadItemPageEntity.paperName, lisReadItemPageEntity.isCompleted);
                            }
                        });
                RxView.clicks(viewHolder.tvGoExercise)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) {
                                ListenReadConfig.logger.i("rxview_click:viewHolder.circularProgressBar");
                                onClickGoToAnsPage.onClickGoToAnsPage(lisReadItemPageEntity.use, position,
                                        lisReadItemPageEntity.paperId, lisReadItemPageEntity.paperIdx, lisReadItemPageEntity.paperName, lisReadItemPageEntity.isCompleted);
                            }
                        });
            }
            viewHolder.title.setText(lisReadItemPageEntity.paperName);
            // These values are read before the use rewrite below, so the button state reflects the
            // entry's use as it stood at this bind.
            final String isCompleted = lisReadItemPageEntity.isCompleted;
            final int use = lisReadItemPageEntity.use;
            final int expired = lisReadItemPageEntity.expired;
            // Expired entries show their real completion state whatever their use. Otherwise use 0
            // forces the not-completed look, and use 1 or 2 shows the real state. For example,
            // expired 0, use 0 and isCompleted "1" still show the exercise button and hide the
            // score. Any other use value skips the call and keeps the visibilities from the row's
            // previous bind.
            if (expired == 1) {
                setLockButtonStatus(isCompleted, use);
            } else {
                if (use == 0) {
                    setLockButtonStatus("0", use);
                } else if (lisReadItemPageEntity.use == 1) {
                    setLockButtonStatus(isCompleted, use);
                } else if (use == 2) {
                    setLockButtonStatus(isCompleted, use);
                }
            }
            // Both texts come from format resources filled with the entry's lastScore and
            // totalScore.
            viewHolder.tvCurScore.setText(mContext.getString(R.string.tv_last_score_in_test_list, lisReadItemPageEntity.lastScore));
            viewHolder.tvTotalScore.setText(mContext.getString(R.string.tv_paper_score_in_test_list, lisReadItemPageEntity.totalScore));
            // Rewrites the shared entity in the list, so later binds and tap callbacks see use 3
            // while expired stays 1.
            if (lisReadItemPageEntity.expired == 1) {
                lisReadItemPageEntity.use = 3;
            }
            ((MyRecyViewHolder) holderP).itemView.setOnClickListener(new View.OnClickListener() {
			 @Override
            @SensorsDataInstrumented
			public void onClick(View v) {
                // The item callback and the toast run only when a listener is set, while the
                // tracking call after this check runs on every tap. The position passed is the one
                // captured by this bind's listener, so it stays correct only while rebinds follow
                // any list shift.
                if (mOnRctItemClickListenter != null) {
                    mOnRctItemClickListenter.onItemClick(v, position);
                    Toast.makeText(mContext, "\u70b9\u51fb\u6761\u76ee" , Toast.LENGTH_SHORT).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
         });
        }

    }

    /**
     * Shows the score when the paper is completed, otherwise the exercise button.
     *
     * @param isCompleted
     *          "1" when the paper is completed
     * @param use
     *          the paper's use value
     */
    private void setLockButtonStatus(String isCompleted, int use) {
        // The literal is compared first, so a null isCompleted counts as not completed instead of
        // throwing.
        if("1".equals(isCompleted)){
            viewHolder.tvGoExercise.setVisibility(View.GONE);
            viewHolder.llScore.setVisibility(View.VISIBLE);
        } else {
            // When the paper is not completed and use is neither 1 nor 2, for example 0 or 3, the
            // exercise button is shown as well.
            if(use == 2){
                viewHolder.tvGoExercise.setVisibility(View.VISIBLE);
                viewHolder.llScore.setVisibility(View.GONE);
            } else if (use==1){
                viewHolder.tvGoExercise.setVisibility(View.VISIBLE);
                viewHolder.llScore.setVisibility(View.GONE);
            } else {
                viewHolder.tvGoExercise.setVisibility(View.VISIBLE);
                viewHolder.llScore.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inserts a copy of the item at the given position.
     */
    public void addItem(int position, Object data) {
        // The position must already be in range, because the entity there is read first. The same
        // object then sits at both position and position + 1, so a change to one shows in both.
        LisReadItemPageEntity o = lisReadItemPageEntitylist.get(position);
        lisReadItemPageEntitylist.add(position, o);
        notifyItemInserted(position);
        // Rebinds every row from position to the end so that their captured positions match again.
        // For example, after inserting at 2 into a list that now has 6 entries, rows 2 to 5 are
        // rebound.
        notifyItemRangeChanged(position, lisReadItemPageEntitylist.size() - position);
    }

    @Override
    public int getItemCount() {
        return lisReadItemPageEntitylist.size();
    }

    /**
     * Looks up the row's views once. Each holder also builds its own popup window from a separate
     * layout, and tvUnlockAndDeadlineTips points into that popup rather than into the row.
     */
    class MyRecyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private TextView tvRctKwStatus;
        private TextView tvGoExercise;
        private LinearLayout llScore;
        private TextView tvCurScore;
        private TextView tvTotalScore;
        private LinearLayout llGoToAnsPage;
        private final View divider;
        private final ImageView img_zhuan;
        private PopupWindow popupView;
        private TextView tvUnlockAndDeadlineTips;

        public MyRecyViewHolder(final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_li_re_choose_item_title);
            tvGoExercise = itemView.findViewById(R.id.tv_item_listen_choose_go_exercise);
            llScore = itemView.findViewById(R.id.ll_item_listen_choose_score);
            tvCurScore = itemView.findViewById(R.id.tv_item_listen_choose_cur_score);
            tvTotalScore = itemView.findViewById(R.id.tv_item_listen_choose_total_score);
            divider = itemView.findViewById(R.id.view_divider_list_listenread);
            img_zhuan = itemView.findViewById(R.id.tv_li_re_choose_item_zhuan);

            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_popwindow_rcy_test_list, null, false);

            // The last argument makes the popup focusable; together with setOutsideTouchable and a
            // background drawable, a touch outside the popup dismisses it.
            popupView = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupView.setTouchable(true);
            popupView.setOutsideTouchable(true);
            popupView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_transparent));

            tvUnlockAndDeadlineTips = view.findViewById(R.id.tv_unlock_and_deadline_tips);
        }
    }


    /**
     * Receives the use value, row position, paper ids and paper name of the entry behind a lock
     * tap.
     */
    public interface OnClickLockItem {
        void onClickLock(int use, int position, String paperId, String paperIdx, String paperName);
    }

    public interface OnClickGoToAnsPageItem {
        void onClickGoToAnsPage(int use, int position, String paperId, String paperIdx, String paperName, String isCompleted);
    }

    /**
     * The argument named type receives the entry's isCompleted string, and the last argument
     * receives its isSpecial flag.
     */
    public interface OnClickGoToBuyPageItem {
        void onClickGoToBuyPage(int use, int position, String paperId, String paperIdx, String paperName, String type, int isSpecial);
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnLockItemClick(OnClickLockItem onLockItemClick) {
        this.onLockItemClick = onLockItemClick;
    }

    public void setOnClickGoToAnsPageItem(OnClickGoToAnsPageItem onClickGoToAnsPage) {
        this.onClickGoToAnsPage = onClickGoToAnsPage;
    }

    public void setOnClickGoToBuyPageItem(OnClickGoToBuyPageItem onClickGoToBuyPage) {
        this.onClickGoToBuyPage = onClickGoToBuyPage;
    }

    public void setmOnRctItemClickListenter(OnRctItemClickListenter mOnRctItemClickListenter) {
        this.mOnRctItemClickListenter = mOnRctItemClickListenter;
    }
    public interface OnRctItemClickListenter{
        void onItemClick(View v, int position);
    }

    /**
     * Hides the divider only on the holder stored by the latest bind, not on every row.
     */
    public void hintView(){
        viewHolder.divider.setVisibility(View.GONE);
    }
}
