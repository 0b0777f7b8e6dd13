/*
 * Holds the entry source, account id and follow state that the creator-page analytics events need,
 * so each click_, show_ and pv_ method only adds its own arguments before calling CreatorLog.
 * onCreate stores the account id and reads the entry source from a JSON extra on the launching
 * Intent. It should run before any event method, or events carry a null account id and the default
 * entrance "0". setFollow should be called before pv_04_09_start and pv_04_09_end so they report
 * the current follow state.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.CreatorLog;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.FollowLog;

import org.json.JSONObject;

public class CreatorLogViewModel extends AndroidViewModel {
    /**
     * 打开方式
     */
    private String profile_entrance = "0";
    /**
     * Account id set by onCreate or setTal_account_id and attached to most events. It is null
     * until one of them runs.
     */
    private String tal_account_id;

    /**
     * Follow state last set by setFollow. It is false until then, so page-view events report "0"
     * by default.
     */
    private boolean isFollow;

    public CreatorLogViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * ViewModelProviders.of(activity) scopes the instance to the activity. The activity and its
     * fragments therefore share one object and its state, which also survives configuration
     * changes such as rotation.
     */
    public static CreatorLogViewModel getInstance(FragmentActivity fragmentActivity) {
        return ViewModelProviders.of(fragmentActivity).get(CreatorLogViewModel.class);
    }

    public void onCreate(Activity activity, String tal_account_id) {
        Intent intent = activity.getIntent();
        // Stored before any parsing, so a bad extra cannot leave the account id unset.
        this.tal_account_id = tal_account_id;
        // The extra is optional. A missing or empty string leaves profile_entrance at its current
        // value.
        String jsonParamStr = intent.getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonParamStr)) {
            try {
                // A malformed JSON string throws here; the catch reports it, shows a toast, and
                // keeps profile_entrance at its earlier value. For example, {"profile_source":"3"}
                // sets it to "3", while {} gives an empty optString result and leaves "0".
                JSONObject jsonParam = new JSONObject(jsonParamStr);
                String profile_source = jsonParam.optString("profile_source");
                if (!TextUtils.isEmpty(profile_source)) {
                    profile_entrance = profile_source;
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
                XesToastUtils.showToast("数据异常");
            }
        }
    }

    public void setTal_account_id(String tal_account_id) {
        this.tal_account_id = tal_account_id;
    }

    public String getTal_account_id() {
        return tal_account_id;
    }

    public String getProfile_entrance() {
        return profile_entrance;
    }

    public void click_04_09_001() {
        CreatorLog.click_04_09_001(profile_entrance, tal_account_id);
    }

    public void click_04_09_002() {
        CreatorLog.click_04_09_002(profile_entrance, tal_account_id);
    }

    public void click_04_09_019() {
        CreatorLog.click_04_09_019(profile_entrance, tal_account_id);
    }

    public void click_04_09_020() {
        CreatorLog.click_04_09_020(profile_entrance, tal_account_id);
    }

    public void click_04_09_003(String content_id) {
        CreatorLog.click_04_09_003(profile_entrance, content_id, tal_account_id);
    }

    public void click_04_09_010(String course_id) {
        CreatorLog.click_04_09_010(profile_entrance, course_id, tal_account_id);
    }

    public void click_04_09_011() {
        CreatorLog.click_04_09_011(profile_entrance, tal_account_id);
    }

    public void click_04_09_012() {
        CreatorLog.click_04_09_012(profile_entrance, tal_account_id);
    }

    public void click_04_09_013() {
        CreatorLog.click_04_09_013(profile_entrance, tal_account_id);
    }

    public void click_04_09_014() {
        CreatorLog.click_04_09_014(profile_entrance, tal_account_id);
    }

    public void click_04_09_015() {
        CreatorLog.click_04_09_015(profile_entrance, tal_account_id);
    }

    public void click_04_09_021(long duration) {
        CreatorLog.click_04_09_021(profile_entrance, tal_account_id, duration);
    }

    public void click_04_09_022() {
        CreatorLog.click_04_09_022(profile_entrance, tal_account_id);
    }

    public void click_04_09_016() {
        CreatorLog.click_04_09_016(profile_entrance, tal_account_id);

    }

    /**
     * This overload sends "0" as ouid; use the four-argument form when an ouid is known. It logs
     * the followed account passed in rather than the stored account id.
     */
    public void click_04_09_004(String type, String type_id, String tal_account_id_follow) {
        CreatorLog.click_04_09_004(type, type_id, tal_account_id_follow, profile_entrance, "0");
    }

    public void click_04_09_004(String type, String type_id, String tal_account_id_follow, String ouid) {
        CreatorLog.click_04_09_004(type, type_id, tal_account_id_follow, profile_entrance, ouid);
    }

    /**
     * 废弃
     */
    @Deprecated
    public void click_04_09_005() {
        CreatorLog.click_04_09_005(profile_entrance, tal_account_id);
    }


    /**
     * Several events send no profile_entrance: this one, 007, 009, show_04_09_009 and the 12_06
     * pair. The 04_11 events also take the account id as a parameter instead of using the stored
     * field.
     */
    public void click_04_09_006() {
        CreatorLog.click_04_09_006(tal_account_id);
    }

    public void click_04_09_007(String topic_id) {
        CreatorLog.click_04_09_007(topic_id);
    }

    public void click_04_09_009(String type, String page_id) {
        CreatorLog.click_04_09_009(type, page_id);
    }

    public void show_04_09_009(String show_type) {
        CreatorLog.show_04_09_009(show_type);
    }

    /**
     * The tal_account_id parameter shadows the field, so the caller's value is logged, not the one
     * set by onCreate.
     */
    public void click_04_11_001(String tal_account_id, String content_type, String content_id) {
        CreatorLog.click_04_11_001(tal_account_id, content_type, content_id);
    }

    public void click_04_11_002(String tal_account_id, String content_type, String content_id) {
        CreatorLog.click_04_11_002(tal_account_id, content_type, content_id);
    }

    public void click_12_06_001() {
        CreatorLog.click_12_06_001(tal_account_id);
    }


    /**
     * Follow state is sent as "1" or "0" through isFollowed, so call setFollow first once the
     * state is known.
     */
    public void pv_04_09_start() {
        CreatorLog.pv_04_09_start(profile_entrance, tal_account_id, isFollowed());
    }

    public void pv_04_09_end() {
        CreatorLog.pv_04_09_end(profile_entrance, tal_account_id, isFollowed());

    }

    @Deprecated
    public void pv_04_10(String course_id) {
        CreatorLog.pv_04_10(profile_entrance, tal_account_id, course_id);
    }

    public void pv_04_11(String content_type) {
        CreatorLog.pv_04_11(profile_entrance, tal_account_id, content_type);
    }

    public void pv_04_12(String pdf_id) {
        CreatorLog.pv_04_12(profile_entrance, tal_account_id, pdf_id);
    }

    /**
     * 这里的show是指资源逐个出现加载的时候的上报
     */
    public void show_04_09_003(String id) {
        CreatorLog.show_04_09_003(profile_entrance, id, tal_account_id);
    }

    public void show_04_09_010(String course_id) {
        CreatorLog.show_04_09_010(profile_entrance, course_id, tal_account_id);
    }

    public void show_04_09_017() {
        CreatorLog.show_04_09_017(profile_entrance, tal_account_id);
    }

    public void show_04_09_013() {
        CreatorLog.show_04_09_013(profile_entrance, tal_account_id);
    }

    public void show_04_09_020() {
        CreatorLog.show_04_09_020(profile_entrance, tal_account_id);
    }

    /**
     * This form fills type_id with "0". Note that profile_entrance goes first here, unlike the
     * argument order of click_04_09_004.
     */
    public void show_04_09_004(String type, String tal_account_id_follow) {
        CreatorLog.show_04_09_004(profile_entrance, type, tal_account_id, "0", tal_account_id_follow);
    }

    public void show_04_09_004(String type, String type_id, String tal_account_id_follow) {
        CreatorLog.show_04_09_004(profile_entrance, type, tal_account_id, type_id, tal_account_id_follow);
    }

    public void show_12_06_001() {
        CreatorLog.show_12_06_001(tal_account_id);
    }

    /**
     * Static helper that only forwards a string resource id to FollowLog.getString and touches no
     * instance state.
     */
    public static String getString(@StringRes int id) {
        return FollowLog.getString(id);
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    /**
     * The log calls take a text flag rather than a boolean: true gives "1" and false gives "0".
     */
    public String isFollowed() {
        return isFollow ? "1" : "0";
    }
}
