/*
 * Backs the rows of the order-success list as a RecyclerView holder that calls the subclass's
 * initView from its constructor and then gets each bind through setItem, along with the previous
 * row's entity so the row can choose its top margin. Subclasses share helpers that open an item's
 * target: a WeChat mini program when the jump type is 1, otherwise a module URI. They also share
 * helpers for spacing and for click and show tracking. Tracking reads the event name from a string
 * resource and sends nothing if that lookup fails. The lifecycle hooks are empty defaults.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;

public abstract class BaseViewHolder<T extends BaseContentEntity> extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        // initView runs inside the super constructor, before subclass field initializers and
        // constructor bodies run. It can rely only on itemView. Any subclass field it assigns that
        // also has a declared initial value would be overwritten afterwards.
        initView(itemView);
    }

    /**
     * 初始化itemView
     *
     * @param itemView
     */
    protected abstract void initView(View itemView);

    /**
     * 设置数据
     *
     * @param item
     * @param buryEntity
     * @param beforeContentEntity
     */
    public abstract void setItem(T item, OrderSuccessBuryEntity buryEntity, BaseContentEntity beforeContentEntity);

    /**
     * 特殊跳转
     *
     * @param context
     * @param itemEntity
     */
    protected void jump(Context context, OrderSuccessContentItemEntity itemEntity) {
        // A null item does nothing, so callers need not check.
        if (itemEntity == null) {
            return;
        }
        // Jump type 1 casts the context to Activity, so the context must be an Activity. Any other
        // value, including 0, is treated as a URL target.
        if (itemEntity.getJumpType() == 1) {
            ShareEntity shareEntity = itemEntity.getJump();
            if (shareEntity != null) {
                XesShare.openWXLaunchMiniProgram((Activity) context, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
            }
        } else {
            JumpBll.getInstance(context).startMoudle(Uri.parse(itemEntity.getJumpUrl()));
        }
    }

    /**
     * 两个类型相同的是否适用小的内边距
     *
     * @param beforeContentEntity
     * @param currentContentEntity
     * @return boolean
     */
    protected boolean isSmallMargin(BaseContentEntity beforeContentEntity, BaseContentEntity currentContentEntity) {
        // With no previous row, or no current row, the normal 16dp margin applies.
        if (beforeContentEntity == null || currentContentEntity == null) {
            return false;
        }
        // Example: previous row has view type 2 and template 3, current row has view type 5 and
        // template 3, so this is true and the margin is 11dp. A current view type of 6 or a
        // previous view type of 4 always gets 16dp.
        return currentContentEntity.getViewType() != 6
                && beforeContentEntity.getViewType() != 4
                && beforeContentEntity.getTemplateId() == currentContentEntity.getTemplateId();
    }

    /**
     * 获取marginTop值
     *
     * @param beforeContentEntity
     * @param currentContentEntity
     * @return
     */
    protected int getMarginTopValue(BaseContentEntity beforeContentEntity, BaseContentEntity currentContentEntity) {
        // 11dp when the previous row has the same template, otherwise 16dp, converted to pixels.
        return XesDensityUtils.dp2px(isSmallMargin(beforeContentEntity, currentContentEntity) ? 11 : 16);
    }

    /**
     * 设置当前ItemView MarginTop
     *
     * @param beforeContentEntity
     * @param currentContentEntity
     */
    protected void setMarginTop(BaseContentEntity beforeContentEntity, BaseContentEntity currentContentEntity) {
        // The cast requires itemView to carry RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // The params object is changed in place without calling setLayoutParams, so this must run
        // during binding, before the row is laid out.
        layoutParams.topMargin = getMarginTopValue(beforeContentEntity, currentContentEntity);
    }

    /**
     * A missing resource or any other exception is logged and yields an empty string, which the
     * tracking helpers treat as "send no event".
     */
    protected String getBuryString(@StringRes int id) {
        try {
            return itemView.getContext().getResources().getString(id);
        } catch (Exception e) {
            XesLog.e(e.toString());
            return "";
        }
    }

    /**
     * 埋点
     *
     * @param id
     * @param params
     */
    protected boolean buryClick(@StringRes int id, Object... params) {
        // Returns true only when an event name was found and the click event was sent.
        String bury = getBuryString(id);
        if (!TextUtils.isEmpty(bury)) {
            XrsBury.clickBury(bury, params);
            return true;
        }
        return false;
    }

    /**
     * 埋点
     *
     * @param id
     * @param params
     */
    protected void buryShow(@StringRes int id, Object... params) {
        String bury = getBuryString(id);
        if (!TextUtils.isEmpty(bury)) {
            XrsBury.showBury(bury, params);
        }
    }

    /**
     * Empty lifecycle hooks that subclasses can override, for example to pause media.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }
}
