/*
 * Lets the user pick refund reasons as toggleable tags, optionally type extra text, and reports
 * both through OnFilterSelect. The constructor runs initData and initListener after super(...),
 * and both use views assigned in initDialogLayout. Tag taps and typing update selectedReasonSet or
 * the text and then call refreshTvVerify, which enables the confirm button only when there is
 * something to submit. Confirming dismisses the dialog, joins the selected reason ids with commas
 * and passes them with the typed text to the callback, then calls the optional verify listener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.app.Application;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.OnFilterSelect;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ReturnProductEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;
import com.evrirex.ui.widget.tagview.Tag;
import com.evrirex.ui.widget.tagview.TagListView;
import com.evrirex.ui.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectDropReasonOldDialog extends BaseAlertDialog {

    private OnFilterSelect onFilterSelect;
    /**
     * Tag ids are indexes into this list, so its order and size must not change while the dialog
     * is open. The constructor replaces the empty default with the caller's list.
     */
    private List<ReturnProductEntity.ReturnReason> allReturnReason = new ArrayList<>();
    private TagListView tlvContent;
    private TextView tvCancel;
    private TextView tvVerify;
    private TextView tvTitle;
    private EditText etInput;

    /**
     * A HashSet holds a reason once however often its tag is toggled, and the joined id string
     * follows hash order rather than list order.
     */
    private Set<ReturnProductEntity.ReturnReason> selectedReasonSet = new HashSet<>();
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener cancelClickListener;

    public SelectDropReasonOldDialog(Context context, Application aIBaseApplication, boolean isCanceleable, List<ReturnProductEntity.ReturnReason> allReturnReason, OnFilterSelect onFilterSelect) {
        super(context, aIBaseApplication, isCanceleable);
        this.allReturnReason = allReturnReason;
        this.onFilterSelect = onFilterSelect;
        initData();
        initListener();
    }


    /**
     * Each tag's id is its index i, which the tag click listener uses to find the reason again.
     * Reasons already marked selected start checked, styled red and in selectedReasonSet, so
     * confirming without a tap still reports them.
     */
    private void initData() {
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i < allReturnReason.size(); i++) {
            ReturnProductEntity.ReturnReason reason = allReturnReason.get(i);
            //根据每个退课原因生成对应的Tag
            Tag tag = new Tag();
            tag.setId(i);
            boolean checked = reason.isSelected();
            tag.setBackgroundResId(checked ? R.drawable.shape_corners_4_1af132332_solid_ccf13232 : R.drawable.shape_corners_4dp_white_border_f1f1f1);
            tag.setTextColor(checked ? R.color.COLOR_F13232 : R.color.COLOR_666666);
            tag.setChecked(checked);
            if (checked) {
                selectedReasonSet.add(allReturnReason.get(tag.getId()));
            }
            tag.setTextSize(14);
            tag.setTitle(reason.getReasonDesc());
            tag.setLeftPadding(XesDensityUtils.dp2px(6));  //左右padding
            tag.setRightPadding(XesDensityUtils.dp2px(6));
            tags.add(tag);
        }
        tlvContent.setTags(tags);
        refreshTvVerify();
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cancelDialog();
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Dismisses first, then builds the ids. With reasons whose ids are "3" and "7" selected,
        // the string is "3,7" or "7,3" depending on set order; with none selected it is empty.
        // onFilterSelect is called without a null check, so the constructor must receive a
        // non-null callback.
        tvVerify.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cancelDialog();
                StringBuilder reasonIds = new StringBuilder("");
                Iterator<ReturnProductEntity.ReturnReason> iterator = selectedReasonSet.iterator();
                while (iterator.hasNext()) {
                    ReturnProductEntity.ReturnReason select = iterator.next();
                    if (reasonIds.length() != 0) {
                        reasonIds.append(",");
                    }
                    reasonIds.append(select.getReasonId());
                }
                onFilterSelect.onFilterSelect(0, reasonIds.toString(), etInput.getText().toString(),0);
                if (null != verifyClickListener) {
                    verifyClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit, so typed text alone can enable confirming even when
                // no tag is selected.
                refreshTvVerify();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tlvContent.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // The tag's checked flag is flipped first, and the view style and set membership
                // follow the new value, so the three stay in step.
                tag.setChecked(!tag.isChecked());
                if (tag.isChecked()) {
                    tagView.setBackgroundResource(R.drawable.shape_corners_4_1af132332_solid_ccf13232);
                    tagView.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                    selectedReasonSet.add(allReturnReason.get(tag.getId()));
                } else {
                    tagView.setBackgroundResource(R.drawable.shape_corners_4dp_white_border_f1f1f1);
                    tagView.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
                    selectedReasonSet.remove(allReturnReason.get(tag.getId()));
                }
                refreshTvVerify();
            }
        });
    }

    /**
     * Uses the same comma joining as the confirm handler, but does not dismiss or notify. It
     * returns an empty string when nothing is selected.
     */
    public String getReason() {
        StringBuilder reasonIds = new StringBuilder("");
        if (null != selectedReasonSet) {
            Iterator<ReturnProductEntity.ReturnReason> iterator = selectedReasonSet.iterator();
            while (iterator.hasNext()) {
                ReturnProductEntity.ReturnReason select = iterator.next();
                if (reasonIds.length() != 0) {
                    reasonIds.append(",");
                }
                reasonIds.append(select.getReasonId());
            }
        }
        return reasonIds.toString();
    }

    public void refreshTvVerify() {
        // Disabled only when no reason is selected and the text is empty according to
        // XesStringUtils.isEmpty. One selected tag or any typed text enables it.
        if (selectedReasonSet.size() == 0 && XesStringUtils.isEmpty(etInput.getText().toString())) {
            tvVerify.setEnabled(false);
            tvVerify.setAlpha(0.9f);
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_CCCCCC));
        } else {
            tvVerify.setEnabled(true);
            tvVerify.setAlpha(1f);
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
        }
    }

    @Override
    protected View initDialogLayout(int layout) {
        View view = mInflater.inflate(R.layout.dialog_xesmall_select_drop_reason, null);
        tlvContent =  view.findViewById(R.id.tlv_dialog_xesmall_select_drop_reason_content);
        tvVerify =  view.findViewById(R.id.tv_dialog_xesmall_select_drop_reason_verify);
        tvCancel =  view.findViewById(R.id.tv_dialog_xesmall_select_drop_reason_cancel);
        etInput =  view.findViewById(R.id.et_dialog_xesmall_select_drop_reason_input);
        // While the text can scroll, the parent is asked not to intercept touches, so a drag
        // scrolls the text instead of the surrounding view; interception is handed back on
        // ACTION_UP. Returning false lets the EditText still handle the event itself.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (canVerticalScroll()) {
                    //滑动的时候让父view不拦截触摸事件
                    etInput.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //触摸结束的时候让父view拦截触摸事件
                        etInput.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        return view;
    }

    public void setVerifyBtnListener(View.OnClickListener clickListener) {
        verifyClickListener = clickListener;
    }

    public void setCancelBtnListener(View.OnClickListener clickListener) {
        cancelClickListener = clickListener;
    }

    /**
     * Moves the cursor to the end of the new text. setText also fires the text watcher, which
     * refreshes the confirm button.
     */
    public void setEtInputText(String text) {
        etInput.setText(text);
        etInput.setSelection(etInput.getText().length());
    }

    /**
     * Compares the text layout height with the visible height inside the compound padding. For
     * example, 300 px of content in a 200 px area gives a difference of 100, and at scrollY 0 the
     * check 0 < 99 is true. Content shorter than the area gives a negative difference, so at
     * scrollY 0 it returns false. A difference of exactly 0 returns false straight away.
     */
    private boolean canVerticalScroll() {
        //滚动的距离
        int scrollY = etInput.getScrollY();
        //控件内容的总高度
        int scrollRange = etInput.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = etInput.getHeight() - etInput.getCompoundPaddingTop() - etInput.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;

        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);

    }
}
