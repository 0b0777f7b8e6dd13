/*
 * Shows a dialog after login that lists shared apps in a grid, with either one or two bottom
 * buttons. The constructor's type argument fixes the button mode in mCurrentDialogType.
 * setDataEntity then uses that mode to set the title, tips and button width, and fills the
 * RecyclerView through LoginSuccessDialogAdapter. The caller wires button clicks afterwards,
 * either with one plain listener or with an OnButtonClickListener. setDataEntity reads the mode,
 * so the type has to be set at construction, before that call.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.LoginAccountShareEntity;
import com.evrirex.parentsmeeting.module.fusionlogin.widget.SpaceItemDecoration;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.List;

/**
 * 登录成功，分享所有权限dialog
 */
public class SharedAccountDialog extends BaseAlertDialog {

    private TextView mTips;
    private View mHint;
    private RecyclerView mRecyclerView;
    private TextView mNextBtn;
    private TextView mTitle;
    private TextView mCancleBtn;

    /**
     * The largest number of grid columns. Lists of one or two apps use their own size as the
     * column count instead.
     */
    public static final int SPAN_COUNT = 3;
    /**
     * Stays null until setBtnClickListeners is called. Each click handler checks it before calling
     * it.
     */
    private OnButtonClickListener mButtonOnClickListener;
    /**
     * 底部按钮是一个显示还是两个显示
     */
    private int mCurrentDialogType = DIALOG_UI_TYPE_SINGLE_BTN;
    public static final int DIALOG_UI_TYPE_SINGLE_BTN = 0;//只有一个按钮
    public static final int DIALOG_UI_TYPE_DOUBLE_BTN = 1;//有两个按钮

    public SharedAccountDialog(Context context, BaseApplication applicationContext, boolean cancelable) {
        super(context, applicationContext.getApplication(), cancelable);
    }

    @Override
    protected void createDialog(View dialogView, boolean cancelable) {
        // Assigned before the base createDialog runs, so that call already sees the 0.8 width.
        mDialogWidth = 0.8f;
        super.createDialog(dialogView, cancelable);
    }

    public SharedAccountDialog(Context context, BaseApplication applicationContext, boolean cancelable, int type) {
        this(context, applicationContext, cancelable);
        // Set only after this(...) and the base constructor have returned. initTitleAndBtn reads
        // it later, inside setDataEntity.
        mCurrentDialogType = type;
    }

    @Override
    protected View initDialogLayout(int dialogType) {
        // Looks up every view once from the inflated layout. The other methods use these fields,
        // so they assume this has already run.
        View dialogView = mInflater.inflate(R.layout.dialog_login_success, null);
        mTips = dialogView.findViewById(R.id.login_success_dialog_tips);
        mHint = dialogView.findViewById(R.id.login_success_dialog_hint);
        mRecyclerView = dialogView.findViewById(R.id.login_success_dialog_recycle);
        mNextBtn = dialogView.findViewById(R.id.login_success_dialog_btn);
        mTitle = dialogView.findViewById(R.id.login_success_dialog_title);
        mCancleBtn = dialogView.findViewById(R.id.login_success_dialog_btn_cancel);
        mHint = dialogView.findViewById(R.id.login_success_dialog_hint);
        return dialogView;
    }

    //设置按钮文字、按钮位置
    private void initTitleAndBtn(LoginAccountShareEntity dataEntity) {
        // Changes the button's existing LayoutParams object and sets it back on the button at the
        // end, so the new width is applied.
        ViewGroup.LayoutParams nextBtnLayoutParams = mNextBtn.getLayoutParams();
        // Double-button mode shows the cancel button, sets the next button to 126dp, hides the
        // tips and puts the server message in the title. Single-button mode uses a fixed title
        // string, hides cancel, sets 160dp and shows the message in the tips instead.
        if (mCurrentDialogType == DIALOG_UI_TYPE_DOUBLE_BTN) {
            //此时有两个btn;
            mCancleBtn.setVisibility(View.VISIBLE);
            nextBtnLayoutParams.width = XesDensityUtils.dp2px(126);
            mTips.setVisibility(View.GONE);
            mTitle.setText(dataEntity.getMessage());
        } else {
            mTitle.setText(R.string.text_create_username_success_dialog_title);
            mCancleBtn.setVisibility(View.GONE);
            nextBtnLayoutParams.width = XesDensityUtils.dp2px(160);
            mTips.setVisibility(View.VISIBLE);
            mTips.setText(dataEntity.getMessage());
        }
        mNextBtn.setLayoutParams(nextBtnLayoutParams);
    }

    private void initRecycle(int spanCount) {
        // Each call sets a new GridLayoutManager and adds one more SpaceItemDecoration. Calling it
        // again stacks decorations on top of the earlier ones.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        int decorationStep = 0;
        // Both branches add a decoration with 24 for both spacing arguments, so the column count
        // does not change the spacing.
        if (spanCount == 2) {
            decorationStep = 24;
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, decorationStep, decorationStep));
        } else {
            decorationStep = 24;
            mRecyclerView.addItemDecoration(new SpaceItemDecoration(mContext, decorationStep, decorationStep));
        }
    }


    /**
     * 初始化dialog
     *  @param dataEntity 服务器返回的数据
     *
     */
    public SharedAccountDialog setDataEntity(LoginAccountShareEntity dataEntity) {
        // dataEntity must not be null. Its message fills the title or tips whether or not the app
        // list is empty.
        List<LoginAccountShareEntity.AppInfo> appInfos = dataEntity.getApplist();
        initTitleAndBtn(dataEntity);
        // A null or empty list hides both the hint and the grid, and creates no adapter.
        if (appInfos == null || appInfos.isEmpty()) {
            mHint.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            int size = appInfos.size();
            // Column count examples: 1 app gives 1 column, 2 apps give 2, and 5 apps give
            // SPAN_COUNT, which is 3.
            initRecycle(size <= 2 ? size : SPAN_COUNT);
            mHint.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The adapter holds the list returned by a second getApplist call, not a copy of it.
            mRecyclerView.setAdapter(new LoginSuccessDialogAdapter(mContext, dataEntity.getApplist()));
        }
        return this;
    }

    /**
     * 简单修改一下文字
     *
     * @param text 要修改的text
     */
    public void setBtnText(String text) {
        // Changes only the label of the next (right) button.
        mNextBtn.setText(text);
    }

    /**
     * Sets a plain listener on the next button only. A later setBtnClickListeners call replaces
     * it, and the reverse also holds.
     */
    public SharedAccountDialog setBtnClickListenre(View.OnClickListener listener) {
        mNextBtn.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置两个按钮的点击监听
     */
    public SharedAccountDialog setBtnClickListeners(OnButtonClickListener
                                                             buttonOnClickListener) {
        this.mButtonOnClickListener = buttonOnClickListener;
        //设置右侧按钮的监听
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Checked on every tap. A null listener still installs both handlers, which then
                // only report the tap to analytics.
                if (mButtonOnClickListener != null) {
                    mButtonOnClickListener.onRightClick(mCancleBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //设置左侧按钮的监听
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mButtonOnClickListener != null) {
                    mButtonOnClickListener.onLeftClick(mNextBtn);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }

    /**
     * Binds one app entry to an icon and a name view found by id in item_login_success_account.
     */
    public static class LoginSuccessDialogViewHolder extends RecyclerView.ViewHolder {

        private LoginAccountShareEntity.AppInfo appInfo;
        private ImageView icon;
        private TextView name;

        public LoginSuccessDialogViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.login_success_dialog_item_icon);
            name = itemView.findViewById(R.id.login_success_dialog_item_name);
        }

        public void bindData(Context context, LoginAccountShareEntity.AppInfo appInfo) {
            // Loads the icon URL from the entry and crops it to a circle through ImageLoader.
            ImageLoader.with(context).load(appInfo.getIcon()).asCircle().into(icon);
            name.setText(appInfo.getName());
        }

    }

    public static class LoginSuccessDialogAdapter extends RecyclerView.Adapter<LoginSuccessDialogViewHolder> {

        private Context mContext;
        private List<LoginAccountShareEntity.AppInfo> data;

        public LoginSuccessDialogAdapter(Context context, List<LoginAccountShareEntity.AppInfo> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public LoginSuccessDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item root's own layout parameters are not
            // applied against the RecyclerView.
            return new LoginSuccessDialogViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_login_success_account, null));
        }

        @Override
        public void onBindViewHolder(LoginSuccessDialogViewHolder holder, int position) {
            // Relies on position being within data. getItemCount keeps it in range.
            holder.bindData(mContext, data.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list reports 0 items, so the grid draws nothing instead of throwing.
            return data == null ? 0 : data.size();
        }
    }


    /**
     * Both methods are given the button that was not tapped (see setBtnClickListeners).
     */
    public interface OnButtonClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }

}
