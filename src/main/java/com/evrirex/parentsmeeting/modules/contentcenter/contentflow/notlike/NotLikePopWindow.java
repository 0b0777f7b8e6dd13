/*
 * Shows a small "not like" popup over a feed item at a position computed by PopWindowLocationUtil,
 * nudged vertically by a tail offset. While the popup is up the anchor view is disabled. Tapping
 * the popup's text dismisses it and forwards the click; tapping the popup body or outside it only
 * dismisses it. After any dismissal the anchor is re-enabled shortly afterwards.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;

public class NotLikePopWindow {
    /**
     * Returns without showing anything when either layout is null; textBean and onClickListener
     * may be null.
     */
    public static void createPopupWindow(View parentLayout, View contentFlowLayout, TextBean textBean,final View.OnClickListener onClickListener) {
        if(parentLayout==null||contentFlowLayout==null){
            return;
        }
        Context context=parentLayout.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.popup_content_flow_not_like, null);
        TextView tvNotLike=view.findViewById(R.id.tv_not_like_item);
        // A null bean or empty text keeps whatever text the inflated layout already defines.
        if(textBean!=null&&!TextUtils.isEmpty(textBean.getText())){
            TemplateUtil.setTextInfo(tvNotLike,textBean);
        }
        int[] location = new int[2];
        parentLayout.getLocationOnScreen(location);
        final PopupWindow popupWindow = new PopupWindow(view,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());//解决背景问题，如果布局中带了相关背景则可以不写

        // With a focusable popup, a touch outside the content dismisses it, which runs the dismiss
        // listener below.
        popupWindow.setOutsideTouchable(true);
        // pointLocation needs at least three entries: x and y for showAtLocation, and a third
        // whose sign picks the vertical nudge below.
        int[] pointLocation = PopWindowLocationUtil.showAtLocation(parentLayout, view, contentFlowLayout);
        int tailLeft= XesDensityUtils.dp2px(0);
        int tailWidth= XesDensityUtils.dp2px(12);
        pointLocation[0]=pointLocation[0]-tailLeft;
        // A positive third entry moves y down by the 12dp tail width, otherwise up by the tail
        // width plus 4 px; at 2 px per dp and y = 500 that gives 524 or 472.
        if(pointLocation[2]>0){
            pointLocation[1]=pointLocation[1]+tailWidth;
        }else{
            pointLocation[1]=pointLocation[1]-tailWidth-4;
        }
        popupWindow.showAtLocation(parentLayout, Gravity.TOP | Gravity.START, pointLocation[0],pointLocation[1]);//设置layout在PopupWindow中显示的位置
        // Re-enabled only from the dismiss listener below.
        parentLayout.setEnabled(false);
        Activity activity=null;
        // Only one level of ContextWrapper is unwrapped; if no activity is found there, the window
        // alpha is left untouched.
        if (context instanceof Activity) {
            activity = (Activity)context;
        }else if(context instanceof ContextWrapper){
            ContextWrapper contextWrapper=(ContextWrapper)context;
            Context context2 = contextWrapper.getBaseContext();
            if (context2 instanceof Activity) {
                activity = (Activity)context2;
            }
        }
        if(activity!=null){
            // Alpha 1 restores full opacity and clears FLAG_DIM_BEHIND, so the host window is not
            // dimmed behind the popup.
            backgroundAlpha(activity, 1f);
        }
        // Dismisses first, then passes the text view itself to the caller's listener.
        tvNotLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null){popupWindow.dismiss();}
                if(onClickListener!=null){
                    onClickListener.onClick(view);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null){popupWindow.dismiss();}
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The 50 ms delay keeps the anchor disabled briefly after dismissal, so a touch
                // arriving in that time is not handled by it.
                parentLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parentLayout.setEnabled(true);
                    }
                }, 50);
            }
        });

    }
    /**
     * Any value other than exactly 1 adds FLAG_DIM_BEHIND; the attributes must be written back
     * with setAttributes for the alpha to apply.
     */
    private static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }
}
