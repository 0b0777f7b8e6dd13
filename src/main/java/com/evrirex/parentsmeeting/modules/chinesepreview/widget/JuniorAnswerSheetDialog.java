/*
 * Bottom-sheet answer card that shows one numbered cell per question in a five-column grid. Each
 * cell and the submit button are styled by whether JuniorPaperBll.checkAnswer reports the question
 * answered for the current planId. Callers create the dialog, set its callbacks, then call
 * showAnswerSheet, which shows the window and then has setData store the list and planId and
 * refresh the adapter. Tapping a cell closes the sheet and hands the question and its position to
 * OnAnswerSheetCallback, while a submit tap is only forwarded. OnVisibilityCallback hears onShow
 * before the window is shown and onHide before it is cancelled.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.widget.practice.JuniorPaperBll;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * describe：初中随堂答题卡dialog
 */

public class JuniorAnswerSheetDialog extends BaseAlertDialog {
    private LinearLayout llContent;
    private ImageView ivClose;
    private RecyclerView rvAnswer;
    private TextView tvSubmit;
    private TextView tvTip;
    /**
     * Questions currently shown; item clicks index into this list by adapter position, so it must
     * match what was last passed to the adapter.
     */
    private List<QuestionEntity> data;
    private RCommonAdapter<QuestionEntity> commonAdapter;
    private OnAnswerSheetCallback callback;
    /**
     * Plan id passed to every checkAnswer call, both for the submit state and for each grid cell.
     */
    private String planId;
    private View mView;
    /**
     * Fade animations that hide the grid while the soft keyboard is up and bring it back
     * afterwards.
     */
    private Animation animationHide;
    private Animation animationShow;
    private OnVisibilityCallback visibilityCallback;

    public void setVisibilityCallback(OnVisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    /**
     * The application object is handed to the base dialog alongside the activity.
     */
    public JuniorAnswerSheetDialog(XesActivity activity) {
        super(activity, activity.getApplication(), false);
    }

    @Override
    protected View initDialogLayout(int requestedOrientation) {
        // Inflating with a null parent means the root's layout params come from createDialog's
        // setContentView call, not from the layout file.
        mView = mInflater.inflate(R.layout.junior_answer_sheet_dialog, null);
        bindView(mView);
        return mView;
    }

    /**
     * 刷数据
     */
    private void setData(String planId, List<QuestionEntity> data) {
        // planId must be stored before finishAnswer runs, because that method reads the field
        // rather than taking it as a parameter.
        this.data = data;
        this.planId = planId;
        // An empty list counts as finished, since the loop in finishAnswer has nothing to reject,
        // so submit gets the active style and the tip is hidden.
        if (finishAnswer(data)) {
            tvSubmit.setBackgroundResource(R.drawable.shape_round_20_eb002a);
            tvSubmit.setTextColor(mContext.getResources().getColor(R.color.white));
            tvTip.setVisibility(View.GONE);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.shape_round_20_1a878e9a);
            tvSubmit.setTextColor(mContext.getResources().getColor(R.color.COLOR_66878E9A));
            tvTip.setVisibility(View.VISIBLE);
        }
        // Replaces the adapter's list, which makes ItemView restyle every cell against the new
        // answers.
        commonAdapter.updateData(data);
    }

    /**
     * 刷数据
     */
    private void setData(String planId, List<QuestionEntity> data, boolean hasReport) {
        // Same as the two-argument version, but the tip text names the next step: viewing a report
        // or moving on to the next preview.
        this.data = data;
        this.planId = planId;
        if (finishAnswer(data)) {
            tvSubmit.setBackgroundResource(R.drawable.shape_round_20_eb002a);
            tvSubmit.setTextColor(mContext.getResources().getColor(R.color.white));
            tvTip.setVisibility(View.GONE);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.shape_round_20_1a878e9a);
            tvSubmit.setTextColor(mContext.getResources().getColor(R.color.COLOR_66878E9A));
            tvTip.setText(hasReport ? "完成所有题目才可以提交并查看报告" : "完成所有题目才可以提交并进入下个随堂预习");
            tvTip.setVisibility(View.VISIBLE);
        }
        commonAdapter.updateData(data);
    }

    /**
     * 是否完成 所有问题答案
     */
    private boolean finishAnswer(List<QuestionEntity> data) {
        // A null list is treated as not finished, which keeps submit in its inactive style.
        if (data == null) {
            return false;
        }
        for (QuestionEntity m : data) {
            // Stops at the first unanswered question; with three questions where the second is
            // unanswered, the third is never checked.
            if (!JuniorPaperBll.getInstance().checkAnswer(planId, m)) return false;
        }
        return true;
    }

    private void bindView(View view) {
        llContent = view.findViewById(R.id.view_junior_answer_sheet_content);
        tvSubmit = view.findViewById(R.id.view_junior_answer_sheet_submit_tv);
        tvTip = view.findViewById(R.id.view_junior_answer_sheet_submit_tip_tv);
        ivClose = view.findViewById(R.id.view_junior_answer_sheet_close_iv);
        rvAnswer = view.findViewById(R.id.view_junior_answer_sheet_answer_rv);
        // Order matters: initListener attaches an item click listener to commonAdapter, which only
        // exists after initList has run.
        initMaxHeight();
        initList();
        initListener(view);
    }

    /**
     * 设置最大高度
     */
    private void initMaxHeight() {
        // The fade runs from full to no opacity over 500 ms, and the grid is set GONE only when it
        // ends, so the fade stays visible.
        animationHide = new AlphaAnimation(1f, 0f);
        animationHide.setDuration(500);
        animationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rvAnswer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationShow = new AlphaAnimation(0f, 1f);
        animationShow.setDuration(500);
        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The grid is made visible when the fade-in starts; otherwise a GONE grid would
                // animate unseen.
                rvAnswer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Layout params may be absent at this point, so a full-width, wrap-height set is created
        // in their place.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llContent.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Pushes the content down by a fifth of the screen height, e.g. 400 px on a 2000 px
        // screen, leaving an empty strip above it that closes the sheet when touched.
        params.setMargins(0, (int) (0.2 * XesScreenUtils.getScreenHeight()), 0, 0);
        llContent.setLayoutParams(params);
    }

    private void initListener(View view) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Submit does not close the sheet; the callback decides what happens next, and nothing
        // happens if no callback is set.
        tvSubmit.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (callback != null) {
                    callback.onSubmitButtonClicked();
                }
            }
        });
        commonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The sheet is cancelled before the callback runs, so onHide reaches the
                // visibility listener before the question click is reported.
                cancelDialog();
                if (callback != null) {
                    callback.onQuestionItemClicked(data.get(position), position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Touches that reach the root close the sheet, and returning false lets the event
        // continue. Because llContent consumes its own touches below, only touches outside the
        // content area, such as the top margin, get here.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelDialog();
                return false;
            }
        });

        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch on the content stops it from bubbling to the root listener
                // and closing the sheet.
                return true;
            }
        });
    }

    /**
     * Compares the screen height with the bottom of the visible window frame: a 2000 px screen
     * with a frame bottom of 1400 gives 600, read as a keyboard, so the grid fades out; a result
     * of 0 or less fades it back in.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            //获取当前界面可视部分
            mView.getWindowVisibleDisplayFrame(r);
            //获取屏幕的高度
            int screenHeight = XesScreenUtils.getScreenHeight();
            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
            final int keyboardHeight = screenHeight - (r.bottom);
            if (keyboardHeight > 0) {
                //键盘显示
                rvAnswer.startAnimation(animationHide);
            } else {
                //键盘隐藏
                rvAnswer.startAnimation(animationShow);
            }
        }

    };

    private void initList() {
        // Starts empty; real questions arrive through setData once the sheet is shown.
        commonAdapter = new RCommonAdapter<QuestionEntity>(mContext, new ArrayList());
        commonAdapter.addItemViewDelegate(new ItemView());
        rvAnswer.setLayoutManager(new GridLayoutManager(mContext, 5));
        rvAnswer.setAdapter(commonAdapter);
    }

    @Override
    public void cancelDialog() {
        // Detaches the keyboard-height listener so it does not keep firing for a closed sheet.
        llContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (visibilityCallback != null) {
            visibilityCallback.onHide();
        }
        super.cancelDialog();
    }

    @Override
    protected void createDialog(View v, boolean force) {
        mDialogWidth = 1;
        mIsFillHeight = true;
        vDialog = v;
        // An already showing dialog is dismissed before a new one replaces it, so only one
        // instance stays on screen.
        if (null != mAlertDialog && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = new BaseDialog(mContext, R.style.CustomProgressDialog);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.getWindow().setWindowAnimations(R.style.JuniorBottomPopupStyle);
        // On pads the rules support, the content width is the suggested width; otherwise it is the
        // full physical width from getRealScreenWidth.
        int width = WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext) ? XesScreenUtils.getSuggestWidth(mContext, true) : getRealScreenWidth();
        ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(width,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mAlertDialog.setContentView(v, marginParam);
    }

    private int getRealScreenWidth() {
        // The width is read from the default display of the global context, not from the
        // activity's window.
        Context context = ContextManager.getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 显示答题卡
     */
    public void showAnswerSheet(String planId, List<QuestionEntity> dataList) {
        // A null list shows an error toast and leaves the sheet closed; an empty list still opens
        // it.
        if (dataList == null) {
            XesToastUtils.showToast("试题信息异常");
            return;
        }
        // The window is shown first, and then setData restyles the button and refreshes the grid.
        showDialog(true, false);
        setData(planId, dataList);
    }

    /**
     * 显示答题卡
     */
    public void showAnswerSheet(String planId, List<QuestionEntity> dataList, boolean hasReport) {
        if (dataList == null) {
            XesToastUtils.showToast("试题信息异常");
            return;
        }
        // The label is set on every call, so a reused dialog picks up a different hasReport value.
        tvSubmit.setText(hasReport ? "提交并查看报告" : "提交并继续");
        showDialog(true, false);
        setData(planId, dataList, hasReport);
    }

    public JuniorAnswerSheetDialog setCallback(OnAnswerSheetCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void showDialog(boolean notCancelable, boolean canceledOnTouchOutside) {
        // Listeners are told about the show before the window attributes are applied and the base
        // dialog is shown.
        if (visibilityCallback != null) {
            visibilityCallback.onShow();
        }
        Window window = mAlertDialog.getWindow();
        // Keeps the soft keyboard hidden when the sheet opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window's own width comes from the suggested width, independent of the width chosen
        // for the content view in createDialog.
        params.width = XesScreenUtils.getSuggestWidth(mContext);
        // Together with bottom gravity, the sheet rises from the bottom over a
        // lightly dimmed background.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alpha = 1f;
        params.dimAmount = 0.25f;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        window.setAttributes(params);
        window.setWindowAnimations(R.style.JuniorBottomPopupStyle);
        super.showDialog(notCancelable, canceledOnTouchOutside);
    }

    public class ItemView implements RItemViewInterface<QuestionEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_junior_answer_sheet;
        }

        @Override
        public void convert(ViewHolder holder, QuestionEntity m, final int position) {
            // Cells are numbered from one, so position 0 shows "1".
            holder.setText(R.id.item_homework_answer_sheet_tv, "" + (position + 1));
            // Answered cells get the answered text colour and circle. Unanswered cells get the
            // other style and also make the submit tip visible.
            boolean finish = JuniorPaperBll.getInstance().checkAnswer(planId, m);
            if (finish) {
                holder.setTextColorRes(R.id.item_homework_answer_sheet_tv, R.color.chipv_color_73A4FF);
                holder.setBackgroundRes(R.id.item_homework_answer_sheet_tv, R.drawable.shape_circle_25_73a4ff);
            } else {
                tvTip.setVisibility(View.VISIBLE);
                holder.setTextColorRes(R.id.item_homework_answer_sheet_tv, R.color.chipv_color_222831);
                holder.setBackgroundRes(R.id.item_homework_answer_sheet_tv, R.drawable.shape_circle_25_66858c96);
            }
        }

        @Override
        public boolean isShowView(QuestionEntity item, int position) {
            // There is a single view type, so every question uses this cell layout.
            return true;
        }

        @Override
        public void initView(ViewHolder holder, int position) {
        }
    }

    /**
     * Both methods are invoked from the dialog's click listeners: one for a grid cell, one for the
     * submit button.
     */
    public interface OnAnswerSheetCallback {
        void onQuestionItemClicked(QuestionEntity m, int position);

        void onSubmitButtonClicked();
    }

    public interface OnVisibilityCallback {
        void onShow();

        void onHide();
    }
}
