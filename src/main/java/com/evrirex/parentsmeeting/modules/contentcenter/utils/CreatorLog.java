/*
 * Wraps each creator-centre event in a static method. The method looks up the event key from a
 * string resource and forwards it to an XrsBury click, show or page call, with the caller's values
 * in fixed positional order. A few events instead send a named-key map, and two of these add the
 * current user's id and type from UserBll. The pv_04_09 pair goes through BuryUtil with the
 * resource id itself, as a start call and an end call. Key lookup is delegated to
 * FollowLog.getString, which resolves against ContextManager's application.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.common.util.BuryUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 创作者中心日志
 */
public class CreatorLog {


    public static void click_04_09_001(String memberID, String lesson_id) {
        // The trailing "8" is a literal sent after the member and lesson ids on every call;
        // callers cannot change it.
        XrsBury.clickBury(getString(R.string.click_04_09_001), memberID, lesson_id, "8");
    }

    public static void click_04_09_002(String ID, String type) {
        // Values are positional: their order here, not the parameter names, decides which slot
        // each fills, so swapped arguments change the event data without any error.
        XrsBury.clickBury(getString(R.string.click_04_09_002), ID, type);
    }
    /**
     * 10、创作者中心—明细卡片—明细卡片展示(show_04_09_017)
     * @param tab_id 单个课程tal_content_id
    ---课程包传course_class
    ---课程传：operation_lesson
     * @param name tab名称
     */
    public static void show_04_09_017(String tab_id, String name) {
        // tab_id carries the course-package or single-course value described above, depending on
        // the content kind.
        XrsBury.showBury(getString(R.string.show_04_09_017), tab_id, name);
    }
    public static void click_04_09_019(String tab_id, String name) {
        XrsBury.clickBury(getString(R.string.click_04_09_019), tab_id, name);
    }
    public static void click_04_09_020(String tab_id, String name) {
        XrsBury.clickBury(getString(R.string.click_04_09_020), tab_id, name);
    }

    public static void click_04_09_003(String creator_id, String tab_id, String name) {
        // Order is creator id, then tab id, then tab name.
        XrsBury.clickBury(getString(R.string.click_04_09_003), creator_id, tab_id, name	);
    }

    public static void click_04_09_010(String ID, String type, String content_id) {
        // The content id follows ID and type; show_04_09_010 sends the same three values in the
        // same order.
        XrsBury.clickBury(getString(R.string.click_04_09_010), ID, type, content_id);
    }

    public static void click_04_09_011(String tab_id, String name) {
        XrsBury.clickBury(getString(R.string.click_04_09_011), tab_id, name);
    }
    /**
     * 点击“创作者中心”—课程tab页—“00001 培优数学”课程板块的左滑
     * @param course_id    课程ID
     * @param content_name 课程名称
     */
    public static void click_04_09_012(String course_id, String content_name) {
        // Course id goes before name; the two sibling swipe events and click_04_09_015 use the
        // same order.
        XrsBury.clickBury(getString(R.string.click_04_09_012), course_id, content_name);
    }

    /**
     * 点击“创作者中心”—专辑tab页—“00002 蓝博士与他的奇幻冒险”班课课程左滑
     * @param course_id             课程ID
     * @param content_name          课程名称
     */
    public static void click_04_09_013(String course_id, String content_name) {

        XrsBury.clickBury(getString(R.string.click_04_09_013), course_id, content_name);
    }

    public static void click_04_09_014(String course_id, String content_name) {
        XrsBury.clickBury(getString(R.string.click_04_09_014), course_id, content_name);
    }
    /**
     * 点击“创作者中心”—明细tab页—“2022年11月”右下角“视频下载”
     * @param course_id 下载课程ID
     * @param content_name 课程名称
     */
    public static void click_04_09_015(String course_id, String content_name) {
        XrsBury.clickBury(getString(R.string.click_04_09_015), course_id, content_name);
    }

    /**
     * Sends named keys through clickBury4id rather than positional values.
     */
    public static void click_04_09_021(String profile_source , String tal_account_id,long videoDuration) {
        // HashMap keeps no insertion order, so the receiving side can only rely on key names, not
        // on order.
        Map<String, String> bi_params = new HashMap<>();
        bi_params.put("tal_account_id", tal_account_id);
        bi_params.put("profile_source", profile_source);
        // The long is turned into decimal text, for example 15000 becomes "15000"; its unit is
        // whatever the caller measured in.
        bi_params.put("duration", videoDuration+"");
        XrsBury.clickBury4id(getString(R.string.click_04_09_021), bi_params );
    }
    public static void click_04_09_022(String profile_source , String tal_account_id) {
        Map<String, String> bi_params = new HashMap<>();
        bi_params.put("tal_account_id", tal_account_id);
        bi_params.put("profile_source", profile_source);
        // Same keys as click_04_09_021 without the duration entry.
        XrsBury.clickBury4id(getString(R.string.click_04_09_022), bi_params );
    }

    /**
     * 点击“创作者中心”—明细tab页—“2022年11月”下载列表
     * @param month 月份
     * @param download_num 右侧数字
     */
    public static void click_04_09_016(String month, String download_num) {
        XrsBury.clickBury(getString(R.string.click_04_09_016), month, download_num);
    }

    public static void click_04_09_004(String creator_id, String creator_name, String tab_id, String operate_type, String tab_name) {
        // Five positional values: creator id, creator name, tab id, operate type, tab name;
        // show_04_09_004 mirrors this order.
        XrsBury.clickBury(getString(R.string.click_04_09_004), creator_id, creator_name, tab_id, operate_type, tab_name);
    }

    public static void click_04_09_005(String operate_resource_id, String operate_resource_name) {
        XrsBury.clickBury(getString(R.string.click_04_09_005), operate_resource_id, operate_resource_name);
    }

    public static void click_04_09_006(String album_id) {
        XrsBury.clickBury(getString(R.string.click_04_09_006), album_id);
    }

    public static void click_04_09_007(String creator_id) {
        XrsBury.clickBury(getString(R.string.click_04_09_007), creator_id);
    }

    public static void click_04_09_009(String creator_id, String duration) {
        // duration is passed as a String here, unlike the long taken by click_04_09_021.
        XrsBury.clickBury(getString(R.string.click_04_09_009), creator_id, duration);
    }

    public static void show_04_09_009(String creator_id) {
        XrsBury.showBury(getString(R.string.show_04_09_009), creator_id);
    }
    /**
     * @param tab_type 元素所在的tab header（课程/专辑）
     * @param tab_name tab名称
     * @param i 从1开始，第几个元素
     */
    public static void click_04_11_001(String tab_type ,String tab_name ,String i) {
        // i is sent as text and, per the doc above, counts from 1 for the first element.
        XrsBury.clickBury(getString(R.string.click_04_11_001), tab_type, tab_name,i);
    }
    public static void click_04_11_002( String tab_id ,String tab_name ,String tab) {
        XrsBury.clickBury(getString(R.string.click_04_11_002), tab_id, tab_name,tab);
    }

    public static void click_04_09_008(String creator_id) {
        XrsBury.clickBury(getString(R.string.click_04_09_008), creator_id);
    }
    /**
     * @param album_id 专辑ID
     * @param album_purchase 专辑类型（小程序专辑/单课购买专辑）
     * @param album_name 专辑名称
     */
    public static void click_04_09_023(String album_id,String album_purchase, String album_name) {
        // show_04_09_023 sends the same three album values in the same order.
        XrsBury.clickBury(getString(R.string.click_04_09_023), album_id,album_purchase, album_name);
    }
    public static void click_04_09_024(String resource_id,String resource_name, String resource_type) {
        XrsBury.clickBury(getString(R.string.click_04_09_024), resource_id,resource_name, resource_type);
    }

    /**
     * 创作者详情页-唯-键拼团按钮点击
     */
    public static void click_12_06_001(String creator_id) {
        // Named-key map; the user fields are read from UserBll at each call, so they reflect
        // whoever is logged in when the event fires.
        Map<String, String> params = new HashMap<>();
        params.put("creator_id", creator_id);
        params.put("user_id", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // The numeric user type is sent as its decimal string via String.valueOf.
        params.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
        XrsBury.clickBury4id(getString(R.string.click_12_06_001), params);
    }

    public static void pv_04_09_start(String pageId, String source, String tab_id) {
        // Passes the resource id itself rather than a resolved string. pv_04_09_end takes the same
        // three values under the same resource, so the two calls describe one page visit.
        BuryUtil.pageStartBury(R.string.pv_04_09, pageId,source,tab_id);
    }
    public static void pv_04_09_end(String pageId, String source, String tab_id) {
        BuryUtil.pageEndBury(R.string.pv_04_09, pageId,source,tab_id);
    }
    @Deprecated
    public static void pv_04_10(String member_id, String creator_id, String tab_selected) {
        // The deprecated page events send only an end call through XrsBury, with no matching start
        // call.
        XrsBury.pageEndBury(getString(R.string.pv_04_10), member_id, creator_id, tab_selected);
    }

    @Deprecated
    public static void pv_04_11(String creator_id, String creator_name, String lesson_show) {
        XrsBury.pageEndBury(getString(R.string.pv_04_11), creator_id, creator_name, lesson_show);
    }

    @Deprecated
    public static void pv_04_12(String member_id, String creator_id, String playback_id) {
        XrsBury.pageEndBury(getString(R.string.pv_04_12), member_id, creator_id, playback_id);
    }

    public static void show_04_09_003(String creator_id, String tab_id, String name) {
        // Show counterpart of click_04_09_003 with identical parameters and order.
        XrsBury.showBury(getString(R.string.show_04_09_003), creator_id, tab_id, name);
    }

    public static void show_04_09_013(String course_id, String content_name) {
        // Show counterpart of click_04_09_013 with identical parameters.
        XrsBury.showBury(getString(R.string.show_04_09_013), course_id, content_name);
    }

    public static void show_04_09_020(String tab_id, String name) {
        // Show counterpart of click_04_09_020 with identical parameters.
        XrsBury.showBury(getString(R.string.show_04_09_020), tab_id, name);
    }
    public static void show_04_09_010(String ID, String type, String content_id) {
        XrsBury.showBury(getString(R.string.show_04_09_010), ID, type, content_id);
    }

    public static void show_04_09_004(String creator_id, String creator_name, String tab_id, String operate_type, String tab_name) {
        XrsBury.showBury(getString(R.string.show_04_09_004), creator_id, creator_name, tab_id, operate_type, tab_name);
    }

    public static void show_04_09_023(String album_id, String album_purchase , String album_name) {
        XrsBury.showBury(getString(R.string.show_04_09_023), album_id, album_purchase,album_name);
    }

    /**
     * 创作者详情页-唯-键拼团按钮展示
     */
    public static void show_12_06_001(String creator_id) {
        Map<String, String> params = new HashMap<>();
        params.put("creator_id", creator_id);
        params.put("user_id", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.put("user_type", String.valueOf(UserBll.getInstance().getMyUserInfoEntity().getUserType()));
        // Same three keys as click_12_06_001, sent through showBury4id instead.
        XrsBury.showBury4id(getString(R.string.show_12_06_001), params);

    }

    public static String getString(@StringRes int res) {
        // Delegates to FollowLog so both classes resolve keys the same way.
        return FollowLog.getString(res);
    }

}
