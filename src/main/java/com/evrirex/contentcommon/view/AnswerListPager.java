/*
 * Shows a popup list of the students who answered correctly for one item, and loads the list page
 * by page over HTTP. The caller sets the item id and an optional update listener, then calls
 * show(), which opens the popup and requests the first page. Each response replaces or extends the
 * adapter's data, moves the page counter on, and either ends load-more or leaves it open. The
 * isShowing flag is set by show() and cleared by the popup's dismiss callback. Every loading step
 * and every callback checks it, so a response that arrives after the popup has closed leaves the
 * views alone.
 */
package com.evrirex.contentcommon.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.HorizontalDivider;
import com.evrirex.contentcommon.comment.view.BrowserXesLoadMoreView;
import com.evrirex.contentcommon.entity.AnswerResultEntity;
import com.evrirex.contentcommon.entity.AnswerStudentEntity;
import com.evrirex.contentcommon.http.AnswserHttpManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.dataload.DataLoadView;

import java.util.List;

public class AnswerListPager extends BasePager<AnswerStudentEntity> {
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private DataLoadView dataLoadView;
    private AnswerAdapter adapter;
    private String itemId;
    /**
     * Created in show(); dismiss() uses it to close the popup.
     */
    private BlurPopupWindow popupWindow;
    /**
     * One-based page number of the next request. It only grows after a successful response, so
     * after a failure the retry asks for the same page again.
     */
    private int page = 1;
    /**
     * Starts false, so loadData() does nothing until show() has run.
     */
    private boolean isShowing;
    private final AnswserHttpManager httpManager;
    private UpdateAnswersDataListener updateListener;

    public AnswerListPager(Context context) {
        super(context);
        httpManager = new AnswserHttpManager(mContext);
    }

    @Override
    public View initView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pager_answer_list, null);
        tvTitle = contentView.findViewById(R.id.tv_title);
        recyclerView = contentView.findViewById(R.id.rv_list);
        dataLoadView = contentView.findViewById(R.id.loading_view);
        dataLoadView.setBackGroundColor(R.color.transparent);
        dataLoadView.setShowLoadingBackground(false);
        dataLoadView.setLayoutType(1);
        // Starts in the loading state because the first request is only sent once show() is
        // called.
        dataLoadView.showLoadingView();
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry from the error view. It reloads the current page, because page was not
                // advanced by the failed request.
                loadData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                dismiss();
            }
        });
        adapter = new AnswerAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDivider(mContext));
        adapter.setEnableLoadMore(true);
        // Scrolling to the footer asks for the next page through the same loadData() path as the
        // first load.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData();
            }
        }, recyclerView);
        adapter.setLoadMoreView(new BrowserXesLoadMoreView());
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        return contentView;
    }

    @Override
    public void initData() {

    }

    @SuppressLint("DefaultLocale")
    public AnswerListPager setData(String itemId, AnswerResultEntity answerResultEntity) {
        if (answerResultEntity != null) {
            this.itemId = itemId;
            updateTitle(answerResultEntity.getTotal());
        }
        return this;
    }

    public AnswerListPager setUpdateAnswersDataListener(UpdateAnswersDataListener updateListener) {
        this.updateListener = updateListener;
        return this;
    }

    public void show(View parent) {
        // The popup spans the full width and two thirds of the screen height; for example, a 1920
        // px screen gives 1280 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XesScreenUtils.getScreenHeight() * 2 / 3);
        popupWindow = new BlurPopupWindow.Builder((Activity) mContext)
                .setShowAtLocationType(1)
                .setContentView(mView)
                .setLayoutParams(params)
                .setOnPopupDismissListener(onPopupDismissListener)
                .show(parent);
        isShowing = true;
        loadData();
    }

    private void updateTitle(int total) {
        if (tvTitle != null) {
            tvTitle.setText(String.format("回答正确 · %d人", total));
        }
    }

    private void loadData() {
        // Ignores calls made before show() or after the popup is dismissed, so no request is sent
        // for a closed list.
        if (!isShowing || httpManager == null) {
            return;
        }
        onDataLoading();
        httpManager.getAnswerList(itemId, page, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The popup may have been closed while the request was in flight, so late results
                // are dropped.
                if (adapter == null || !isShowing) {
                    return;
                }
                String dataJson = responseEntity.getJsonObject().toString();
                AnswerResultEntity resultEntity = GSONUtil.GsonToBean(dataJson, AnswerResultEntity.class);
                // Whether to replace or append depends on the page number the server reports, not
                // on the local counter. A page-1 response therefore always resets the list and the
                // title.
                if (resultEntity.getPage() == 1) {
                    adapter.setNewData(resultEntity.getList());
                    updateTitle(resultEntity.getTotal());
                    // Only first-page results go to the listener, so the caller receives the
                    // latest total and the leading students.
                    if (updateListener != null) {
                        updateListener.onUpdate(itemId, resultEntity);
                    }
                } else {
                    adapter.addData(resultEntity.getList());
                }
                page++;
                int size = adapter.getData().size();
                // Load-more ends once the loaded rows reach the total. For example, with a total
                // of 25, 20 rows after page 1 keep the footer active, and 25 rows after page 2 end
                // it.
                if (size >= resultEntity.getTotal()) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                onDataLoaded();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Marks the footer as failed so the user can tap it to retry the same page.
                if (adapter != null && isShowing) {
                    adapter.loadMoreFail();
                }
                onDataError(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (adapter != null && isShowing) {
                    adapter.loadMoreFail();
                }
                // A server error carries no message, so null is passed on.
                onDataError(null);
            }
        });
    }

    private void onDataLoading() {
        if (!isShowing || dataLoadView == null || adapter == null || recyclerView == null) {
            return;
        }
        List<AnswerStudentEntity> users = adapter.getData();
        // With no rows yet, the full loading view covers the hidden list. Otherwise only the
        // load-more footer shows progress.
        if (users.isEmpty()) {
            dataLoadView.showLoadingView();
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            dataLoadView.hideLoadingView();
        }
    }

    private void onDataLoaded() {
        if (!isShowing || dataLoadView == null || recyclerView == null) {
            return;
        }
        dataLoadView.hideLoadingView();
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void onDataError(String error) {
        if (!isShowing || dataLoadView == null || adapter == null || recyclerView == null) {
            return;
        }
        List<AnswerStudentEntity> users = adapter.getData();
        // The full error view only appears when nothing has loaded yet. If rows are already shown,
        // they stay visible and the footer failure is the only sign.
        if (users.isEmpty()) {
            dataLoadView.showErrorView();
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    private final BlurPopupWindow.OnPopupDismissListener onPopupDismissListener = new BlurPopupWindow.OnPopupDismissListener() {
        @Override
        public void onDismiss() {
            // Clearing the flag here, rather than in dismiss(), also covers popups closed by other
            // means. It stops later responses from touching the views.
            isShowing = false;
        }
    };

    public void dismiss() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while dismissing is printed by runSafely and not rethrown.
                popupWindow.dismiss();
            }
        });
    }

    private void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class AnswerAdapter extends BaseQuickAdapter<AnswerStudentEntity, BaseViewHolder> {

        public AnswerAdapter(@Nullable List<AnswerStudentEntity> data) {
            super(R.layout.item_anwser_list, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, AnswerStudentEntity item) {
            // Each row shows the student's avatar cropped into a circle, with a placeholder while
            // it loads, followed by the name and the creation time text.
            ImageLoader.with(mContext).load(item.getAvatarImg())
                    .asCircle()
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .placeHolder(R.drawable.bg_teacher_default_avatar)
                    .into((ImageView) helper.getView(R.id.iv_avatar));
            helper.setText(R.id.tv_name, item.getUserName());
            helper.setText(R.id.tv_date, item.getCreateTime());
        }
    }

    public interface UpdateAnswersDataListener {

        /**
         * Called with each page-1 result, so the owner can refresh its own summary to match.
         */
        void onUpdate(String itemId, AnswerResultEntity answerResult);
    }
}
