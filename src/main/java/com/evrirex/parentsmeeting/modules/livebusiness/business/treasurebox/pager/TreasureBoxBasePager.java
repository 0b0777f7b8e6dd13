package com.evrirex.parentsmeeting.modules.livebusiness.business.treasurebox.pager;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 宝箱（老直播间）：晃动的宝箱带点击提示，点开（或到自动开启时间）后显示金币，倒计时结束关闭
 */
public class TreasureBoxBasePager extends LiveBasePager {
    /** 开箱后显示金币的秒数 */
    private static final int OPEN_SECONDS = 3;
    public TextView tvCountDown;
    public TextView tvGold;
    public TextView tvTreasureWarning;
    public View treasureShakingLottie;
    public int goldNum;
    public String clickTip;
    public String message;
    public boolean hasCard;
    public boolean isMastermind;
    public TreasureChestListener mTreasureChestListener;
    public String cardURL;
    public String cardName;
    public int cardLevel;
    private boolean autoOpenCard;
    private int autoOpenTime;
    private Runnable autoOpenRunnable;
    private Runnable autoClose;
    private CountDownTimer openAnimaDownTimer;

    public TreasureBoxBasePager(Context context, LiveGetInfo getInfo, int goldNum, String clickTip, String message,
                                boolean hasCard, boolean isMastermind, TreasureChestListener listener) {
        super(context);
        mGetInfo = getInfo;
        this.goldNum = goldNum;
        this.clickTip = clickTip;
        this.message = message;
        this.hasCard = hasCard;
        this.isMastermind = isMastermind;
        mTreasureChestListener = listener;
    }

    @Override
    public View initView() {
        mView = View.inflate(mContext, R.layout.live_business_treasure_chest_base_pager, null);
        tvCountDown = mView.findViewById(R.id.tv_treasure_base_count_down);
        tvGold = mView.findViewById(R.id.tv_treasure_chest_gold);
        tvTreasureWarning = mView.findViewById(R.id.tv_treasure_base_warning);
        treasureShakingLottie = mView.findViewById(R.id.treasure_base_shak_lottie_view);
        return mView;
    }

    @Override
    public void initData() {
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

    public void startShowAnima() {
        showBoxShakingAnimation();
        if (autoOpenCard) {
            autoOpenRunnable = new Runnable() {
                @Override
                public void run() {
                    openBox();
                }
            };
            mainHandler.postDelayed(autoOpenRunnable, autoOpenTime);
        }
    }

    /**
     * 晃动的宝箱和点击提示，点宝箱打开
     */
    public void showBoxShakingAnimation() {
        if (TextUtils.isEmpty(clickTip)) {
            clickTip = "点击宝箱，获取金币";
        }
        tvTreasureWarning.setText(clickTip);
        treasureShakingLottie.setVisibility(View.VISIBLE);
        treasureShakingLottie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (autoOpenRunnable != null) {
                    mainHandler.removeCallbacks(autoOpenRunnable);
                }
                openBox();
            }
        });
    }

    private void openBox() {
        treasureShakingLottie.setOnClickListener(null);
        if (mTreasureChestListener != null) {
            mTreasureChestListener.openTreasureChest();
        }
        openOldBoxAnimation();
    }

    /**
     * 打开的宝箱：金币数，倒计时后关闭
     */
    public void openOldBoxAnimation() {
        tvGold.setText("+" + goldNum);
        tvGold.setVisibility(View.VISIBLE);
        openAnimaDownTimer = new CountDownTimer(OPEN_SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCountDown.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                closeBox();
            }
        };
        openAnimaDownTimer.start();
    }

    public void setAutoClose(long delayMill) {
        autoClose = new Runnable() {
            @Override
            public void run() {
                closeBox();
            }
        };
        mainHandler.postDelayed(autoClose, delayMill);
    }

    /**
     * 视频区变化后重新摆放：宝箱跟着根布局居中，不用另算
     */
    public void resetBox() {
    }

    private void closeBox() {
        cancelTimers();
        if (mTreasureChestListener != null) {
            mTreasureChestListener.closeTreasureChest(true);
        }
    }

    private void cancelTimers() {
        if (openAnimaDownTimer != null) {
            openAnimaDownTimer.cancel();
            openAnimaDownTimer = null;
        }
        mainHandler.removeCallbacks(autoOpenRunnable);
        mainHandler.removeCallbacks(autoClose);
    }

    @Override
    public void onDestroy() {
        cancelTimers();
        super.onDestroy();
    }

    public interface TreasureChestListener {

        void closeTreasureChest(boolean close);

        void openTreasureChest();
    }
}
