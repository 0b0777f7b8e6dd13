/*
 * Shows the same guide layout as GuideDialog, but as a full-screen PopupWindow. Its guide pieces
 * are sized as fixed fractions of the screen width, so they scale with the device. The constructor
 * does all the work: it inflates the layout, resizes the pieces, places the title under the status
 * bar, wires the confirm view to store a shared flag and dismiss, and configures the window. A
 * one-shot layout listener pulls the confirm view back when the layout puts it below the screen
 * height. The popup is transparent, not focusable and ignores outside touches, so the confirm view
 * is its only way to close.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * 课程中心菜单引导浮层
 *
 */
public class GuidePop extends PopupWindow {
    private Context mContext;
    private LayoutInflater inflater;

    public GuidePop(final Context context) {
        super(context);
        this.mContext = context;
        // 获取LayoutInflater对象
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获得自定义的视图
        View viewContent = inflater.inflate(R.layout.fragment_study_center_guide, null);
        View guideTitle = viewContent.findViewById(R.id.guide_title);
        View guideTaskCourseLayout = viewContent.findViewById(R.id.guide_task_course_layout);
        View guideTaskCourseContent = viewContent.findViewById(R.id.guide_task_course_content);
        View guideStep1 = viewContent.findViewById(R.id.guide_step1);
        View guideStep2 = viewContent.findViewById(R.id.guide_step2);
        viewContent.findViewById(R.id.guide_step3);
        View guideData = viewContent.findViewById(R.id.guide_data);
        // Each size is the screen width times a constant, truncated by the int cast. On a
        // 1080px-wide screen this gives 437 for this layout and 403 for its content. Step 1 is 489
        // wide with a 97 left margin, step 2 is 351 wide with a 23 right margin, and the data view
        // is 115 by 115 with a 17 right margin.
        ViewGroup.LayoutParams layoutParams = guideTaskCourseLayout.getLayoutParams();
        layoutParams.width = (int) (XesScreenUtils.getScreenWidth() * 0.40533334f);
        guideTaskCourseLayout.setLayoutParams(layoutParams);
        // Each cast requires the view's parent to be of that type: a FrameLayout for the course
        // content, and a RelativeLayout for the step, data and title views.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) guideTaskCourseContent.getLayoutParams();
        layoutParams1.width = (int) (XesScreenUtils.getScreenWidth() * 0.37333333f);
        guideTaskCourseContent.setLayoutParams(layoutParams1);
        RelativeLayout.LayoutParams guideStep1LayoutParams = (RelativeLayout.LayoutParams) guideStep1.getLayoutParams();
        guideStep1LayoutParams.width = (int) (XesScreenUtils.getScreenWidth() * 0.45333335f);
        guideStep1LayoutParams.leftMargin = (int) (XesScreenUtils.getScreenWidth() * 0.09066667f);
        guideStep1.setLayoutParams(guideStep1LayoutParams);
        RelativeLayout.LayoutParams guideStep2LayoutParams = (RelativeLayout.LayoutParams) guideStep2.getLayoutParams();
        guideStep2LayoutParams.width = (int) (XesScreenUtils.getScreenWidth() * 0.32533333f);
        guideStep2LayoutParams.rightMargin = (int) (XesScreenUtils.getScreenWidth() * 0.021333333f);
        guideStep2.setLayoutParams(guideStep2LayoutParams);
        RelativeLayout.LayoutParams guideDataLayoutParams = (RelativeLayout.LayoutParams) guideData.getLayoutParams();
        guideDataLayoutParams.width = (int) (XesScreenUtils.getScreenWidth() * 0.10666667f);
        guideDataLayoutParams.height = (int) (XesScreenUtils.getScreenWidth() * 0.10666667f);
        guideDataLayoutParams.rightMargin = (int) (XesScreenUtils.getScreenWidth() * 0.016f);
        guideData.setLayoutParams(guideDataLayoutParams);
        final View guideIknow = viewContent.findViewById(R.id.guide_iknow);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) guideTitle.getLayoutParams();
        layoutParams2.topMargin = XesBarUtils.getStatusBarHeight(mContext);
        guideTitle.setLayoutParams(layoutParams2);
        guideIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The flag is written only when this view is tapped, just before the popup
                // dismisses itself.
                ShareDataManager.getInstance().put("sp_has_click_new_studycenter_guide", true, 2);
                //隐藏自己
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        guideIknow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // getTop is measured from the view's parent, so this compares its position within
                // the parent against the screen height. When the view lies below that, it is moved
                // to a 50px top margin.
                if (guideIknow.getTop() > XesScreenUtils.getScreenHeight()){
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guideIknow.getLayoutParams();
                    params.topMargin = 50;
                    guideIknow.setLayoutParams(params);
                }
                // The listener removes itself after the first layout pass, so the relayout caused
                // by setLayoutParams above does not run the check again.
                guideIknow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // 设置View
        this.setContentView(viewContent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Turning clipping off lets the window extend past the screen bounds instead of being
            // kept inside them.
            this.setClippingEnabled(false);
        }
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体不可获取焦点
        this.setFocusable(false);
        this.setOutsideTouchable(false);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

}
