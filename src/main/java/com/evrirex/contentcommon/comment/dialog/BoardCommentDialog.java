/*
 * Comment-writing dialog: course id and type go in through the arguments and are handed to
 * WriteCommentViewModel, which is asked to post the comment when the send button is tapped. A
 * TextWatcher arms the send button only while the field has text. Each send disarms the button
 * until the view model's LiveData answers. A failure re-arms it; a success hides the keyboard,
 * shows the toast, clears the field and dismisses. The dialog also closes when the soft keyboard
 * hides or the empty area is tapped, and every dismiss posts a Message with what 201 on the
 * default EventBus.
 */
package com.evrirex.contentcommon.comment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.jakewharton.rxbinding2.view.RxView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.SoftKeyBoardListener;
import com.evrirex.contentcommon.comment.dialog.entity.WriteComment;
import com.evrirex.contentcommon.comment.dialog.viewmodel.WriteCommentViewModel;
import com.evrirex.contentcommon.databinding.FragmentWriteCommentBinding;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 评论
 */
public class BoardCommentDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance; the bundle is passed whole to the view model in
     * initOthers.
     */
    public static final String COURSE_ID = "course_id";
    public static final String COURSE_TYPE = "course_type";
    private WriteCommentViewModel mWriteCommentViewModel;
    private FragmentWriteCommentBinding mBinding;
    private FragmentActivity mActivity;

    public static BoardCommentDialog newInstance(String courseId, String type) {
        BoardCommentDialog writeCommentFragment = new BoardCommentDialog();
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_ID, courseId);
        bundle.putString(COURSE_TYPE, type);
        writeCommentFragment.setArguments(bundle);
        return writeCommentFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host context is a FragmentActivity; the stored
        // activity is later used by hideInput to reach the input method service.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate rather than in onCreateView.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 用于键盘弹起，留出的控件被挤占
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // attachToRoot is false because the DialogFragment attaches the returned root view itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_write_comment, container, false);
        // 点击事件
        onClick();
        // 其余参数
        initOthers();
        return mBinding.getRoot();
    }

    private void initOthers() {
        // Observed with the fragment as lifecycle owner, so results are delivered only while the
        // fragment is started.
        mWriteCommentViewModel = ViewModelProviders.of(this).get(WriteCommentViewModel.class);
        mWriteCommentViewModel.getWriteCommentLiveData().observe(this, new Observer<WriteComment>() {
            @Override
            public void onChanged(@Nullable WriteComment writeComment) {
                // The send click disarmed the button, so a failed post must re-arm it for the user
                // to retry.
                if (writeComment.isFail()) {
                    setSendButton();
                } else {
                    hideInput();
                    // The toast text comes from the view model's result, not from this dialog.
                    XesToastUtils.showToast(writeComment.getToast());
                    mBinding.etWriteComment.setText("");
                    // 关闭弹框操作
                    dismiss();
                }
            }
        });

        // Runs after the observer is registered and hands over the course_id and course_type
        // bundle built by newInstance.
        mWriteCommentViewModel.getArguments(getArguments());

    }


    // 点击事件
    private void onClick() {
        // 监听键盘，收回直接消失
        SoftKeyBoardListener.setListener(mBinding.getRoot(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {

            }
            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard closes the whole dialog, since the input field is its only
                // content.
                dismiss();
            }
        });

        // 防抖处理
        RxView.clicks(mBinding.viewEmpty).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // 隐藏输入框
                hideInput();
                dismiss();
            }
        });
        mBinding.etWriteComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The background depends on whether the text wraps onto more than one line, so it
                // is re-checked on every edit.
                if (mBinding.etWriteComment.getLineCount() > 1) {
                    mBinding.etWriteComment.setBackgroundResource(R.drawable.shape_corners_solid_f9f9fc);
                } else {
                    mBinding.etWriteComment.setBackgroundResource(R.drawable.shape_corners_20_solid_f9f9fc);
                }

                // Example: typing the first character turns on a 10 dp shadow converted to pixels
                // and arms sending; deleting the last character turns the shadow off, shows the
                // other background and clears the click listener so empty text cannot be sent.
                if (s.length() > 0) {
                    mBinding.sdlSendComment.setmShadowLimit(XesDensityUtils.dp2px(10));
                    setSendButton();
                } else {
                    mBinding.sdlSendComment.setmShadowLimit(0);
                    mBinding.tvSendComment.setBackgroundResource(R.drawable.shape_corners_solid_80ff5e50);
                    mBinding.tvSendComment.setOnClickListener(null);
                }

            }
        });
    }

    /**
     * 发送评论
     */
    private void setSendButton() {
        // Both restyles the button as active and subscribes a throttled click stream. It is called
        // again from the text watcher and from the failure path, each time subscribing anew.
        mBinding.tvSendComment.setBackgroundResource(R.drawable.shape_corners_solid_ff5e50);
        RxView.clicks(mBinding.tvSendComment).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // RxView.clicks works through the view's click listener, so clearing it here
                // blocks further sends while the request is pending, until setSendButton is called
                // again.
                mBinding.tvSendComment.setOnClickListener(null);
                mBinding.tvSendComment.setBackgroundResource(R.drawable.shape_corners_solid_80ff5e50);
                // Sends the field's current text; the outcome arrives through the LiveData
                // observed in initOthers.
                mWriteCommentViewModel.getVMWriteComment(mBinding.etWriteComment.getText().toString());
            }
        });
    }

    /**
     * 隐藏输入法
     */
    private void hideInput() {
        //关闭输入法
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the dialog's window supplies a valid token; the empty area's view
        // is used here.
        imm.hideSoftInputFromWindow(mBinding.viewEmpty.getWindowToken(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Message.obtain takes a pooled instance. Every dismiss path (keyboard hidden, empty-area
        // tap, successful post) posts it with what 201 to the default EventBus.
        Message message = Message.obtain();
        message.what = 201;
        EventBus.getDefault().post(message);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each of these lifecycle overrides calls super and then forwards the same event to the
        // Sensors Data auto-tracking helper.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
