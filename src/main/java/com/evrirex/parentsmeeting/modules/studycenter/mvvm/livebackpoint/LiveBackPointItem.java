/*
 * Renders one row of the mark-point list in either a plain layout or a "new" layout, chosen once
 * in the constructor from whether isNew equals "1". initView stores the data binding of the row's
 * view in a field, and convert then fills that binding. convert therefore relies on initView
 * having run for the same holder just before it. In the new layout, the row's button forwards taps
 * to the listener the activity sets.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointBinding;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ItemLiveBackPointNewBinding;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 课堂标记点笔记item
 */

public class LiveBackPointItem implements RItemViewInterface<LiveBackPointEntity.NoteDetailBean> {
    private boolean isNew;
    /**
     * Only one of the two bindings is used, depending on isNew, and it holds the most recently
     * bound row.
     */
    private ItemLiveBackPointBinding mBinding;
    private ItemLiveBackPointNewBinding mBindingNew;

    RCommonAdapter.OnItemClickListener mItemClickListener;

    public LiveBackPointItem(String isNew) {
        this.isNew = "1".equals(isNew);
    }

    @Override
    public int getItemLayoutId() {
        if (isNew) {
            return R.layout.item_live_back_point_new;
        } else {
            return R.layout.item_live_back_point;
        }
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        if (isNew) {
            mBindingNew = DataBindingUtil.bind(holder.getConvertView());
        } else {
            mBinding = DataBindingUtil.bind(holder.getConvertView());
        }
    }


    @Override
    public void convert(ViewHolder holder, LiveBackPointEntity.NoteDetailBean noteDetailBean, int position) {
        if (isNew) {
            bindDataNew(holder, noteDetailBean, position);
        } else {
            bindData(noteDetailBean);
        }
    }

    private void bindData(LiveBackPointEntity.NoteDetailBean noteDetailBean) {
        mBinding.setData(noteDetailBean);
        // Rows are recycled, so both branches reset the left margin: titles not starting with "【"
        // get 10dp and the rest get 0.
        if (!noteDetailBean.getShowTitle().startsWith("【")) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.tvLiveBackPointName.getLayoutParams();
            lp.leftMargin = XesDensityUtils.dp2px(10);
            mBinding.tvLiveBackPointName.setLayoutParams(lp);
        } else {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mBinding.tvLiveBackPointName.getLayoutParams();
            lp.leftMargin = 0;
            mBinding.tvLiveBackPointName.setLayoutParams(lp);
        }
    }

    private void bindDataNew(final ViewHolder holder, final LiveBackPointEntity.NoteDetailBean noteDetailBean, final int position) {
        mBindingNew.setData(noteDetailBean);
        // Only the first row gets a 12dp top margin; the others are set back to 0 because their
        // views may be reused.
        if (position == 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mBindingNew.rlContainer.getLayoutParams();
            lp.topMargin = XesDensityUtils.dp2px(12);
            mBindingNew.rlContainer.setLayoutParams(lp);
        } else {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mBindingNew.rlContainer.getLayoutParams();
            lp.topMargin = 0;
            mBindingNew.rlContainer.setLayoutParams(lp);
        }
        // INVISIBLE rather than GONE keeps the space of the recommend tag and score area, so rows
        // without a positive score keep the same layout.
        if (noteDetailBean.getScore() > 0) {
            mBindingNew.tvLiveBackPointRecommend.setVisibility(View.VISIBLE);
            mBindingNew.llLiveBackPointScore.setVisibility(View.VISIBLE);
        } else {
            mBindingNew.tvLiveBackPointRecommend.setVisibility(View.INVISIBLE);
            mBindingNew.llLiveBackPointScore.setVisibility(View.INVISIBLE);
        }
        mBindingNew.tvLiveBackPointTime.setText(getTimeText(noteDetailBean.getDurationTime()));

        final TextView simpleTitleTV = mBindingNew.tvSimpleTitle;
        simpleTitleTV.setText(noteDetailBean.getTitle());
        // The plain-text title starts hidden on every bind and is shown only when the preview
        // image fails to load.
        simpleTitleTV.setVisibility(View.GONE);
        ImageLoader.with(mBindingNew.ivMarkPointIcon.getContext())
                .load(noteDetailBean.getPreviewPath())
                .placeHolder(R.drawable.bg_default_knowledge_mark_list)
                .error(R.drawable.bg_default_knowledge_mark_list)
                .into(mBindingNew.ivMarkPointIcon, new SingleConfig.BitmapListener() {
                    @Override
                    public void onFail() {
                        simpleTitleTV.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(Drawable drawable) {
                    }
                });

        mBindingNew.btnLiveBackPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The holder and position are captured at bind time, and nothing happens until a
                // listener has been set.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(holder.getConvertView(), holder, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * Splits the value into hours, minutes and remainder, with zero-padded minutes and remainder.
     * 3725 gives mins 62, h 1, mins 2, remainder 5, so it returns "1:02:05". 125 has no hour part
     * and returns "2:05".
     */
    public static String getTimeText(long durationTime) {
        int mins = (int) Math.floor(durationTime / 60.0);
        int h = (int) Math.floor(mins / 60.0);
        mins = mins % 60;
        int extraTime = (int) (durationTime % 60);
        String extraText = extraTime >= 10 ? String.valueOf(extraTime) : "0" + extraTime;
        String timeText = h > 0
                ? h + ":" + (mins >= 10 ? String.valueOf(mins) : "0" + mins) + ":" + extraText
                : mins + ":" + extraText;
        return timeText;
    }


    @Override
    public boolean isShowView(LiveBackPointEntity.NoteDetailBean noteDetailBean, int position) {
        // Accepts every row, so this single delegate renders the whole list.
        return true;
    }

    /**
     * Only the button click in the new layout calls this listener.
     */
    public void setOnItemClickListener(RCommonAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }


}
