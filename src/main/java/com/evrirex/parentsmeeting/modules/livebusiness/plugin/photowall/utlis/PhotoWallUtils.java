/*
 * Decides whether the student already answered a photo-wall question in a live (non-playback)
 * room, and shows toasts in the style that fits the room. The submission record is a JSON string
 * kept in ShareDataManager under "submit_live_photowall". The check matches the stored live id and
 * interaction id against the current ones, and resets the record to "{}" when it cannot be read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.photowall.utlis;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONObject;

/**
 * 拍照上墙工具类
 */
public class PhotoWallUtils {

    /**
     * Returns false for a null provider and false in every playback case. In live mode it returns
     * true, and toasts "已作答", only when the stored liveid equals the plan id and the stored
     * interactId equals interactionId.
     */
    public static boolean checkIsPlaybackAndUserSubmitted(ILiveRoomProvider liveRoomProvider, String interactionId,String TAG) {
        if (liveRoomProvider == null) {
            return false;
        }
        boolean isPlayback = liveRoomProvider.getDataStorage().isPlayback();
        boolean isSubmited = false;
        if (!isPlayback) {
            // 学生是否提交的判断；
            String photoStuSubInfo = ShareDataManager.getInstance().getString("submit_live_photowall", "{}", 1);
            try {
                JSONObject photoStuSubJson = new JSONObject(photoStuSubInfo);
                if (photoStuSubJson.has("liveid")) {
                    String liveId = photoStuSubJson.getString("liveid");
                    if (liveRoomProvider.getDataStorage().getPlanInfo().getId().equals(liveId)) {
                        if (photoStuSubJson.has("interactId") && interactionId.equals
                                (photoStuSubJson.getString("interactId"))) {
                            isSubmited = true;
                        }
                    }
                }

            } catch (Exception e) {
                String info = "{}";
                ShareDataManager.getInstance().put("submit_live_photowall", info, 1);
                LiveCrashReport.postCatchedException(new LiveException(TAG,e));
            }
            if (isSubmited) {
                showToast(liveRoomProvider, "已作答");
            }
        }
        return isSubmited;
    }


    /**
     * Primary rooms get the large live toast; all others, including a null provider, get the plain
     * toast.
     */
    public static void showToast(ILiveRoomProvider liveRoomProvider, String toastContent) {
        if (isPrimary(liveRoomProvider)) {
            BigLiveToast.showToast(toastContent, isPrimary(liveRoomProvider));
        } else {
            XesToastUtils.showToast(toastContent);
        }
    }

    private static boolean isPrimary(ILiveRoomProvider mBll) {
        if (mBll == null) {
            return false;
        }
        return LiveBussUtil.isPrimary(mBll.getDataStorage());
    }

}
