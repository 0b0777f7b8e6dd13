/*
 * Builds the body of an alert dialog from dialog_fill_address_layout, with a top message, a sub
 * message, a confirm text button and a cancel icon. initDialogLayout inflates the layout and keeps
 * the views in fields. The confirm button runs the caller's listener, if one was set, and then
 * closes the dialog. The cancel icon only closes it. The message setters do nothing until
 * initDialogLayout has assigned the view fields.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class FillAddressAlertDialog extends BaseAlertDialog {

    private TextView tvTopMsg, tvSubMsg, tvConfirmBtn;
    private ImageView ivCancelIcon;
    /**
     * Optional. It is read on each confirm click, so it can be set or replaced after the layout is
     * built.
     */
    private View.OnClickListener mConfirmClickListener;


    public FillAddressAlertDialog(Context context, Application application, boolean isBackCancel) {
        super(context, application, isBackCancel);
    }

    @Override
    protected View initDialogLayout(int logoId) {
        View view = mInflater.inflate(R.layout.dialog_fill_address_layout, null);
        tvTopMsg = view.findViewById(R.id.tv_top_msg);
        tvSubMsg = view.findViewById(R.id.tv_sub_msg);
        tvConfirmBtn = view.findViewById(R.id.tv_confirm_btn);
        ivCancelIcon = view.findViewById(R.id.btn_dialog_cancel);
        tvConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onClick(v);
                }
                // Runs after the listener returns, so the listener sees the dialog still open, and
                // confirm closes the dialog whether or not a listener is set.
                cancelDialog();
            }
        });

        ivCancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        return view;
    }

    public void setMessage(String title){
        if(null != tvTopMsg){
            tvTopMsg.setText(title);
        }
    }

    public void setSubMessage(String subMessage){
        if(null != tvTopMsg){
            tvSubMsg.setText(subMessage);
        }
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.mConfirmClickListener = confirmClickListener;
    }
}
