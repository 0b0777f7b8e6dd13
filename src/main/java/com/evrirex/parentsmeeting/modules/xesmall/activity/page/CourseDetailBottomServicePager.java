/*
 * Shows a bottom popup listing service entries, each with a title and an optional HTML subtitle,
 * and reports taps and dismissals to an analytics tracker. A caller builds the pager once and then
 * calls setDataAndShow, which fills the adapter and opens a new blurred popup over the inflated
 * root view. Row taps go from the view holder through the adapter's listener into
 * bottomServiceListener, which opens the row's link and logs it, and then the popup is closed. The
 * hasDismissed flag is shared by the cancel path, row taps and the popup's own dismiss callback,
 * so only a dismissal not started by this class is reported as a tap outside.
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
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailBottomMsg;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailBottomServicePager {
    /**
     * This field initializer runs before the constructor body, so the constructor's assignment to
     * listener sees it. A non-empty link is opened with REQUEST_CODE and the title is logged; an
     * empty or null link does nothing here. The context is cast to Activity, so the pager must be
     * built with one.
     */
    private final OnItemClickListener bottomServiceListener = new OnItemClickListener() {
        @Override
        public void onClick(String title, int source, String url) {
            if (!TextUtils.isEmpty(url)) {
                SchemeUtils.openSchemeForResult((Activity) context, null, 0, url, REQUEST_CODE);
                buryClick(title);
            }

        }

        @Override
        public void onDismiss(int source, int dismissType) {
            // Maps the dismissal kind to a logged label: a tap outside gets one label, and any
            // other kind, including the cancel button's, gets the other.
            if (dismissType == DISMISS_CANCEL_OUTSIDE) {
                buryClick("点击蒙层取消");
            } else {
                buryClick("点击取消");
            }
        }
    };
    /**
     * Dismiss kinds passed to onDismiss; the listener tells apart only DISMISS_CANCEL_OUTSIDE.
     */
    private static final int DISMISS_CANCEL_BTN = 4;
    public static final int DISMISS_CANCEL_OUTSIDE = 5;
    public static final int SERVICE_TYPE = 11;
    private Context context;
    private View root;

    private TextView tvCancel;
    private RecyclerView rvRegister;
    private RegisterAdapter adapter;
    private BlurPopupWindow popupWindow;
    private OnItemClickListener listener;
    /**
     * Reset on each show and set before any dismissal this class starts, so the popup's dismiss
     * callback can tell those apart from a tap outside.
     */
    private boolean hasDismissed;
    /**
     * Public analytics fields from the last setDataAndShow; when they are null or empty, no click
     * events are sent.
     */
    private Map<String, Object> mBuryPublicParams;
    final int source;
    public final static int REQUEST_CODE = 16;

    public CourseDetailBottomServicePager(Context context,int source) {
        this.context = context;
        // Inflated once with no parent; every show reuses this same view as the popup content.
        this.root = LayoutInflater.from(context).inflate(R.layout.pager_xesmall_register, null);
        this.rvRegister = root.findViewById(R.id.rv_register);
        this.tvCancel = root.findViewById(R.id.tv_register_cancel);
        this.source = source;
        this.listener = bottomServiceListener;
        rvRegister.setLayoutManager(new LinearLayoutManager(root.getContext()));

        adapter = new RegisterAdapter();
        rvRegister.setAdapter(adapter);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // dismissPopupWindow sets hasDismissed first, so the popup's dismiss callback does
                // not also report a tap outside. The listener then logs the cancel label, and the
                // next line logs a second label.
                dismissPopupWindow();
                onDismiss(source, DISMISS_CANCEL_BTN);
                buryClick("取消按钮");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void buryClick(String actionStr) {
        // Copies the shared public params into a new map, so adding the action key never changes
        // the caller's map, then sends them as JSON under a fixed click event id.
        if (!XesEmptyUtils.isEmpty(mBuryPublicParams)) {
            Map<String, Object> params = new HashMap<>();
            params.putAll(mBuryPublicParams);
            params.put("kefutanchuang_type", actionStr);
            XrsBury.clickBury4id("click_08_56_053", GSONUtil.GsonString(params));
        }
    }

    /**
     * Each call builds and shows a new popup; the given source is used by the rows and by the
     * outside-dismiss report.
     */
    public void setDataAndShow(List<CourseDetailBottomMsg.ServiceInfo> infoList, int source, Map<String, Object> publicParams) {
        hasDismissed = false;
        this.mBuryPublicParams = publicParams;
        // Wraps bottomServiceListener so that any row tap also closes the popup, even when the row
        // has no link.
        adapter.setItems(infoList, source, publicParams, new OnItemClickListener() {
            @Override
            public void onClick(String title, int source, String url) {
                if (bottomServiceListener != null) {
                    bottomServiceListener.onClick(title, source, url);
                }
                dismissPopupWindow();
            }

            @Override
            public void onDismiss(int source, int dismissType) {

            }
        });
        // A new BlurPopupWindow is built on each call; the field holds only the latest one, which
        // is the one dismissPopupWindow closes.
        popupWindow = new BlurPopupWindow.Builder((Activity) root.getContext())
                .setShowAtLocationType(1)
                .setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                .setContentView(root)
                .setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // False only when the popup closed without going through
                        // dismissPopupWindow; that case is reported as a tap outside.
                        if (!hasDismissed) {
                            CourseDetailBottomServicePager.this.onDismiss(source, DISMISS_CANCEL_OUTSIDE);
                        }
                    }
                })
                .show(root);
    }

    /**
     * Sets the flag before dismissing, so that whenever the popup's dismiss callback runs, it sees
     * this dismissal as started here.
     */
    private void dismissPopupWindow() {
        hasDismissed = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void onDismiss(int source, int dismissType) {
        if (listener != null) {
            listener.onDismiss(source, dismissType);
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
         * A null entry keeps the texts from the previous bind and clears the click handler, so a
         * recycled row cannot open the previous item's link.
         */
        public void setData(final CourseDetailBottomMsg.ServiceInfo popInfo, boolean showDivider,
                            final int source, final OnItemClickListener listener) {
            if (popInfo != null) {
                title.setText(popInfo.getTitle());
                // Always called with null, so the tag view is always hidden.
                setTag(null);
                setDiscount(popInfo.getSubTitle(), source);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(popInfo.getTitle(), source, popInfo.getJumpUrl());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
            divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        }

        private void setTag(String tagContent) {
            if (TextUtils.isEmpty(tagContent)) {
                tag.setVisibility(View.GONE);
            } else {
                tag.setVisibility(View.VISIBLE);
                tag.setText(tagContent);
            }
        }

        /**
         * An empty subtitle hides the text and both side dividers. Otherwise the text is shown,
         * rendered from HTML, and the side dividers appear unless source equals SERVICE_TYPE; for
         * example, source 11 shows the subtitle without dividers.
         */
        private void setDiscount(String discount, int source) {
            if (TextUtils.isEmpty(discount)) {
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
                discountInfo.setText(Html.fromHtml(discount));
            }
        }
    }

    public static class RegisterAdapter extends RecyclerView.Adapter<RegisterViewHolder> {
        /**
         * The adapter's own list, refilled by setItems, so later changes to the caller's list do
         * not reach the adapter.
         */
        private List<CourseDetailBottomMsg.ServiceInfo> items = new ArrayList<>();
        private OnItemClickListener listener;
        private Map<String, Object> buryPublicParams;
        private int source;

        public void setItems(List<CourseDetailBottomMsg.ServiceInfo> list, int source, Map<String, Object> buryPublicParams, OnItemClickListener listener) {
            items.clear();
            // A null or empty list leaves the adapter empty.
            if (XesEmptyUtils.isNotEmpty(list)) {
                items.addAll(list);
            }
            this.listener = listener;
            this.buryPublicParams = buryPublicParams;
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
            // The top divider shows on every row except the first: with three items, rows 1 and 2
            // get one.
            holder.setData(items.get(position), position != 0, source, listener);
            // Runs on every bind, so a row that is bound again after scrolling or a data change
            // logs another show event.
            buryShowItem(items.get(position).getTitle());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void buryShowItem(String actionStr) {
            // Same copy-and-send as buryClick, but under a show event id.
            if (!XesEmptyUtils.isEmpty(buryPublicParams)) {
                Map<String, Object> params = new HashMap<>();
                params.putAll(buryPublicParams);
                params.put("kefutanchuang_type", actionStr);
                XrsBury.clickBury4id("show_08_56_053", GSONUtil.GsonString(params));
            }
        }
    }

    /**
     * source is passed through unchanged; dismissType is DISMISS_CANCEL_BTN or
     * DISMISS_CANCEL_OUTSIDE.
     */
    public interface OnItemClickListener {
        void onClick(String title, int source, String url);

        void onDismiss(int source, int dismissType);
    }
}
