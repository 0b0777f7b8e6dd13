/*
 * A full-width permission prompt built on the app's base alert dialog. initDialogLayout inflates a
 * layout with a title, a description, a "go to settings" button and a grid, and keeps references
 * to them. Callers then fill in the title and message, choose the grid's column count and adapter,
 * and attach the button's click handler through the public setters.
 */
package com.evrirex.common.permission.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class PermissionDialog extends BaseAlertDialog {
    private TextView mTvTitle;
    private LinearLayout mLlRoot;
    private TextView mTvDesc;
    private Button mBtnNext;
    private GridView mGvPermission;
    public PermissionDialog(Context context, BaseApplication baseApplication, boolean isRightMove) {
        super(context, baseApplication.getApplication(), isRightMove);
    }
    @Override
    protected void createDialog(View currentView,boolean finishActivity) {
        // The width is set before the base createDialog runs, so the value is already in place
        // while the base class builds the dialog.
        mDialogWidth =1f;
        super.createDialog(currentView, finishActivity);
    }

    @Override
    protected View initDialogLayout(int mScreenType) {
        /**默认的布局*/
        View mBaseView =  mInflater.inflate(R.layout.dialog_request_permission,null);
        // The setters below dereference these fields. They work only after initDialogLayout has
        // assigned them; before that each setter would throw a NullPointerException.
        mTvTitle=(TextView)mBaseView.findViewById(R.id.tv_permission_title);
        mLlRoot=(LinearLayout) mBaseView.findViewById(R.id.ll_permission_root);
        mTvDesc=(TextView) mBaseView.findViewById(R.id.tv_permission_desc);
        mBtnNext=(Button)mBaseView.findViewById(R.id.btn_permission_goto_settings);
        mGvPermission=(GridView)mBaseView.findViewById(R.id.gv_permission_permission);
        return mBaseView;
    }

    /**
     * The grid lays out the adapter's items in this many columns. Set it together with the adapter
     * from setGridViewAdapter.
     */
    public void setGridViewColum(int colum){
        mGvPermission.setNumColumns(colum);
    }
    public void  setGridViewAdapter(ListAdapter mAdapter){
        mGvPermission.setAdapter(mAdapter);
    }

    public void setTitle(String strTitle){
        mTvTitle.setText(strTitle);
    }

    public void setMsg(String strMsg){
        mTvDesc.setText(strMsg);
    }

    public void setBtnOnClickListener(View.OnClickListener onClickListener){
        mBtnNext.setOnClickListener(onClickListener);
    }
}
