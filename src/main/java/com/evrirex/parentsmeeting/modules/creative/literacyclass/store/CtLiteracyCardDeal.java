/*
 * Tracks how far a literacy course chapter's video has played, reports each configured progress
 * point the first time playback reaches it, and asks the server once per chapter for a check-in
 * result after a threshold point. progressDeal is fed the current and total play time, and all of
 * its state is tied to preChapterId. Async callbacks drop any result whose chapter no longer
 * matches preChapterId. When a chapter ends, nextChapter decides whether to move straight on or to
 * show a check-in or certificate dialog first, and it hands switching, list refresh and pop-ups to
 * a CtCardDealListener. setCourseIdAndType should be called before playback, because every request
 * uses the ids it stores.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.store;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.manager.ItemJumpMgr;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtBuryUtil;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyCardResultEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterDetailEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyChapterInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDetailHeadReturnData;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDialogEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyPlayInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.helper.PlayerControlHelper;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.interfaceback.CtLiteracyFetchBack;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.dialog.CtLiteracyDialogUtil;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.dialog.CtLiteracyDialogView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * describe ：卡点交互处理
 */
public class CtLiteracyCardDeal {
    private static final String TAG = "CtLiteracyCardDeal";
    public static final String SP_VALUE = "CT_LITERACY_POP_WINDOW_SHOW";
    public static final String SP_NAME = "CT_LITERACY";

    /**
     * Keys are progress points in the same two-decimal text that format produces, such as "0.50".
     * A value is true once that point has been reported for the current chapter.
     */
    private Map<String, Boolean> pointResultMap;
    /**
     * Threshold progress text; once playback reaches or passes it, progressDeal requests the
     * check-in status. It is compared as a string, not as a number.
     */
    private String lastPoint;
    /**
     * Last check-in result for preChapterId, replaced by each successful status callback, which
     * may set it to null.
     */
    private CtLiteracyCardResultEntity resultEntity;
    /**
     * Always gives two decimals, so 0.9 becomes "0.90" and 0.5 becomes "0.50".
     */
    private DecimalFormat format = new DecimalFormat("0.00");
    /**
     * Chapter the current flags and map values belong to. "-1" means none, so the next
     * progressDeal call resets state for whatever chapter it gets.
     */
    private String preChapterId = "-1";
    /**
     * Set once the status request for this chapter has been sent, so later ticks past lastPoint do
     * not send it again.
     */
    private boolean isPunched = false;
    /**
     * True only after the server returned result 1 or 2 for preChapterId; dealNotLand reads it to
     * pick the dialog path.
     */
    private boolean isPunchedSuccess = false;
    private CtLiteracyCardStore cardStore;
    private CtLiteracyDialogUtil dialogUtil;
    /**
     * Held weakly; each dialog and show-tracking step first checks the Activity is still present
     * and returns if it is not.
     */
    private WeakReference<Activity> mActivity;
    private PlayerControlHelper playerControlHelper;
    private CtCardDealListener cardDealListener;
    //目前更新直接更新整个章节数据
    private CtLiteracyChapterInfoEntity chapterInfoEntity;

    private String courseId;
    private String courseType;
    private String stuCouId;
    private CtLiteracyDetailHeadReturnData loadReturnData;

    /**
     * loadReturnData must be non-null. A missing play info or point list gives an empty point map
     * and the default threshold.
     */
    public CtLiteracyCardDeal(Activity mActivity, PlayerControlHelper playerControlHelper, CtLiteracyDetailHeadReturnData loadReturnData) {
        this.loadReturnData = loadReturnData;
        CtLiteracyPlayInfoEntity playInfo = loadReturnData.getPlayInfo();
        List<String> pointList = playInfo != null && playInfo.getPointList() != null ? playInfo.getPointList() : new ArrayList<>();

        this.playerControlHelper = playerControlHelper;

        pointResultMap = new HashMap<>();
        cardStore = new CtLiteracyCardStore();
        this.mActivity = new WeakReference<>(mActivity);
        dialogUtil = new CtLiteracyDialogUtil();
        resultEntity = new CtLiteracyCardResultEntity();

        initMap(playInfo != null ? playInfo.getCardPoint() : "", pointList);
    }

    /**
     * An empty cardPoint falls back to "0.9". Duplicate points collapse into one key, and every
     * point starts as not reported.
     */
    private void initMap(String cardPoint, List<String> pointList) {
        int size = pointList.size();
        lastPoint = TextUtils.isEmpty(cardPoint) ? "0.9" : cardPoint;
        for (int i = 0; i < size; i++) {
            pointResultMap.put(pointList.get(i), false);
        }
    }

    /**
     * Restores flags from the chapter's playProgress so points reported earlier are not uploaded
     * again; any point missing there becomes false. Only keys already in the map are touched, and
     * extra entries in playProgress are ignored. Replacing a value for an existing key while
     * iterating keySet is not a structural change, so no ConcurrentModificationException is
     * raised.
     */
    private void resetMap(CtLiteracyChapterDetailEntity chapterDetailEntity) {
        //更新打点map
        Set<String> set = pointResultMap.keySet();
        if (set.size() <= 0) {
            return;
        }
        HashMap<String, Boolean> playProgress = chapterDetailEntity.getPlayProgress();
        for (String key : set) {
            if (playProgress != null && playProgress.containsKey(key)) {
                pointResultMap.put(key, playProgress.get(key));
            } else {
                pointResultMap.put(key, false);
            }
        }
    }

    public void progressDeal(long now, long total, CtLiteracyChapterDetailEntity chapterDetailEntity) {
        // For a chapter whose card status is "3", the success flag and preChapterId are cleared
        // and nothing is uploaded or requested. Returning to any chapter afterwards then triggers
        // a full reset.
        if (TextUtils.equals("" + chapterDetailEntity.getCardStatus(), "3")) {
            isPunchedSuccess = false;
            preChapterId = "-1";
            return;
        }
        String chapterId = chapterDetailEntity.getId();
        //首次进入或者切换chapterId之后，需要重置，防止前一个已经完成状态影响后面数据
        if (!TextUtils.equals(chapterId, preChapterId)) {
            Loger.d(TAG, "progressDeal: 不相同");
            resetMap(chapterDetailEntity);
            preChapterId = chapterId;
            isPunched = false;
            isPunchedSuccess = false;
        }
        // total * 1f forces floating-point division. Example: now 45000 and total 50000 give 0.9,
        // which formats to "0.90". Only ticks whose rounded value equals a key report it, so a
        // jump from "0.49" to "0.51" never reports "0.50".
        double scale = now / (total * 1f);
        Loger.d(TAG, "progressDeal:scale = " + scale);
        String value = format.format(scale);
        Loger.d(TAG, "progressDeal: value = " + value);
        if (pointResultMap.containsKey(value)) {
            // The flag is set before the upload finishes, so a failed upload is not retried while
            // this chapter stays current.
            if (!pointResultMap.get(value)) {
                Loger.d(TAG, "progressDeal: containsKey 打点" + value + ";" + System.currentTimeMillis());
                pointResultMap.put(value, true);
                uploadVideoProgress(chapterId, value);
            }
        }
        // Lexicographic comparison: "0.90".compareTo("0.9") is positive because it is longer with
        // an equal prefix, "0.89" is negative, and "1.00" is positive.
        int compare = value.compareTo(lastPoint);

        // Clearing isPunchedSuccess here means a stale success cannot drive a dialog while the new
        // request is pending.
        if (compare >= 0 && !isPunched) {
            Loger.d(TAG, "progressDeal: 打卡;" + value + ";" + System.currentTimeMillis());
            isPunched = true;
            isPunchedSuccess = false;
            requestCardStatus(chapterId);
        }
    }

    /**
     * 上传视频打点进度
     *
     * @param chapterId
     * @param value
     */
    private void uploadVideoProgress(String chapterId, String value) {
        // Fire-and-forget: success and failure are only logged, and the point stays marked as
        // reported either way.
        cardStore.uploadVideoProgress(courseId, chapterId, value, new CtLiteracyFetchBack<HashMap<String, String>>() {
            @Override
            public void onDataSuccess(HashMap<String, String> entity) {
                Loger.d(TAG, "onDataSuccess: 打点成功");
            }

            @Override
            public void onFail(String error) {
                Loger.d(TAG, "onDataSuccess: 打点失败" + error);
            }
        });
    }

    /**
     * 请求打卡状态,注意防止接口顺序混淆
     *
     * @param chapterId
     */
    private void requestCardStatus(String chapterId) {
        cardStore.requestCardStatus(courseId, chapterId, new CtLiteracyFetchBack<CtLiteracyCardResultEntity>() {
            @Override
            public void onDataSuccess(CtLiteracyCardResultEntity entity) {
                // chapterId is captured at request time. If the user has moved to another chapter,
                // or nextChapter has reset preChapterId, the response is dropped.
                if (!TextUtils.equals(chapterId, preChapterId)) {
                    return;
                }
                resultEntity = entity;
                // A null result is stored as-is, which later makes punchSuccess return false
                // without showing a dialog.
                if (resultEntity == null) {
                    isPunchedSuccess = false;
                    return;
                }
                // Result 1 and result 2 both count as success. Result 2 later leads to the
                // certificate dialog and result 1 to the check-in dialog. Only a success triggers
                // the chapter data refresh.
                if (resultEntity.getCardResult() == 1 || resultEntity.getCardResult() == 2) {
                    Loger.d(TAG, "onDataSuccess: 打卡成功" + resultEntity.getCardResult());
                    //更新数据
                    isPunchedSuccess = true;
                    upDataChapter(chapterId);
                } else {
                    isPunchedSuccess = false;
                }
            }

            @Override
            public void onFail(String error) {
                isPunchedSuccess = false;
                Loger.d(TAG, "onDataSuccess: 打卡失败" + error);
            }
        });
    }

    /**
     * 更新数据
     *
     * @param chapterId
     */
    private void upDataChapter(String chapterId) {
        // Fetches the whole chapter info with courseId and stuCouId. It is kept in
        // chapterInfoEntity and only applied when punchSuccess runs.
        cardStore.upDataChapter(courseId, stuCouId, new CtLiteracyFetchBack<CtLiteracyDetailHeadReturnData>() {
            @Override
            public void onDataSuccess(CtLiteracyDetailHeadReturnData entity) {
                //如果操作太快，更新的数据可能不是现在章节的数据，需要增加判断
                if (entity == null || entity.getChapterInfo() == null ||
                        entity.getChapterInfo().getList() == null || entity.getChapterInfo().getList().size() <= 0 ||
                        !TextUtils.equals(chapterId, preChapterId)) {
                    Loger.d(TAG, "onDataSuccess: 更新数据失败haha");
                    return;
                }
                chapterInfoEntity = entity.getChapterInfo();
                Loger.d(TAG, "onDataSuccess: 更新数据成功" + entity.getChapterInfo().toString());
            }

            @Override
            public void onFail(String error) {
                Loger.d(TAG, "onDataSuccess: 更新数据失败" + error);
            }
        });
    }

    /**
     * Called when the chapter at position finishes; returns whether the caller should expect a
     * move to the next chapter. A null list or a position beyond the size returns false.
     */
    public boolean nextChapter(int position, List<CtLiteracyChapterDetailEntity> chapterList) {
        Loger.d(TAG, "nextChapter: ");
        if (chapterList == null || position > chapterList.size()) {
            return false;
        }
        boolean hasNext;
        // Landscape mode never shows dialogs; it only applies the plain next-chapter rule.
        if (playerControlHelper.isLand()) {
            hasNext = dealLand(position, chapterList.size(), chapterList);
        } else {
            hasNext = dealNotLand(position, chapterList);
        }
        //切换章节后，重置成功失败标志位，打卡信息会重新获取
        isPunchedSuccess = false;
        preChapterId = "-1";
        return hasNext;
    }

    /**
     * @param position
     * @param length
     * @return boolean true:切换下一章节，false:不切换
     */
    private boolean dealLand(int position, int length, List<CtLiteracyChapterDetailEntity> chapterList) {
        // A next chapter whose card status is "1" blocks the move. Being on the last chapter also
        // returns false.
        if (position < length - 1 && !TextUtils.equals(String.valueOf(chapterList.get(position + 1).getCardStatus()), "1")) {
            switchNext(false, false, false);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param position
     * @param chapterList
     * @return
     */
    private boolean dealNotLand(int position, List<CtLiteracyChapterDetailEntity> chapterList) {
        int length = chapterList.size();
        // The success path also needs the finished chapter to be the one the success was recorded
        // for. Otherwise the plain rule in punchFail applies.
        if (isPunchedSuccess && TextUtils.equals(chapterList.get(position).getId(), preChapterId)) {
            return punchSuccess(position, length, chapterList);
        } else {
            return punchFail(position, length, chapterList);
        }
    }

    /**
     * Chooses the dialog from the stored card result. Any result other than 1 or 2 returns false
     * with no dialog.
     */
    private boolean punchSuccess(int position, int length, List<CtLiteracyChapterDetailEntity> chapterList) {
        Loger.d(TAG, "punchSuccess: ");
        //没有打卡结果直接拒绝弹窗
        if (resultEntity == null) {
            return false;
        }
        //更新数据
        if (chapterInfoEntity != null) {
            // Refreshed chapter info is applied first because dealCertificateStatus reads the
            // chapter list from loadReturnData.
            loadReturnData.setChapterInfo(chapterInfoEntity);
        }
        boolean switchNext = false;
        if (resultEntity.getCardResult() == 2) {
            Loger.d(TAG, "dealCertificateStatus: ");
            switchNext = dealCertificateStatus(position < length - 1, position);
        } else if (resultEntity.getCardResult() == 1) {
            // With a usable next chapter this returns true at once, but the actual switch only
            // happens when the dialog's confirm button is pressed.
            if (position < length - 1 && !TextUtils.equals(String.valueOf(chapterList.get(position + 1).getCardStatus()), "1")) {
                Loger.d(TAG, "dealNextChap: ");
                switchNext = true;
                dealNextChap();
            } else {
                Loger.d(TAG, "dealLast: ");
                dealLast();
            }
        }
        return switchNext;
    }

    /**
     * Finds the first chapter in loadReturnData's list with graduate status and shows its title
     * and description in a certificate dialog. It returns false without a dialog if there is no
     * list, no such chapter, or no Activity.
     */
    private boolean dealCertificateStatus(boolean hasNext, int position) {
        CtLiteracyChapterInfoEntity chapterInfo = loadReturnData.getChapterInfo();
        if (chapterInfo == null) {
            return false;
        }
        List<CtLiteracyChapterDetailEntity> list = chapterInfo.getList();
        if (list == null || list.size() <= 0) {
            Loger.d(TAG, "dealCertificateStatus: list = null");
            return false;
        }
        CtLiteracyChapterDetailEntity result = null;
        int length = list.size();
        int i = 0;
        // After the break, i holds the index of the graduate chapter, which is always below length
        // because result is non-null.
        for (; i < length; i++) {
            CtLiteracyChapterDetailEntity chapterDetailEntity = list.get(i);
            if (chapterDetailEntity.isGraduateStatus()) {
                result = chapterDetailEntity;
                break;
            }
        }
        if (result == null) {
            Loger.d(TAG, "dealCertificateStatus: result = null");
            return false;
        }

        Activity context = mActivity.get();
        if (context == null) {
            return false;
        }
        Loger.d(TAG, "dealCertificateStatus: context");
        //显示毕业证书
        CtLiteracyDialogEntity dialogEntity = new CtLiteracyDialogEntity();
        dialogEntity.setTitle(result.getTitle());
        dialogEntity.setContent(result.getDescription());
        dialogEntity.setConfirm(context.getString(R.string.ct_literacy_dialog_show_certificate));
        dialogEntity.setShowCloseIv(true);
        dialogEntity.setContentGravityValue(Gravity.LEFT);
        //刷新列表
        refreshAdapterData();
        // Example: with the graduate chapter at index 4, position 2 gives false and position 4
        // gives true.
        boolean lastChapter = i <= position;
        // The listener is told about the switch before the dialog is shown, not when the dialog is
        // confirmed.
        switchNext(true, hasNext, lastChapter);
        // The copies are needed because the anonymous listener can only capture effectively final
        // locals, and both i and result change in the loop above.
        CtLiteracyChapterDetailEntity finalResult = result;
        int finalI = i;
        dialogUtil.showCommonDialog(context, dialogEntity, new CtLiteracyDialogView.CtLiteracyDialogListener() {
            @Override
            public void onConfirmEvent(View view) {
                super.onConfirmEvent(view);
                //进行跳转
                ItemJumpMgr.startActivity(context, view, finalResult.getItemJumpMsg());
                buryClickCertificate(view.getContext());
            }

            @Override
            public void onCloseEvent() {
                super.onCloseEvent();
                // Closing the dialog with the close icon passes the graduate chapter's index to
                // the listener's pop-up.
                showPopWindow(finalI);
            }

            @Override
            public void onDismissEvent() {
                super.onDismissEvent();
                // Each dialog in this class bans rotation when shown and restores it here on
                // dismiss.
                playerControlHelper.resetCanChangeOrientation();
            }
        });
        //禁止旋转
        playerControlHelper.banCanChangeOrientation();
        buryShowCertificateDialog();
        // Returns whether a next chapter exists, even though switchNext was already sent above.
        return hasNext;
    }

    /**
     * Shows a check-in success dialog with a five-count countdown. Only pressing confirm moves to
     * the next chapter; dismissing it any other way leaves the chapter as it is.
     */
    private void dealNextChap() {
        Context context = mActivity.get();
        if (context == null) {
            return;
        }
        //弹窗显示跳转目录章节
        CtLiteracyDialogEntity dialogEntity = new CtLiteracyDialogEntity();
        dialogEntity.setConfirm(context.getString(R.string.ct_literacy_dialog_ok));
        dialogEntity.setTitle(context.getString(R.string.ct_literacy_dialog_card_success_title));
        dialogEntity.setContent(context.getString(R.string.ct_literacy_dialog_card_delay_content));
        dialogEntity.setCountDownSuffix(context.getString(R.string.ct_literacy_dialog_card_delay_content_suffix));
        dialogEntity.setCountDown(true);
        dialogEntity.setCount(5);

        dialogUtil.showCommonDialog(context, dialogEntity, new CtLiteracyDialogView.CtLiteracyDialogListener() {
            @Override
            public void onConfirmEvent(View view) {
                super.onConfirmEvent(view);
                switchNext(false, false, false);
            }

            @Override
            public void onDismissEvent() {
                super.onDismissEvent();
                playerControlHelper.resetCanChangeOrientation();
            }
        });
        //禁止横竖屏
        playerControlHelper.banCanChangeOrientation();
        //刷新列表
        refreshAdapterData();
        //弹窗埋点
        buryShowCardDialog();
    }

    /**
     * Same dialog as dealNextChap but with the closing text and no confirm handler, so it never
     * switches chapters.
     */
    private void dealLast() {
        Context context = mActivity.get();
        if (context == null) {
            return;
        }
        //弹窗显示完继续退出
        CtLiteracyDialogEntity dialogEntity = new CtLiteracyDialogEntity();
        dialogEntity.setConfirm(context.getString(R.string.ct_literacy_dialog_ok));
        dialogEntity.setTitle(context.getString(R.string.ct_literacy_dialog_card_success_title));
        dialogEntity.setContent(context.getString(R.string.ct_literacy_dialog_card_dismiss_content));
        dialogEntity.setCountDownSuffix(context.getString(R.string.ct_literacy_dialog_card_dismiss_content_suffix));
        dialogEntity.setCountDown(true);
        dialogEntity.setCount(5);

        dialogUtil.showCommonDialog(context, dialogEntity, new CtLiteracyDialogView.CtLiteracyDialogListener() {
            @Override
            public void onDismissEvent() {
                super.onDismissEvent();
                playerControlHelper.resetCanChangeOrientation();
            }
        });
        //禁止横竖屏
        playerControlHelper.banCanChangeOrientation();
        //刷新列表
        refreshAdapterData();
        //弹窗埋点
        buryShowCardDialog();
    }

    /**
     * Same rule as dealLand: move on unless this is the last chapter or the next chapter's card
     * status is "1".
     */
    private boolean punchFail(int position, int length, List<CtLiteracyChapterDetailEntity> chapterList) {
        boolean hasNext;
        if (position < length - 1 && !TextUtils.equals(String.valueOf(chapterList.get(position + 1).getCardStatus()), "1")) {
            Loger.d(TAG, "noDialog: ");
            hasNext = true;
            switchNext(false, false, false);
        } else {
            hasNext = false;
        }
        return hasNext;
    }

    private void buryClickCertificate(Context context) {
        // Uses the clicked view's context rather than the weak Activity reference.
        String id = context.getString(R.string.find_click_03_51_001);
        CtBuryUtil.clickBury(id, courseId, courseType, playerControlHelper.getCurPlanId());
    }

    private void buryShowCardDialog() {
        Context context = mActivity.get();
        if (context == null) {
            return;
        }
        // Show-tracking for the check-in dialog, tagged with course id, type and the current plan
        // id.
        String id = context.getString(R.string.find_show_03_31_002);
        CtBuryUtil.showBury(id, courseId, courseType, playerControlHelper.getCurPlanId());
    }

    private void buryShowCertificateDialog() {
        Context context = mActivity.get();
        if (context == null) {
            return;
        }
        String id = context.getString(R.string.find_show_03_31_001);
        CtBuryUtil.showBury(id, courseId, courseType, playerControlHelper.getCurPlanId());
    }

    /**
     * The listener is optional; this method and the two forwarders below do nothing until
     * setCardDealListener is called.
     */
    private void refreshAdapterData() {
        if (cardDealListener != null) {
            cardDealListener.refreshAdapterData();
        }
    }

    private void switchNext(boolean isShowCertificate, boolean isRecourseInit, boolean isLastChapter) {
        if (cardDealListener != null) {
            cardDealListener.switchNext(isShowCertificate, isRecourseInit, isLastChapter);
        }
    }

    private void showPopWindow(int position) {
        if (cardDealListener != null) {
            cardDealListener.showPopWindow(position);
        }
    }

    /**
     * Null or empty ids are stored as "", so later requests and tracking calls never get null ids.
     */
    public void setCourseIdAndType(String courseId, String courseType, String stuCouId) {
        this.courseId = TextUtils.isEmpty(courseId) ? "" : courseId;
        this.courseType = TextUtils.isEmpty(courseType) ? "" : courseType;
        this.stuCouId = TextUtils.isEmpty(stuCouId) ? "" : stuCouId;
    }

    public void destroy() {
    }

    /**
     * Implemented by the screen that owns the chapter list and player; this class only calls it
     * through the three forwarding methods.
     */
    public interface CtCardDealListener {
        void refreshAdapterData();

        void switchNext(boolean isShowCertificate, boolean isSameResource, boolean isLastChapter);

        void showPopWindow(int position);
    }

    public void setCardDealListener(CtCardDealListener cardDealListener) {
        this.cardDealListener = cardDealListener;
    }

}
