/*
 * Shows a list of audition entries in a dialog and hands the tapped entry to a caller-supplied
 * listener. initDialogLayout inflates the layout, wires the close icon and sets up a height cap
 * for the content area. The constructor then calls initData, which binds the list to the
 * RecyclerView through an RCommonAdapter. Tapping a row passes its entry to the listener and
 * dismisses the dialog. The height cap is applied after layout by a global layout listener that
 * shrinks the content view when it grows past a limit based on screen height.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.item.CourseDetailLiveAuditionItem;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseDescriptionEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.List;

public class AuditionsDialog extends BaseAlertDialog {
    List<CourseDescriptionEntity.AuditionInfo> auditionEntities;
    RecyclerView rvAuditions;
    ImageView ivCancel;
    OnAuditionItemClickListener itemClickListener;

    public AuditionsDialog(Context context, BaseApplication baseApplication, boolean isCancel, List<CourseDescriptionEntity.AuditionInfo> list, OnAuditionItemClickListener itemClickListener) {
        super(context, baseApplication.getApplication(), isCancel);
        this.auditionEntities = list;
        this.itemClickListener = itemClickListener;
        // initData reads rvAuditions, so it expects initDialogLayout to have run during
        // super(...). It also calls size() on the list, so a null list fails here even though the
        // click handler checks for null.
        initData();
    }


    @Override
    protected View initDialogLayout(int layoutResID) {
        View view = View.inflate(mContext, R.layout.dialog_xesmall_auditions, null);
        ivCancel = view.findViewById(R.id.iv_dialog_xesmall_groupon_right_cancel);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });
        rvAuditions = view.findViewById(R.id.rv_audition_list);
        LinearLayout mContent = view.findViewById(R.id.ll_content);
        // Fixed 48dp allowance for the title bar, converted to pixels, for example 144px at
        // density 3.
        int hideBar = XesDensityUtils.dp2px(48);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(mContext);
        int screenHeight = XesScreenUtils.getScreenHeight();
        // Content may take at most 80% of the screen below the status bar and title bar
        int maxHeight = (int) ((screenHeight - statusBarHeight - hideBar) * 0.8);
        // Example: a 2000px screen, a 60px status bar and a 144px bar give (2000-60-144)*0.8 =
        // 1436.8, truncated to 1436px. The listener is never removed, so the cap is checked again
        // on every layout pass.
        mContent.getViewTreeObserver().addOnGlobalLayoutListener(new OnViewGlobalLayoutListener(mContent, maxHeight));
        return view;
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvAuditions.setLayoutManager(linearLayoutManager);
        RCommonAdapter adapter = new RCommonAdapter(mContext, auditionEntities);

        // The delegate receives the entry count once, here, rather than reading it from the list
        // later.
        adapter.addItemViewDelegate(new CourseDetailLiveAuditionItem(mContext, auditionEntities.size()));
        adapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions outside the list, such as a stale holder position. An
                // out-of-range tap leaves the dialog open.
                if (auditionEntities != null &&
                        position < auditionEntities.size() &&
                        position >= 0) {
                    CourseDescriptionEntity.AuditionInfo info = auditionEntities.get(position);
                    if (itemClickListener != null) {
                        itemClickListener.onAuditionItemClick(info);
                    }
                    // Dismisses after notifying, and also dismisses when no listener was given.
                    cancelDialog();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        rvAuditions.setAdapter(adapter);
    }

    public interface OnAuditionItemClickListener {
        void onAuditionItemClick(CourseDescriptionEntity.AuditionInfo config);
    }


    public class OnViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View view;
        /**
         * The 500 default is always overwritten by the constructor.
         */
        private int maxHeight = 500;

        public OnViewGlobalLayoutListener(View view, int maxHeight) {
            this.view = view;
            this.maxHeight = maxHeight;
        }

        @Override
        public void onGlobalLayout() {
            // Only shrinks the view: content shorter than maxHeight keeps its height. Once the
            // view is clamped to exactly maxHeight the check is false, so the relayout triggered
            // by setLayoutParams does not repeat the change.
            int height = view.getHeight();
            if (height > maxHeight) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = maxHeight;
                view.setLayoutParams(layoutParams);
            }
        }
    }
}
