/*
 * Shows a full-screen dialog that hosts a gold reward toast after a video is submitted. showDialog
 * builds a GoldEnergyToastView with its energy section hidden, feeds it the result JSON, and gives
 * it a SpeakerGold adapter so every view the toast adds lands in the dialog's root layout. Closing
 * the toast cancels the dialog. The root is captured in initDialogLayout, so the adapter works
 * only after the layout has been inflated.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper.GoldEnergyToastView;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.BaseAlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperSpeakerGoldDialog extends BaseAlertDialog {
    private JSONObject resultJson;
    private LiveGetInfo liveGetInfo;
    private ViewGroup viewGroup;

    public SuperSpeakerGoldDialog(Context context, Application application, JSONObject resultJson, LiveGetInfo liveGetInfo) {
        super(context, application, false);
        this.resultJson = resultJson;
        this.liveGetInfo = liveGetInfo;
    }

    @Override
    protected View initDialogLayout(int gravity) {
        View view = mInflater.inflate(R.layout.dialog_gold_alert_super_speaker, null);
        viewGroup = (ViewGroup) view;
        return view;
    }

    @Override
    protected void createDialog(View view, boolean isTouchCancel) {
        // Set before super.createDialog so both values are already in place when the base dialog
        // is created; 1.0f asks for the full width, and the flag asks for the full height.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        super.createDialog(view, isTouchCancel);
    }

    @Override
    public void showDialog() {
        GoldEnergyToastView goldEnergyToastView = new GoldEnergyToastView(mContext, new SpeakerGold(), liveGetInfo, false, 186);
        goldEnergyToastView.setTitle("已提交视频");
        goldEnergyToastView.setHideGoldEnergyLayout(true);
        goldEnergyToastView.setShowGoldEnergy(false);
        try {
            // A result without an isRight key is treated as correct by writing 1; an existing
            // value, including 0, is left unchanged. The catch only prints the stack trace.
            if (!resultJson.has("isRight")) {
                resultJson.put("isRight", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after isRight is settled, so the toast reads the final JSON; the transparent
        // background then lets the dialog's own layout show through.
        goldEnergyToastView.createGoldToastView(resultJson, true, false, false);
        goldEnergyToastView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        goldEnergyToastView.setOnCloseListener(new CloseViewPagerListener() {
            @Override
            public void closeActionView() {
                cancelDialog();
            }
        });
        // The toast is fully built and attached to viewGroup before the base class shows the
        // dialog.
        super.showDialog();
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
    }

    /**
     * Adapts LiveViewAction to the dialog root: every overload adds to or removes from viewGroup
     * and ignores any LiveVideoLevel argument, so added views stack in the order they arrive.
     */
    class SpeakerGold implements LiveViewAction {

        @Override
        public void addView(View childView) {
            viewGroup.addView(childView);
        }

        @Override
        public void addView(LiveVideoLevel liveVideoLevel, View childView) {
            viewGroup.addView(childView);
        }

        @Override
        public void addView(View childView, int width, int height) {
            viewGroup.addView(childView, width, height);
        }

        @Override
        public void removeView(View childView) {
            viewGroup.removeView(childView);
        }

        @Override
        public void addView(View childView, ViewGroup.LayoutParams layoutParams) {
            viewGroup.addView(childView, layoutParams);
        }

        @Override
        public void addView(LiveVideoLevel liveVideoLevel, View childView, ViewGroup.LayoutParams layoutParams) {
            viewGroup.addView(childView, layoutParams);
        }

        @Override
        public View inflateView(int resource) {
            // viewGroup is passed only to resolve layout params; attachToRoot false leaves adding
            // the view to the caller.
            return LayoutInflater.from(mContext).inflate(resource, viewGroup, false);
        }

        @Override
        public <T extends View> T findViewById(int id) {
            return viewGroup.findViewById(id);
        }

    }
}
