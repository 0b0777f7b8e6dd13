/*
 * Plays one of two full-screen Lottie animations for a class-versus-class contest: an opening
 * ceremony or a round announcement. Each play method loads the animation JSON from assets, fills
 * two text placeholders with shortened class names, and swaps chosen image assets for bitmaps
 * drawn at runtime: a class picture inside a frame layout, or the round number built from digit
 * drawables. A sound from the base page's sound array plays alongside, and when the animation ends
 * the sound stops, closePager drops listeners and sounds, and the close callback fires. initView
 * must supply the animation view before a play call, and closePager clears that reference again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.pager;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.TextDelegate;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.page.ClassPkBasePage;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.InputStream;

public class EntityClassPkLottiePager extends ClassPkBasePage {

    private static final int DELAY_CLOSE_TIME_CEREMONY = 4000;
    private static final int DELAY_CLOSE_TIME_END = 4000;

    /**
     * Each root directory holds an images/ folder and a data.json file; both play methods and both
     * bitmap builders build their asset paths from these prefixes.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY = "entityclasspk/ceremony/";
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_ROUND = "entityclasspk/round/";
    private View mView;
    private PkResultResponse mPkResultResponse;
    private LottieAnimationView lavPkCeremonyAnimView;
    private OnCloseListener onCloseListener;
    private TextDelegate textDelegate;
    private LiveGetInfo mGetInfo;
    private Drawable myClassBitmap;
    private Drawable otherClassBitMap;
    private String myClassName;
    private String otherClassName;
    private LogToFile mLogtf;

    public EntityClassPkLottiePager(Context context, LogToFile logToFile, String otherClassName, String myClassName, LiveGetInfo mGetInfo, Drawable myClassBitmap, Drawable otherClassBitMap, OnCloseListener onCloseListener) {
        super(context);
        this.mLogtf = logToFile;
        this.mGetInfo = mGetInfo;
        this.myClassBitmap = myClassBitmap;
        this.otherClassBitMap = otherClassBitMap;
        this.onCloseListener = onCloseListener;
        this.myClassName = myClassName;
        this.otherClassName = otherClassName;
        // Index 0 is the ceremony sound and index 1 the round-start sound, matching playMusic(0)
        // in playWelcomeAnim and playMusic(1) in playRoundAnim.
        soundResArray = new int[]{R.raw.live_business_entityclasspk_ceremony, R.raw.live_business_entityclasspk_round_start};
    }

    @Override
    public void initData() {
    }

    @Override
    public View initView() {
        // Inflated with no parent; the only field kept besides the root is the animation view that
        // both play methods drive.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_pk_ceremony_view, null);
        lavPkCeremonyAnimView = inflate.findViewById(R.id.lav_pk_ceremony);
        mView = inflate;
        return mView;
    }

    public View getView() {
        return mView;
    }

    public void setPkResult(PkResultResponse pkResult) {
        mPkResultResponse = pkResult;
    }

    /**
     * Ends by calling closePager and the close listener from onAnimationEnd, so the caller learns
     * about the end only through the listener.
     */
    public void playWelcomeAnim() {
        mLogtf.d("playWelcomeAnim");
        playMusic(0);
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "images", LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "data.json");
        //设置文本
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
            // A new local delegate is used here on every call, unlike playRoundAnim, which reuses
            // the field.
            TextDelegate textDelegate = new TextDelegate(lavPkCeremonyAnimView);
            if (!TextUtils.isEmpty(otherClassName)) {
                textDelegate.setText("${text1}", getClassName(otherClassName));
            }
            if (!TextUtils.isEmpty(myClassName)) {
                textDelegate.setText("${text2}", getClassName(myClassName));
            }
            lavPkCeremonyAnimView.setTextDelegate(textDelegate);
            // Every font family the animation asks for resolves to the default bold-italic
            // typeface, so no font files are needed in assets.
            lavPkCeremonyAnimView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));

        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Asset image_2 becomes the other class picture and image_5 our own; when the
                // matching drawable is null the stock asset image is used.
                if (asset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), otherClassBitMap);
                } else if (asset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), myClassBitmap);

                }
                // Every other asset, and the two above when no drawable was given, loads unchanged
                // from the ceremony images folder.
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stopMusic(0);
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * roundNum is drawn onto asset image_0 by createRoundBitmap; values from 0 to 99 show as
     * typed.
     */
    public void playRoundAnim(final int roundNum) {
        mLogtf.d("playEndAnim");
        playMusic(1);
        final LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "images", LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "data.json");
        //设置文本
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
            // Kept in a field, so a placeholder set by an earlier call stays in place when the
            // later call has an empty name for it.
            if (textDelegate == null) {
                textDelegate = new TextDelegate(lavPkCeremonyAnimView);
            }
            if (!TextUtils.isEmpty(otherClassName)) {
                textDelegate.setText("${text1}", getClassName(otherClassName));
            }
            if (!TextUtils.isEmpty(myClassName)) {
                textDelegate.setText("${text2}", getClassName(myClassName));
            }
            lavPkCeremonyAnimView.setTextDelegate(textDelegate);
            lavPkCeremonyAnimView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // image_0 is always replaced, with no fallback check; if createRoundBitmap fails
                // it returns null for this asset.
                if (asset.getId().equals("image_0")) {
                    return createRoundBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, roundNum, asset.getFileName());
                } else if (asset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, asset.getFileName(), otherClassBitMap);
                } else if (asset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, asset.getFileName(), myClassBitmap);

                }
                return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //关闭
                stopMusic(1);
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavPkCeremonyAnimView.playAnimation();
    }

    /**
     * Decodes the asset only to learn its width and height, then draws the frame layout holding
     * classBitMap into a blank ARGB_8888 bitmap of that size; the asset's own pixels are not
     * copied. If decoding yields null, getWidth throws and the catch returns null.
     */
    public Bitmap creatImageBitmap(String rootDir, String fileName, Drawable classBitMap) {
        Bitmap srcBitmap = null;
        try {
            try (InputStream is = AssertUtil.open(rootDir + "images/" + fileName)) {
                srcBitmap = BitmapFactory.decodeStream(is);
            }
            int srcWidth = srcBitmap.getWidth();
            int srcHeight = srcBitmap.getHeight();
            Bitmap newBitmap = Bitmap.createBitmap(srcWidth, srcHeight
                    , Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);
            ImageView ivCeremony = inflate.findViewById(R.id.iv_ceremong);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCeremony.getLayoutParams();
            // Zeroing the margins lets the picture fill the whole bitmap whatever margins the
            // layout file sets.
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            ivCeremony.setLayoutParams(layoutParams);
            ivCeremony.setVisibility(View.VISIBLE);
            ivCeremony.setImageDrawable(classBitMap);
            // The inflated view is attached to no window, so it must be measured exactly to the
            // asset size and laid out at the origin by hand before draw paints anything.
            inflate.measure(View.MeasureSpec.makeMeasureSpec(srcWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(srcHeight, View.MeasureSpec.EXACTLY));
            inflate.layout(0, 0, srcWidth, srcHeight);
            inflate.draw(canvas);
            // The decoded source is recycled because only its size was needed.
            srcBitmap.recycle();
            srcBitmap = newBitmap;
            return srcBitmap;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }


    /**
     * Nulling the view after removing its listeners means a later onDestroy skips this branch and
     * only releases sounds.
     */
    private void closePager() {
        if (lavPkCeremonyAnimView != null) {
            lavPkCeremonyAnimView.removeAllAnimatorListeners();
            lavPkCeremonyAnimView.removeAllUpdateListeners();
            lavPkCeremonyAnimView = null;
        }
        releaseSoundRes();
    }

    private void delayClose(int delayTime) {
        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closePager();
                if (onCloseListener != null) {
                    onCloseListener.onCloseListener();
                }
            }
        }, delayTime);
    }

    /**
     * Called after the animation ends and the page has been closed.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }

    /**
     * Index i holds the drawable for digit i, so numRes[n] draws the digit n.
     */
    private int[] numRes = new int[]{
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_0,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_1,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_2,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_3,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_4,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_5,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_6,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_7,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_8,
            com.evrirex.parentsmeeting.modules.livebusiness.R.drawable.live_business_entityclasspk_pk_round_primary_9,
    };

    /**
     * Builds the round-number bitmap the same way as creatImageBitmap: the asset gives only the
     * size, and a two-slot digit layout is drawn onto a blank bitmap. A negative roundNum indexes
     * outside numRes, and that exception is caught so null is returned.
     */
    public Bitmap createRoundBitmap(String rootDir, int roundNum, String fileName) {
        Bitmap srcBitmap = null;
        try {
            try (InputStream is = AssertUtil.open(rootDir + "images/" + fileName)) {
                srcBitmap = BitmapFactory.decodeStream(is);
            }
            int srcWidth = srcBitmap.getWidth();
            int srcHeight = srcBitmap.getHeight();
            Bitmap newBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight()
                    , Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            // 将轮次数字布局绘制到新图上
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_entityclasspk_roundnum, null);
            ImageView iv_num1 = linearLayout.findViewById(R.id.iv_num1);
            ImageView iv_num2 = linearLayout.findViewById(R.id.iv_num2);
            // Example: 12 gives tens 1 and units 2 and shows both digits; 123 gives tens 12,
            // clamped to 9, and units 3, so it shows 93.
            if (roundNum > 9) {
                iv_num2.setVisibility(View.VISIBLE);
                int num1 = roundNum / 10;
                int num2 = roundNum % 10;
                num1 = num1 > 9 ? 9 : num1;
                iv_num1.setImageResource(numRes[num1]);
                iv_num2.setImageResource(numRes[num2]);
            } else {
                // Single-digit rounds hide the second slot so only one digit is laid out.
                iv_num2.setVisibility(View.GONE);
                iv_num1.setImageResource(numRes[roundNum]);
            }
            linearLayout.measure(View.MeasureSpec.makeMeasureSpec(srcWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(srcHeight, View.MeasureSpec.EXACTLY));
            linearLayout.layout(0, 0, srcWidth, srcHeight);
            linearLayout.draw(canvas);
            srcBitmap.recycle();
            srcBitmap = newBitmap;
            return srcBitmap;
        } catch (Exception e) {
            logger.e("creatRoundNumBitmap", e);
        }
        return null;
    }

    /**
     * Names over six characters keep their first six and gain "...": "ABCDEFGH" becomes
     * "ABCDEF...". Length counts UTF-16 units, and a null name throws here, but callers check for
     * empty first.
     */
    private String getClassName(String className) {
        if (className.length() > 6) {
            return className.substring(0, 6) + "...";
        }
        return className;
    }

    /**
     * Clears listeners and the view through closePager, then releases sounds once more in case
     * closePager already ran earlier.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closePager();
        releaseSoundRes();
    }
}
