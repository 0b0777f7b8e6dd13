/*
 * Reads creator data from a detail result: the first creator counts as the video's user, and the
 * follow state and the analytics parameters derive from the creator list. The helpers accept null
 * input and fall back to null, false, "" or "0".
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.util;

import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.FollowInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 视频详情页的小工具：当前视频的创作者、关注状态与埋点用的创作者参数
 */
public class CtVideoUtils {

    /**
     * 当前时间（日志用）
     */
    public static String getTimeDate() {
        // Builds a formatter on each call, because SimpleDateFormat instances are not safe to
        // share between threads; the device locale is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    /**
     * 当前视频的（第一位）创作者，没有时为 null
     */
    public static CtLiteracyCreatorInfoEntity.ListsBean getCurrentVideoUser(CtLiteracyDetailHeadReturnData returnData) {
        if (returnData == null || returnData.getCreatorInfo() == null) {
            return null;
        }
        List<CtLiteracyCreatorInfoEntity.ListsBean> lists = returnData.getCreatorInfo().getLists();
        return lists == null || lists.isEmpty() ? null : lists.get(0);
    }

    /**
     * 当前视频的创作者已关注（isFollowed 1）
     */
    public static boolean isFollowed(CtLiteracyDetailHeadReturnData returnData) {
        CtLiteracyCreatorInfoEntity.ListsBean user = getCurrentVideoUser(returnData);
        // Only the first creator's flag counts; any isFollowed value other than 1 reads as not
        // followed.
        return user != null && user.getIsFollowed() == 1;
    }

    /**
     * 关注请求的结果是已关注
     */
    public static boolean isAttentation(FollowInfo followInfo) {
        return followInfo != null && followInfo.getExoFollowState() == 1;
    }

    /**
     * 第一位创作者的 id，没有时为 ""
     */
    public static String getCooperativeId(List<CtLiteracyCreatorInfoEntity.ListsBean> lists) {
        // Concatenating with "" turns the creator id into a string whatever its type.
        return lists != null && lists.size() > 0 ? lists.get(0).getCreatorId() + "" : "";
    }

    /**
     * 两位及以上创作者为 "1"，否则为 "0"
     */
    public static String isMoreTeacher(List<CtLiteracyCreatorInfoEntity.ListsBean> lists) {
        // Depends only on list size: one creator gives "0", two or more give "1".
        return lists != null && lists.size() >= 2 ? "1" : "0";
    }
}
