/*
 * Shared base for the personal page's list rows: a tool entry is drawn with setMineNode (icon,
 * red-point badge, title plus bold count) and its click is handled by clickMineTools, which checks
 * login, routes the jump URL, sends click tracking, notifies the optional OnUpdateMineListener and
 * syncs the red point. A single advert banner is handled by setAdvert, which loads the first
 * advert image, sizes the view to the image's aspect ratio and attaches a debounced click that may
 * open login first. Subclasses look up their views in initViews and fill them in onBindData.
 * Clicks that route or animate need mContext to be an Activity.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.redpoint.widget.DigitPointGroup;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.check.XesCheckUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertDetailEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertUmsEntity;
import com.evrirex.parentsmeeting.modules.personals.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.config.BuryConstants;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineToolEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.listener.OnUpdateMineListener;

import java.util.HashMap;
import java.util.List;

public abstract class AbsMineViewHolder<T> extends RecyclerView.ViewHolder {
    protected Context mContext;
    protected OnUpdateMineListener onUpdateMineListener;

    /**
     * mContext is assigned before initViews runs, so subclasses can use it there. Because
     * initViews is called from this constructor, it runs before the subclass's own field
     * initializers. A subclass field given an initializer would overwrite what initViews stored.
     */
    public AbsMineViewHolder(View itemView, Context context) {
        super(itemView);
        this.mContext = context;

        initViews(itemView);
    }

    /**
     * This is set after construction, so it is still null inside initViews. Every use in this
     * document checks for null first.
     */
    public void setOnUpdateMineListener(OnUpdateMineListener onUpdateMineListener) {
        this.onUpdateMineListener = onUpdateMineListener;
    }

    public abstract void initViews(View itemView);

    public abstract void onBindData(int position, T resultBean);

    /**
     * Icon precedence is remote URL, then a local resource id above zero, then the placeholder.
     * The plain dot tip and the subtitle are always hidden, so only the DigitPointGroup badge and
     * the title line stay visible. A null entity leaves the views as they were.
     */
    protected void setMineNode(MineToolEntity mineToolEntity, final ImageView ivMineNodeIcon, final View vMineNodeDotTip, final DigitPointGroup digitPointGroup, final TextView tvMineNodeName, final TextView subNameView) {
        if (mineToolEntity == null) {
            return;
        }

        final String icon = mineToolEntity.getIcon();
        // 兼顾本地数据处理
        final int iconResID = mineToolEntity.getIconResID();
        // 加载图标
        if (!TextUtils.isEmpty(icon)) {
            // The placeholder and the error image are the same drawable, so a failed load looks
            // the same as one still loading.
            ImageLoader.with(mContext).load(icon).placeHolder(R.drawable.ic_personal_mine_zhanwei_icon).error(R.drawable.ic_personal_mine_zhanwei_icon).into(ivMineNodeIcon);
        } else if (iconResID > 0) {
            ivMineNodeIcon.setImageResource(iconResID);
        } else {
            ivMineNodeIcon.setImageResource(R.drawable.ic_personal_mine_zhanwei_icon);
        }
        // 红点数据设置
        vMineNodeDotTip.setVisibility(View.GONE);
        // The red point comes straight from the entity. The same getRedPoint() value is cleared
        // later in clickMineTools.
        digitPointGroup.setData(true, mineToolEntity.getRedPoint());

        // 添加小标题
        String title = mineToolEntity.getTitle();
        // A null or empty title becomes an empty builder, so a count can still be shown on its
        // own.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(TextUtils.isEmpty(title) ? "" : title);

        // 添加数据
        String number = mineToolEntity.getNumber();
        // The count is shown only when it is non-empty and not "0". For example, title "Orders"
        // with number "3" shows "Orders3" with the "3" bold at 13dp, while number "0" shows only
        // "Orders".
        if (!TextUtils.isEmpty(number) && !"0".equals(number)) {
            spannableStringBuilder.append("");
            SpannableString spannableString = new SpannableString(number);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // Both spans cover exactly the count's characters, and EXCLUSIVE_EXCLUSIVE keeps them
            // from spreading to text added at either edge.
            spannableString.setSpan(styleSpan, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_13));
            spannableString.setSpan(absoluteSizeSpan, 0, number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }

        tvMineNodeName.setText(spannableStringBuilder);
        subNameView.setVisibility(View.GONE);
    }

    /**
     * The order matters: a guest hitting a tool whose needLogin is non-zero goes to login and
     * nothing else happens. Routing, tracking, the listener call and red-point sync all run only
     * when jumpUrl is non-empty. Any exception ends the click silently at that point, skipping the
     * later steps.
     */
    protected void clickMineTools(MineToolEntity mineToolEntity) {
        try {
            if (!AppBll.getInstance().isAlreadyLogin()) {
                // 判断是否需要登录；不需要登录就可以直接操作
                if (mineToolEntity.getNeedLogin() != 0) {
                    // 判断是否需要登录，去登录
                    intentToLogin();
                    return;
                }
            }

            String jumpUrl = mineToolEntity.getJumpUrl();
            if (!TextUtils.isEmpty(jumpUrl)) {
                // URLs with the app scheme prefix shown, or any value XesCheckUtils treats as a
                // URL, open through StartPath. Anything else is passed to EvriRexRouter as a
                // module route.
                if (jumpUrl.startsWith("xeswangxiao://xrsApp") || XesCheckUtils.isURL(jumpUrl)) {
                    // This cast requires mContext to be an Activity. Otherwise it throws, and the
                    // surrounding catch drops the click.
                    StartPath.start((Activity) mContext, jumpUrl, mineToolEntity.getLocalPageParam());
                } else {
                    EvriRexRouter.startModule(jumpUrl, mineToolEntity.getLocalPageParam());
                }
                // 埋点
                String clickBury = mineToolEntity.getClickBury();
                if (!TextUtils.isEmpty(clickBury)) {
                    // Ids beginning with "click" are sent through clickBury4id with an empty
                    // parameter map. Every other non-empty id goes through clickBury.
                    if (clickBury.startsWith("click")) {
                        XrsBury.clickBury4id(clickBury, new HashMap<String, String>());
                    } else {
                        // 不是老的元素id
                        XrsBury.clickBury(clickBury);
                    }
                }

                // 红点事件处理
                if (onUpdateMineListener != null) {
                    // The listener receives the tool's typeId after the jump has started.
                    onUpdateMineListener.onClickMineTool(mineToolEntity.getTypeId());
                }

                // 点击有红点的 item 条目，调用 DigitRedPointMsgManager 处理红点
                if (mineToolEntity.getRedPoint() != null) {
                    // With a red point present, the manager is told about this function id. Which
                    // call is used depends on isRequest(): updateRequest when true,
                    // syncPushDigitRedPointStaus otherwise.
                    if (DigitRedPointMsgManager.getInstance().isRequest()) {
                        DigitRedPointMsgManager.getInstance().updateRequest(true, true, new String[]{mineToolEntity.getRedPoint().functionId});
                    } else {
                        DigitRedPointMsgManager.getInstance().syncPushDigitRedPointStaus(true, mineToolEntity.getRedPoint().functionId);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as intentToLogin(Bundle) with no extras.
     */
    protected void intentToLogin() {
        intentToLogin(null);
    }

    /**
     * 登录
     */
    protected void intentToLogin(Bundle bundle) {
        // After login opens, the slide-up transition is applied to the parent activity when there
        // is one, else to the activity itself. A context that is not an Activity gets no
        // transition.
        LoginEnter.openLogin(mContext, false, bundle);
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity != null) {
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                } else {
                    activity.overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                }
            }
        }
    }

    /*********************************************** 广告逻辑 ************************************************/

    public void setAdvert(AdvertEntity advertEntity, View flAdvertParent, ImageView srivMine2BannerPos) {
        // 广告数据解析
        if (advertEntity != null && advertEntity.getDetailList() != null) {
            // Only the first detail entry is used, and only when its image URL is non-empty. In
            // every other case, including null data or an empty list, the parent container is
            // hidden.
            List<AdvertDetailEntity> list = advertEntity.getDetailList();
            if (list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0).getImageUrl())) {
                // The parent becomes visible before the image loads. onFail hides it again if
                // loading fails.
                flAdvertParent.setVisibility(View.VISIBLE);
                // 广告控件初始化
                ImageLoader.with(mContext).load(list.get(0).getImageUrl()).into(srivMine2BannerPos, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // A size can be read only from a GIF's first frame or a BitmapDrawable.
                        // For other drawable types the layout size is left as it was, but the view
                        // is still shown.
                        Bitmap bitmap = null;

                        try {
                            if (drawable instanceof GifDrawable) {
                                bitmap = ((GifDrawable) drawable).getFirstFrame();
                            } else if (drawable instanceof BitmapDrawable) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                bitmap = bitmapDrawable.getBitmap();
                            }

                            // The width check guards the division below.
                            if (bitmap != null && bitmap.getWidth() > 0) {
                                ViewGroup.LayoutParams layoutParams = srivMine2BannerPos.getLayoutParams();
                                // Width is the suggested screen width minus 12dp on each side, and
                                // height keeps the bitmap's aspect ratio. Example: 1080 px wide
                                // with a 36 px margin gives 1080 - 72 = 1008. A 750x300 bitmap
                                // then gives 1008*300/750 = 403 with integer division.
                                int margin = mContext.getResources().getDimensionPixelSize(R.dimen.xes_dp_value_12) * 2;
                                layoutParams.width = XesScreenUtils.getSuggestWidth(mContext, true) - margin;
                                layoutParams.height = ((layoutParams.width * bitmap.getHeight()) / bitmap.getWidth());
                                srivMine2BannerPos.setLayoutParams(layoutParams);
                            }
                        } catch (Exception e) {
                            // A sizing error is reported and the image is still made visible
                            // below.
                            XrsCrashReport.postCatchedException(e);
                        }

                        srivMine2BannerPos.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail() {
                        flAdvertParent.setVisibility(View.GONE);
                    }
                });

                // The click handler is attached at once, before the image finishes loading.
                intentAdvert(advertEntity, srivMine2BannerPos);
            } else {
                flAdvertParent.setVisibility(View.GONE);
            }
        } else {
            flAdvertParent.setVisibility(View.GONE);
        }
    }

    /**
     * The click is debounced by OnUnDoubleClickListener and acts only on the first detail entry. A
     * logged-in user goes straight to onClickAdvert, as does a guest when jumpType is not -2. For
     * a guest with jumpType -2, the click is queued in LoginEnter's task list and login opens with
     * the action URL as "source_url".
     */
    private void intentAdvert(AdvertEntity advertEntity, View view) {
        try {
            view.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (advertEntity == null) {
                        return;
                    }

                    List<AdvertDetailEntity> list = advertEntity.getDetailList();
                    if (list != null && list.size() > 0) {
                        final AdvertDetailEntity advertDetailEntity = list.get(0);
                        if (advertDetailEntity == null) {
                            return;
                        }

                        final AdvertUmsEntity advertUmsEntity = advertEntity.getAdvertUmsEntity();

                        if (AppBll.getInstance().isAlreadyLogin()) {
                            onClickAdvert(advertDetailEntity, advertUmsEntity);
                        } else {
                            if (advertDetailEntity.getJumpType() == -2) {
                                LoginEnter.getTaskList().add(new Runnable() {
                                    @Override
                                    public void run() {
                                        onClickAdvert(advertDetailEntity, advertUmsEntity);
                                    }
                                });
                                Bundle bundle = new Bundle();
                                bundle.putString("source_url", advertDetailEntity.getActionUrl());
                                intentToLogin(bundle);
                            } else {
                                onClickAdvert(advertDetailEntity, advertUmsEntity);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 跳转事件
     */
    private void onClickAdvert(final AdvertDetailEntity advertDetailEntity, AdvertUmsEntity advertUmsEntity) {
        // advertDetailEntity is read here before any null check, so callers must pass a non-null
        // entity.
        String actionUrl = advertDetailEntity.getActionUrl();
        // "http" also matches https, so both open in the browser. Any other non-null value is
        // parsed as a URI for JumpBll.
        if (actionUrl == null) {
            // No target to open; the click is still reported below.
        } else if (actionUrl.startsWith("http")) {
            OtherModuleEnter.startBrowser(mContext, actionUrl);
        } else {
            JumpBll.getInstance(BaseApplication.getContext()).startMoudle(Uri.parse(actionUrl));
        }
        // The click is reported only when both entities are present. Concatenating with "" turns
        // each id and type into text for the log call.
        if (advertDetailEntity != null && advertUmsEntity != null) {
            AdvertUmsManager.umsAgent(mContext, "click", advertUmsEntity);

            BuryConstants.PersonalsLog.me_click_05_01_006("" + advertDetailEntity.getPositionId(), "" + advertDetailEntity.getPositionId(), "" + advertDetailEntity.getType(), "" + advertUmsEntity.getAd_id(), "" + advertUmsEntity.getMaterial_id(), "{}", "{}");
        }
    }
}
