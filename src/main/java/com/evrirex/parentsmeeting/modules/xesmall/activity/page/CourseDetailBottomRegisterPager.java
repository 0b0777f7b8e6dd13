/*
 * Shows a bottom popup listing service options and reports what the user did. The constructor
 * inflates the content and wires the cancel button. setDataAndShow fills the adapter and builds
 * and shows a new blur popup; a row click forwards the item's jump URL to the caller's listener
 * and then closes the popup. The hasDismissed flag decides which dismissal gets reported. A cancel
 * tap reports DISMISS_CANCEL_BTN. A dismissal this class did not start, such as a tap outside,
 * reports DISMISS_CANCEL_OUTSIDE. An item click reports no dismiss type.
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

import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailBottomMsg;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页底部弹窗
 */
public class CourseDetailBottomRegisterPager {
    private View root;
    private RecyclerView rvRegister;
    private RegisterAdapter adapter;
    private TextView tvCancel;
    private OnItemClickListener listener;
    private BlurPopupWindow popupWindow;
    /**
     * Source passed to the constructor; the cancel button reports this value. The values given to
     * setDataAndShow are kept separately.
     */
    final int source;
    /**
     * Set before this class closes the popup, so the popup's own dismiss callback does not report
     * a second, outside cancel.
     */
    private boolean hasDismissed;

    /**
     * Dismiss type codes passed to OnItemClickListener.onDismiss: 5 for an outside dismissal, 4
     * for the cancel button.
     */
    public static final int DISMISS_CANCEL_OUTSIDE = 5;
    /**
     * When the row source equals 11, the side dividers around the discount text are hidden.
     */
    public static final int SERVICE_TYPE = 11;
    private static final int DISMISS_CANCEL_BTN = 4;

    public CourseDetailBottomRegisterPager(Context context, int source) {
        this.root = LayoutInflater.from(context).inflate(R.layout.pager_xesmall_register, null);
        rvRegister = root.findViewById(R.id.rv_register);
        tvCancel = root.findViewById(R.id.tv_register_cancel);
        this.source = source;
        rvRegister.setLayoutManager(new LinearLayoutManager(root.getContext()));
        this.adapter = new RegisterAdapter();
        rvRegister.setAdapter(adapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissPopupWindow sets hasDismissed first, so the popup callback stays silent;
                // the cancel is then reported once with type 4. If setDataAndShow has not run yet,
                // listener is null and nothing is reported.
                dismissPopupWindow();
                onDismiss(source, DISMISS_CANCEL_BTN);
            }
        });
    }


    public void setDataAndShow(List<CourseDetailBottomMsg.ServiceInfo> infoList, int source, OnItemClickListener l) {
        this.listener = l;
        // Reset on every showing, because each call builds a new popup.
        this.hasDismissed = false;
        // The adapter receives a wrapper that forwards the click and then closes the popup; its
        // onDismiss is empty because rows only call onClick.
        adapter.setItems(infoList, source, new OnItemClickListener() {
            @Override
            public void onClick(int from, String jumpUrl) {
                if (listener != null) {
                    listener.onClick(from, jumpUrl);
                }
                dismissPopupWindow();
            }

            @Override
            public void onDismiss(int source, int type) {

            }
        });
        // The root view's context is cast to Activity, so this class must be built with an
        // Activity context.
        popupWindow = new BlurPopupWindow.Builder((Activity) root.getContext())
                .setShowAtLocationType(1)
                .setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT))
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Here source is the parameter of setDataAndShow, not the field. A popup
                        // closed by another path reports type 5 with that value.
                        if (!hasDismissed) {
                            CourseDetailBottomRegisterPager.this.onDismiss(source, DISMISS_CANCEL_OUTSIDE);
                        }
                    }
                }).show(root);
    }

    private void dismissPopupWindow() {
        hasDismissed = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void onDismiss(int source, int type) {
        if (listener != null) {
            listener.onDismiss(source, type);
        }
    }

    public static class RegisterAdapter extends RecyclerView.Adapter<RegisterViewHolder> {
        private List<CourseDetailBottomMsg.ServiceInfo> list = new ArrayList<>();
        private OnItemClickListener listener;
        private int source;

        public void setItems(List<CourseDetailBottomMsg.ServiceInfo> list, int source, OnItemClickListener l) {
            // Replaces the previous rows; a null or empty list leaves zero rows.
            this.list.clear();
            if (XesEmptyUtils.isNotEmpty(list)) {
                this.list.addAll(list);
            }
            this.listener = l;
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
            // The divider is hidden on the first row only.
            holder.setData(list.get(position), position != 0, source, listener);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    public static class RegisterViewHolder extends RecyclerView.ViewHolder {
        private TextView title, tag, discountInfo;
        private View dividerLeft, dividerRight, divider;

        public RegisterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_register, parent, false));
            title = itemView.findViewById(R.id.tv_register_title);
            tag = itemView.findViewById(R.id.tv_register_tag);
            discountInfo = itemView.findViewById(R.id.tv_register_discount_info);
            dividerLeft = itemView.findViewById(R.id.v_register_divider_left);
            dividerRight = itemView.findViewById(R.id.v_register_divider_right);
            divider = itemView.findViewById(R.id.v_register_divider);
        }

        public void setData(final CourseDetailBottomMsg.ServiceInfo popInfo, boolean showDivider, final int source, final OnItemClickListener listener) {
            if (popInfo != null) {
                title.setText(popInfo.getTitle());
                setTag(popInfo.getSubTitle());
                // The same subtitle drives both the tag text and the discount text.
                setDiscount(popInfo.getSubTitle(), source);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(source, popInfo.getJumpUrl());
                        }
                    }
                });
            } else {
                // A null item clears the click handler, so a recycled holder does not keep the
                // previous item's action.
                itemView.setOnClickListener(null);
            }

            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        private void setTag(String subTitle) {
            if (TextUtils.isEmpty(subTitle)) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(subTitle);
            }
        }

        private void setDiscount(String subTitle, int source) {
            if (TextUtils.isEmpty(subTitle)) {
                dividerLeft.setVisibility(View.GONE);
                dividerRight.setVisibility(View.GONE);
                discountInfo.setVisibility(View.GONE);
            } else {
                // For example, source 11 with a non-empty subtitle shows the discount text without
                // side dividers; any other source shows both dividers.
                if (source != SERVICE_TYPE) {
                    dividerLeft.setVisibility(View.VISIBLE);
                    dividerRight.setVisibility(View.VISIBLE);
                } else {
                    dividerLeft.setVisibility(View.GONE);
                    dividerRight.setVisibility(View.GONE);
                }
                discountInfo.setVisibility(View.VISIBLE);
                // The subtitle is parsed as HTML, so markup in it is rendered, not shown as text.
                discountInfo.setText(Html.fromHtml(subTitle));
            }
        }
    }

    /**
     * onClick receives the row's source and jump URL; onDismiss receives a source and one of the
     * dismiss type codes.
     */
    public interface OnItemClickListener {
        void onClick(int from, String jumpUrl);

        void onDismiss(int source, int type);
    }

}
