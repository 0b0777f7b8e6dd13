/*
 * Offers the same status-driven task rows as the plain adapter, built on BaseQuickAdapter, which
 * inflates item_task_other and passes each item to convert. In convert, the name is set, the row's
 * click handler is chosen from the status, and the name is passed to the optional bury callback.
 * Clickable rows report their adapter position to the listener registered through
 * setOnTaskItemClickListener.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyTask;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.RxViewUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TaskOtherAdapterV2 extends BaseQuickAdapter<StudyTask, BaseViewHolder> {
    private OnItemClickListener mOnItemClickListener;
    private IBury mIBury;



    /**
     * The data list may be null and is handed to BaseQuickAdapter. The bury callback is optional.
     */
    public TaskOtherAdapterV2(@Nullable List<StudyTask> data, IBury iBury) {
        super(R.layout.item_task_other, data);
        mIBury = iBury;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, StudyTask item) {

        holder.setText(R.id.tv_son, item.getName());
        // Captured at bind time, so a later click reports the position the row had when it was
        // last bound.
        int position = holder.getAdapterPosition();
        View tvParent = holder.getView(R.id.rl_parent);

        // "1" shows the tips as a toast if there are any, and "2" and "3" report the position.
        // Other or empty statuses are left with no click handler.
        tvParent.setOnClickListener(null);
        if (!TextUtils.isEmpty(item.getStatus())) {
            switch (item.getStatus()) {
                case "1":
                    //显示toast
                    holder.getView(R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(item.getTips())) {
                            } else {
                                XesToastUtils.showToast(item.getTips());
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    break;
                case "2":
                case "3":
                    //可点击
                    RxViewUtils.clicks(tvParent, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // The listener is looked up when the click happens, so registering it
                            // after binding still takes effect.
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onClick(position);
                            }
                        }
                    });
                    break;
            }
        }
        // Called on every convert, so a row that is bound again reports its name again.
        if(this.mIBury!=null){
            mIBury.buryShow(item.getName());
        }
    }


    public void setOnTaskItemClickListener(TaskOtherAdapterV2.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }

    public interface IBury{
        void buryShow(String name);
    }
}
