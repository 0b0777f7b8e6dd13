/*
 * Wraps a Lottie animation and a text view in a RelativeLayout that stays hidden except while an
 * animation plays. showAnimation loads the named asset through LottieShowUtils and shows the
 * layout. If caller text is set, it replaces a text placeholder inside the animation. The layout
 * hides itself again when the utility reports that the animation has ended.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.LottieShowUtils;

/**
 * @describe 包含Lottie动画的RelativeLayout
 */
public class ManyPeopleLottieView extends RelativeLayout {

    private LottieAnimationView mLottieView;
    private TextView mTextView;
    private String showText;

    public ManyPeopleLottieView(Context context) {
        super(context);
        init();
    }

    public ManyPeopleLottieView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ManyPeopleLottieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ManyPeopleLottieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflated without a root and added with MATCH_PARENT so the child fills this layout; the
     * layout starts GONE until showAnimation runs.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.live_business_video_many_people_dynamic, null);
        mLottieView = view.findViewById(R.id.lottie_view);
        mTextView = view.findViewById(R.id.tv_text);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    /**
     * The text is drawn inside the animation rather than by mTextView, which is hidden here; the
     * text stays set for every later showAnimation call until it is replaced.
     */
    public void setShowCenterText(String showText) {
        this.showText = showText;
        mTextView.setVisibility(GONE);
    }

    public void showAnimation(String animationName, boolean isLoop, LottieShowUtils.AnimationEndCallBack animationEndCallBack) {
        // Assets come from one fixed folder, e.g. animationName "star" gives
        // "livebusiness_livevideo_many_people/dynamic/star".
        String path = "livebusiness_livevideo_many_people/dynamic/" + animationName;
        StudyRoomLottieEffectInfo effectInfo = LottieShowUtils.initLottie(path, isLoop);
        setVisibility(VISIBLE);
        // Only when text is set: the layer text "*{text1}" is replaced by showText, and any font
        // the animation asks for resolves to the default bold italic typeface.
        if (!TextUtils.isEmpty(showText)) {
            mLottieView.useHardwareAcceleration();
            TextDelegate mTextDelegate = new TextDelegate(mLottieView);
            mTextDelegate.setText("*{text1}", showText);
            mLottieView.setTextDelegate(mTextDelegate);
            mLottieView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        // The end callback first hides this layout, then passes the name on to the caller's
        // callback, which may be null.
        LottieShowUtils.showDynamicLottie(getContext(), mLottieView, effectInfo, animationName, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String animationName) {
                setVisibility(GONE);
                if (animationEndCallBack != null) {
                    animationEndCallBack.onAnimationEnd(animationName);
                }
            }
        });
    }

}
