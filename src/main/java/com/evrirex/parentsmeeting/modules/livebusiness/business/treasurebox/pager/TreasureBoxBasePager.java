/*
 * Shows a shaking treasure box that opens on a tap or after a delay, then shows the reward and
 * counts down to closing. Callers construct it, set the card and auto-open options, then call
 * startShowAnima. Opening runs at most once because the opened flag guards it; it notifies the
 * listener, shows the reward text and starts a five-second CountDownTimer. When the countdown
 * finishes, or when the optional setAutoClose runnable fires, the listener is asked to close.
 * onDestroy removes pending runnables and cancels the timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.Locale;

/**
 * 宝箱：晃动的宝箱等学生点开（或到时自动打开），打开后显示抽到的金币（或卡片），倒计时后自动关闭
 */
public class TreasureBoxBasePager extends LiveBasePager {

    /** 打开后自动关闭的倒计时 */
    private static final long OPEN_CD_TIME = 5000;

    protected TextView tvCountDown;
    protected TextView tvTreasureWarning;
    protected TextView tvGold;
    protected View treasureShakingView;

    /**
     * The number of coins won. It appears both in the warning text and as the +N badge.
     */
    protected int goldNum;
    protected String clickTip;
    protected String message;
    /**
     * When true and cardName is non-empty, the reward text names the card instead of the coins.
     */
    protected boolean hasCard;
    protected boolean isMastermind;
    protected String cardURL;
    protected String cardName;
    protected int cardLevel;
    /**
     * When true, startShowAnima schedules an automatic open after autoOpenTime milliseconds.
     */
    private boolean autoOpenCard;
    /**
     * The delay in milliseconds passed to postDelayed. It is 0 unless set, which opens the box at
     * the next handler turn if auto-open is on.
     */
    private int autoOpenTime;
    /**
     * Set on the first open, so a tap and the auto-open runnable cannot both run the open
     * sequence.
     */
    private boolean opened;
    private Runnable autoOpenRunnable;
    private Runnable autoCloseRunnable;
    /**
     * Created only when the box opens and null before that, which is why setAutoClose and
     * onDestroy check it.
     */
    private CountDownTimer openAnimaDownTimer;
    protected TreasureChestListener mTreasureChestListener;

    /**
     * Stores reward data and the listener only. The views exist only after initView, so the show
     * and open methods need it to have run first.
     */
    public TreasureBoxBasePager(Context context, LiveGetInfo getInfo, int goldNum, String clickTip, String message, boolean hasCard,
                                boolean isMastermind, TreasureChestListener treasureChestListener) {
        super(context);
        this.mGetInfo = getInfo;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        this.mTreasureChestListener = treasureChestListener;
    }

    @Override
    public View initView() {
        // Inflated with a null parent, so mView is returned unattached.
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_treasure_chest_base_pager, null);
        tvCountDown = mView.findViewById(R.id.tv_treasure_base_count_down);
        tvTreasureWarning = mView.findViewById(R.id.tv_treasure_base_warning);
        tvGold = mView.findViewById(R.id.tv_treasure_chest_gold);
        treasureShakingView = mView.findViewById(R.id.treasure_base_shak_lottie_view);
        return mView;
    }

    @Override
    public void initData() {
        // The countdown and gold views start hidden and are made visible only when the box opens.
        tvCountDown.setVisibility(View.GONE);
        tvGold.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        treasureShakingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes a pending auto-open so the tap is the only trigger; the opened flag
                // would also block a second run.
                if (autoOpenRunnable != null) {
                    LiveMainHandler.removeCallbacks(autoOpenRunnable);
                }
                openBox();
            }
        });
    }

    public void setAutoOpenCard(boolean autoOpenCard) {
        this.autoOpenCard = autoOpenCard;
    }

    public void setAutoOpenTime(int autoOpenTime) {
        this.autoOpenTime = autoOpenTime;
    }

    public void setCardURL(String cardURL) {
        this.cardURL = cardURL;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardLevel(int cardLevel) {
        this.cardLevel = cardLevel;
    }

    /**
     * Shows the shaking box and, if auto-open is on, posts an open after autoOpenTime ms. Because
     * both values are read here, setAutoOpenCard and setAutoOpenTime must be called before this.
     */
    public void startShowAnima() {
        showBoxShakingAnimation();
        if (autoOpenCard) {
            autoOpenRunnable = new Runnable() {
                @Override
                public void run() {
                    openBox();
                }
            };
            // Kept in a field so a tap or onDestroy can remove it from the main handler before it
            // fires.
            LiveMainHandler.postDelayed(autoOpenRunnable, autoOpenTime);
        }
    }

    /**
     * 晃动的宝箱和点击提示
     */
    public void showBoxShakingAnimation() {
        // A null or empty tip falls back to the default prompt, and that default is written back
        // into clickTip.
        if (TextUtils.isEmpty(clickTip)) {
            clickTip = "点击宝箱，获取金币";
        }
        tvTreasureWarning.setText(clickTip);
        treasureShakingView.setVisibility(View.VISIBLE);
    }

    /**
     * Shared entry point for the tap and for auto-open. The opened check turns any later call into
     * a no-op, so openTreasureChest reaches the listener at most once per pager.
     */
    private void openBox() {
        if (opened) {
            return;
        }
        opened = true;
        if (mTreasureChestListener != null) {
            // The listener hears about the open before the reward text and countdown are shown.
            mTreasureChestListener.openTreasureChest();
        }
        openOldBoxAnimation();
    }

    /**
     * 打开宝箱：抽到的金币（有卡片时是卡片名），倒计时后关闭
     */
    public void openOldBoxAnimation() {
        // Clearing the click listener stops further taps on the box once the reward is shown.
        treasureShakingView.setOnClickListener(null);
        tvTreasureWarning.setVisibility(View.VISIBLE);
        // The card name is shown only when hasCard is set and cardName is non-empty. Otherwise the
        // coin count is named, for example 20 for goldNum 20, and the +20 badge shows in both
        // cases.
        if (hasCard && !TextUtils.isEmpty(cardName)) {
            tvTreasureWarning.setText("恭喜你抽到 " + cardName + "!");
        } else {
            tvTreasureWarning.setText("恭喜你抽到 " + goldNum + " 金币!");
        }
        tvGold.setVisibility(View.VISIBLE);
        tvGold.setText("+" + goldNum);
        tvCountDown.setVisibility(View.VISIBLE);
        // Runs for 5000 ms in total and ticks every 1000 ms.
        openAnimaDownTimer = new CountDownTimer(OPEN_CD_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up for display: 4999 ms gives 4999/1000 + 1 = 5, and
                // 999 ms gives 0 + 1 = 1.
                tvCountDown.setText(String.format(Locale.CHINA, "%ds后自动关闭", millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                // Closing is left to the listener; true is passed for hasAnamotion.
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.closeTreasureChest(true);
                }
            }
        };
        openAnimaDownTimer.start();
    }

    /**
     * 到时间没打开也关掉宝箱
     */
    public void setAutoClose(long delayMill) {
        // Runs after delayMill ms whether or not the box was opened.
        autoCloseRunnable = new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps the countdown's onFinish from asking the listener to
                // close a second time.
                if (openAnimaDownTimer != null) {
                    openAnimaDownTimer.cancel();
                }
                if (mTreasureChestListener != null) {
                    mTreasureChestListener.closeTreasureChest(true);
                }
            }
        };
        LiveMainHandler.postDelayed(autoCloseRunnable, delayMill);
    }

    /**
     * 视频区域变化后宝箱回到晃动状态的位置
     */
    public void resetBox() {
        // Clears any translation applied to the box so it returns to its position in the layout.
        treasureShakingView.setTranslationX(0);
        treasureShakingView.setTranslationY(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes both delayed runnables and cancels the timer, so none of them can call the
        // listener after destroy.
        if (autoOpenRunnable != null) {
            LiveMainHandler.removeCallbacks(autoOpenRunnable);
        }
        if (autoCloseRunnable != null) {
            LiveMainHandler.removeCallbacks(autoCloseRunnable);
        }
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
        }
    }

    /**
     * Implemented by the host. openTreasureChest comes from the first open; closeTreasureChest
     * comes when the countdown ends or the auto-close runnable fires, each time with true.
     */
    public interface TreasureChestListener {
        void openTreasureChest();

        void closeTreasureChest(boolean hasAnamotion);
    }
}
