/*
 * A RecyclerView footer that shows exactly one of four states, chosen by the bound bean's status
 * code: 0 empty, 1 loading more, 2 no more, 3 error. Each state's view is inflated lazily the
 * first time that state is requested, appended to the container item view, and reused afterwards.
 * Every switch first hides all created views and then reveals the chosen one. Subclasses can
 * override the getLayoutId methods to change layouts. Tapping the error view flips to loading and
 * asks the IFooterListener to retry. An optional ConfigBean replaces the no-more text.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IFooterListener;
import com.evrirex.parentsmeeting.modules.contentcenter.home.feed.IFooterStatusBean;

public class MultiFooterHolder<T extends IFooterStatusBean> extends RecyclerView.ViewHolder {
    /**
     * These four views stay null until their state is first shown, so every use must null-check
     * them.
     */
    protected View itemMoreLoading;//加载更多
    protected View itemMoreNo;//没有更多了
    protected View itemEmpty;//空布局
    protected View itemError;//错误异常
    private int position;
    private IFooterListener mIFooterListener;
    private ConfigBean mConfigBean;

    //刷新至少底部
    private int minShowBottomStatus = 0;
    private Context mContext;

    /**
     * Leaves mConfigBean null, so the no-more view keeps its layout's default text and icons.
     */
    public MultiFooterHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.content_rv_item_footer_container, parent, false));
        mContext = context;
    }

    public MultiFooterHolder(Context context, ViewGroup parent, ConfigBean configBean) {
        super(LayoutInflater.from(context).inflate(R.layout.content_rv_item_footer_container, parent, false));
        mContext = context;
        mConfigBean = configBean;
    }

    /**
     * 刷新到底时显示至少状态
     *
     * @param minShowBottomStatus
     */
    public void setMinShowBottomStatus(int minShowBottomStatus) {
        this.minShowBottomStatus = minShowBottomStatus;
    }

    /**
     * 初始化error监听
     */
    private void initErrorListener() {
        if (itemError != null) {
            // Attached once, when the error view is first inflated; the listener field is read at
            // click time, so addFooterListener may be called later.
            itemError.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                @Override
                public void onUnDoubleClick(View v) {
                    // With no listener registered, taps on the error view do nothing and the
                    // footer stays in the error state.
                    if (mIFooterListener != null) {
                        // 切换为加载中后重试
                        setViewVisibilityStatus(1);
                        mIFooterListener.onClickErrorTry();
                    }
                }
            });
        }
    }

    public void addFooterListener(IFooterListener footerListener) {
        mIFooterListener = footerListener;
    }

    @LayoutRes
    public int getLayoutIdEmpty() {
        return R.layout.content_rv_item_footer_empty;
    }

    @LayoutRes
    public int getLayoutIdLoading() {
        return R.layout.content_rv_item_footer_loading;
    }

    @LayoutRes
    public int getLayoutIdError() {
        return R.layout.content_rv_item_footer_error;
    }

    @LayoutRes
    public int getLayoutIdNoMore() {
        return R.layout.content_rv_item_footer_no_more;
    }

    /**
     * The bean must be non-null. The visible state is set first, then staggered full span, then
     * size via initData.
     */
    public void bindData(T statusBean, int position) {
        this.position = position;
        setViewVisibilityStatus(statusBean.getStatus());
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();


        if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            // Makes the footer cross every column of a staggered grid instead of occupying one
            // cell.
            staggeredGridLayoutParams.setFullSpan(true);
        }
        initData(statusBean);
    }

    /**
     * 设置显示的holder
     * 0 空布局，1 加载更多，2 没有更多，3 错误
     */
    protected void setViewVisibilityStatus(int status) {
        if (itemMoreLoading != null) {
            itemMoreLoading.setVisibility(View.GONE);
        }
        if (itemMoreNo != null) {
            itemMoreNo.setVisibility(View.GONE);
        }
        if (itemError != null) {
            itemError.setVisibility(View.GONE);
        }
        if (itemEmpty != null) {
            itemEmpty.setVisibility(View.GONE);
            TextView emptyTextView = itemEmpty.findViewById(R.id.tv_footer_holder_empty);
            if (emptyTextView != null) {
                // Clears the empty image whenever the empty view is hidden, and case 0 restores
                // it, so it only ever appears with that state.
                emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        switch (status) {
            case 0:
                checkEmpty();
                if (itemEmpty != null) {
                    itemEmpty.setVisibility(View.VISIBLE);
                    TextView emptyTextView = itemEmpty.findViewById(R.id.tv_footer_holder_empty);
                    if (emptyTextView != null) {
                        // The empty-state picture is set as the top compound drawable of the empty
                        // text.
                        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bg_web_request_empty, 0, 0);
                    }
                }
                break;
            case 1:
                checkMoreLoading();
                if (itemMoreLoading != null) {
                    itemMoreLoading.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                checkNoMore();
                if (itemMoreNo != null) {
                    itemMoreNo.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                checkError();
                if (itemError != null) {
                    itemError.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @SuppressLint("ResourceType")
    private void checkMoreLoading() {
        // If itemView is not a ViewGroup the view is never created and this state shows nothing.
        if (itemMoreLoading == null && itemView instanceof ViewGroup) {
            ViewGroup itemZag = (ViewGroup) itemView;
            if (getLayoutIdLoading() > 0) {
                // Inflated with attachToRoot false so the parent's layout params are generated,
                // then added explicitly.
                itemMoreLoading = LayoutInflater.from(mContext).inflate(getLayoutIdLoading(), itemZag, false);
                itemZag.addView(itemMoreLoading);
            }
        }
    }

    @SuppressLint("ResourceType")
    private void checkNoMore() {
        if (itemMoreNo == null && itemView instanceof ViewGroup) {
            ViewGroup itemZag = (ViewGroup) itemView;
            if (getLayoutIdNoMore() > 0) {
                itemMoreNo = LayoutInflater.from(mContext).inflate(getLayoutIdNoMore(), itemZag, false);

                // 配置了文字时替换默认文字
                if (mConfigBean != null) {
                    // The configured text is applied only at first inflation; changing the
                    // ConfigBean text after the no-more view exists has no visible effect.
                    if(!TextUtils.isEmpty(mConfigBean.getNoMoreText())){
                        itemMoreNo.setPadding(itemMoreNo.getPaddingLeft(),itemMoreNo.getPaddingTop(),itemMoreNo.getPaddingRight(), (int) itemMoreNo.getResources().getDimension(R.dimen.xes_dp_value_12));
                        View footerLeftIcon = itemMoreNo.findViewById(R.id.footer_left_icon);
                        View footerRightIcon = itemMoreNo.findViewById(R.id.footer_right_icon);
                        if (footerLeftIcon != null) {
                            footerLeftIcon.setVisibility(View.GONE);
                        }
                        if (footerRightIcon != null) {
                            footerRightIcon.setVisibility(View.GONE);
                        }
                        // When text is configured, the no-more layout must contain
                        // content_load_all, as the result is used without a null check.
                        TextView tvLoadAll = (TextView) itemMoreNo.findViewById(R.id.content_load_all);
                        tvLoadAll.setText(mConfigBean.getNoMoreText());
                        // getDimension returns pixels, hence the COMPLEX_UNIT_PX unit.
                        tvLoadAll.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.xes_dp_value_11));
                    }
                }

                itemZag.addView(itemMoreNo);
            }
        }
    }

    @SuppressLint("ResourceType")
    private void checkEmpty() {
        if (itemEmpty == null && itemView instanceof ViewGroup) {
            ViewGroup itemZag = (ViewGroup) itemView;
            if (getLayoutIdEmpty() > 0) {
                itemEmpty = LayoutInflater.from(mContext).inflate(getLayoutIdEmpty(), itemZag, false);
                itemZag.addView(itemEmpty);
            }
        }
    }

    @SuppressLint("ResourceType")
    private void checkError() {
        if (itemError == null && itemView instanceof ViewGroup) {
            ViewGroup itemZag = (ViewGroup) itemView;
            if (getLayoutIdError() > 0) {
                itemError = LayoutInflater.from(mContext).inflate(getLayoutIdError(), itemZag, false);
                itemZag.addView(itemError);
                initErrorListener();
            }
        }
    }

    /**
     * Status 0 stretches the footer to fill the list so the empty view covers the screen. Loading,
     * no-more and error wrap their content instead.
     */
    public void initData(T statusBean) {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 空布局时铺满
        if (statusBean.getStatus() == 0) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * Holds the optional no-more text; null or empty keeps the layout default with its icons.
     */
    public static class ConfigBean {

        /** 没有更多文字配置 */
        private String mNoMoreText;
        public String getNoMoreText() {
            return mNoMoreText;
        }
        public void setNoMoreText(String text) {
            mNoMoreText = text;
        }
    }

}
