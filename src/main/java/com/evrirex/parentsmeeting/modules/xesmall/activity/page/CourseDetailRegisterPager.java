/*
 * Shows a list of registration options inside a BlurPopupWindow and reports what the user did with
 * it. setDataAndShow loads rows into a RecyclerView adapter and opens a new popup. Tapping a row
 * passes its source and url to the caller's listener and then closes the popup. The cancel button
 * reports close code 4, and any other dismissal reports code 5. The hasDismissed flag records
 * closes the code started itself, so those closes never also report code 5.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名信息弹窗
 */
public class CourseDetailRegisterPager {
    /**
     * Source value whose rows hide the side dividers around the discount text; any other source
     * shows them.
     */
    public static final int SERVICE_TYPE = 11;
    private static final int DISMISS_CANCEL_BTN = 4; //  点击取消按钮关闭
    public static final int DISMISS_CANCEL_OUTSIDE = 5;//  点击外部关闭

    private View root;
    private RecyclerView rvRegister;
    private TextView tvCancel;
    private RegisterAdapter adapter;
    private BlurPopupWindow popupWindow;
    private OnItemClickListener listener;
    /**
     * Set to true by dismissPopupWindow and reset to false by setDataAndShow. The popup's dismiss
     * listener reads it to decide whether to report an outside close.
     */
    private boolean hasDismissed;
    /**
     * Fixed at construction and used only when reporting the cancel button; rows and outside
     * closes use the source passed to setDataAndShow instead.
     */
    final int source;

    public CourseDetailRegisterPager(Context context, int source) {
        // Inflated without a parent. The context must be an Activity, because setDataAndShow casts
        // root's context to Activity.
        root = LayoutInflater.from(context).inflate(R.layout.pager_xesmall_register, null);
        rvRegister = root.findViewById(R.id.rv_register);
        tvCancel = root.findViewById(R.id.tv_register_cancel);
        this.source = source;
        rvRegister.setLayoutManager(new LinearLayoutManager(root.getContext()));
        adapter = new RegisterAdapter();
        rvRegister.setAdapter(adapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // dismissPopupWindow must run first: it sets hasDismissed, so the dismiss listener
                // skips code 5 and the cancel reports only code 4.
                dismissPopupWindow();
                onDismiss(source, DISMISS_CANCEL_BTN);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置数据并显示该弹窗
     *
     * @param list     需要显示的数据
     * @param source   不同的列表场景
     * @param listener 列表Item点击回调监听
     */
    public void setDataAndShow(List<CourseDialogEntity.PopInfoEntity> list, final int source,  OnItemClickListener listener) {
        // Stored in a field so that onDismiss and the row wrapper both use the most recent caller
        // listener.
        this.listener = listener;
        // Reset so that a popup reopened after a code-started close can report outside closes
        // again.
        hasDismissed = false;
        // The adapter gets a wrapper rather than the caller's listener, so a row tap also closes
        // the popup. Its onDismiss is empty because the row holder only calls onClick.
        adapter.setItems(list, source, new OnItemClickListener() {
            @Override
            public void onClick(int source, String url) {
                if (CourseDetailRegisterPager.this.listener != null) {
                    CourseDetailRegisterPager.this.listener.onClick(source, url);
                }
                // This runs after the callback and sets hasDismissed, so picking a row produces no
                // onDismiss report at all.
                dismissPopupWindow();
            }

            @Override
            public void onDismiss(int source, int position) {
            }
        });
        // A new popup is built on every call and replaces the old reference.
        popupWindow = new BlurPopupWindow.Builder((Activity) root.getContext())
                .setShowAtLocationType(1)
                .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Only closes not started through dismissPopupWindow reach this branch,
                        // for example a touch outside the popup, and they report code 5.
                        if (!hasDismissed) {
                            CourseDetailRegisterPager.this.onDismiss(source, DISMISS_CANCEL_OUTSIDE);
                        }
                    }
                })
                .show(root);
    }

    /**
     * The flag is set before dismiss so the dismiss listener sees it if it runs during the
     * dismiss. Before the first show, popupWindow is null and only the flag changes.
     */
    private void dismissPopupWindow() {
        hasDismissed = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 列表关闭
     *
     * @param source   不同的列表关闭场景
     * @param position 关闭方式
     */
    private void onDismiss(int source, int position) {
        // With no listener set, for example when cancel is tapped before setDataAndShow, the close
        // is not reported.
        if (listener != null) {
            listener.onDismiss(source, position);
        }
    }

    public static class RegisterViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView tag;
        private TextView discountInfo;
        private View dividerLeft;
        private View dividerRight;
        private View divider;

        public RegisterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_register, parent, false));
            title = itemView.findViewById(R.id.tv_register_title);
            tag = itemView.findViewById(R.id.tv_register_tag);
            discountInfo = itemView.findViewById(R.id.tv_register_discount_info);
            dividerLeft = itemView.findViewById(R.id.v_register_divider_left);
            dividerRight = itemView.findViewById(R.id.v_register_divider_right);
            divider = itemView.findViewById(R.id.v_register_divider);
        }

        /**
         * showDivider controls the row's top divider. A null popInfo clears the click listener so
         * a recycled view does not keep the previous row's action.
         */
        public void setData(final CourseDialogEntity.PopInfoEntity popInfo, boolean showDivider, final int source, final OnItemClickListener listener) {
            if (popInfo != null) {
                title.setText(popInfo.getTitle());
                setTag(popInfo.getLabelText());
                setDiscount(popInfo.getSubTitle(), source);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(source, popInfo.getUrl());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        /**
         * A null or empty label hides the tag view; otherwise the tag is shown with the text.
         */
        private void setTag(String text) {
            if (TextUtils.isEmpty(text)) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(text);
            }
        }

        /**
         * The subtitle is rendered as HTML. For example, source 11 with non-empty text shows the
         * discount without side dividers, any other source shows both dividers, and empty text
         * hides all three views.
         */
        private void setDiscount(String text, int source) {
            if (TextUtils.isEmpty(text)) {
                dividerLeft.setVisibility(View.GONE);
                dividerRight.setVisibility(View.GONE);
                discountInfo.setVisibility(View.GONE);
            } else {
                if (source != SERVICE_TYPE) {
                    dividerLeft.setVisibility(View.VISIBLE);
                    dividerRight.setVisibility(View.VISIBLE);
                } else {
                    // 服务类型不显示左右分隔线
                    dividerLeft.setVisibility(View.GONE);
                    dividerRight.setVisibility(View.GONE);
                }
                discountInfo.setVisibility(View.VISIBLE);
                discountInfo.setText(Html.fromHtml(text));
            }
        }
    }

    public static class RegisterAdapter extends RecyclerView.Adapter<RegisterViewHolder> {
        /**
         * The adapter keeps its own list; setItems copies the entries into it, so later changes to
         * the caller's list have no effect until the next setItems.
         */
        private List<CourseDialogEntity.PopInfoEntity> items = new ArrayList<>();
        private OnItemClickListener listener;
        private int source;

        public void setItems(List<CourseDialogEntity.PopInfoEntity> items, int source, OnItemClickListener listener) {
            this.items.clear();
            // A null or empty input leaves the list cleared, which gives zero rows.
            if (XesEmptyUtils.isNotEmpty(items)) {
                this.items.addAll(items);
            }
            this.listener = listener;
            this.source = source;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RegisterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegisterViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RegisterViewHolder holder, int position) {
            // position != 0 hides the divider only on the first row; with three items, rows 1 and
            // 2 show it.
            holder.setData(items.get(position), position != 0, source, listener);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * In onDismiss, position carries the close code (4 for cancel, 5 for other closes), not a list
     * index.
     */
    public interface OnItemClickListener {
        void onClick(int source, String url);

        void onDismiss(int source, int position);
    }
}
