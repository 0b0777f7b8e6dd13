/*
 * Runs the group photo panel in live class from commands in messages: onMessage accepts a
 * take_photos_interact message with a nested object or a type 146 message with top-level fields,
 * and both pass interactId and operateType to onOperation. Type 1 builds the GroupPhotoBll if
 * needed and shows it, type 2 takes a photo, and type 3 hides it, destroys the plugin and drops
 * the bll. Types 2 and 3 leave the bll untouched until a type 1 has arrived. Lifecycle pause,
 * resume and destroy are forwarded to the bll.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LifecycleOwner;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.bll.GroupPhotoBll;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常规小组抓拍
 */
@PatternPath(paths = {"live/1v6小组课配置.json"})
public class GroupPhotoDriver extends BaseLivePluginDriver {

    private GroupPhotoBll groupPhotoAction;

    /**
     * 构造插件
     *
     * @param context      上下文
     * @param bundleArgs   Bundle参数
     */
    public GroupPhotoDriver(ILiveRoomProvider context, Bundle bundleArgs) {
        super(context, bundleArgs);
        // 模拟测试
        View testbutton = new Button(context.getWeakRefContext().get());
        testbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                onOperation("123", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        context.addTestButton(testbutton);
    }

    private void initBll() {
        if (groupPhotoAction == null) {
            // Unlike the playback driver, this passes false as the fourth flag and a fixed true as
            // the last.
            groupPhotoAction = new GroupPhotoBll(getLiveRoomProvider(), mInitModuleJsonStr, mDLLogger, this, false, true);
        }
    }

    private void onOperation(String interactId, int operateType) {

        switch (operateType) {
            case 1:
                initBll();
                groupPhotoAction.show(interactId);
                break;
            case 2:
                if (groupPhotoAction != null) {
                    groupPhotoAction.takePhoto();
                }
                break;
            case 3:
                if (groupPhotoAction != null) {
                    groupPhotoAction.hide();
                }

                // Runs even when no bll exists, so a type 3 with no earlier type 1 still removes
                // the plugin.
                destroySelf();
                if (groupPhotoAction != null) {
                    groupPhotoAction = null;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onPause();
        }
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (groupPhotoAction != null) {
            groupPhotoAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if (groupPhotoAction != null) {
            groupPhotoAction.onDestroy();
        }
    }

    @Override
    public void onMessage(String type, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("take_photos_interact".equals(type)) {
                // A missing nested object is ignored; missing fields fall back to an empty id and
                // operateType 0, which reaches the default branch.
                JSONObject mOperation = jsonObject.optJSONObject("take_photos_interact");
                if (mOperation != null) {
                    onOperation(mOperation.optString("interactId"), mOperation.optInt("operateType"));
                }
            } else if ("146".equals(type)) {
                int operateType = jsonObject.optInt("operateType");
                String interactId = jsonObject.optString("interactId");
                onOperation(interactId, operateType);
            } else if ("mode".equals(type)) {
                //in-playback回放， in-class 直播， in-training 预习
                if ("in-training".equals(jsonObject.getString("mode"))) {
                    if (groupPhotoAction != null) {
                        groupPhotoAction.hide();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
