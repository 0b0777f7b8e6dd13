/*
 * Shows a live-course reservation notice with a start time, a follow-reminder line and an account
 * name that can be copied. initDialogLayout inflates the layout, keeps references to its views and
 * makes the close icon cancel the dialog. setInfo then fills those views and wires the copy
 * button. Because setInfo uses fields that initDialogLayout assigns, it must run only after the
 * layout has been inflated.
 */
package com.evrirex.parentsmeeting.modules.publiclive.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class LiveCourseReserveDialog extends BaseAlertDialog {

    private Button btnCopy;
    private ImageView ivClose;
    private TextView tvStartTime;
    private TextView tvWeChatTitle;
    private TextView tvWeChat;

    /**
     * Passes the Application object taken from the wrapper, not the wrapper itself, to the base
     * dialog along with the orientation flag.
     */
    public LiveCourseReserveDialog(Context context, BaseApplication application, boolean isHorizontal) {
        super(context, application.getApplication(), isHorizontal);
    }

    @Override
    protected View initDialogLayout(int screenPos) {
        // The layout is inflated with no parent, so the dialog's own container sizes the root
        // view.
        View contentView = mInflater.inflate(R.layout.dialog_live_course_reserve, null);
        btnCopy = contentView.findViewById(R.id.bt_public_livecourse_dialog_copy);
        ivClose = contentView.findViewById(R.id.iv_dialog_public_livecourse_close);
        tvStartTime = contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_start_time);
        tvWeChatTitle = contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_start_notice);
        tvWeChat = contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_wechat);
        // The click cancels the dialog first and then reports the click to the analytics tracker.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }

    /**
     * 设置开播时间及公众号参考信息
     *
     * @param startTime 开播时间
     * @param weChat 公众号信息
     */
    public void setInfo(String startTime, final String weChat) {
        // The label prefix is five characters, so span 0..5 grays only the label and the time
        // keeps the default color. For example, a startTime of "19:00" gives "开播时间：19:00", and
        // only characters 0 to 4 are colored.
        tvStartTime.setText(getTextSpan("开播时间：" + startTime, mContext.getColor(R.color.COLOR_666666), 0, 5));
        // The colored range is the same five-character label, and the rest of the fixed sentence
        // stays in the default color.
        tvWeChatTitle.setText(getTextSpan("开播提醒：关注微信官方服务号", mContext.getColor(R.color.COLOR_666666), 0, 5));
        // The brackets are for display only, and the copy button copies the bare weChat value.
        tvWeChat.setText("[" + weChat + "]");
        // Each call replaces the copy listener, so the button always copies the value from the
        // latest setInfo call.
        btnCopy.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                copyToClipboard(weChat);
                // copyToClipboard returns nothing, so this toast appears whether or not the copy
                // took effect.
                XesToastUtils.showToast("已复制到粘贴板");
            }
        });
    }

    /**
     * 将指定内容复制到粘贴板
     * @param content 指定内容
     */
    private void copyToClipboard(String content){
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // If the clipboard service is unavailable, nothing is copied and no error is shown.
            if (clipboard == null) {
                return;
            }
            // Creates a new text clip to put on the clipboard
            ClipData clip = ClipData.newPlainText("wangxiao", content);
            // Set the clipboard's primary clip.
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            // Any failure while copying is printed and swallowed, so the caller cannot tell that
            // it happened.
            e.printStackTrace();
        }
    }

    /**
     * Colors characters start through end-1, with end exclusive. EXCLUSIVE_EXCLUSIVE keeps text
     * that is later inserted at either edge from taking the color.
     */
    private SpannableString getTextSpan(String string, int color, int start, int end) {
        SpannableString spanBegin = new SpannableString(string);
        spanBegin.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBegin;
    }
}
