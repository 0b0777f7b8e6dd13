/*
 * Shows the result of reserving a whole live-course series. setPublicCourseReserveDialogStyle acts
 * only on the success style. It fills a list with the scheduled lessons and shows a "view all"
 * text that closes the dialog and forwards the click. When the result says WeChat is not bound, it
 * shows a QR code image loaded from the result's URL, together with a coin-bonus hint.
 * Long-pressing that image saves the currently displayed bitmap as a JPEG in the image save
 * directory. The method relies on the views that initDialogLayout assigns, so it must be called
 * after the layout is inflated.
 */
package com.evrirex.parentsmeeting.modules.publiclive.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.FileConfig;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoResultEntity;
import com.evrirex.parentsmeeting.modules.publiclive.activity.item.PublicSeriesCourseItem;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.io.File;
import java.util.ArrayList;

public class PublicLiveSeriesCourseReserveDialog extends BaseAlertDialog {

    /**
     * This is the only style value the dialog handles, and any other value passed in changes
     * nothing.
     */
    public static final int RESERVE_SUCCESS = 0;
    private ListView lvReserveCourse;
    private TextView tvReserveAll;
    private TextView tvHint2;
    private TextView tvHint3;
    /**
     * 金币赠送显示
     */
    private TextView tvHint4;
    /**
     * Shows the QR code, and a long press saves whatever bitmap it holds at that moment.
     */
    private ImageView ivReserveQRCode;

    public PublicLiveSeriesCourseReserveDialog(Context context,
                                           BaseApplication order,
                                           boolean isHorizontal) {
        super(context, order.getApplication(), isHorizontal);
    }

    @Override
    public void showDialog() {
        // Only delegates to the base class.
        super.showDialog();
    }

    @Override
    protected View initDialogLayout(int screenPos) {
        View contentView = mInflater.inflate(R.layout.dialog_public_liveseriescourse_reserve, null);
        lvReserveCourse = contentView.findViewById(R.id.lv_dialog_public_livecourse_reserve_course);
        tvReserveAll = contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_all);
        ivReserveQRCode = contentView.findViewById(R.id.iv_dialog_public_livecourse_reserve_QRCode);
        tvHint2 = contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_hint2);
        tvHint3 = contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_hint3);
        tvHint4 = contentView.findViewById(R.id.tv_dialog_public_livecourse_reserve_hint4);
        // The close icon is looked up inline and not kept in a field, because only its click
        // handler needs it.
        contentView.findViewById(R.id.iv_dialog_public_livecourse_reserve_cancle)
                .setOnClickListener(new View.OnClickListener() {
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
     * In the success branch, entity and courseSchedule are both dereferenced, so they must be
     * non-null there. The listener receives the click that the "view all" text forwards.
     */
    public void setPublicCourseReserveDialogStyle(int style, final VideoResultEntity entity,
                                                  ArrayList<PublicLiveCourseEntity> courseSchedule,
                                                  final View.OnClickListener listener) {
        if (style == RESERVE_SUCCESS) {
            int color = mContext.getResources().getColor(R.color.COLOR_E74C3C);
            SpannableString ss = new SpannableString("直播前15分钟您会在微信上收到直播提醒和直播链接");
            // Span 3..5 colors just the "15" at characters 3 and 4.
            ss.setSpan(new ForegroundColorSpan(color), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHint3.setText(ss);
            // An empty schedule leaves the list without an adapter and leaves the "view all" text
            // at whatever visibility the layout gives it.
            if (!courseSchedule.isEmpty()) {
                // getItemView ignores type, so every row is rendered by PublicSeriesCourseItem.
                CommonAdapter adapter = new CommonAdapter<PublicLiveCourseEntity>(courseSchedule) {
                    @Override
                    public AdapterItemInterface<PublicLiveCourseEntity> getItemView(Object type) {
                        return new PublicSeriesCourseItem();
                    }
                };
                lvReserveCourse.setAdapter(adapter);
                tvReserveAll.setVisibility(View.VISIBLE);
                tvReserveAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The dialog is cancelled before the caller's listener runs, then the
                        // click is tracked.
                        cancelDialog();
                        listener.onClick(view);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }

            // Only the value 0 means unbound and reveals the QR section. Any other value leaves
            // those views as the layout defines them.
            if (entity.getIsBindWx() == 0) {//0:未绑定
                ivReserveQRCode.setVisibility(View.VISIBLE);
                tvHint2.setVisibility(View.VISIBLE);
                tvHint4.setVisibility(View.VISIBLE);
                // For example, a coin value of 10 gives "(首次关注赠送10金币!)".
                tvHint4.setText("(首次关注赠送" + entity.getCoin() + "金币!)");
                // The placeholder and the error image are the same drawable, so a failed load
                // looks the same as one still in progress.
                ImageLoader.with(mContext).load(entity.getUrl())
                        .placeHolder(R.drawable.bg_public_livecourse_reserved_qrcode)
                        .error(R.drawable.bg_public_livecourse_reserved_qrcode)
                        .into(ivReserveQRCode);//绑定QRCODE
                ivReserveQRCode.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The file name is the current time in milliseconds, so saves made in
                        // different milliseconds never overwrite each other.
                        File file = new File(XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir), System.currentTimeMillis() + ".jpg");
                        Drawable drawable = ivReserveQRCode.getDrawable();
                        Bitmap bitmap = null;
                        // Only a BitmapDrawable yields a bitmap. Any other drawable type, or no
                        // drawable at all, leads to the failure toast below.
                        if (drawable instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) drawable).getBitmap();
                        }
                        if (bitmap != null) {
                            if (!XesImageUtils.save(bitmap, file,
                                            Bitmap.CompressFormat.JPEG)) {
                                XesToastUtils.showToast("图片保存失败");
                            } else {
                                XesToastUtils.showToast("图片保存成功");
                            }
                        } else {
                            XesToastUtils.showToast("图片下载失败");
                        }
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true;
                    }
                });
            }
        }
    }
}
