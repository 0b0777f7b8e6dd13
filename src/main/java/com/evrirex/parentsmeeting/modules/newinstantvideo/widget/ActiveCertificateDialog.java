/*
 * Full-screen certificate dialog that shows a student's name and lets the user accept the
 * certificate. showDialog stores the student and plan ids. It then reads a persisted flag keyed by
 * IS_ACCEPT + stuId + planId: before acceptance it shows the accept button and the top-right
 * close, and afterwards only the bottom close. Accepting writes that flag, renders the background
 * view into a bitmap, saves it as a JPEG through ScreenShot.saveToGallery, and closes the dialog.
 * showDialog uses the views bound in initDialogLayout, so that must have run first.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.common.config.FileConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.ThumpUpCertificate;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;

import java.io.File;

public class ActiveCertificateDialog extends OratorBuryBaseDialog {
    private ImageView ivRightClose;
    ConstraintLayout constraintBg;
    private ImageView ivBottomClose;
    TextView tvHappyAccept;
    TextView tvName;
    /**
     * Prefix of the persisted acceptance key; stuId and planId are appended directly.
     */
    public static final String IS_ACCEPT = "is_accept";
    private String stuId;
    private String planId;
    /**
     * Only the student name from it is read, in showDialog.
     */
    private ThumpUpCertificate mCertificate;

    public ActiveCertificateDialog(Context context, Application application) {
        super(context, application, false);
    }

    @Override
    protected View initDialogLayout(int dialogType) {
        View view = View.inflate(mContext, R.layout.active_certificate_dialog_layout, null);
        bindView(view);
        bindListener();
        return view;
    }

    private void bindView(View view) {
        ivRightClose = view.findViewById(R.id.iv_right_close);
        constraintBg = view.findViewById(R.id.constraint_bg);
        ivBottomClose = view.findViewById(R.id.iv_bottom_close);
        tvHappyAccept = view.findViewById(R.id.tv_happy_account);
        tvName = view.findViewById(R.id.tv_name);
    }

    private void bindListener() {
        ivRightClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Both close buttons log the same event and only cancel; neither writes the
                // acceptance flag.
                OratorBuryUtil.clickBury("click_mwhd_03_02");
                cancelDialog();
            }
        });
        ivBottomClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                OratorBuryUtil.clickBury("click_mwhd_03_02");
                cancelDialog();
            }
        });
        tvHappyAccept.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                OratorBuryUtil.clickBury("click_mwhd_03_01");
                // 确认收到本次证书
                ShareDataManager.getInstance().put(IS_ACCEPT + stuId + planId, true,
                        1);
                // The flag is already written at this point, so a failed save still counts as
                // accepted.
                savePic();
                cancelDialog();
            }
        });
    }

    private void savePic() {
        // The bitmap is sized from the background view's current size. If that view has not been
        // laid out, the width or height is 0, createBitmap throws, and the catch below handles it.
        try {
            //定义bitmap
            Bitmap bitmap = Bitmap.createBitmap(constraintBg.getWidth(), constraintBg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Draws the view and its children into the bitmap, capturing the certificate as it
            // appears on screen.
            constraintBg.draw(canvas);
            //创建file目录
            File imageFile = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir);
            // Saving is skipped entirely if the directory could not be created or found.
            if (imageFile != null && imageFile.exists()) {
                //定义文件名
                String imageName = System.currentTimeMillis() + ".jpg";
                //定义file文件
                File file = XesFileUtils.getFileByPath(imageFile.getPath() + File.separator + imageName);
                // The file name is a millisecond timestamp; any existing file with that name is
                // removed before writing.
                if (file != null && file.exists()) {
                    file.delete();
                }
                //保存文件
                ScreenShot.saveToGallery(mContext, bitmap, file.getAbsolutePath(), Bitmap.CompressFormat.JPEG,
                        imageName,
                        imageName);
            }
        } catch (Exception e) {
            // Every failure is only printed. savePic returns normally, so the dialog still closes.
            e.printStackTrace();
        }
    }

    @Override
    protected void createDialog(View view, boolean isMaterial) {
        // Both fields are set before the base createDialog call, which can read them.
        this.mDialogWidth = 1f;
        this.mIsFillHeight = true;
        super.createDialog(view, isMaterial);
        // After the base class builds mAlertDialog, its window is forced to match the parent in
        // both dimensions.
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    public void showDialog(String stuId, String planId, ThumpUpCertificate mCertificate) {
        this.stuId = stuId;
        this.planId = planId;
        this.mCertificate = mCertificate;
        if (ShareDataManager.getInstance().getBoolean(IS_ACCEPT + stuId + planId, false,
                1)) {
            tvHappyAccept.setVisibility(View.GONE);
            ivRightClose.setVisibility(View.GONE);
            ivBottomClose.setVisibility(View.VISIBLE);
        } else {
            ivBottomClose.setVisibility(View.GONE);
            tvHappyAccept.setVisibility(View.VISIBLE);
            ivRightClose.setVisibility(View.VISIBLE);
        }
        // With a null certificate, tvName keeps whatever text it had before.
        if (this.mCertificate != null) {
            tvName.setText(this.mCertificate.getStu_name());
        }
        super.showDialog();
    }
}
