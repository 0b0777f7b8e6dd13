/*
 * Shows the refund reasons of a RefundProductEntity as grouped lists of checkable lines inside a
 * blur pager and collects the ones the user picks. Each ReturnReason becomes one list row, and its
 * WelfareItem inflates one checkable line per reasonInfo entry. Those lines read and write the
 * shared reasonIds map, keyed by reasonId with reasonDesc as the value. The confirm button
 * dismisses mPopup and hands that map to the confirm listener, while the close button dismisses
 * and notifies only the close listener. Listeners are read at click time, so setting them after
 * construction still takes effect.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RefundProductEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CourseRefundReasonPage extends CourseBlurPager {
    private ListView lvWelfare;
    private TextView tvSure;
    private OnDialogCloseListener onDialogCloseListener;
    private OnDialogConfirmListener onDialogConfirmListener;
    /**
     * Picked reasons, mapping reasonId to reasonDesc. A TreeMap keeps the keys in ascending
     * reasonId order, so the confirm listener sees ids 2, 5, 9 in that order whatever order they
     * were ticked in.
     */
    private Map<Integer, String> reasonIds = new TreeMap<>();
    private List<RefundProductEntity.ReturnReason> returnReasons;

    private RefundProductEntity returnEntity;

    public CourseRefundReasonPage(Context context, RefundProductEntity returnEntity) {
        super(context);
        this.returnEntity = returnEntity;
        this.returnReasons = returnEntity.returnReason;
        // initData reads lvWelfare and tvSure, so the views found in initViewImpl must exist by
        // this point. It also builds the adapter from returnReasons, so the field assignments
        // above have to come first.
        initData();

    }

    public CourseRefundReasonPage(Context context, RefundProductEntity returnEntity, Map<Integer, String> reasonId) {
        super(context);
        this.returnEntity = returnEntity;
        this.returnReasons = returnEntity.returnReason;
        // putAll copies the given entries, so later ticks change this page's map and not the
        // caller's. Reasons passed in start out checked because updateViews looks each reasonId up
        // here.
        this.reasonIds.putAll(reasonId);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_course_refund_reason;
    }

    @Override
    protected void initViewImpl(View view) {
        tvClose = (TextView) view.findViewById(R.id.tv_xesmall_blur_pager_bottom_close);
        lvWelfare = (ListView) view.findViewById(R.id.lv_xesmall_detail_blur_pager_welfare);
        tvSure = (TextView) view.findViewById(R.id.pager_course_refund_reason_tv_sure);
    }

    @Override
    public void initData() {
        lvWelfare.setAdapter(new CommonAdapter<RefundProductEntity.ReturnReason>(returnReasons) {
            @Override
            public AdapterItemInterface<RefundProductEntity.ReturnReason> getItemView(Object type) {
                return new CourseRefundReasonPage.WelfareItem();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener receives the live reasonIds map, not a copy, so any change made to
                // it afterwards also changes this page's selection.
                mPopup.dismiss();
                if (null != onDialogConfirmListener) {
                    onDialogConfirmListener.onDialogConfirm(reasonIds);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mPopup.dismiss();
                if (null != onDialogCloseListener) {
                    onDialogCloseListener.onDialogClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.onDialogCloseListener = listener;
    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener listener) {
        this.onDialogConfirmListener = listener;
    }

    public interface OnDialogCloseListener {
        void onDialogClose();

    }

    public interface OnDialogConfirmListener {
        void onDialogConfirm(Map<Integer, String> reasonId);
    }

    public class WelfareItem implements AdapterItemInterface<RefundProductEntity.ReturnReason> {

        TextView tvTitle;
        LinearLayout llChildReasonList;


        @Override
        public int getLayoutResId() {
            return R.layout.item_course_refund_reason;
        }

        @Override
        public void initViews(View rootView) {
            tvTitle = rootView.findViewById(R.id.item_course_refund_reason_tv_title);
            llChildReasonList = rootView.findViewById(R.id.item_course_refund_reason_ll);

        }

        @Override
        public void updateViews(RefundProductEntity.ReturnReason returnReason, int position, Object objTag) {
            // Child lines are rebuilt on every bind; without clearing, lines from an earlier
            // updateViews call on this row would stay and stack up.
            llChildReasonList.removeAllViews();
            tvTitle.setText(returnReason.reasonTitle);
            for (int i = 0; i < returnReason.reasonInfo.size(); i++) {
                View view = View.inflate(mContext, R.layout.child_item_course_refund_reason, null);
                CheckedTextView ctx = view.findViewById(R.id.item_course_refund_reason_ctx);

                // The checked state comes from reasonIds rather than from the view, so ticks
                // survive rows being rebound while the list scrolls.
                if (reasonIds.containsKey(returnReason.reasonInfo.get(i).reasonId)) {
                    ctx.setChecked(true);
                } else {
                    ctx.setChecked(false);
                }
                ctx.setText(returnReason.reasonInfo.get(i).reasonDesc);
                // finalI is an effectively final copy of i, which the click listener below can
                // capture.
                int finalI = i;
                ctx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {

                        // The line is toggled first and the new state is read back. Tapping an
                        // unchecked line with reasonId 4 puts 4 with its desc; tapping it again
                        // removes key 4. Two lines with the same reasonId share one key.
                        ctx.setChecked(!ctx.isChecked());
                        if (ctx.isChecked()) {
                            reasonIds.put(returnReason.reasonInfo.get(finalI).reasonId, returnReason.reasonInfo.get(finalI).reasonDesc);
                        } else {
                            reasonIds.remove(returnReason.reasonInfo.get(finalI).reasonId);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                llChildReasonList.addView(view);
            }

        }

        @Override
        public void bindListener() {

        }
    }
}
