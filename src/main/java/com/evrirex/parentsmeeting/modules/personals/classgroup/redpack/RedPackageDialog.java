/*
 * Shows a full-width red-envelope dialog and reports whether the user received gold.
 * redEnvelopeShow stores the ids, resets goldGetSuccess and plays the closed-envelope Lottie
 * animation. Tapping the envelope posts a receive request through BigLiveEnterHttp. On success,
 * redEnvelopeOpen plays the opening animation, with the returned amount drawn as digit images into
 * its img_6.png asset. When either animation ends, or the close button is tapped, cancelDialog
 * runs, and it passes goldGetSuccess to the registered OnRedPackageListener.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.redpack;

import android.animation.Animator;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.EnterModuleManager;
import com.evrirex.parentsmeeting.modules.personals.classgroup.remp.BigLiveEnterHttp;
import com.evrirex.parentsmeeting.modules.personals.utils.LottieEffectInfo;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RedPackageDialog extends BaseAlertDialog {

    /**
     * Plays the closed-envelope animation and is the tap target that triggers the receive request;
     * it is hidden whenever redPackResult is shown.
     */
    private LottieAnimationView redPackEnvelope;
    /**
     * Plays the opening animation that carries the gold amount; it is hidden while the envelope is
     * shown.
     */
    private LottieAnimationView redPackResult;
    private View ivClose;
    private String classId, planId;
    /**
     * Reset to false on each redEnvelopeShow and set to true only after a successful receive
     * response; cancelDialog passes it to the listener.
     */
    private boolean goldGetSuccess;
    /**
     * Indexed by digit value, so index 0 holds the image for "0" and index 9 the image for "9";
     * creatGoldBitmap looks up each decimal digit of the amount here.
     */
    private int[] numRes = new int[]{
            R.drawable.perosonal_hongbao_primary_0,
            R.drawable.perosonal_hongbao_primary_1,
            R.drawable.perosonal_hongbao_primary_2,
            R.drawable.perosonal_hongbao_primary_3,
            R.drawable.perosonal_hongbao_primary_4,
            R.drawable.perosonal_hongbao_primary_5,
            R.drawable.perosonal_hongbao_primary_6,
            R.drawable.perosonal_hongbao_primary_7,
            R.drawable.perosonal_hongbao_primary_8,
            R.drawable.perosonal_hongbao_primary_9
    };
    private OnRedPackageListener onRedPackageListener;

    public RedPackageDialog(Context context) {
        this(context, null);
    }


    /**
     * vDialog is already built by the base constructor from initDialogLayout. The close button
     * cancels the dialog and logs a click with hb_type "3", reading whatever ids the last
     * redEnvelopeShow stored.
     */
    public RedPackageDialog(Context context, Application application) {
        super(context, application, false, 0);

        redPackEnvelope = (LottieAnimationView) vDialog.findViewById(R.id.lv_red_pack_envelope);
        redPackResult = (LottieAnimationView) vDialog.findViewById(R.id.lv_red_pack_result);
        ivClose = vDialog.findViewById(R.id.iv_red_pack_close);

        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                cancelDialog();
                Map<String, String> data = new HashMap<>();
                data.put("class_id", classId);
                data.put("plan_id", planId);
                data.put("hb_type", "3");
                XrsBury.clickBury4id("click_05_125_040", data);
            }
        });
    }

    /**
     * 展示红包
     */
    public void redEnvelopeShow(final String planId, final String classId, final String interactionId) {
        // Stored in fields so that the close-button click log, which is set up in the constructor,
        // can read the ids of the current show.
        this.classId = classId;
        this.planId = planId;
        // A reused dialog would otherwise report a previous success when it is next cancelled.
        goldGetSuccess = false;
        redPackResult.setVisibility(View.GONE);
        redPackEnvelope.setVisibility(View.VISIBLE);
        // Passing -1 as the amount means no image asset is replaced in the envelope animation.
        playLottie(redPackEnvelope, "red_envelope_show", "red_envelope_show.json", false, -1);
        // The listener is replaced on every show, so it always sends the ids from the latest call.
        redPackEnvelope.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                sendReceiveGold(planId, classId, interactionId);
                Map<String, String> data = new HashMap<>();
                data.put("class_id", classId);
                data.put("plan_id", planId);
                data.put("hb_type", "1");
                XrsBury.clickBury4id("click_05_125_040", data);
            }
        });
        // Skipping showDialog when the dialog is already visible lets the envelope be re-shown
        // without opening a second window.
        if (!isDialogShow()) {
            showDialog();
        }
        Map<String, String> data = new HashMap<>();
        data.put("class_id", classId);
        data.put("plan_id", planId);
        data.put("hb_type", "1");
        XrsBury.showBury4id("show_05_125_040", data);
    }

    /**
     * 打开红包并展示金币数
     */
    public void redEnvelopeOpen(int data) {
        // The envelope animation is stopped before the views swap, so only the result animation
        // keeps running.
        if (redPackEnvelope.isAnimating()) {
            redPackEnvelope.cancelAnimation();
        }
        redPackEnvelope.setVisibility(View.GONE);
        redPackResult.setVisibility(View.VISIBLE);
        // A negative amount would fail the data >= 0 check in playLottie, so img_6.png would load
        // unchanged.
        playLottie(redPackResult, "red_envelope_open", "red_envelope_open.json", false, data);
        if (!isDialogShow()) {
            showDialog();
        }
    }

    public void sendReceiveGold(final String planId, final String classId, final String interactionId) {
        // If the plugin map or its luckyReceive URL is missing, the method returns silently and
        // tapping the envelope does nothing.
        Map<String, String> redPackPlugin = EnterModuleManager.getInstance().getRedPackPlugin();
        if (redPackPlugin == null) {
            return;
        }
        String luckyh5Url = redPackPlugin.get("luckyReceive");
        if (TextUtils.isEmpty(luckyh5Url)) {
            return;
        }
        // bizId is fixed at 3; the string ids are parsed to ints inside
        // BigLiveEnterHttp.sendReceiveGold.
        new BigLiveEnterHttp(mContext).sendReceiveGold(luckyh5Url, 3, planId, classId, interactionId,
                EnterModuleManager.getInstance().getStuCouId(), new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
                // optInt yields 0 when "value" is absent, and creatGoldBitmap would then draw a
                // single "0".
                int value = jsonObj.optInt("value");
                if (redPackEnvelope.isAnimating()) {
                    redPackEnvelope.cancelAnimation();
                }
                // The flag is set before redEnvelopeOpen, so any later cancel reports success.
                goldGetSuccess = true;
                redEnvelopeOpen(value);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                String errorMsg = responseEntity.getErrorMsg();
                // On error the dialog stays open and the envelope can be tapped again; an empty
                // server message is replaced by a fixed retry text.
                XesToastUtils.showToast(TextUtils.isEmpty(errorMsg) ? "系统繁忙，请重试" : errorMsg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                XesToastUtils.showToast(TextUtils.isEmpty(msg) ? "系统繁忙，请重试" : msg);
            }
        });
    }

    /**
     * 播放动画，data 不小于 0 时把金币数画进 img_6.png
     */
    private void playLottie(final LottieAnimationView lottieAnimationView, final String parentDir, String
            jsonFileName, boolean needLoop, final int data) {
        // Both animations load their JSON from "<parentDir>/<jsonFileName>" and their images from
        // "<parentDir>/images".
        if (lottieAnimationView == null) {
            return;
        }
        if (lottieAnimationView.isAnimating()) {
            lottieAnimationView.cancelAnimation();
        }
        String folderPath = parentDir + "/" + "images";
        String jsonPath = parentDir + File.separator + jsonFileName;
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(folderPath, jsonPath);
        String jsonStr = lottieEffectInfo.getJsonStrFromAssets(mContext);
        // If the JSON can't be read, nothing plays and the visible view stays empty; no end
        // listener is attached, so the dialog does not close by itself.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        lottieAnimationView.setAnimationFromJson(jsonStr, null);
        lottieAnimationView.useHardwareAcceleration(true);
        // Only img_6.png is generated, and only when an amount (data >= 0) was given; every other
        // asset is loaded through LottieEffectInfo.
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                if (data >= 0 && "img_6.png".equals(fileName)) {
                    return creatGoldBitmap(parentDir, data, asset.getFileName());
                } else {
                    return lottieEffectInfo.getBitMapFromSdcard(fileName);
                }
            }
        });
        if (needLoop) {
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        } else {
            lottieAnimationView.setRepeatCount(0);
        }
        lottieAnimationView.setRepeatMode(LottieDrawable.RESTART);
        // All listeners are cleared first because the same view is replayed on every show;
        // otherwise end handlers would pile up and call cancelDialog several times.
        lottieAnimationView.removeAllAnimatorListeners();
        lottieAnimationView.removeAllUpdateListeners();
        lottieAnimationView.removeAllLottieOnCompositionLoadedListener();
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The repeat count is 0 in both calls, so the dialog closes after a single pass;
                // an envelope that is not tapped in time closes with goldGetSuccess false.
                cancelDialog();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lottieAnimationView.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                // Playback starts only after the composition has loaded, so it never starts before
                // the JSON is parsed.
                lottieAnimationView.playAnimation();
            }
        });
    }


    @Override
    public void cancelDialog() {
        // The listener fires on every cancel path: close button, animation end, or an external
        // cancelDialog call.
        super.cancelDialog();
        if (onRedPackageListener != null) {
            onRedPackageListener.onShowLottieEnd(goldGetSuccess);
        }
    }

    /**
     * Takes the size of the original img_6.png and fills the layout row with one 75px-high
     * ImageView per decimal digit. It lays the view out at that size, draws it onto a new
     * ARGB_8888 bitmap and returns that bitmap. For 120 this gives three images, for the digits 1,
     * 2 and 0. Any exception returns null.
     */
    private Bitmap creatGoldBitmap(String parentDir, int data, String fileName) {
        try {
            String path = parentDir + "/" + "images/" + fileName;
            InputStream inputStream = AssertUtil.open(path);
            Bitmap cbCorrect;
            try {
                cbCorrect = BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
            int w = cbCorrect.getWidth();
            int h = cbCorrect.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(cbCorrect.getWidth(),
                    cbCorrect.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            /** 我们定制的View视图 */
            View customView = LayoutInflater.from(mContext).inflate(R.layout.layout_personals_red_pack_gold_vertical,
                    null);
            LinearLayout ll_live_busi_red_pack_gold = (LinearLayout) customView.findViewById(R.id.ll_live_busi_red_pack_gold);
            for (int i = 0; i < ("" + data).length(); i++) {
                char charAt = ("" + data).charAt(i);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // For a decimal digit this gives 0 to 9; the length check keeps the numRes lookup
                // in range.
                int number = charAt - '0';
                int resId = -1;
                if (number < numRes.length) {
                    resId = numRes[number];
                }
                if (resId != -1) {
                    Bitmap decodeResource = BitmapFactory.decodeResource(
                            mContext.getResources(), resId);
                    imageView.setImageResource(resId);
                    int width = 75;
                    // Multiplying before dividing keeps the integer result accurate; a 60x90 digit
                    // image gives 75*60/90 = 50px wide.
                    width = width * decodeResource.getWidth() / decodeResource.getHeight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, 75);
                    layoutParams.gravity = Gravity.BOTTOM;
                    ll_live_busi_red_pack_gold.addView(imageView, layoutParams);
                }
            }
            // Measuring and laying out at exactly the original asset size makes the composite
            // replace img_6.png without rescaling.
            customView.measure(View.MeasureSpec.makeMeasureSpec(w,
                    View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h,
                    View.MeasureSpec.EXACTLY));
            customView.layout(0, 0, w, h);
            customView.draw(canvas);
            // The source bitmap is needed only for its size, so it is recycled before the
            // composite is returned.
            cbCorrect.recycle();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void createDialog(View dialogView, boolean popupMenu) {
        // These are set before the base class builds the dialog window, so that build uses full
        // width and full height.
        mDialogWidth = 1.0f;
        mIsFillHeight = true;
        super.createDialog(dialogView, popupMenu);
    }

    @Override
    protected View initDialogLayout(int type) {
        return mInflater.inflate(R.layout.dialog_red_package_view, null);
    }

    public void setOnRedPackageListener(OnRedPackageListener onRedPackageListener) {
        this.onRedPackageListener = onRedPackageListener;
    }

    public interface OnRedPackageListener {
        void onShowLottieEnd(boolean goldGetSuccess);
    }
}
