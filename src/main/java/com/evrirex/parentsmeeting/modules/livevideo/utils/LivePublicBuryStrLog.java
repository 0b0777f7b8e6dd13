/*
 * Static helpers that report live-class analytics events. Each method looks up its event key from
 * a string resource and passes it to XrsBury, either as a click or as a show event. The course,
 * class, team and subject identifiers follow the key, with any event-specific value last.
 * getString reads through ContextManager's application, so these helpers work only once that
 * application is available.
 */
package com.evrirex.parentsmeeting.modules.livevideo.utils;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livevideo.R;

public class LivePublicBuryStrLog {
    //大班直播,保存图片
    public static void click_08_11_001(String stuCouId, String classId,
                                      String teamId, String eduSubjectId,
                                      String liveId
    ) {
        // The identifiers go to XrsBury in the same order as the parameters, after the resolved
        // event key.
        XrsBury.clickBury(getString(R.string.click_08_11_001), stuCouId, classId, teamId, eduSubjectId, liveId);
    }

    //大班直播,复制课程码
    public static void click_08_11_002(String stuCouId, String classId,
                                      String teamId, String eduSubjectId
    ) {
        // Unlike the image-save event, this one sends no liveId, only the four course identifiers.
        XrsBury.clickBury(getString(R.string.click_08_11_002), stuCouId, classId, teamId, eduSubjectId);
    }

    //大班直播, 分享弹窗的点击
    public static void click_08_12_001(String stuCouId, String classId,
                                      String teamId, String eduSubjectId,
                                      String liveId, String click
    ) {
        // click carries which option was tapped in the share dialog and is sent as the last field.
        XrsBury.clickBury(getString(R.string.click_08_12_001), stuCouId, classId, teamId, eduSubjectId, liveId, click);
    }
    //大班直播,企业微信弹窗,提交
    public static void click_08_10_002(String stuCouId, String classId,
                                      String teamId, String eduSubjectId,
                                      String input
    ) {
        XrsBury.clickBury(getString(R.string.click_08_10_002), stuCouId, classId, teamId, eduSubjectId, input);
    }

    //大班直播,直播_填写微信弹框
    public static void show_08_10_006(String stuCouId, String classId,
                                         String teamId, String eduSubjectId,
                                         String wxNumber
    ) {
        XrsBury.showBury(getString(R.string.show_08_10_006), stuCouId, classId, teamId, eduSubjectId, wxNumber);
    }

    //大班直播,直播_免费领取课程码弹框
    public static void show_08_10_007(String stuCouId, String classId,
                                      String teamId, String eduSubjectId,
                                      String discountCode
    ) {
        XrsBury.showBury(getString(R.string.show_08_10_007), stuCouId, classId, teamId, eduSubjectId, discountCode);
    }

    //大班直播,企业微信弹窗
    public static void show_08_10_001(String stuCouId, String classId,
                                      String teamId, String eduSubjectId,
                                      String isSubscribe
    ) {
        XrsBury.showBury(getString(R.string.show_08_10_001), stuCouId, classId, teamId, eduSubjectId, isSubscribe);
    }

    //大班直播,直播_填写微信
    public static void show_08_10_003(String stuCouId, String classId,
                                      String teamId, String eduSubjectId,
                                      String wxNumber
    ) {
        XrsBury.showBury(getString(R.string.show_08_10_003), stuCouId, classId, teamId, eduSubjectId, wxNumber);
    }


    //大班直播,直播_老师弹幕过敏词
    public static void click_08_10_008( String stuCouId, String classId,
                                       String teamId
    ) {
        // Only three identifiers follow the key here, with no subject or live id.
        XrsBury.clickBury(getString(R.string.click_08_10_008), stuCouId, classId, teamId);
    }

    //大班直播,直播_老师弹幕 , 查看按钮点击
    public static void click_08_10_009( String stuCouId, String classId,
                                       String liveId
    ) {
        // liveId is passed before stuCouId and classId, so the field order differs from the
        // parameter order and from the methods that put liveId after the subject id.
        XrsBury.clickBury(getString(R.string.click_08_10_009), liveId, stuCouId, classId);
    }

    //大班直播,直播_老师弹幕过敏词
    public static void show_08_10_008(String stuCouId, String classId,
                                       String liveId
    ) {
        // Uses the same liveId-first order as the matching click event 08_10_009, though its key
        // comes from a different resource.
        XrsBury.showBury(getString(R.string.show_08_10_008), liveId, stuCouId, classId);
    }

    //大班直播,免费领取课程码免费领取
    public static void click_08_10_025(String stuCouId, String classId,
                                       String teamId, String eduSubjectId
    ) {
        XrsBury.clickBury(getString(R.string.click_08_10_025), stuCouId, classId, teamId, eduSubjectId);
    }

    //大班直播,分享弹窗中的点击
    public static void click_08_12_002( String stuCouId, String classId,
                                       String teamId, String eduSubjectId, String shareStatus
    ) {
        XrsBury.clickBury(getString(R.string.click_08_12_002), stuCouId, classId, teamId, eduSubjectId, shareStatus);
    }
    /**
     * Resolves the event key at call time, so every logging call does a resource lookup through
     * the application context.
     */
    public static String getString(@StringRes int resId){
        return ContextManager.getApplication().getString(resId);
    }
}
