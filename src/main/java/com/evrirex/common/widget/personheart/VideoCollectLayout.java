/*
 * Draws a heart toggle with a count: a static icon, a Lottie view used to animate selection, and a
 * text view for the count. setOnHeartClick binds a LikeEntity and an OnHeartClick. A tap then
 * gives or cancels according to isFlower, and the view stays disabled until the request returns.
 * Only after success does clickStar flip isFlower, change the count by one, play the animation
 * when selecting, and notify changedListener. setHeartStatus sets the state straight from data,
 * with no animation and no listener call. Throughout, a zero count is shown as defaultText, and
 * the listener receives "0" in its place.
 */
package com.evrirex.common.widget.personheart;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.base.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoCollectLayout extends RelativeLayout {

    /**
     * Notified only from clickStar, that is, after a successful user toggle, and never from
     * setHeartStatus.
     */
    OnCollectStatusChangedListener changedListener;

    /**
     * Called with true when the view is tapped while the user is not logged in.
     */
    OnUnLoginCollectStatusChangedListener unLoginChangeListener;

    protected ImageView personHeartIv;

    protected LottieAnimationView personHeartLv;

    protected TextView personHeartNumTv;

    /**
     * Current selected state. setHeartStatus sets it, clickStar flips it, and a tap reads it to
     * choose between cancel and give.
     */
    protected boolean isFlower;
    /**
     * Placeholder shown wherever the count would be zero; clickStar also treats it as a count of
     * zero.
     */
    private String defaultText = "";
    protected String nowShowText = "";
    protected OnHeartClick onHeartClick;

    public VideoCollectLayout(Context context) {
        super(context);
        // Every constructor funnels into init, which needs a non-null inflated layout.
        init(null);
    }

    public VideoCollectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VideoCollectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public VideoCollectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Subclasses may return another layout, but it must contain person_heart_iv, person_heart_lv
     * and person_heart_num, since init looks them up by id.
     */
    protected int getLayoutRes() {
        return R.layout.item_heart_collect;
    }


    protected void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this);
        personHeartIv = findViewById(R.id.person_heart_iv);
        personHeartLv = findViewById(R.id.person_heart_lv);
        // The view starts disabled and stays so until setOnHeartClick receives a non-null entity.
        personHeartIv.setEnabled(false);
        setSuperEnabled(false);
        personHeartNumTv = (TextView) findViewById(R.id.person_heart_num);
        // When attrs is null the array holds only defaults, so both sizes read as -1 and nothing
        // is resized.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.VideoCollectLayout);
        if (typedArray != null) {
            // getDimension returns pixels as a float, and the cast truncates it; for example,
            // 24.7px becomes 24.
            int likeSize = (int) typedArray.getDimension(R.styleable.VideoCollectLayout_likeSize, -1);
            int numSize = (int) typedArray.getDimension(R.styleable.VideoCollectLayout_likeTextSize, -1);
            typedArray.recycle();
            // Only positive values are applied, so -1 (the attribute is absent) and 0 keep the
            // sizes from the layout XML.
            if (numSize > 0) {
                personHeartNumTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, numSize);
            }
            if (likeSize > 0) {
                // The icon and the animation view get the same square size, so they stay aligned
                // when the animation replaces the icon.
                personHeartIv.getLayoutParams().height = likeSize;
                personHeartIv.getLayoutParams().width = likeSize;
                personHeartLv.getLayoutParams().height = likeSize;
                personHeartLv.getLayoutParams().width = likeSize;
            }
        }
    }

    /**
     * 当默认值变化时，如果text属性未被修改，同时变化text属性
     */
    public void setDefaultText(String defaultTex) {
        // The shown text is replaced only while it still equals the old default. For example, with
        // default "" and text "", setDefaultText("Like") shows "Like"; with text "12", the text
        // stays "12".
        if (personHeartNumTv != null) {
            if (TextUtils.equals(personHeartNumTv.getText().toString(), defaultText)) {
                personHeartNumTv.setText(nowShowText = defaultTex);
            }
        }
        // Stored after the comparison, because the comparison needs the old default.
        this.defaultText = defaultTex;
    }

    public TextView getCollectTextView() {
        return personHeartNumTv;
    }

    /**
     * An empty hook that subclasses can override to mirror the enabled state onto other views.
     */
    protected void setSuperEnabled(boolean enabled) {

    }

    protected void setSuperSelected(boolean selected) {

    }

    /**
     * Sets the background, not the image source, of the static icon.
     */
    public void setLikeIcon(@DrawableRes int likeIconRes) {
        personHeartIv.setBackgroundResource(likeIconRes);
    }

    public void setOnHeartClick(LikeEntity likeEntity, final OnHeartClick onHeartClick) {
        this.onHeartClick = onHeartClick;
        // A null entity disables the view and installs no new click listener.
        if (likeEntity == null) {
            setEnabled(likeEntity != null);
            personHeartIv.setEnabled(likeEntity != null);
            setSuperEnabled(likeEntity != null);
        } else {
            setEnabled(likeEntity != null);
            personHeartIv.setEnabled(likeEntity != null);
            setSuperEnabled(likeEntity != null);
            // An isLiked value of exactly 1 counts as liked; any other value counts as not liked.
            setHeartStatus(likeEntity.getLikeNum(), likeEntity.getIsLiked() == 1);
            setOnClickListener(new LoginClickListener() {
                @Override
                public void onLoginClick(View v) {
                    // Chooses the request from the state at tap time: a selected heart is
                    // cancelled and an unselected one is given.
                    if (VideoCollectLayout.this.isFlower) {
                        cancelFlower();
                    } else {
                        giveFlower();
                    }
                }

                @Override
                public void onUnLoginReceive(View v) {
                    if (unLoginChangeListener != null) {
                        unLoginChangeListener.onStatusChangedWhenUnlogin(true);
                    }
                }
            });
        }
    }

    private void cancelFlower() {
        if (onHeartClick != null) {
            // Disabling blocks repeated taps while the request runs. Both callback paths enable
            // the view again. If no OnHeartClick is set, the tap does nothing.
            setEnabled(false);
            onHeartClick.cancelFlower(new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    setEnabled(true);
                    // clickStar runs only after the server confirms, so a failed request leaves
                    // the state and the count unchanged.
                    clickStar();
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    // On failure the server or transport message is shown as a toast, and the view
                    // is only enabled again.
                    XesToastUtils.showToast(failMsg);
                    setEnabled(true);
                }
            });
        }
    }

    private void giveFlower() {
        if (onHeartClick != null) {
            setEnabled(false);
            onHeartClick.giveFlower(new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objData) {
                    setEnabled(true);
                    // Same flow as cancelFlower; the direction of the toggle comes only from the
                    // flip in clickStar.
                    clickStar();
                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    XesToastUtils.showToast(failMsg);
                    setEnabled(true);
                }
            });
        }
    }


    /**
     * Flips the state and changes the count by one, but only when the text shows the placeholder
     * or plain digits. Example: "12" with selection becomes "13". The placeholder with selection
     * parses as 0 and becomes "1". "1" with deselection becomes 0, which shows the placeholder.
     * Text such as "1.2" followed by a suffix is neither, so only the icon and the color change.
     */
    private void clickStar() {
        isFlower = !isFlower;
        String showText = personHeartNumTv.getText().toString();
        if (TextUtils.equals(defaultText, showText) || isNumeric(showText)) {
            int num = 0;
            try {
                // Parsing fails for the placeholder, and for digit strings beyond int range,
                // leaving num at 0.
                num = Integer.parseInt(personHeartNumTv.getText().toString());
            } catch (Exception e) {
            }
            if (isFlower) {
                num++;
            } else {
                num--;
            }
            // The count is clamped at 0, and a selected heart always shows at least 1.
            num = num >= 0 ? num : 0;
            if (isFlower && num == 0) {
                num = 1;
            }
            // nowShowText is updated together with the displayed text, with zero mapped to the
            // placeholder.
            personHeartNumTv.setText(nowShowText = TextUtils.equals("0", String.valueOf(num)) ? defaultText : String
                    .valueOf(num));
        }
        if (isFlower) {
            // The animation plays only when selecting, never when deselecting.
            setHeartAnimation(personHeartLv);
        }
        personHeartIv.setSelected(isFlower);
        setSuperSelected(isFlower);
        personHeartNumTv.setTextColor(getClickStarHeartNumTvColor(isFlower));
        if (changedListener != null) {
            // The listener receives "0" in place of the placeholder; any other text is passed as
            // shown, including non-numeric text.
            showText = personHeartNumTv.getText().toString();
            if (TextUtils.equals(defaultText, showText)) {
                showText = "0";
            }
            changedListener.onStatusChanged(isFlower, showText);
        }
    }

    /**
     * Sets the state from data without animating or calling the listener. For example, ("0", true)
     * shows "1", ("0", false) shows the placeholder, and non-digit text is shown unchanged. A
     * digit string beyond int range makes parseInt throw here.
     */
    public void setHeartStatus(String likeNum, boolean isLiked) {
        this.isFlower = isLiked;
        if (isNumeric(likeNum)) {
            int num = Integer.parseInt(likeNum);
            num = num >= 0 ? num : 0;
            if (isFlower && num == 0) {
                num = 1;
            }
            personHeartNumTv.setText(nowShowText = TextUtils.equals("0", String.valueOf(num)) ? defaultText : String
                    .valueOf(num));
        } else {
            personHeartNumTv.setText(nowShowText = likeNum);
        }
        personHeartIv.setSelected(isFlower);
        setSuperSelected(isFlower);
        personHeartNumTv.setTextColor(getClickStarHeartNumTvColor(isFlower));
    }

    /**
     * Returns true only for a non-empty string made entirely of the digits 0 to 9. "007" is true;
     * "-1", "1.5" and "" are false.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }


    public void setCollectStatusChangedListener(OnCollectStatusChangedListener changedListener) {
        this.changedListener = changedListener;
    }

    public void setUnloginCollectStatusChangedListener(OnUnLoginCollectStatusChangedListener listener) {
        this.unLoginChangeListener = listener;
    }

    /**
     * Old listeners are removed first so that repeated selections do not stack listeners. The
     * animation is loaded from the asset path, starts at 30 percent progress and plays once.
     */
    private void setHeartAnimation(LottieAnimationView heartView) {
        heartView.setVisibility(View.VISIBLE);
        heartView.clearAnimation();
        heartView.removeAllAnimatorListeners();
        heartView.setAnimation("heart/data.json");
        heartView.setMinProgress(0.3f);
        heartView.setRepeatCount(0);
        heartView.addAnimatorListener(myAnimatorListener);
        heartView.playAnimation();
    }

    /**
     * Swaps the two views: the static icon is hidden while the animation plays and comes back when
     * it ends.
     */
    Animator.AnimatorListener myAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            personHeartIv.setVisibility(View.INVISIBLE);
            personHeartLv.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            personHeartIv.setVisibility(View.VISIBLE);
            personHeartLv.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * Counts above 10000 are shown in units of ten thousand, truncated to one decimal and followed
     * by the suffix character. For example, 12345 becomes "1.2" plus the suffix, and 20000 becomes
     * "2" plus the suffix. 10000 itself stays "10000". Values above 99999999 are capped, so
     * 123456789 gives "9999.9" plus the suffix, followed by "+".
     */
    private static String setPraiseFormat(int likeCountInt) {
        String likeCountText = likeCountInt + "";
        boolean addPositive = false;
        if (likeCountInt > 10000) {
            if (likeCountInt > 99999999) {
                likeCountInt = 9999_9999;
                addPositive = true;
            }
            double coutw = (double) likeCountInt / 10000;
            DecimalFormat df = new DecimalFormat("#.#");
            df.setRoundingMode(RoundingMode.DOWN);
            String result = df.format(coutw);
            likeCountText = result + "\u4e07";
            if (addPositive) {
                likeCountText += "+";
            }
        }
        return likeCountText;
    }

    /**
     * "0" and non-digit input show the placeholder. Digit input is clamped, shows at least 1 while
     * selected, and is written without updating nowShowText.
     */
    private void setLikeTextView(String likeNum) {
        if (TextUtils.equals("0", likeNum)) {
            personHeartNumTv.setText(nowShowText = defaultText);
            return;
        }
        if (isNumeric(likeNum)) {
            int num = Integer.parseInt(likeNum);
            num = num >= 0 ? num : 0;
            if (isFlower && num == 0) {
                num = 1;
            }
            personHeartNumTv.setText(String.valueOf(num));
        } else {
            personHeartNumTv.setText(nowShowText = defaultText);
        }
    }

    /**
     * ARGB colors for the count: a red tone when selected and a gray tone otherwise. Subclasses
     * can override this.
     */
    protected int getClickStarHeartNumTvColor(boolean selected) {
        return selected ? 0xffeb002a : 0xff5b6169;
    }

    /**
     * Changes only the static icon; the animation view's visibility is left alone.
     */
    public void setHeartVisiable(int i) {
        personHeartIv.setVisibility(i);
    }

    /**
     * isSc is the new selected state; count is the displayed count with the placeholder given as
     * "0".
     */
    public interface OnCollectStatusChangedListener {
        void onStatusChanged(boolean isSc, String count);
    }

    public interface OnUnLoginCollectStatusChangedListener {
        void onStatusChangedWhenUnlogin(boolean status);
    }
}
