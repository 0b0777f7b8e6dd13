/*
 * Offscreen certificate view that the certification dialog captures as a share image. The
 * constructor inflates the share layout and sizes it to the full screen in pixels, so it has a
 * size without being attached to a window. setData fills the fields the same way the dialog does,
 * except that the name comes from getUserName.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationCertification;

/**
 * 进步证书-dialog-View
 */
public class OratorCertificationView extends FrameLayout {

    /**
     * Root of the inflated share layout; it is the only child of this FrameLayout.
     */
    private View viewRoot;
    private TextView tvViewTitle;
    private TextView tvCertificationName;
    private TextView tvSubTitle;
    private TextView tvUserName;
    private ImageView ivCountStamp;
    private TextView tvTimestamp;
    private TextView tvAppName;

    public OratorCertificationView(@NonNull Context context) {
        this(context, null);
    }

    public OratorCertificationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OratorCertificationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with a null parent, so the size is given explicitly in addView below.
        viewRoot = inflate(context, R.layout.orator_layout_certification_share, null);
        // Screen width and height in pixels give the root a fixed size for image capture.
        addView(viewRoot, XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight());
        // Runs after addView and reads the views from viewRoot, so viewRoot must already be
        // inflated.
        bindView();
    }

    private void bindView() {
        tvViewTitle = viewRoot.findViewById(R.id.orator_layout_certification_flag);
        tvCertificationName = viewRoot.findViewById(R.id.orator_layout_certification_title);
        tvSubTitle = viewRoot.findViewById(R.id.orator_layout_certification_pre_title);
        tvUserName = viewRoot.findViewById(R.id.orator_layout_certification_title_name_tv);
        tvTimestamp = viewRoot.findViewById(R.id.orator_layout_certification_medal_title);
        ivCountStamp = viewRoot.findViewById(R.id.orator_layout_certification_stamp_img);
        tvAppName = viewRoot.findViewById(R.id.tv_certification_logo);
    }

    public void setData(OrationCertification data) {
        // The dialog fills its own name field from getStuName, while the shared image uses
        // getUserName.
        tvUserName.setText(data.getUserName());
        tvSubTitle.setText(data.getContent());
        tvViewTitle.setText(data.getTitle());
        tvCertificationName.setText(String.format("“%s”", data.getCertificationName()));
        // Same three-line layout as the dialog: grade, app name and time, separated by newlines.
        tvTimestamp.setText(data.getGradeName() + "\n" + SDKInfo.appName + "\n" + data.getTime());
        // The stamp is shown when coupletNum is above zero; otherwise GONE removes it from the
        // layout.
        if (data.getCoupletNum() > 0) {
            ivCountStamp.setVisibility(VISIBLE);
        } else {
            ivCountStamp.setVisibility(GONE);
        }
        // Skips the app name when the share layout has no tv_certification_logo view.
        if (tvAppName != null) {
            tvAppName.setText(SDKInfo.appName);
        }
    }
}
