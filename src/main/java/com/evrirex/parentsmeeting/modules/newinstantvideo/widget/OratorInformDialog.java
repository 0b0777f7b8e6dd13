/*
 * Shows a bottom-animated, full-screen report dialog that builds one checkbox per reason string
 * and sends the checked labels back through OnInformActionCallback. bindListener creates a single
 * change listener that re-enables submit whenever any box is checked. initDimensionListView later
 * attaches that listener to each new checkbox, so the layout and listeners must exist before
 * showDialog(items) runs. checkBoxes mirrors the rows in infromList and is read both by the submit
 * handler and by the enabled check. Tapping the close icon or the blank area cancels the dialog.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报弹层
 */
public class OratorInformDialog extends BaseAlertDialog {

    private Button btnAction;
    private ImageView ivClose;
    private View viewBlank;

    private LinearLayout infromList;
    /**
     * Reason labels from the last non-empty showDialog(items) call.
     */
    private List<String> informDimensions;
    /**
     * Kept in step with the children of infromList: both are cleared and refilled together.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();
    /**
     * One instance is shared by every checkbox, so any change re-checks the whole list.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private OnInformActionCallback actionCallback;


    public OratorInformDialog(Activity context) {
        super(context, context.getApplication(), false);
    }


    public void setActionCallback(OnInformActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }


    /**
     * 返回需要展示的View
     */
    @Override
    protected View initDialogLayout(int savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.orator_layout_inform, null);
        bindView(view);
        bindListener();
        return view;
    }


    private void bindListener() {
        checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //根据是否选中情况，设置是否可以提交
                btnAction.setEnabled(isCanSubmitInform());
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        };
        btnAction.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (actionCallback != null) {
                    // Submit is enabled only while at least one box is checked, which
                    // getInformItemState needs in order to have a leading comma to drop.
                    actionCallback.onInformAction(getInformItemState());
                }
            }
        });
        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
            }
        });
        viewBlank.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the blank area cancels; returning false leaves the event
                // unconsumed.
                cancelDialog();
                return false;
            }
        });
    }

    private void bindView(View view) {
        viewBlank = view.findViewById(R.id.orator_layout_dialog_blank);
        ivClose = view.findViewById(R.id.orator_layout_inform_close);
        infromList = view.findViewById(R.id.orator_layout_inform_list_container);
        btnAction = view.findViewById(R.id.orator_layout_play_inform_submit_btn);
    }

    /**
     * 让弹窗充满整个窗口，并设置弹出动画
     *
     * @param isFillWindowWidth 是否充满屏幕
     */
    @Override
    protected void createDialog(View view, boolean isFillWindowWidth) {
        // Set before super.createDialog so the base class builds a full-width, fill-height dialog.
        mDialogWidth = 1f;
        mIsFillHeight = true;
        super.createDialog(view, isFillWindowWidth);
        final Window window = mAlertDialog.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Window size and the bottom popup animation need the window that super.createDialog
        // creates.
        window.setWindowAnimations(R.style.OratorBottomPopupStyle);
    }

    @Override
    public void showDialog() {
        //默认不可点击
        btnAction.setEnabled(isCanSubmitInform());
        super.showDialog();
    }

    public void showDialog(List<String> items) {
        this.informDimensions = items;
        // A null or empty list keeps the previous checkboxes, because initDimensionListView
        // returns early.
        initDimensionListView();
        //默认不可点击
        btnAction.setEnabled(isCanSubmitInform());
        super.showDialog();
    }

    /**
     * 初始化举报维度信息
     */
    private void initDimensionListView() {
        // Empty input leaves the current rows and checkBoxes untouched rather than clearing them.
        if (informDimensions == null || informDimensions.size() == 0) {
            return;
        }
        infromList.removeAllViews();
        checkBoxes.clear();
        for (String item : informDimensions) {
            // Inflating with attachToRoot returns the container, not the row, so the new row is
            // read back as the last child.
            LayoutInflater.from(infromList.getContext()).inflate(R.layout.orator_view_infor_checkbox, infromList);
            // 在刚添加的子项中查找，避免每次都拿到第一个复选框
            View lastItem = infromList.getChildAt(infromList.getChildCount() - 1);
            CheckBox child = (CheckBox) lastItem.findViewById(R.id.orator_layout_inform_checkbox);
            // A null reason becomes an empty label instead of the text "null".
            child.setText(null == item ? "" : item);
            // Attached per row so every box updates the submit state.
            child.setOnCheckedChangeListener(checkedChangeListener);
            checkBoxes.add(child);
        }
    }

    private String getInformItemState() {
        StringBuilder builder = new StringBuilder();
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                // Each checked label is prefixed with a comma, and deleteCharAt(0) then removes
                // the first one: "Spam" and "Abuse" give ",Spam,Abuse" and then "Spam,Abuse".
                builder.append(",");
                builder.append(checkBox.getText());
            }
        }
        // Needs at least one checked box; with none, the builder is empty and deleteCharAt(0)
        // throws.
        return builder.deleteCharAt(0).toString();
    }

    private boolean isCanSubmitInform() {
        // Returns as soon as one checked box is found; an empty list gives false.
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public interface OnInformActionCallback {
        void onInformAction(String content);
    }
}
