/*
 * Base for the refund explanation popups. setTitle and addRow use the views that initView finds,
 * so initView must have run before they are called, and the subclasses call them straight after
 * the parent constructor. show then wraps the pager's view in a blurred popup, which the close
 * icon dismisses.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.order.refund.apply.page;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;

/**
 * 退课申请页的金额说明弹窗：标题和一行行“名称 金额”，点关闭收起
 */
public abstract class RefundRowsPager extends BasePager {
    private LinearLayout llRows;
    private TextView tvTitle;
    /**
     * Set only by show, so the close icon does nothing until the popup has been shown.
     */
    private BlurPopupWindow mPopup;

    protected RefundRowsPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.pager_refund_rows, null);
        llRows = view.findViewById(R.id.ll_refund_rows);
        tvTitle = view.findViewById(R.id.tv_refund_rows_title);
        view.findViewById(R.id.iv_refund_rows_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopup != null) {
                    mPopup.dismiss();
                }
            }
        });
        return view;
    }

    @Override
    public void initData() {
    }

    protected void setTitle(String title) {
        tvTitle.setText(title);
    }

    protected void addRow(String name, String value) {
        // Inflated against llRows with attachToRoot false so the row gets the container's layout
        // params, then added explicitly; rows appear in call order.
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_xesmall_two_text_row, llRows, false);
        ((TextView) row.findViewById(R.id.tv_xesmall_row_title)).setText(name);
        ((TextView) row.findViewById(R.id.tv_xesmall_row_value)).setText(value);
        llRows.addView(row);
    }

    /**
     * mContext must be an Activity.
     */
    public void show(View anchor) {
        // mView is the view built by initView; each call builds a new popup and replaces the
        // stored one, so the close icon dismisses only the latest.
        mPopup = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .show(anchor);
    }
}
