/*
 * Draws an exam certificate card at a fixed 112 x 164 dp. It fills five text fields from an
 * ExaminationDiplomaInfo and picks one of two backgrounds from the title. The isClick flag, fixed
 * at construction, decides whether a tap opens a FullScreenViewDialogView with the same info;
 * every tap is passed to the analytics helper. Binding is skipped entirely when the info or its
 * stuName is null, which leaves earlier content and any earlier listener in place.
 */
package com.evrirex.contentcommon.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.ExaminationDiplomaInfo;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class MommentDetailExaminationDiploma extends RelativeLayout {

    /**
     * Card height and width in dp, converted to pixels in setImageWidthHeight.
     */
    public static final int HEIGHT = 164;
    public static final int WIDTH = 112;

    private ImageView edBg;
    private TextView edName, edDesc, edTitle, edTitleDesc, edTime;
    private Context context;
    /**
     * Read only when the view is tapped, to decide whether to open the full-screen dialog.
     */
    private boolean isClick;

    /**
     * Every constructor needs isClick. LayoutInflater requires a (Context, AttributeSet)
     * constructor, so this view cannot be inflated from XML and is created in code.
     */
    public MommentDetailExaminationDiploma(Context context, boolean isClick) {
        super(context);
        initView(context, isClick);
    }

    public MommentDetailExaminationDiploma(Context context, boolean isClick, AttributeSet attrs) {
        super(context, attrs);
        initView(context, isClick);
    }

    public MommentDetailExaminationDiploma(Context context, boolean isClick, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, isClick);
    }

    public void initView(Context context, boolean isClick) {
        this.context = context;
        this.isClick = isClick;
        inflate(context, R.layout.content_moments_detail_examination_diploma, this);
        edBg = findViewById(R.id.moment_detail_examination_diploma_bg);
        edName = findViewById(R.id.moment_detail_examination_diploma_name);
        edDesc = findViewById(R.id.moment_detail_examination_diploma_desc);
        edTitle = findViewById(R.id.moment_detail_examination_diploma_title);
        edTitleDesc = findViewById(R.id.moment_detail_examination_diploma_title_desc);
        edTime = findViewById(R.id.moment_detail_examination_diploma_time);
    }

    public void setMommentDetailExaminationDiplomaData(final ExaminationDiplomaInfo examinationDiplomaInfo) {
        // stuName is the only field that is checked. The other fields go straight to setText,
        // which shows empty text for null.
        if (examinationDiplomaInfo == null || examinationDiplomaInfo.stuName == null) {
            return;
        }
        setImageWidthHeight();
        setBg(edBg, examinationDiplomaInfo.title);
        edName.setText(examinationDiplomaInfo.stuName);
        edDesc.setText(examinationDiplomaInfo.comments);
        edTitle.setText(examinationDiplomaInfo.level);
        edTitleDesc.setText(examinationDiplomaInfo.message);
        edTime.setText(examinationDiplomaInfo.examTime);
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The listener is installed even when isClick is false, so taps are still consumed
                // and tracked but open nothing.
                if (isClick) {
                    FullScreenViewDialogView fullScreenViewDialogView = new FullScreenViewDialogView(context, examinationDiplomaInfo);
                    fullScreenViewDialogView.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * 设置宽高
     */
    public void setImageWidthHeight() {
        ViewGroup.LayoutParams lpJC = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);
        lpJC.width = XesDensityUtils.dp2px(WIDTH);
        lpJC.height = XesDensityUtils.dp2px(HEIGHT);
        setLayoutParams(lpJC);
    }

    private void setBg(ImageView v, String title) {
        // Only a title exactly equal to this literal picks the alternate background; null, empty
        // or any other title falls to the default.
        if ("表扬信".equals(title) && !TextUtils.isEmpty(title)) {
            v.setImageResource(R.drawable.moment_detail_examination_diploma_2_bg);
        } else {
            v.setImageResource(R.drawable.moment_detail_examination_diploma_bg);
        }
    }
}
