/*
 * Shows a popup card for one student in a class. The constructor inflates the layout and caches
 * its child views. getClassRoomMyCard fetches the card data asynchronously through ClassGroupBll,
 * and on success four setters fill the user row, the card strip, the bottom tip and the idol area
 * from the shared idolCardEntity field. show wraps the same inflated view in a blurred popup
 * window, and dismissing that popup stops the idol frame animation. Load failures show a toast and
 * dismiss the popup only if show has already created it, while tracking maps from hiveCardCount
 * reuse the classId and stuId stored by the fetch.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.business.spaceflight.SpaceFlightWareUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.business.ClassGroupBll;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassIdolCardEntity;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.BlurPopupWindow;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.widget.AvatarImageView;
import com.evrirex.ui.widget.EasyFrameView;
import com.evrirex.ui.widget.SelectableRoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级偶像卡
 */
public class ClassIdolCardView implements View.OnClickListener {
    /**
     * Used to inflate the layout and load images; navigation and popup creation also need it to be
     * an Activity.
     */
    private Context mContext;
    /**
     * Stored by getClassRoomMyCard and read by hiveCardCount, so tracking maps carry null ids
     * until the first fetch.
     */
    private String classId;
    private String stuId;
    /**
     * UI
     */
    private View mView;
    private RelativeLayout rl_class_idol_content;
    private DataLoadView dlvLoading;
    private ImageView ivClassCardBg;
    private EasyFrameView easyFrameView;

    private AvatarImageView aivUserImg;
    private TextView tvIdolUserName;
    private TextView tvAddress;
    private TextView tvGrade;

    private TextView tvGoldNum;
    private View llEnergy;
    private TextView tvEnergyNum;

    private TextView tvCardTitle;
    private TextView tvCardCount;
    private LinearLayout llCardParent;

    private TextView tvIdolSeeMore;
    /**
     * data
     */
    private ClassIdolCardEntity idolCardEntity;

    /**
     * Created only in show; the load callbacks null-check it because a fetch can finish before
     * show has been called.
     */
    private BlurPopupWindow.Builder mPopup;

    public ClassIdolCardView(Context mContext) {
        this.mContext = mContext;
        initViews();
    }

    /**
     * Inflates with a null parent, so the view is not attached here; it is attached only when show
     * hands it to the popup as content.
     */
    private void initViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_class_idol_card_view, null);
        rl_class_idol_content = mView.findViewById(R.id.rl_class_idol_content);
        // Clicks on the card body go to onClick, which only reports them for tracking.
        rl_class_idol_content.setOnClickListener(this);
        dlvLoading = mView.findViewById(R.id.dlv_loading);
        // The loading overlay is drawn without its own background, so the card stays visible under
        // the spinner.
        dlvLoading.setShowLoadingBackground(false);
        ivClassCardBg = mView.findViewById(R.id.iv_class_card_bg);
        easyFrameView = mView.findViewById(R.id.efv_class_idol_anim);

        aivUserImg = mView.findViewById(R.id.aiv_class_card_user_img);
        tvIdolUserName = mView.findViewById(R.id.tv_class_idol_name);
        tvAddress = mView.findViewById(R.id.tv_class_idol_address);
        tvGrade = mView.findViewById(R.id.tv_class_idol_grade);

        tvGoldNum = mView.findViewById(R.id.tv_idol_gold_num);
        llEnergy = mView.findViewById(R.id.ll_idol_energy);
        tvEnergyNum = mView.findViewById(R.id.tv_idol_energy_num);

        tvCardTitle = mView.findViewById(R.id.tv_idol_card_title);
        tvCardCount = mView.findViewById(R.id.tv_idol_card_count);
        llCardParent = mView.findViewById(R.id.ll_card_parent);

        tvIdolSeeMore = mView.findViewById(R.id.tv_idol_see_more);
    }

    /**
     * Stores the ids before the request so that the show event and later click events can include
     * them; the loading view stays up until either callback hides it.
     */
    public void getClassRoomMyCard(String classId, String stuId) {
        this.classId = classId;
        this.stuId = stuId;
        dlvLoading.showLoadingView();
        ClassGroupBll classGroupBll = new ClassGroupBll(mContext);
        classGroupBll.classRoomMyCard(classId, stuId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                dlvLoading.hideLoadingView();
                // The first callback argument is cast to the card entity; a null value takes the
                // same toast-and-dismiss path as a failed request.
                idolCardEntity = (ClassIdolCardEntity) objects[0];
                if (idolCardEntity != null) {
                    // Each setter re-checks the entity and its own sub-object and returns quietly
                    // when that part is missing, so partial data renders only the parts it has.
                    setUserInfo();
                    setCard();
                    setMyContent();
                    setIdol();
                    // Runs after the entity is assigned, so the hive_card value reflects the
                    // gotten card count just loaded.
                    XrsBury.showBury4id("show_05_125_044", hiveCardCount());

                } else {
                    XesToastUtils.showToast("加载失败，请重试");
                    if (null != mPopup) {
                        mPopup.dismiss();
                    }
                }
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                // Same outcome as the null-data branch: hide loading, toast, and close the popup
                // if one exists.
                super.onDataFail(errStatus, failMsg);
                dlvLoading.hideLoadingView();
                XesToastUtils.showToast("加载失败，请重试");
                if (null != mPopup) {
                    mPopup.dismiss();
                }
            }
        });

    }

    /**
     * Fills the avatar, name, province, grade, gold and energy values from the user info part of
     * the entity.
     */
    @SuppressLint("SetTextI18n")
    private void setUserInfo() {
        if (idolCardEntity == null) {
            return;
        }
        ClassIdolCardEntity.UserInfoEntity userInfo = idolCardEntity.getUserInfo();
        if (userInfo == null) {
            return;
        }
        String userPhoto = userInfo.getIcon();
        // The default head image is used both while loading and when the avatar URL fails.
        ImageLoader.with(mContext)
                .load(userPhoto)
                .placeHolder(R.drawable.personal_default_head_img)
                .error(R.drawable.personal_default_head_img)
                .into(aivUserImg);

        String userName = userInfo.getName();
        tvIdolUserName.setText(userName);

        String address = userInfo.getProvinceName();
        String grade = userInfo.getGradeName();
        tvAddress.setText(address);
        tvGrade.setText(grade);


        // Numbers are shown as plain integers, so a zero count still displays as "0".
        int goldNum = userInfo.getGoldNum();
        tvGoldNum.setText(String.valueOf(goldNum));

        int energyNum = userInfo.getEnergyNum();
        tvEnergyNum.setText(String.valueOf(energyNum));

        // The energy row is shown only in the high-school or subject app variants; gold is shown
        // in every variant.
        if (AppBaseInfo.isHighSchoolApp() || AppBaseInfo.isSubjectApp()) {
            llEnergy.setVisibility(View.VISIBLE);
        } else {
            llEnergy.setVisibility(View.GONE);
        }
    }


    // 设置偶像卡信息
    @SuppressLint("SetTextI18n")
    private void setCard() {
        // Fills the title, the gotten/total count, up to four card thumbnails or a no-card tip,
        // and an optional link on the count.
        if (idolCardEntity == null) {
            return;
        }
        ClassIdolCardEntity.CardEntity card = idolCardEntity.getCard();
        if (card == null) {
            return;
        }
        String cardTitle = card.getTitle();
        tvCardTitle.setText(cardTitle);
        int totalCard = card.getTotalCardsNum();
        int ownCard = card.getGottenCardsNum();
        // With 3 gotten of 10, the text is "3/10"; the span covers indices 0 to 2, so "3/" is dark
        // gray and the total keeps the TextView's own color.
        SpannableString spannableString = new SpannableString(ownCard + "/" + totalCard);
        final ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        spannableString.setSpan(colorSpan, 0, String.valueOf(ownCard).length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCardCount.setText(spannableString);

        // 卡片
        List<String> images = card.getCardsGroup();
        if (images != null && images.size() > 0) {
            // Splits the row into four equal slots after reserving 24dp for the three 8dp gaps;
            // for example, a measured width of 344px with dp2px(24) of 72px gives (344 - 72) / 4 =
            // 68px per card.
            int itemWidth = (llCardParent.getMeasuredWidth() - XesDensityUtils.dp2px(24)) / 4;
            // At most four thumbnails are added, however many URLs the list holds.
            for (int i = 0; i < Math.min(images.size(), 4); i++) {
                SelectableRoundedImageView cardImage = new SelectableRoundedImageView(mContext);
                //设置圆角半径
                cardImage.setCornerRadiiDP(4, 4, 4, 4);
                cardImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each card fills the row height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                // Only cards after the first get a left margin, giving three 8dp gaps for four
                // cards, which matches the 24dp reserved above.
                if (i > 0) {
                    layoutParams.leftMargin = XesDensityUtils.dp2px(8);
                }
                llCardParent.addView(cardImage, layoutParams);
                ImageLoader.with(mContext)
                        .load(images.get(i))
                        .placeHolder(R.drawable.personals_idol_card_defult)
                        .error(R.drawable.personals_idol_card_defult)
                        .into(cardImage);
            }
        } else {
            // A null or empty card list shows the server-supplied tip text in place of thumbnails.
            String noCardTips = card.getNoCardTips();
            TextView text = new TextView(mContext);
            text.setTextSize(13);
            text.setTextColor(Color.parseColor("#999999"));
            text.setText(noCardTips);
            text.setGravity(Gravity.CENTER);
            // The tip spans the row and is centred in it.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParam.gravity = Gravity.CENTER;
            llCardParent.addView(text, layoutParam);
        }

        // The count becomes a link only when a jump URL is present; otherwise it gets no click
        // listener.
        final String jumpUrl = card.getJumpUrl();
        if (!TextUtils.isEmpty(jumpUrl)) {
            tvCardCount.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Navigation needs an Activity; with any other context the tap does nothing
                    // and no click event is sent.
                    if (null != mContext && mContext instanceof Activity) {
                        StartPath.start((Activity) mContext, jumpUrl);
                        XrsBury.clickBury4id("click_05_125_045", hiveCardCount());
                    }
                }
            });
        }


    }

    // 偶像信息
    @SuppressLint({"NewApi", "SetTextI18n"})
    private void setIdol() {
        // Sets up the idol area: a tap target, the tip bubble, the card background image and a
        // frame animation read from a local skin directory.
        if (idolCardEntity == null) {
            return;
        }
        ClassIdolCardEntity.IdolEntity idol = idolCardEntity.getIdol();
        if (idol == null) {
            return;
        }
        final String jumpUrl = idol.getJumpUrl();
        if (!TextUtils.isEmpty(jumpUrl)) {
            // The jump is attached to the idol animation view, so tapping the idol opens the link.
            easyFrameView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (null != mContext && mContext instanceof Activity) {
                        StartPath.start((Activity) mContext, jumpUrl);
                    }
                }
            });
        }



        String tips = idol.getTips();
        if (!TextUtils.isEmpty(tips)) {
            // Shows the tip with a 3000 ms hold between fading in and fading out.
            showIdolBubble(tips, 3000);
        }
        String bg = idol.getBackground();
        // 加载Card Bg
        ImageLoader.with(mContext).load(bg)
                .into(ivClassCardBg);

        String skinName = idol.getSkinName();
        // The skin directory is resolved from the skin name; an empty name or an empty resolved
        // path falls back to the static default header.
        String fileIdolPath=SpaceFlightWareUtils.getSpaceFlightParIdolDir(skinName);
        if (TextUtils.isEmpty(skinName) || TextUtils.isEmpty(fileIdolPath)) {
            easyFrameView.setBackgroundResource(R.drawable.personals_class_idol_defult_header);
            return;
        }
        File file = new File(fileIdolPath);
        // A path that is missing or is not a directory also falls back to the default header.
        if (!file.exists() || !file.isDirectory()) {
            easyFrameView.setBackgroundResource(R.drawable.personals_class_idol_defult_header);
            return;
        }
        List<String> picPathList = new ArrayList<>();
        String[] files = file.list();
        // Builds full frame paths by joining the directory and each entry name.
        for (int i = 0; i < files.length; i++) {
            String newPath = fileIdolPath + File.separator + files[i];
            picPathList.add(newPath);
        }

        if (picPathList != null && picPathList.size() > 0) {
            // Sorting is by plain string order, so "img_10.png" comes before "img_2.png"; frame
            // names must sort in the order they are meant to play.
            Collections.sort(picPathList);
            // Plays the frames once instead of looping, passing the 3400 value to playFileList.
            easyFrameView.setRepeatLoop(false);
            easyFrameView.playFileList(3400, picPathList);
        }else {
            // An empty skin directory shows the default header like the other fallbacks.
            easyFrameView.setBackgroundResource(R.drawable.personals_class_idol_defult_header);
        }
    }

    // 底部提示
    @SuppressLint({"NewApi", "SetTextI18n"})
    private void setMyContent() {
        // Sets the bottom "see more" text and its link, then chooses its visibility by app
        // variant.
        if (idolCardEntity == null) {
            return;
        }
        ClassIdolCardEntity.MyContentEntity myContent = idolCardEntity.getMyContent();
        if (myContent == null) {
            return;
        }
        final String tips = myContent.getTips();
        // Set even when the tip is null or empty, which leaves the text blank.
        tvIdolSeeMore.setText(tips);

        final String jumpUrl = myContent.getJumpUrl();
        if (!TextUtils.isEmpty(jumpUrl)) {
            tvIdolSeeMore.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (null != mContext && mContext instanceof Activity) {
                        StartPath.start((Activity) mContext, jumpUrl);
                        XrsBury.clickBury4id("click_05_125_046", hiveCardCount());
                    }
                }
            });
        }
        // Hidden in the Wx and high-school variants whatever the data says; any click listener set
        // above stays attached but cannot be reached while hidden.
        if (AppBaseInfo.isWxAPP() || AppBaseInfo.isHighSchoolApp()) {
            tvIdolSeeMore.setVisibility(View.GONE);
        } else {
            tvIdolSeeMore.setVisibility(View.VISIBLE);
        }
    }

    // 显示偶像气泡
    private void showIdolBubble(String tips, long nextdDelay) {
        // Timeline: a 500 ms fade-in while rising, a hold of nextdDelay, then a 500 ms fade-out
        // while rising further; with 3000 the bubble is fully shown from 500 ms to 3500 ms and
        // gone at 4000 ms.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        long showDuringTime = 500;
        // Non-positive delays are replaced with a 2000 ms hold.
        if (nextdDelay <= 0) {
            nextdDelay = 2000;
        }
        final TextView tvEvilTips = mView.findViewById(R.id.tv_idol_tips);
        tvEvilTips.setVisibility(View.VISIBLE);
        tvEvilTips.clearAnimation();
        tvEvilTips.setText(tips);
        // The bubble starts 8dp below its place, rises to it, then moves 8dp above it while fading
        // out.
        int offset = mContext.getResources().getDimensionPixelOffset(R.dimen.xes_dp_value_8);
        // 透明度动画
        ObjectAnimator raiseAlpha = ObjectAnimator.ofFloat(tvEvilTips, "alpha", 0, 1f);
        raiseAlpha.setDuration(showDuringTime);
        // 上升动画
        ObjectAnimator raise = ObjectAnimator.ofFloat(tvEvilTips, "translationY", offset, 0f);
        raise.setDuration(showDuringTime);
        // 透明度动画
        ObjectAnimator fallingAlpha = ObjectAnimator.ofFloat(tvEvilTips, "alpha", 1f, 0f);
        fallingAlpha.setDuration(showDuringTime);
        // 下降动画
        ObjectAnimator falling = ObjectAnimator.ofFloat(tvEvilTips, "translationY", 0f, -offset);
        falling.setDuration(showDuringTime);
        AnimatorSet raiseSet = new AnimatorSet();
        raiseSet.play(raiseAlpha).with(raise);
        AnimatorSet fallingSet = new AnimatorSet();
        // after(nextdDelay) puts the hold before the fade-out pair, so the delay sits inside the
        // fading set and is not a separate step.
        fallingSet.play(fallingAlpha).with(falling).after(nextdDelay);
        AnimatorSet animSet = new AnimatorSet();
        // The fade-out set starts only once the rise set has finished.
        animSet.playSequentially(raiseSet, fallingSet);
        animSet.start();

    }

    /**
     * Builds the tracking map: hive_card is "1" when at least one card has been gotten, and "2"
     * when the entity or card is missing or the count is zero.
     */
    private Map<String, String> hiveCardCount() {
        Map<String, String> map = new HashMap<>();
        map.put("class_id", classId);
        map.put("student_id", stuId);
        if (idolCardEntity == null) {
            map.put("hive_card", "2");
        } else {
            ClassIdolCardEntity.CardEntity card = idolCardEntity.getCard();
            if (card != null && card.getGottenCardsNum() > 0) {
                map.put("hive_card", "1");
            } else {
                map.put("hive_card", "2");
            }
        }
        return map;
    }

    /**
     * Creates the blurred popup from the context cast to Activity, uses full width and wrapped
     * height, and shows it against windowView with the location type values 1 and 0.
     */
    public void show(View windowView) {
        if (null != mContext) {
            mPopup = new BlurPopupWindow.Builder(mContext, (Activity) mContext);
        } else {
            mPopup = new BlurPopupWindow.Builder((Activity) mContext);
        }

        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mPopup.setShowAtLocationType(1, 0)
                .setLayoutParams(parms)
                .setContentView(mView).show(windowView);

        // Registered after show; stopping frame playback on dismiss keeps the idol animation from
        // running after the card closes.
        mPopup.setOnPopupDismissListener(new BlurPopupWindow.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                if (null != easyFrameView) {
                    easyFrameView.cancelPlay();
                }
            }
        });
    }

    /**
     * No action is taken for the card body id; every click is still reported to the tracking
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.rl_class_idol_content) {
            // 空白处
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


}
