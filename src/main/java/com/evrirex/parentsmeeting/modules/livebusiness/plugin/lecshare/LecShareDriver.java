/*
 * Plugin driver that opens a share UI when a "lec_share" event arrives on the plugin event bus.
 * The title, description and URL come from the module's initial config JSON. Without a URL it
 * shows a failure toast instead. In landscape it adds a LecShareView overlay to the live room and
 * shows its dialog; otherwise it opens the portrait share sheet through the same view. The view's
 * close callback removes it from the room again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecshare;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.entity.ShareEntity;

public class LecShareDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private LecShareView mShareView;
    /**
     * Starts true, so the landscape overlay branch is taken unless this flag is changed.
     */
    private boolean isLand = true;

    public LecShareDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);

        // Subscribes this driver to the "lec_share" topic so onChanged receives its events.
        PluginEventBus.register(this, "lec_share", this);
        mShareView = new LecShareView(provider.getWeakRefContext().get(), new IPagerCloseAction() {
            @Override
            public void onClose() {
                // Runs when the landscape popup is dismissed or a share target is picked, taking
                // the overlay out of the live room.
                mLiveRoomProvider.removeView(mShareView);
            }
        });
    }

    @Override
    public void onChanged(PluginEventData data) {
        // Only events with an empty operation trigger sharing; any other operation is ignored.
        if ("".equals(data.getOperation())) {
            ShareEntity entity = getShareEntityFromGetInfo();
            if (isExistsShareUrl(entity)) {
                if (isLand) {
                    // While the overlay is already shown, a repeated event neither re-adds the
                    // view nor rebuilds the dialog.
                    if (!mShareView.isShow()) {
                        mLiveRoomProvider.addView(this, mShareView, mPluginConfData.getViewLevel("share"),
                                new LiveViewRegion("live_video"));
                        // A fresh entity is built from the config here; the one checked above is
                        // used only for the URL test.
                        mShareView.showLandDialog((Activity) mLiveRoomProvider.getWeakRefContext().get(), getShareEntityFromGetInfo());
                    }
                } else {
                    mShareView.showPortDialog((Activity) mLiveRoomProvider.getWeakRefContext().get(), getShareEntityFromGetInfo());
                }
            } else {
                XesToastUtils.showToast("获取数据失败，不能分享");
            }
        }
    }

    @Override
    public void onMessage(String message, String data) {

    }

    /**
     * 从插件配置获取分享参数
     * @return ShareEntity
     */
    private ShareEntity getShareEntityFromGetInfo(){
        // Each call builds a new entity. An empty description falls back to
        // AppSDkInfo.getSogLen(), and that text then fills both the tip and the description.
        ShareEntity entity = new ShareEntity();
        String title =  LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"title");
        String desc = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"description");
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr,"url");
        entity.setTitle(title);
        desc = TextUtils.isEmpty(desc) ? AppSDkInfo.getSogLen() : desc;
        entity.setTip(desc);
        entity.setDescription(desc);
        entity.setUrl(url);
        return entity;
    }

    /**
     * 判断分享连接是否存在
     */
    private boolean isExistsShareUrl(ShareEntity entity) {
        // Sharing is allowed only when the configured URL is non-empty.
        return !(XesStringUtils.isEmpty(entity.getUrl()));
    }

    @Override
    public void onDestroy() {

    }
}
