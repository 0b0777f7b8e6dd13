/*
 * Binds one row of the mine page as either an invite card or an advert banner, chosen by the
 * data's type. For type 1 it shows the invite's background, texts and a looping Lottie animation,
 * whose image layers depend on the invite's inviteType, and it opens the invite's jump URL on
 * click. The Lottie setup runs once per holder. Later binds only post a delayed resume, at most
 * one per pause, because pauseLottieAnim resets that count. Any other type hides the invite views
 * and hands the banner to setAdvert.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.parentsmeeting.modules.personals.utils.LoginUnDoubleClickListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：banner 配置
 *
 */
public class MineOperationViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {

    public View llOldLeadNew;
    public ImageView srivMine2BannerPos;
    private View llInviteParent;
    private ImageView ivBgImg;
    private LottieAnimationView ivGifImg;
    public TextView tvTitle;
    public TextView tvSubTitle;
    public TextView tvButton;

    public MineOperationViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View view) {
        llOldLeadNew = view.findViewById(R.id.ll_mine2_invite);
        srivMine2BannerPos = view.findViewById(R.id.sriv_mine2_banner_pos);
        llInviteParent = view.findViewById(R.id.ll_mine2_invite_1_parent);
        ivBgImg = view.findViewById(R.id.iv_mine2_invite_1_bg);
        ivGifImg = view.findViewById(R.id.iv_mine2_invite_1_img);
        tvTitle = view.findViewById(R.id.tv_mine2_invite_1_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvSubTitle = view.findViewById(R.id.tv_mine2_invite_1_subtitle);
        tvButton = view.findViewById(R.id.tv_mine2_invite_1_button);
        // The container stays hidden until onBindData decides what the row shows, so an unbound or
        // empty row takes no space.
        llOldLeadNew.setVisibility(View.GONE);
        isSetLottie = false;
    }

    /**
     * Set once the Lottie view has its assets folder, delegate, repeat mode and load listener.
     * While it is true, binds skip that setup. initViews resets it to false.
     */
    private boolean isSetLottie = false;

    /**
     * Invite from the latest bind. The image delegate reads its inviteType.
     */
    private MineToolEntity currentInvite;

    /**
     * Counts delayed resumes posted since the last pause. pauseLottieAnim sets it back to 0, so a
     * pause followed by several binds posts one resume, not one per bind.
     */
    int resumeCount = 0;
    @Override
    public void onBindData(int position, final MineV2ItemEntity mineEntity) {
        // Null entity or null inner data hides the whole row and returns before touching any other
        // view.
        if (mineEntity == null) {
            llOldLeadNew.setVisibility(View.GONE);
            return;
        }
        MineV2ItemEntity.ItemDataEntity entity = mineEntity.getData();
        if (entity == null) {
            llOldLeadNew.setVisibility(View.GONE);
            return;
        }
        // Type 1 is the invite card: the invite views show and the banner image hides. Every other
        // type takes the else branch.
        if (entity.getType() == 1) {
            llOldLeadNew.setVisibility(View.VISIBLE);
            ivBgImg.setVisibility(View.VISIBLE);
            llInviteParent.setVisibility(View.VISIBLE);
            srivMine2BannerPos.setVisibility(View.GONE);
            llOldLeadNew.setBackgroundResource(R.drawable.shape_mine_bg_corners_8dp_fbecd6);
            final MineToolEntity invite = entity.getInvite();
            if (invite != null) {
                // Setup runs only once per holder. The delegate reads the invite, and its
                // inviteType, from the latest bind.
                currentInvite = invite;
                if (!isSetLottie) {
                    // 设置图片的文件路径
                    ivGifImg.setImageAssetsFolder("invite_lottie/images");
                    // 设置动画文本，该目录在assets目录下
                    ivGifImg.setAnimation("invite_lottie/data.json");
                    // Chooses, each time Lottie asks for a layer's bitmap, what to draw, using
                    // currentInvite. With inviteType "1", img_9.png gets no bitmap and img_10.png
                    // loads from assets. With any other inviteType, img_11.png gets no bitmap. All
                    // other files load from assets.
                    ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                        @Override
                        public Bitmap fetchBitmap(LottieImageAsset asset) {
                            String fileName = asset.getFileName();
                            if ("1".equals(currentInvite.getInviteType())) {
                                if (fileName.equals("img_9.png")) {
                                    return null;
                                } else if (fileName.equals("img_10.png")) {
                                    return fetchBitmapFromAssets(fileName);
                                }
                            } else {
                                if (fileName.equals("img_11.png")) {
                                    return null;
                                }
                            }
                            return fetchBitmapFromAssets(fileName);
                        }
                    };
                    ivGifImg.setImageAssetDelegate(assetDelegate);
                    // A repeat count of -1 is ValueAnimator.INFINITE, so with RESTART the
                    // animation loops from its first frame without end.
                    ivGifImg.setRepeatCount(-1);
                    ivGifImg.setRepeatMode(ValueAnimator.RESTART);
                    // Playback starts from this listener once the composition from data.json has
                    // loaded, not directly after setAnimation.
                    ivGifImg.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            ivGifImg.playAnimation();
                        }
                    });
                    isSetLottie = true;
                }else {
                     // Only the first bind after a pause queues a resume, and only if the view is
                     // not already running. resumeCount is bumped at once, so later binds before
                     // the next pause add no more.
                     if (resumeCount == 0&&!ivGifImg.isAnimating()) {
                         // 延迟恢复动画
                         AppMainHandler.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 ivGifImg.resumeAnimation();
                             }
                         },400);
                         resumeCount++;
                     }
                }

                // The background image and the texts are refreshed on every bind, including binds
                // that skip the Lottie setup.
                ImageLoader.with(mContext).load(invite.getBgUrl()).into(ivBgImg);

                tvTitle.setText(invite.getTitle());
                tvSubTitle.setText(invite.getSubtitle());
                tvButton.setText(invite.getButtonText());

                // A new listener is set on each bind, so a click uses this bind's invite. mContext
                // must be an Activity for the cast passed to StartPath.start. The click also
                // records an event with the click_05_01_036 string and the invite's two bury
                // values.
                llOldLeadNew.setOnClickListener(new LoginUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleLoginClick(View view) {
                        StartPath.start((Activity) mContext, invite.getJumpUrl());
                        XrsBury.clickBury(mContext.getResources().getString(R.string.click_05_01_036), invite.getBuryType(),invite.getBury_type());
                    }
                });
            }
        }else {
            // Non-invite rows hide the invite layout, show the banner image with a transparent
            // container background, and pass the advert, container and image view to setAdvert.
            llInviteParent.setVisibility(View.GONE);
            ivBgImg.setVisibility(View.GONE);
            srivMine2BannerPos.setVisibility(View.VISIBLE);
            llOldLeadNew.setBackgroundResource(R.drawable.icon_transparent);
            setAdvert(entity.getAdvert(), llOldLeadNew, srivMine2BannerPos);
        }


    }

    /**
     * Loads an image from the same invite_lottie/images assets folder the Lottie view uses. It
     * returns null when the file can't be opened or decoded. The exception is printed, not thrown,
     * and the null goes back to the delegate.
     */
    public Bitmap fetchBitmapFromAssets(String fileName) {

        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = mContext.getAssets().open("invite_lottie/images" + File.separator + fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Pauses the invite animation and clears resumeCount, so the next type-1 bind posts one
     * delayed resume. It does nothing while ivGifImg is null, that is, before initViews has run.
     */
    public void pauseLottieAnim() {
        if (ivGifImg != null) {
            ivGifImg.pauseAnimation();
            resumeCount = 0;
        }
    }


}
