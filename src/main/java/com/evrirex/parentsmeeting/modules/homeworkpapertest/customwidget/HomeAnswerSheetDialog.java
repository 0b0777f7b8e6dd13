/*
 * Shows a full-height bottom sheet with a five-column grid of numbered question circles, an
 * optional message box and a submit button. A caller sets the grade id and callbacks, then calls
 * showAnswerSheet, which shows the window and then fills the grid. Each cell's style and the
 * submit button's style come from PaperTestObjectiveBll's checkAnswer for the current plan and
 * work ids. Typing in the message box saves the text through PaperTestObjectiveBll under those
 * ids, and setData restores it. A global layout listener is added on show and removed on cancel;
 * it fades the grid out while the visible frame is shorter than the screen, and back in otherwise.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class HomeAnswerSheetDialog extends BaseAlertDialog {

    private LinearLayout llContent;
    /**
     * Only read in showAnswerSheet to pick the title, so it must be set before that call; a
     * pre-grade id gives one title and any other id gives the other.
     */
    private String gradeId;

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    private TextView tvSubmit, tvTip;
    private ImageView ivClose;
    private RecyclerView rvAnswer;
    private EditText etMessage;
    private TextView tvAnswerSheetTitle;

    private View mView;

    /**
     * Question list from the last showAnswerSheet call; item clicks index into it, and setData
     * gives the same list to the adapter.
     */
    private List<QuestionEntity> data;

    private RCommonAdapter<QuestionEntity> commonAdapter;

    private OnAnswerSheetCallback callback;
    private OnVisibilityCallback visibilityCallback;

    /**
     * Both ids are null until the first showAnswerSheet; they key the saved message and the answer
     * checks in finishAnswer and ItemView.convert.
     */
    private String workId;
    private String planId;


    public HomeAnswerSheetDialog setVisibilityCallback(OnVisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
        return this;
    }

    /**
     * The activity serves as the context, and its application is passed to the base dialog
     * alongside it.
     */
    public HomeAnswerSheetDialog(XesActivity mActivity) {
        super(mActivity, mActivity.getApplication(), false);
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout argument is ignored: the answer sheet layout is always inflated, and its
        // views are bound here so that later setup can use them.
        mView = mInflater.inflate(R.layout.view_homework_answer_sheet_dialog, null);
        bindView(mView);
        return mView;
    }

    private void setData(String workId, String planId, List<QuestionEntity> data) {
        // The fields are assigned before finishAnswer and setText because both read workId and
        // planId: finishAnswer passes them to checkAnswer, and setText fires the text watchers,
        // which save the restored message back under the same ids.
        this.data = data;
        this.workId = workId;
        this.planId = planId;
        // When every question is answered, the submit button gets the filled style and the tip is
        // hidden; otherwise it gets the muted style and the tip shows.
        if (finishAnswer(data)) {
            tvSubmit.setBackgroundResource(R.drawable.shape_round_20_eb002a);
            tvSubmit.setTextColor(mContext.getResources().getColor(R.color.white));
            tvTip.setVisibility(View.INVISIBLE);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.shape_round_20_1a878e9a);
            tvSubmit.setTextColor(mContext.getResources().getColor(R.color.COLOR_66878E9A));
            tvTip.setVisibility(View.VISIBLE);
        }
        etMessage.setText(PaperTestObjectiveBll.getInstance(mContext).getUserMessage(workId, planId));
        commonAdapter.updateData(data);
    }

    /**
     * Null counts as unfinished, while an empty list skips the loop and counts as finished; the
     * loop stops at the first question that checkAnswer rejects.
     */
    private boolean finishAnswer(List<QuestionEntity> data) {
        if (data == null) return false;
        for (QuestionEntity datum : data) {
            if (!PaperTestObjectiveBll.getInstance(mContext).checkAnswer(planId, workId, datum)) {
                return false;
            }
        }
        return true;
    }

    private void bindView(View view) {
        llContent = (LinearLayout) view.findViewById(R.id.view_homework_answer_sheet_content);
        tvSubmit = (TextView) view.findViewById(R.id.view_homework_answer_sheet_submit_tv);
        tvTip = (TextView) view.findViewById(R.id.view_homework_answer_sheet_submit_tip_tv);
        ivClose = (ImageView) view.findViewById(R.id.view_homework_answer_sheet_close_iv);
        etMessage = (EditText) view.findViewById(R.id.view_homework_answer_sheet_message_tv);
        rvAnswer = (RecyclerView) view.findViewById(R.id.view_homework_answer_sheet_answer_rv);
        tvAnswerSheetTitle = (TextView) view.findViewById(R.id.view_homework_answer_sheet_title_tv);
        // Views must be found first, and initList must run before initListener, which registers
        // the item click listener on commonAdapter.
        initMaxHeight();
        initList();
        initListener(view);
    }

    /**
     * Besides building the two fade animations used by layoutListener, this pushes the content
     * down by a fifth of the screen height.
     */
    private void initMaxHeight() {
        //设置消失动画
        animationHide = new AlphaAnimation(1.0f, 0.0f);
        animationHide.setDuration(500);
        animationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only after the fade ends keeps the fade-out visible; the show animation
                // instead makes the grid visible at its start so the fade-in can be seen.
                rvAnswer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        //设置显示动画
        animationShow = new AlphaAnimation(0.0f, 1.0f);
        animationShow.setDuration(500);
        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rvAnswer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llContent.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // For example, a 2000 px screen gives a 400 px top margin; touches in the area above the
        // content reach the root listener and cancel the dialog.
        params.setMargins(0, (int) (XesScreenUtils.getScreenHeight() * 0.2), 0, 0);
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

        tvSubmit.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // The keyboard is closed before the callback runs, and a null editor text is
                // passed on as an empty string.
                hideSoftInput();
                if (callback != null) {
                    callback.onSubmitButtonClicked(etMessage.getText() == null ? "" : "" + etMessage.getText());
                }
            }
        });

        commonAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The dialog is cancelled before the callback, so onHide reaches the visibility
                // callback before onQuestionItemClicked does; position indexes data, the same list
                // the adapter was given.
                cancelDialog();
                hideSoftInput();
                if (callback != null) {
                    callback.onQuestionItemClicked(data.get(position), position);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Touches that no child consumes reach this root listener and cancel the dialog; returning
        // false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                cancelDialog();
                hideSoftInput();
                return false;
            }
        });

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change, including the setText in setData, saves the whole message
                // under the current work and plan ids.
                PaperTestObjectiveBll.getInstance(mContext).saveUserMessage(workId, planId, s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Consuming every touch here keeps taps inside the content from reaching the root
        // listener, so they close only the keyboard and not the dialog.
        llContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                return true;
            }
        });


        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PaperTestObjectiveBll.getInstance(mContext).saveUserMessage(workId, planId, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Caps the message at 100 UTF-16 chars by trimming each insertion to the room that is
        // left.
        etMessage.setFilters(new InputFilter[]{
                new InputFilter() {
                    private final int mMax = 100;

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // keep is the room left once the replaced range is removed. For example,
                        // with 98 chars in dest, nothing selected and 5 chars inserted, keep = 100
                        // - 98 = 2, so only the first 2 chars go in and the toast shows; with 100
                        // chars already present, keep = 0 and the insertion is dropped.
                        int keep = mMax - (dest.length() - (dend - dstart));

                        if (keep <= 0) {
                            XesToastUtils.showToast("只能输入100字哦");
                            return "";
                        } else if (keep >= end - start) {
                            return null; // keep original
                        } else {
                            keep += start;
                            // If the cut would end on the first half of a surrogate pair, one more
                            // char is dropped so that no half pair is inserted; if that leaves
                            // nothing, the insertion is rejected without a toast.
                            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                                --keep;
                                if (keep == start) {
                                    return "";
                                }
                            }
                            XesToastUtils.showToast("只能输入100字哦");
                            return source.subSequence(start, keep);
                        }
                    }
                }
        });

        /*底部布局改变监听*/
        llContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d("DIALOG", "onLayoutChange() called: " + "left = [" + left + "], top = [" + top + "], right = [" + right +
                        "], bottom = [" + bottom + "], oldLeft = [" + oldLeft + "], oldTop = [" + oldTop + "], oldRight = [" + oldRight +
                        "], oldBottom = [" + oldBottom + "]");
            }
        });
        etMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("DIALOG", "onFocusChange() called : hasFocus = [" + hasFocus + "]");

            }
        });
    }

    private void initList() {
        // The adapter starts empty and receives the question list in setData.
        commonAdapter = new RCommonAdapter<>(mContext, new ArrayList<>());
        commonAdapter.addItemViewDelegate(new ItemView());
        rvAnswer.setLayoutManager(new GridLayoutManager(mContext, 5));
        rvAnswer.setAdapter(commonAdapter);
    }

    private void hideSoftInput() {
        // Acts only when the message box is attached to a window, since without a token there is
        // no window to hide the keyboard from.
        IBinder iBinder = etMessage.getWindowToken();
        if (iBinder != null) {
            InputMethodManager input = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (input != null) {
                input.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private Animation animationHide;
    private Animation animationShow;

    public void cancelDialog() {
        // Removing the layout listener first stops later layout passes from animating the grid;
        // onHide fires on each cancel path in this class: the close button, an item tap and a root
        // touch.
        llContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        if (visibilityCallback != null) {
            visibilityCallback.onHide();
        }
        super.cancelDialog();
    }

    @Override
    protected void createDialog(View view, boolean cancelOnTouchOutside) {
        // Replaces the base creation: any showing dialog is dismissed, and a new untitled one is
        // built whose content spans the full suggested width (fraction 1) and the full height.
        mDialogWidth = 1f;
        mIsFillHeight = true;
        vDialog = view;
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        mAlertDialog = new BaseDialog(mContext, R.style.CustomProgressDialog);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (XesScreenUtils.getSuggestWidth(mContext) * mDialogWidth);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        mAlertDialog.setContentView(vDialog, params);
    }

    public void showAnswerSheet(boolean showMessageInputView, String workId, String planId, List<QuestionEntity> data) {
        // Null data shows an error toast and leaves the dialog unshown; otherwise the title and
        // message box visibility are set, and setData runs after showDialog.
        if (data == null) {
            XesToastUtils.showToast("试题信息异常");
            return;
        }
        if (tvAnswerSheetTitle != null) {
            tvAnswerSheetTitle.setText(PreGradeUtil.isPreGrade(gradeId) ? "挑战卡" : "答题卡");
        }
        etMessage.setVisibility(showMessageInputView ? View.VISIBLE : View.GONE);
        showDialog(true, false);
        setData(workId, planId, data);
    }

    public HomeAnswerSheetDialog setCallback(OnAnswerSheetCallback callback) {
        this.callback = callback;
        return this;
    }

    public void showDialog(boolean isBackDismiss, boolean isTouchOutside) {
        // onShow fires before the window is configured; the soft keyboard starts hidden, and the
        // window spans the suggested width and the full height.
        if (visibilityCallback != null) {
            visibilityCallback.onShow();
        }
        Window window = mAlertDialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams windowManager = window.getAttributes();
        windowManager.width = XesScreenUtils.getSuggestWidth(mContext);
        // The window is anchored to the bottom and centered horizontally, with a light 0.25 dim
        // behind it.
        windowManager.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowManager.alpha = 1.0F;
        windowManager.dimAmount = 0.25F;
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        window.setAttributes(windowManager);
        window.setWindowAnimations(R.style.HomeworkBottomPopupStyle);
        // Removing before adding keeps a single registration when the sheet is shown more than
        // once.
        llContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        llContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        super.showDialog(isBackDismiss, isTouchOutside);
    }

    /**
     * 键盘状态监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // A visible frame whose bottom is less than the screen height is taken as the soft
            // keyboard covering part of the window; for example, on a 2000 px screen a frame
            // bottom of 1200 fades the grid out, and a bottom of 2000 fades it back in.
            Rect r = new Rect();
            mView.getWindowVisibleDisplayFrame(r);

            //获取屏幕的高度
            int screenHeight = XesScreenUtils.getScreenHeight();
            //计算出可见屏幕的高度
            int displayHight = r.bottom;
            if (screenHeight > displayHight) {
                rvAnswer.startAnimation(animationHide);
            } else {
                rvAnswer.startAnimation(animationShow);
            }
        }
    };

    /**
     * Binds each cell: the label is the 1-based position, and the style follows checkAnswer for
     * the current ids.
     */
    public class ItemView implements RItemViewInterface<QuestionEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_homewrok_answer_sheet;
        }

        @Override
        public void convert(ViewHolder holder, QuestionEntity questionEntity, int position) {
            holder.setText(R.id.item_homework_answer_sheet_tv, (position + 1) + "");
            if (PaperTestObjectiveBll.getInstance(mContext).checkAnswer(planId, workId, questionEntity)) {
                holder.setTextColorRes(R.id.item_homework_answer_sheet_tv, R.color.COLOR_EB002A);
                holder.setBackgroundRes(R.id.item_homework_answer_sheet_tv, R.drawable.shape_circle_25_eb002a);
            } else {
                // An unanswered cell also shows the submit tip, which agrees with what setData
                // decides from finishAnswer.
                tvTip.setVisibility(View.VISIBLE);
                holder.setTextColorRes(R.id.item_homework_answer_sheet_tv, R.color.COLOR_222831);
                holder.setBackgroundRes(R.id.item_homework_answer_sheet_tv, R.drawable.shape_circle_25_66858c96);
            }
        }

        @Override
        public boolean isShowView(QuestionEntity datum, int position) {
            // Every question uses this single item view.
            return true;
        }

        @Override
        public void initView(ViewHolder holder, int converPosition) {

        }
    }

    /**
     * The submit callback receives the message text, and the question callback receives the tapped
     * entity and its 0-based position.
     */
    public interface OnAnswerSheetCallback {
        void onSubmitButtonClicked(String message);

        void onQuestionItemClicked(QuestionEntity questionEntity, int position);
    }

    /**
     * onShow is called when showDialog starts, and onHide when cancelDialog runs.
     */
    public interface OnVisibilityCallback {
        void onShow();

        void onHide();
    }
}
