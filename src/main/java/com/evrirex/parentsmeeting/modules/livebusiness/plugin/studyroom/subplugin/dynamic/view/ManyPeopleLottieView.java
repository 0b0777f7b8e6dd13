/*
 * Full-size Lottie overlay for the tiled classroom. It plays a named animation from the
 * many-people dynamic asset folder, with an optional center text drawn inside the animation. The
 * view starts GONE, turns visible for each play and hides itself when the end callback fires, then
 * passes the path on to the caller. Text set through setShowCenterText applies to the next
 * showAnimation call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.entity.StudyRoomLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.dynamic.utils.LottieShowUtils;

/**
 * 平铺Lottie
 */
public class ManyPeopleLottieView extends BaseLivePluginView {

    private LottieAnimationView mLottieView;
    private TextView mTextView;//不用了，用lottie text的方式实现。
    /**
     * Kept until the next showAnimation call; a null or empty value skips the text delegate, so
     * the animation shows its own text layer.
     */
    private String showText;

    public ManyPeopleLottieView(@NonNull Context context) {
        super(context);
        init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_many_people_dynamic;
    }

    private void init() {
        mLottieView = findViewById(R.id.lottie_view);
        mTextView = findViewById(R.id.tv_text);
        setVisibility(GONE);
    }

    /**
     * 小班课视频显示中心文本
     *
     * @param showText 中心文本
     */
    public void setShowCenterText(String showText) {
        this.showText = showText;
        // The separate TextView stays hidden because the text is drawn through Lottie's text
        // delegate instead.
        mTextView.setVisibility(GONE);
    }

    /**
     * @param animName              lottie文件夹名字
     * @param isLoop                是否循环播放
     * @param animationEndCallBack  播放事件回调
     */
    public void showAnimation(final String animName,
                              final boolean isLoop,
                              final LottieShowUtils.AnimationEndCallBack animationEndCallBack) {


        // For example, animName "a" resolves to the folder
        // "livebusiness_livevideo_many_people/dynamic/a"; the view is made visible before playback
        // starts.
        StudyRoomLottieEffectInfo lottieEffectInfo = LottieShowUtils.initLottie("livebusiness_livevideo_many_people/dynamic/" + animName, isLoop);
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(showText)) {
            mLottieView.useHardwareAcceleration();   // 使用硬件加速
            final TextDelegate textDelegate = new TextDelegate(mLottieView);
            // Replaces the animation's "*{text1}" text with showText; the font delegate returns
            // the default bold italic typeface for every font family the animation asks for.
            textDelegate.setText("*{text1}", showText);
            mLottieView.setTextDelegate(textDelegate);
            mLottieView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        LottieShowUtils.showDynamicLottie(getContext(), mLottieView, lottieEffectInfo, animName, new LottieShowUtils.AnimationEndCallBack() {
            @Override
            public void onAnimationEnd(String path) {
                // Hidden before the caller's callback runs; a null caller callback is allowed and
                // only hides the view.
                setVisibility(GONE);
                if (animationEndCallBack != null) {
                    animationEndCallBack.onAnimationEnd(path);
                }
            }
        });
    }
}
