/*
 * Places one orb image over each supplied view, bobs each orb up and down, then flies the orbs in
 * timed waves along curves to a shared end point. start builds the orbs and begins their floats.
 * When the first orb's float ends, six delayed messages reach EmergyHandler, and each one calls
 * startFly with one group from flayArr. startFlyAnim moves, shrinks and fades one orb and hides it
 * at the end. Once no orb in mAnimViews is visible, the view releases itself and calls
 * OnFlyAnimListener.onFlyEnd. The end point is read when each flight starts, so setEndPoint only
 * affects flights begun after it.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.classroom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class EnergyAnimView extends RelativeLayout {
    /**
     * Orbs keyed by the index they had in the map given to start, kept in insertion order; it is
     * null after release until start runs again.
     */
    private LinkedHashMap<Integer, ImageView> mAnimViews;

    public interface OnFlyAnimListener {
        public void onFlyEnd();
    }

    private OnFlyAnimListener mOnFlyAnimListener;

    /**
     * Spaces out the wave messages; it holds only a weak reference, so a message still queued does
     * not keep the view alive.
     */
    private EmergyHandler mEmergyHandler;
    private static final int TYPE_MSG_FLY_ANIM = 12;
    /**
     * Target point of every flight in window pixels, with defaults of (50, 500) until setEndPoint
     * replaces them.
     */
    private int mSpaceX = 50;
    private int mSpaceY = 500;

    /**
     * Wave groups of orb keys: wave 0 flies key 0, wave 1 keys 1 and 4, and so on; together the
     * waves cover keys 0 to 11.
     */
    private int[][] flayArr = {{0}, {1, 4}, {2, 5, 8}, {3, 6, 9}, {7, 10}, {11}};

    public EnergyAnimView(Context context) {
        this(context, null);
    }

    public EnergyAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnergyAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        // The handler is created here, after the chained call, so the one-, two- and
        // three-argument constructors all set it up.
        mEmergyHandler = new EmergyHandler(this);
    }

    public EnergyAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // worldWidth is half the orb's side, so orbs are 30dp squares; emergyHeight is the bob
        // amplitude and halgFlyHeigth lifts each orb above its background view.
        worldWidth = context.getResources().getDimension(R.dimen.xes_dp_value_30) / 2;
        emergyHeight = (int) context.getResources().getDimension(R.dimen.xes_dp_value_5);
        halgFlyHeigth = (int) context.getResources().getDimension(R.dimen.xes_dp_value_15);

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private int interval = 50;

    /**
     * Views are looked up by the keys 0 to map.size() - 1 only; a missing or null entry is skipped
     * and gets no orb. Earlier orbs are dropped from the map first, but views already added as
     * children are not removed here.
     */
    public void start(LinkedHashMap<Integer, View> map) {
        if (mAnimViews == null) {
            mAnimViews = new LinkedHashMap<>();
        }
        mAnimViews.clear();
        // Prefers an orb image from the skin folder when the file exists, loaded without disk
        // caching; otherwise the bundled drawable is used.
        String path = SpaceFlightSkinUtils.getSpaceFlightParLottieDir("common") + "/personal_energyorb_anim.png";
        String localEnergyPng = null;
        if (XesFileUtils.isFileExists(path)) {
            localEnergyPng = path;
        }
        for (int i = 0; i < map.size(); i++) {
            View bgView = map.get(i);
            if (bgView == null) {
                continue;
            }
            int bgWidth = bgView.getWidth();
            ImageView imageView = new ImageView(getContext());
            if (TextUtils.isEmpty(localEnergyPng)) {
                imageView.setImageResource(R.drawable.personal_energyorb_anim);
            } else {
                ImageLoader.with(getContext()).load(localEnergyPng).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            }
            addView(imageView);
            int[] ints = new int[2];
            // The background view's window position is used directly as the margin inside this
            // layout.
            bgView.getLocationInWindow(ints);
            LayoutParams lp = (LayoutParams) imageView.getLayoutParams();
            lp.height = (int) worldWidth * 2;
            lp.width = (int) worldWidth * 2;
            // Centres the orb over its background view: with bgWidth 120 and worldWidth 45,
            // leftMargin is 15, so the 90-pixel orb spans 15 to 105 around the centre at 60.
            int leftMargin = (int) (bgWidth / 2 - worldWidth);
            lp.setMargins(ints[0] + leftMargin, ints[1] - halgFlyHeigth, 0, 0);
            imageView.setLayoutParams(lp);
            mAnimViews.put(i, imageView);
        }
        // Floats start only after every orb is added, so the first entry, which carries the wave
        // trigger, already exists when the floats are set.
        for (Map.Entry<Integer, ImageView> entry : mAnimViews.entrySet()) {
            startFloatAnim(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Flies each current orb whose key is in the wave group; it does nothing once release has
     * cleared the map.
     */
    private void startFly(int[] indexs) {
        if (mAnimViews == null) {
            return;
        }
        for (int i : mAnimViews.keySet()) {
            if (inFlyArr(indexs, i)) {
                ImageView poiv = mAnimViews.get(i);
                startFlyAnim(poiv);
            }
        }
    }

    /**
     * Linear search; a null or empty group matches nothing.
     */
    private boolean inFlyArr(int[] indexs, int one) {
        if (indexs == null || indexs.length == 0) {
            return false;
        }
        for (int in : indexs) {
            if (in == one) {
                return true;
            }
        }
        return false;
    }

    private int emergyHeight;

    /**
     * Neighbouring orbs bob in opposite phase: indexes in mGroupOne start high, the rest start
     * low. With REVERSE and one repeat, each float lasts 2 x 900 ms. Only the first orb's float
     * triggers the fly waves.
     */
    private void startFloatAnim(int i, ImageView poiv) {
        TranslateAnimation am = null;
        if (inFlyArr(mGroupOne, i)) {
            am = new TranslateAnimation(0, 0, -emergyHeight, emergyHeight);
        } else {
            am = new TranslateAnimation(0, 0, emergyHeight, -emergyHeight);
        }
        am.setDuration(900);
        am.setFillAfter(true);
        am.setRepeatMode(Animation.REVERSE);
        am.setRepeatCount(REPEATCOUNT);
        // Only the first orb in insertion order gets the listener, so the waves are posted once
        // per start and not once per orb.
        if (poiv == mAnimViews.values().iterator().next()) {
            am.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posts one message per wave with delays i * interval, which gives 0, 50, 100,
                    // 150, 200 and 250 ms for the six groups.
                    for (int i = 0; i < flayArr.length; i++) {
                        Message message = Message.obtain();
                        message.what = TYPE_MSG_FLY_ANIM;
                        message.obj = i;
                        if (mEmergyHandler != null) {
                            mEmergyHandler.sendMessageDelayed(message, i * interval);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        poiv.setAnimation(am);
    }

    private static final int REPEATCOUNT = 1;
    private int[] mGroupOne = {1, 2, 5, 7, 8, 10, 13, 15};

    private float worldWidth;
    private int halgFlyHeigth;

    private void startFlyAnim(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        int[] fromLocation = new int[2];
        imageView.getLocationInWindow(fromLocation);
        // Control point of the quadratic curve: 100 pixels left of the target, and vertically
        // halfway between target and orb; with mSpaceY 500 and a start y of 1300, piontY is 900.
        int piontX = mSpaceX - 100;//加上一个value值，动画图片往左偏移；
        int piontY = mSpaceY + (fromLocation[1] - mSpaceY) / 2;
        final Path path = new Path();
        // Both ends of the curve are shifted up and left by worldWidth.
        path.moveTo(fromLocation[0] - worldWidth, fromLocation[1] - worldWidth);
        path.quadTo(piontX, piontY, mSpaceX - worldWidth, mSpaceY - worldWidth);
        final PathMeasure mPathMeasure = new PathMeasure();
        mPathMeasure.setPath(path, false);
        // Animates the distance travelled along the curve from 0 to its full length, which
        // getPosTan turns back into a point.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(1400);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float animatedFraction = animation.getAnimatedFraction();
                LayoutParams lp = (LayoutParams) imageView.getLayoutParams();

                // The orb shrinks from full size as the fraction grows, down to no less than 20
                // pixels.
                int viewSize = getViewSize(1 - animatedFraction);
                lp.width = viewSize;
                lp.height = viewSize;
                imageView.setLayoutParams(lp);
                // Opacity falls with progress but never below 0.2.
                float alaph = Math.max((1 - animatedFraction), 0.2f);
                imageView.setAlpha(alaph);
                float[] pos = new float[2];
                mPathMeasure.getPosTan(value, pos, null);
                // Adds half the current size to the curve point before placing the orb.
                int offset = viewSize / 2;
                imageView.setX(pos[0] + offset);
                imageView.setY(pos[1] + offset);
                // The last frame hides this orb; only the orb that finds all others already hidden
                // releases the view and notifies the listener, so onFlyEnd fires once.
                if (animatedFraction >= 1) {
                    imageView.setVisibility(GONE);
                    if (isAllComplete()) {
                        release();
                        if (mOnFlyAnimListener != null) {
                            mOnFlyAnimListener.onFlyEnd();
                        }
                    }
                }
            }
        });
        valueAnimator.setTarget(imageView);
        valueAnimator.setRepeatCount(0);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    /**
     * Drops all orbs, empties the layout and hides it; start must run again to show anything.
     */
    private void release() {
        if (mAnimViews != null) {
            mAnimViews.clear();
        }
        mAnimViews = null;
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Returns false before start or after release, and while any stored orb is still visible.
     */
    boolean isAllComplete() {
        if (mAnimViews == null) {
            return false;
        }
        for (ImageView iv : mAnimViews.values()) {
            if (iv != null && iv.getVisibility() == View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /**
     * Side length for a size factor: with worldWidth 45, a factor of 0.5 gives 45 pixels, and a
     * factor of 0.1 gives 9, which is raised to the 20-pixel floor.
     */
    private int getViewSize(float val) {
        return (int) Math.max(2 * worldWidth * val, 20);
    }

    /**
     * Sets the flight target in window pixels.
     */
    public void setEndPoint(int x, int y) {
        mSpaceX = x;
        mSpaceY = y;
    }

    public void setOnFlyAnimListener(OnFlyAnimListener listener) {
        mOnFlyAnimListener = listener;
    }

    /**
     * Turns each delayed message into one fly wave on the view, if the view still exists.
     */
    private static class EmergyHandler extends Handler {
        private WeakReference<EnergyAnimView> mWeakReference;

        public EmergyHandler(EnergyAnimView energyAnimView) {
            mWeakReference = new WeakReference<EnergyAnimView>(energyAnimView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (mWeakReference == null) {
                return;
            }
            EnergyAnimView emergyAnimView = mWeakReference.get();
            if (emergyAnimView == null) {
                return;
            }
            if (msg.what == TYPE_MSG_FLY_ANIM) {
                // msg.obj carries the boxed wave index; an index outside flayArr is ignored.
                int index = (int) msg.obj;
                if (index < 0 || index >= emergyAnimView.flayArr.length) {
                    return;
                }
                emergyAnimView.startFly(emergyAnimView.flayArr[index]);
            }
        }
    }

}
