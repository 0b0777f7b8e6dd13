/*
 * Wraps a title bar layout that has already been inflated. The constructors find its views either
 * under a given root view or in the activity's content. Setters then change the title text,
 * visibility, colours and click callbacks. The back button finishes the activity until
 * setOnBtnBackListener swaps its click handler. The left and right buttons come from ViewStubs
 * that are inflated on demand by their listener setters. Every click handler calls the stored
 * callback first and then reports the click through SensorsDataAutoTrackHelper. Two touch
 * listeners give pressed feedback: they lower alpha on ACTION_DOWN and restore it on ACTION_UP or
 * ACTION_CANCEL.
 */
package com.evrirex.ui.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.ui.component.R;

/**
 * 使用方法：
 * （1） 使用左图标按钮： new AppTitleBar(this,"")
 * 默认情况下，无右图标按钮，默认显示标题，有左图标按钮
 */
public class AppTitleBar {

    /**
     * Both constructors use this activity for stub lookups, drawable and animation loading, even
     * when the other views were found under a separate root view.
     */
    private Activity mContext;

    private OnBackForActivityImpl iBackForActivity;

    /**
     * Click handlers read these fields when a click happens. Each one stays null until its setter
     * runs.
     */
    private OnLeftClickImpl iLeftClick;
    private OnRightClickImpl iRightClick;
    private OnTitleClickImpl iTitleClick;

    private View vLeftStub, vRightStub;
    private Button btnLeft;
    private ImageButton btnBack;
    /**
     * tvRight stays null until a setOnBtnRightListener overload runs. setBtnRightText,
     * setRightTextColor and setBtnRightTextSize depend on it, while getRightBtnText checks for
     * null.
     */
    private TextView tvCenterTitle, tvRight;
    private FrameLayout flCustomTitle;
    //标题栏主体
    private RelativeLayout rlTitleMain;

    private View vLine;
    private LinearLayout llTitleBar;

    /**
     * Each show or hide animation call reassigns this field, so it holds only the most recently
     * loaded animation.
     */
    private Animation mAnimSlideTitleTop;

    public interface OnLeftClickImpl {
        void onLeftClick();
    }

    public interface OnRightClickImpl {
        void onRightClick();
    }

    public interface OnTitleClickImpl {
        void onTitleClick();
    }

    public interface OnBackForActivityImpl {
        void onBack();
    }

    /**
     * Looks up the bar's views under view rather than the whole window. If tv_title_bar_content or
     * imgbtn_title_bar_back is missing there, setText or setOnClickListener fails with
     * NullPointerException.
     */
    public AppTitleBar(View view, final Activity context, String title) {
        this.mContext = context;
        llTitleBar = (LinearLayout) view.findViewById(R.id.layout_title_bar);
        flCustomTitle = (FrameLayout) view.findViewById(R.id.view_layout_custom);
        tvCenterTitle = (TextView) view.findViewById(R.id.tv_title_bar_content);
        tvCenterTitle.setText(title);
        rlTitleMain = (RelativeLayout) view.findViewById(R.id.rl_app_title_main);
        vLine = view.findViewById(R.id.v_include_app_title_main_line);
        btnBack = (ImageButton) view.findViewById(R.id.imgbtn_title_bar_back);
        // The default back action finishes the activity and then tracks the click.
        // setOnBtnBackListener replaces this listener.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                context.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The back button fades the whole view. mPressEffectListener instead changes only the
        // background drawable's alpha.
        btnBack.setOnTouchListener(mBtnBackPressEffectListener);
    }

    public AppTitleBar(final Activity activity) {
        this(activity, "");
    }

    /**
     * Searches the activity's content view, so setContentView must already have run or the lookups
     * return null.
     */
    public AppTitleBar(final Activity context, String title) {
        this.mContext = context;
        llTitleBar = (LinearLayout) mContext.findViewById(R.id.layout_title_bar);
        flCustomTitle = (FrameLayout) mContext.findViewById(R.id.view_layout_custom);
        tvCenterTitle = (TextView) context.findViewById(R.id.tv_title_bar_content);
        tvCenterTitle.setText(title);
        rlTitleMain = (RelativeLayout) context.findViewById(R.id.rl_app_title_main);
        vLine = context.findViewById(R.id.v_include_app_title_main_line);
        btnBack = (ImageButton) context.findViewById(R.id.imgbtn_title_bar_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                context.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnBack.setOnTouchListener(mBtnBackPressEffectListener);
    }

    public void setTitle(String title) {
        tvCenterTitle.setText(title);
    }

    public void setTitle(SpannableString spannableString) {
        tvCenterTitle.setText(spannableString);
    }

    /**
     * Requests focus both normally and from touch. The touch-mode request works only because
     * setFocusableInTouchMode(true) comes first.
     */
    public void setTitleFocus() {
        tvCenterTitle.setFocusable(true);
        tvCenterTitle.setFocusableInTouchMode(true);
        tvCenterTitle.requestFocus();
        tvCenterTitle.requestFocusFromTouch();
    }

    public void setOnBtnLeftListener(OnLeftClickImpl iLeftClick) {
        // resId 0 keeps the background defined by the stub's layout.
        this.setOnBtnLeftListener(iLeftClick, 0);
    }

    /* 设置左图标的函数 */
    public void setOnBtnLeftListener(OnLeftClickImpl iLeftClick, int resId) {
        this.iLeftClick = iLeftClick;
        // Showing the left button hides the back button; showBackBtn can bring the back button
        // back.
        btnBack.setVisibility(View.GONE);
        // ViewStub.inflate removes the stub from the hierarchy, so a second call finds no stub and
        // fails with NullPointerException. Call each left or right setter at most once per bar.
        vLeftStub = ((ViewStub) mContext.findViewById(R.id.stub_title_bar_left)).inflate();
        btnLeft = (Button) vLeftStub.findViewById(R.id.btn_title_bar_left);
        if (resId != 0) {
            btnLeft.setBackgroundResource(resId);
        }
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AppTitleBar.this.iLeftClick.onLeftClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The feedback listener calls getBackground().setAlpha, so btnLeft needs a non-null
        // background.
        btnLeft.setOnTouchListener(mPressEffectListener);
    }


    public void setOnBtnRightListener(OnRightClickImpl iRightClick) {
        this.setOnBtnRightListener(iRightClick, 0);
    }

    /* 设置右图标的函数 */
    public void setOnBtnRightListener(OnRightClickImpl iRightClick, int resId) {
        this.iRightClick = iRightClick;
        vRightStub = ((ViewStub) mContext.findViewById(R.id.stub_title_bar_right)).inflate();
        tvRight = (TextView) vRightStub.findViewById(R.id.btn_title_bar_right);
        // Touch feedback is attached only when a background resource is given. With resId 0 the
        // stub's layout decides whether a background exists.
        if (resId != 0) {
            tvRight.setBackgroundResource(resId);
            tvRight.setOnTouchListener(mPressEffectListener);
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AppTitleBar.this.iRightClick.onRightClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /* 设置右图标的函数 */
    public void setOnBtnRightListener(OnRightClickImpl iRightClick, int resId, int resColor) {
        this.iRightClick = iRightClick;
        vRightStub = ((ViewStub) mContext.findViewById(R.id.stub_title_bar_right)).inflate();
        tvRight = (TextView) vRightStub.findViewById(R.id.btn_title_bar_right);
        // resColor takes precedence over resId. With both 0, ic_app_menu is used. resColor goes to
        // setBackgroundColor, so it must be an ARGB value such as 0xFFFF0000. A colour of 0 counts
        // as "not set".
        if (resId != 0 || resColor != 0) {
            if (resColor != 0) {
                tvRight.setBackgroundColor(resColor);
            } else if (resId != 0) {
                tvRight.setBackgroundResource(resId);
            }
        } else {
            Drawable imgDrawable = mContext.getResources().getDrawable(R.drawable.ic_app_menu);
            tvRight.setBackgroundDrawable(imgDrawable);
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AppTitleBar.this.iRightClick.onRightClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Every branch above gives tvRight a background, so this overload always attaches the
        // alpha feedback.
        tvRight.setOnTouchListener(mPressEffectListener);
    }

    public void setBtnRightText(String str) {
        tvRight.setText(str);
    }

    public void setRightTextColor(int colorResId) {
        // TextView.setTextColor(int) reads its argument as an ARGB value, for example 0xFF333333,
        // not as a resource id.
        tvRight.setTextColor(colorResId);
    }

    public void setBtnRightTextSize(int textSize) {
        // The size is in scaled pixels, so 14 means 14sp.
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /* 退出界面的回调 */
    public void setOnBtnBackListener(OnBackForActivityImpl iBackForActivity) {
        // Only the click handler is replaced. The alpha touch feedback set in the constructor
        // stays attached.
        this.iBackForActivity = iBackForActivity;
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                AppTitleBar.this.iBackForActivity.onBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /* 标题点击的回调 */
    public void setOnTitleClickListener(OnTitleClickImpl iTitleClickImpl) {
        this.iTitleClick = iTitleClickImpl;
        // Showing the title here undoes an earlier hideTitle, so the title can be clicked.
        tvCenterTitle.setVisibility(View.VISIBLE);
        tvCenterTitle.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                iTitleClick.onTitleClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /*  隐藏标题 */
    public void hideTitle() {
        tvCenterTitle.setVisibility(View.GONE);
    }

    /* 显示标题 */
    public void showTitle() {
        tvCenterTitle.setVisibility(View.VISIBLE);
    }

    /* 隐藏返回按钮 */
    public void hideBackBtn() {
        btnBack.setVisibility(View.GONE);
    }

    /* 显示返回按钮 */
    public void showBackBtn() {
        btnBack.setVisibility(View.VISIBLE);
    }

    /* 设置标题栏的背景颜色 */
    public void setTitleBackGroundColor(int id) {
        // Takes a colour or drawable resource id. setTitleBackGround below takes a raw colour
        // value instead.
        rlTitleMain.setBackgroundResource(id);
    }

    /* 设置标题栏的背景颜色 */
    public void setTitleBackGround(int id) {
        // Expects an ARGB colour such as 0xFFFFFFFF, not an R.color id.
        rlTitleMain.setBackgroundColor(id);
    }

    /* 设置标题栏的背景颜色，是一个id */
    public void setTitleBackGroundDrawable(int id) {
        rlTitleMain.setBackgroundResource(id);
    }

    /* 设置中间标题的颜色 */
    public void setTitleTextColor(int colorId) {
        tvCenterTitle.setTextColor(colorId);
    }

    public void setBtnBackDrawable(int vId) {
        btnBack.setImageResource(vId);
    }

    /* 隐藏标题栏的底部线 */
    public void setHideBottomLine() {
        vLine.setVisibility(View.GONE);
    }

    public void setShowBottomLine() {
        vLine.setVisibility(View.VISIBLE);
    }

    public void setTitleBackgroundTrans() {
        rlTitleMain.setBackgroundResource(R.color.transparent);
    }

    //显示标题动画
    public void showTitleBarAnimation(final RelativeLayout mTitleHeadRl) {
        // A new Animation is loaded on every call. The layout becomes VISIBLE only in
        // onAnimationEnd, after the slide has finished.
        mAnimSlideTitleTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_title_from_bottom_to_top);

        mAnimSlideTitleTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleHeadRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTitleHeadRl.startAnimation(mAnimSlideTitleTop);
    }

    /**
     * 隐藏标题栏
     *
     * @param mTitleHeadRl
     */
    public void hideTitleBarAnimation(final RelativeLayout mTitleHeadRl) {
        // The layout is set to GONE only when the slide-out ends, so it stays visible and laid out
        // while the animation runs.
        mAnimSlideTitleTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_title_from_top_to_bottom);

        mAnimSlideTitleTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleHeadRl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTitleHeadRl.startAnimation(mAnimSlideTitleTop);
    }

    public TextView getTvCenterTitle() {
        return tvCenterTitle;
    }

    /**
     * 点击效果监听
     */
    private View.OnTouchListener mPressEffectListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every case returns false, so the touch is not consumed and the view's click listener
            // still fires.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Alpha 60 of 255 is about 24% opacity. ACTION_CANCEL also restores 255, so a
                    // gesture that is interrupted or dragged away does not leave the background
                    // dimmed.
                    view.getBackground().setAlpha(60);
                    break;
                case MotionEvent.ACTION_UP:
                    view.getBackground().setAlpha(255);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.getBackground().setAlpha(255);
                    break;
            }
            return false;
        }
    };

    /**
     * 返回按钮点击效果监听
     */
    private View.OnTouchListener mBtnBackPressEffectListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 0.5f halves the opacity of the whole view, icon included, while it is
                    // pressed.
                    view.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    view.setAlpha(1f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    view.setAlpha(1f);
                    break;
            }
            return false;
        }
    };

    /**
     * 获取右按钮的文字
     *
     * @return
     */
    public String getRightBtnText() {
        if (tvRight != null) {
            // String.valueOf turns styled text into plain characters.
            return String.valueOf(tvRight.getText());
        }
        return "";
    }

    /**
     * 显示TitleBar
     */
    public void showTitleBar() {
        if (rlTitleMain != null) {
            rlTitleMain.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏TitleBar
     */
    public void hidenTitleBar() {
        if (rlTitleMain != null) {
            rlTitleMain.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自定义view
     */
    public void setCustomTitle(View customView) {
        // Clearing first keeps the frame at a single child across repeated calls. The standard row
        // is hidden, and showTitleBar shows it again without hiding this frame.
        flCustomTitle.removeAllViews();
        flCustomTitle.addView(customView);
        flCustomTitle.setVisibility(View.VISIBLE);
        rlTitleMain.setVisibility(View.GONE);
    }

    /**
     * 获取标题栏Layout布局View
     *
     * @return 标题栏Layout布局View
     */
    public View getRootView() {
        // Returns layout_title_bar, not rlTitleMain, which is the row that showTitleBar and
        // hidenTitleBar toggle.
        return llTitleBar;
    }

}
