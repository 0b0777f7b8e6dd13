/*
 * Shows a blurred popup that lists registration options built from PopInfoEntity items, and
 * reports either the chosen option or how the popup was closed to one OnItemClickListener. The
 * constructor inflates the layout and wires the cancel button. setDataAndShow must then be called
 * to fill RegisterAdapter and to build and show the BlurPopupWindow. Each row is bound by
 * RegisterViewHolder, and a row click goes through a wrapper that forwards to the caller's
 * listener and then closes the popup. The hasDismissed flag is shared by the cancel button, the
 * row clicks and the popup's dismiss listener, so a close the pager starts itself is not reported
 * again as an outside tap.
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
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailNewRegisterPager {

    /**
     * Source value for which the discount line is shown without its left and right dividers;
     * RegisterViewHolder.setDiscount compares against it.
     */
    public static final int SERVICE_TYPE = 11;

    /**
     * Dismiss-type codes passed to OnItemClickListener.onDismiss: 4 when the cancel button closes
     * the popup, 5 when the popup closes any other way.
     */
    private static final int DISMISS_CANCEL_BTN = 4;
    public static final int DISMISS_CANCEL_OUTSIDE = 5;

    private Map<String, Object> mBuryPublicParams;
    /**
     * Set to true before every close the pager starts itself, so the popup's dismiss listener can
     * tell those closes from an outside tap; reset to false on each show.
     */
    private boolean hasDismissed;
    private View root;
    private RecyclerView rvRegister;
    private TextView tvCancel;
    private RegisterAdapter adapter;
    /**
     * Source given at construction. Only the cancel-button report uses it; the outside-tap report
     * uses the source passed to setDataAndShow.
     */
    final int source;
    private OnItemClickListener listener;
    private BlurPopupWindow popupWindow;

    /**
     * The layout is inflated without a parent, so its size comes from the layout params given to
     * the popup builder later. The context must be an Activity, because setDataAndShow casts
     * root's context to one.
     */
    public CourseDetailNewRegisterPager(Context context, final int source) {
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
                // Dismissing first sets hasDismissed before the popup's dismiss listener runs. The
                // cancel is then reported once, as type 4, and not a second time as an outside
                // close.
                dismissPopupWindow();
                onDismiss("点击取消", source, DISMISS_CANCEL_BTN);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Replaces the listener and the rows, and builds a new BlurPopupWindow on every call. The
     * adapter gets a wrapper instead of the caller's listener so that a row click also closes the
     * popup; the wrapper's onDismiss stays empty because rows only ever call onClick.
     */
    public void setDataAndShow(List<CourseDialogEntity.PopInfoEntity> popInfoEntities, int source, int groupId, Map<String, Object> buryPublicParams, OnItemClickListener listener) {
        this.listener = listener;
        this.hasDismissed = false;
        adapter.setItems(popInfoEntities, source, groupId, buryPublicParams, new OnItemClickListener() {
            @Override
            public void onClick(String registerTitle, int source, String url, int groupId) {
                if (CourseDetailNewRegisterPager.this.listener != null) {
                    CourseDetailNewRegisterPager.this.listener.onClick(registerTitle, source, url, groupId);
                }
                // Closing after the click has been forwarded sets hasDismissed, so the dismiss
                // callback that follows reports nothing.
                dismissPopupWindow();
            }

            @Override
            public void onDismiss(String reason, int source, int dismissCancelType) {
            }
        });

        popupWindow = new BlurPopupWindow.Builder((Activity) root.getContext())
                .setShowAtLocationType(1)
                .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Runs on every close, but reports only closes not started by
                        // dismissPopupWindow, such as a tap on the backdrop. Here source is this
                        // method's parameter, not the field.
                        if (!hasDismissed) {
                            CourseDetailNewRegisterPager.this.onDismiss("点击蒙层取消", source, DISMISS_CANCEL_OUTSIDE);
                        }
                    }
                })
                .show(root);
    }

    private void dismissPopupWindow() {
        hasDismissed = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void onDismiss(String reason, int source, int dismissCancelType) {
        // Before the first setDataAndShow there is no listener, so a cancel at that point is not
        // reported.
        if (listener != null) {
            listener.onDismiss(reason, source, dismissCancelType);
        }
    }

    /**
     * Callbacks to the pager's user: onClick carries the chosen row's title and url, and onDismiss
     * carries a reason string and one of the DISMISS_CANCEL codes.
     */
    public interface OnItemClickListener {
        void onClick(String registerTitle, int source, String url, int groupId);

        void onDismiss(String reason, int source, int dismissCancelType);
    }

    public static class RegisterAdapter extends RecyclerView.Adapter<RegisterViewHolder> {

        private List<CourseDialogEntity.PopInfoEntity> items = new ArrayList<>();
        private OnItemClickListener listener;
        private int source;
        private int groupId;
        private Map<String, Object> buryPublicParams;

        /**
         * Copies the entries into the adapter's own list, so a null or empty input shows no rows.
         * The listener, source, group id and tracking params apply to every row.
         */
        public void setItems(final List<CourseDialogEntity.PopInfoEntity> popInfoEntities, int source, int groupId, Map<String, Object> buryPublicParams, final OnItemClickListener listener) {
            items.clear();
            if (XesEmptyUtils.isNotEmpty(popInfoEntities)) {
                items.addAll(popInfoEntities);
            }
            this.listener = listener;
            this.source = source;
            this.groupId = groupId;
            this.buryPublicParams = buryPublicParams;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RegisterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RegisterViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RegisterViewHolder holder, int position) {
            // The divider is hidden only on the first row; with three entries, rows 1 and 2 show
            // it. A null entry is still bound, which clears its click listener.
            holder.setData(items.get(position), position != 0, source, groupId, listener);
            if (items.get(position) != null) {
                // A show event is sent on each bind, so a row that is bound again after scrolling
                // or after notifyDataSetChanged is reported again.
                buryShowRegisterDialog(items.get(position).getTitle());
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Sends a show event only for a non-empty title. The shared public params are copied into
         * a new map first, so the title key added here never goes into the caller's map.
         */
        private void buryShowRegisterDialog(String title) {
            if (!TextUtils.isEmpty(title)) {
                Map<String, Object> buryParams = new HashMap<>();
                if (!XesEmptyUtils.isEmpty(buryPublicParams)) {
                    buryParams.putAll(buryPublicParams);
                }
                buryParams.put("lianbaotanchuang", title);
                XrsBury.showBury4id("show_08_56_019", GSONUtil.GsonString(buryParams));
            }
        }
    }

    public static class RegisterViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tag;
        private TextView discountInfo;
        private View dividerLeft;
        private View dividerRight;
        private View divider;

        public RegisterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_register, parent, false));
            tvTitle = itemView.findViewById(R.id.tv_register_title);
            tag = itemView.findViewById(R.id.tv_register_tag);
            discountInfo = itemView.findViewById(R.id.tv_register_discount_info);
            dividerLeft = itemView.findViewById(R.id.v_register_divider_left);
            dividerRight = itemView.findViewById(R.id.v_register_divider_right);
            divider = itemView.findViewById(R.id.v_register_divider);
        }

        /**
         * Holders are reused, so both branches reset the click listener, and the divider
         * visibility is set on every bind.
         */
        public void setData(final CourseDialogEntity.PopInfoEntity popInfoEntity, boolean needShowDivider, final int source, final int groupId, final OnItemClickListener listener) {
            if (popInfoEntity != null) {
                final String title = popInfoEntity.getTitle();
                tvTitle.setText(title);
                setTag(popInfoEntity.getLabelText());
                setDiscount(popInfoEntity.getSubTitle(), source);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(title, source, popInfoEntity.getUrl(), groupId);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }

            divider.setVisibility(needShowDivider ? View.VISIBLE : View.GONE);
        }

        private void setTag(String tagText) {
            if (TextUtils.isEmpty(tagText)) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(tagText);
            }
        }

        /**
         * An empty subtitle hides the discount text and both side dividers. Otherwise the text is
         * rendered as HTML, and the side dividers show unless source equals SERVICE_TYPE (11).
         */
        private void setDiscount(String discountText, int source) {
            if (TextUtils.isEmpty(discountText)) {
                dividerLeft.setVisibility(View.GONE);
                dividerRight.setVisibility(View.GONE);
                discountInfo.setVisibility(View.GONE);
            } else {
                if (source != SERVICE_TYPE) {
                    dividerLeft.setVisibility(View.VISIBLE);
                    dividerRight.setVisibility(View.VISIBLE);
                } else {
                    dividerLeft.setVisibility(View.GONE);
                    dividerRight.setVisibility(View.GONE);
                }
                discountInfo.setVisibility(View.VISIBLE);
                discountInfo.setText(Html.fromHtml(discountText));
            }
        }
    }
}
