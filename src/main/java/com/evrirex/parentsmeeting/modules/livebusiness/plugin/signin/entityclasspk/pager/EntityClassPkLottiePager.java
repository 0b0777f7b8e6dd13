/*
 * Plays two full-screen Lottie animations in one view: a class-versus-class opening ceremony and a
 * round-start banner, each paired with a sound from soundResArray. Before playing, it puts the
 * truncated class names into the text placeholders ${text1} and ${text2}. An image delegate swaps
 * chosen image ids for bitmaps drawn at run time from an inflated layout holding a class drawable
 * or the round digits. When an animation ends, its listener stops the matching sound, tears down
 * the view reference and sounds, then notifies OnCloseListener. initViews must run first, and only
 * one animation can play per instance, because closing nulls the view field that both play methods
 * use.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLayoutLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity.PkResultResponse;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.InputStream;

public class EntityClassPkLottiePager extends ClassPkBasePage {

    /**
     * log tag
     */
    private static final String TAG = "EntityClassPkLottiePager";

    /**
     * pk统一封装成view
     */
    private BaseLayoutLivePluginView mPkBaseView;

    /**
     * 开场及回合开始动画
     */
    private LottieAnimationView lavPkCeremonyAnimView;
    private ILiveRoomProvider mRoomProvider;
    private DLLoggerToDebug mLogtf;
    private PkResultResponse mPkResultResponse;
    /**
     * Despite the Bitmap name, this holds a Drawable, which is drawn into the image_5 slot of both
     * animations.
     */
    private Drawable myClassBitmap;
    /**
     * Drawable for the opposing class, drawn into the image_2 slot.
     */
    private Drawable otherClassBitMap;
    private OnCloseListener onCloseListener;
    /**
     * The opponent name fills ${text1} and myClassName fills ${text2}, both after truncation by
     * getClassName.
     */
    private String otherClassName;
    private String myClassName;
    private static final int DELAY_CLOSE_TIME_END = 4000;
    private static final int DELAY_CLOSE_TIME_CEREMONY = 4000;
    /**
     * Each root holds an images folder and a data.json, and the bitmap helpers append "images/" to
     * these paths.
     */
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY = "entityclasspk/ceremony/";
    private static final String LOTTIE_RES_ASSETS_ROOTDIR_ROUND = "entityclasspk/round/";
    /**
     * Each index is the digit it shows, so createRoundBitmap can only index this array with values
     * 0 to 9.
     */
    private int[] numRes = {R.drawable.live_business_entityclasspk_pk_round_primary_0,
            R.drawable.live_business_entityclasspk_pk_round_primary_1,
            R.drawable.live_business_entityclasspk_pk_round_primary_2,
            R.drawable.live_business_entityclasspk_pk_round_primary_3,
            R.drawable.live_business_entityclasspk_pk_round_primary_4,
            R.drawable.live_business_entityclasspk_pk_round_primary_5,
            R.drawable.live_business_entityclasspk_pk_round_primary_6,
            R.drawable.live_business_entityclasspk_pk_round_primary_7,
            R.drawable.live_business_entityclasspk_pk_round_primary_8,
            R.drawable.live_business_entityclasspk_pk_round_primary_9};
    /**
     * Kept in a field and reused by playRoundAnim, while playWelcomeAnim builds a fresh delegate
     * each time.
     */
    private TextDelegate textDelegate;

    public EntityClassPkLottiePager(Context context, ILiveRoomProvider roomProvider, DLLoggerToDebug tf, String otherName, String myClassName,
                                    Drawable myClassDrawable, Drawable otherClassDrawable, OnCloseListener onCloseListener) {
        super(context);
        this.mLogtf = tf;
        this.mRoomProvider = roomProvider;
        this.myClassBitmap = myClassDrawable;
        this.otherClassBitMap = otherClassDrawable;
        this.onCloseListener = onCloseListener;
        this.myClassName = myClassName;
        this.otherClassName = otherName;
        // The order sets the sound indices: 0 is the ceremony sound used by playWelcomeAnim, and 1
        // is the round-start sound used by playRoundAnim.
        soundResArray = new int[]{R.raw.live_business_entityclasspk_ceremony, R.raw.live_business_entityclasspk_round_start};
    }

    @Override
    public void initViews() {
        // Both play methods use this view, so it must be bound before either is called.
        lavPkCeremonyAnimView = (LottieAnimationView) findViewById(R.id.lav_pk_ceremony);
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_pk_ceremony_view;
    }

    public void setPkResult(PkResultResponse pkResult) {
        this.mPkResultResponse = pkResult;
    }

    public void playWelcomeAnim() {
        playMusic(0);
        LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "images",
                LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY + "data.json");

        // Text and font delegates are set only when at least one name is present; otherwise the
        // placeholders keep the text baked into data.json.
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
            // 替换班级名称
            TextDelegate delegate = new TextDelegate(lavPkCeremonyAnimView);
            if (!TextUtils.isEmpty(otherClassName)) {
                delegate.setText("${text1}", getClassName(otherClassName));
            }
            if (!TextUtils.isEmpty(myClassName)) {
                delegate.setText("${text2}", getClassName(myClassName));
            }
            lavPkCeremonyAnimView.setTextDelegate(delegate);
            // Ignores the requested family and returns the default bold-italic typeface for every
            // font in the animation.
            lavPkCeremonyAnimView.setFontAssetDelegate(new FontAssetDelegate() {
                @Override
                public Typeface fetchFont(String fontFamily) {
                    // 设置粗斜体
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        // The composition comes from the ceremony data.json in assets; image lookup goes through
        // the delegate set next.
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // image_2 and image_5 are replaced only when their drawable was supplied; with a
                // null drawable they fall through to the plain asset image.
                if (asset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), otherClassBitMap);
                } else if (asset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_CEREMONY, asset.getFileName(), myClassBitmap);
                } else {
                    return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }


            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops sound 0, the same index started at the top of this method.
                stopMusic(0);
                // Closes before notifying, so the listener runs after listeners are cleared and
                // sounds are released.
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
     * Same flow as playWelcomeAnim using the round assets, plus image_0 is replaced with the
     * rendered round number.
     */
    public void playRoundAnim(int roundNum) {
        playMusic(1);
        LottieEffectInfo effectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "images",
                LOTTIE_RES_ASSETS_ROOTDIR_ROUND + "data.json");
        if (!TextUtils.isEmpty(otherClassName) || !TextUtils.isEmpty(myClassName)) {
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
                    // 设置粗斜体
                    return Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);
                }
            });
        }
        lavPkCeremonyAnimView.setAnimationFromJson(effectInfo.getJsonStrFromAssets(mContext));
        lavPkCeremonyAnimView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // image_0 is checked first and has no null guard, so it is always drawn from
                // roundNum.
                if (asset.getId().equals("image_0")) {
                    return createRoundBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, roundNum, asset.getFileName());
                } else if (asset.getId().equals("image_2") && otherClassBitMap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, asset.getFileName(), otherClassBitMap);
                } else if (asset.getId().equals("image_5") && myClassBitmap != null) {
                    return creatImageBitmap(LOTTIE_RES_ASSETS_ROOTDIR_ROUND, asset.getFileName(), myClassBitmap);
                } else {
                    return effectInfo.fetchBitmapFromAssets(lavPkCeremonyAnimView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            }
        });
        lavPkCeremonyAnimView.useHardwareAcceleration(true);
        lavPkCeremonyAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops sound 1, matching the playMusic(1) call at the start.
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
     * Decodes the asset image only to learn its size, then draws the class drawable into a new
     * ARGB_8888 bitmap of that size. For example, a 200x120 asset gives a 200x120 bitmap filled by
     * the inflated layout. Any failure, such as a missing asset making decodeStream return null so
     * getWidth throws, is logged and reported, and the method returns null.
     */
    public Bitmap creatImageBitmap(String rootDir, String fileName, Drawable classBitmap) {
        try {
            Bitmap bitmap;
            try (InputStream is = AssertUtil.open(rootDir + "images/" + fileName)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap b = Bitmap.createBitmap(bmpWidth, bmpHeight, config);
            Canvas c = new Canvas(b);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.live_business_class_pk_ceremony_lottie_bg_layout, null);
            ImageView iv_ceremong = contentView.findViewById(R.id.iv_ceremong);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_ceremong.getLayoutParams();
            // Zeroing all margins lets the image view cover the whole area, so the drawable fills
            // the asset's bounds.
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            iv_ceremong.setLayoutParams(layoutParams);
            iv_ceremong.setVisibility(View.VISIBLE);
            iv_ceremong.setImageDrawable(classBitmap);
            // EXACTLY specs force the detached layout to the asset's pixel size; without measure
            // and layout it would draw at zero size.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(bmpWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bmpHeight, View.MeasureSpec.EXACTLY);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
            contentView.layout(0, 0, bmpWidth, bmpHeight);
            // Drawing the view onto c renders it into b, the bitmap returned to Lottie.
            contentView.draw(c);
            // The decoded source is used only for its dimensions, so it is recycled before
            // returning.
            bitmap.recycle();
            return b;
        } catch (Exception e) {
            if (AppConfig.DEBUG) {
                e.printStackTrace();
            }
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }

    }

    /**
     * After this runs, lavPkCeremonyAnimView is null, so calling either play method again on this
     * instance would dereference null.
     */
    private void closePager() {
        //清除监听器
        if (lavPkCeremonyAnimView != null) {
            lavPkCeremonyAnimView.removeAllAnimatorListeners();
            lavPkCeremonyAnimView.removeAllUpdateListeners();
            lavPkCeremonyAnimView = null;
        }
        // Sounds are released here and released again in onDestroy, so onDestroy after an
        // animation end runs this twice.
        releaseSoundRes();

    }

    /**
     * Posts the same close-then-notify sequence on the main handler after delayTime milliseconds.
     */
    private void delayClose(int delayTime) {
        LiveMainHandler.postDelayed(new Runnable() {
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
     * Called after the pager has closed itself at the end of an animation, or from delayClose.
     */
    public interface OnCloseListener {
        void onCloseListener();
    }

    /**
     * Renders roundNum as one or two digit images over a canvas the size of the asset. Example: 12
     * gives tens 1 and ones 2, so both views show "1" and "2"; 5 shows one digit and hides the
     * second view; 135 gives tens 13, clamped to 9, and ones 5, showing "95". A negative roundNum
     * or any other exception returns null with no report, unlike creatImageBitmap.
     */
    public Bitmap createRoundBitmap(String rootDir, int roundNum, String fileName) {
        try {
            Bitmap bitmap;
            try (InputStream is = AssertUtil.open(rootDir + "images/" + fileName)) {
                bitmap = BitmapFactory.decodeStream(is);
            }
            int bmpWidth = bitmap.getWidth();
            int bmpHeight = bitmap.getHeight();
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
            Canvas c = new Canvas(b);

            LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.live_business_entityclasspk_roundnum, null);
            ImageView iv_num1 = contentView.findViewById(R.id.iv_num1);
            ImageView iv_num2 = contentView.findViewById(R.id.iv_num2);
            // Values of 10 and above use two views; 0 to 9 index numRes directly.
            if (roundNum > 9) {
                // 两位数回合：十位超过9时按9显示
                iv_num2.setVisibility(View.VISIBLE);
                int num1 = roundNum / 10;
                num1 = num1 > 9 ? 9 : num1;
                int num2 = roundNum % 10;
                iv_num1.setImageResource(numRes[num1]);
                iv_num2.setImageResource(numRes[num2]);
            } else {
                iv_num2.setVisibility(View.GONE);
                iv_num1.setImageResource(numRes[roundNum]);
            }
            // Same exact measure, layout and draw sequence as creatImageBitmap, sized to the round
            // asset.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(bmpWidth, View.MeasureSpec.EXACTLY);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bmpHeight, View.MeasureSpec.EXACTLY);
            contentView.measure(widthMeasureSpec, heightMeasureSpec);
            contentView.layout(0, 0, bmpWidth, bmpHeight);
            contentView.draw(c);
            bitmap.recycle();
            return b;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Keeps the first six characters and adds "...", so "ABCDEFGHI" becomes "ABCDEF..." while
     * names of six or fewer characters pass unchanged. Callers check isEmpty first, so null never
     * reaches length().
     */
    private String getClassName(String className) {
        return className.length() > 6 ? (className.substring(0, 6) + "...") : className;
    }

    /**
     * Safe to call before any animation: closePager skips the view cleanup when the field is
     * already null.
     */
    public void onDestroy() {
        closePager();
        releaseSoundRes();
    }
}
