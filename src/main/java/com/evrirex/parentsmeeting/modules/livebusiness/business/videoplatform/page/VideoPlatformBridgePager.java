/*
 * Drives the camera honour-board page: it owns the inflated view pager, feeds it ranking data and
 * animates praise counts per student. Counts live in two maps keyed by student id, one for every
 * praise shown and one for real praises only. Both maps are loaded from preferences for the
 * interaction in the constructor and written back on pause or on a close without submit. Once the
 * view's entry animation ends, a once-per-second timer posts simulated praises, while real praises
 * arrive through sendPraiseActual.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.IVideoPlatformContract;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.VideoPlatformSpUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PlatformEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.PraiseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity.UserEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * 摄像头视频荣誉榜
 */
public class VideoPlatformBridgePager implements IVideoPlatformContract.IVideoPlatformView, IVideoPlatformContract.IAnimEnd {
    private Logger mLogger = LoggerFactory.getLogger(getClass().getSimpleName());
    private Context mContext;
    private VideoPlatformPermissionPager mVideoPlatformInflatePager;
    private IVideoPlatformContract.IAnimEnd mIAnimEnd;
    private IVideoPlatformContract.ICameraPresenter mCameraPresenter;
    /**
     * Every delayed praise is posted to this main-looper handler, so view updates run on the UI
     * thread and closeView can clear them all in one call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private long startTime;
    private long mSysTimeInterval;
    private List<UserEntity> mStuList;
    private Disposable mDisposableFake;
    private Random random = new Random();
    /**
     * Displayed count per student id, covering real and simulated praises together.
     */
    private Map<String, Integer> mPraiseCountMap;
    /**
     * Real praises only, excluding entities marked as receiver. This is the map reported on
     * submit.
     */
    private Map<String, Integer> mActualPraiseCountMap;
    private String mInteractId;
    /**
     * 该页面的耗时
     */
    private long timeStart;

    public VideoPlatformBridgePager(boolean isPermission, String interactId, Context context, long startTime, long mSysTimeInterval, IVideoPlatformContract.ICameraPresenter presenter, IVideoPlatformContract.IPraiseClick iPraiseClick, IVideoPlatformContract.ICloseView closeView, LivePagerBack livePagerBack, boolean isCloseable) {
        mContext = context;
        this.startTime = startTime;
        this.mInteractId = interactId;
        this.mCameraPresenter = presenter;
        this.mSysTimeInterval = mSysTimeInterval;
        // timeStart is taken in whole seconds, so onAnimEnd can measure how many seconds the entry
        // animation took.
        timeStart = System.currentTimeMillis() / 1000;
        mVideoPlatformInflatePager = new VideoPlatformPermissionPager(isPermission, context, iPraiseClick, closeView, isCloseable);
        // Registers this pager for the view's animation-end callback, which starts the simulated
        // praise timer.
        mVideoPlatformInflatePager.setIAnimEnd(this);
        //获取SP存的点赞数
        Map tmp_dim = VideoPlatformSpUtils.getVideoPlatformSpInfo(mInteractId);
        // Stored counts are copied into a fresh HashMap, so increments never write into the map
        // the preferences helper returned. A null or empty result falls back to an empty map.
        if (tmp_dim != null && tmp_dim.size() > 0) {
            mPraiseCountMap = new HashMap(tmp_dim);
        } else {
            mPraiseCountMap = new HashMap();
        }
        //获取SP存的真实点赞数
        Map tmp_actual_dim = VideoPlatformSpUtils.getVideoPlatformActualSpInfo(mInteractId);
        if (tmp_actual_dim != null && tmp_actual_dim.size() > 0) {
            mActualPraiseCountMap = new HashMap(tmp_actual_dim);
        } else {
            mActualPraiseCountMap = new HashMap();
        }

    }

    /**
     * 动画结束开始假点赞逻辑
     *
     * @param systemTime
     */
    private void addFakePraise(long systemTime) {
        // Without a student list from initPlatformView there is nobody to praise, so no timer
        // starts.
        if (mStuList == null) {
            return;
        }
        // The interval ticks at once and then every second on RxJava's computation scheduler. The
        // subscriber only schedules work on mHandler, so view access stays on the main thread.
        mDisposableFake = Observable.interval(0, 1, TimeUnit.SECONDS).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long aLong) throws Exception {
                // Elapsed seconds = now - startTime - systemTime - mSysTimeInterval. For example,
                // now 1000, startTime 900, a 3 s animation and an interval of 5 give 92.
                long currentTime = System.currentTimeMillis() / 1000 - startTime - systemTime - mSysTimeInterval;
                return currentTime;
            }
        }).subscribe(new Consumer<Long>() {
            @Override
            public void accept(final Long time) throws Exception {
                // Up to elapsed second 2, no simulated praise is sent.
                if (time <= 2) {
                    return;
                }
                for (final UserEntity userEntity : mStuList) {
                    int praiseCount;
                    // For 8 < time <= 18, each student gets 7 to 17 praises per tick
                    // (nextInt(11)+7). From 3 to 8 and past 18 it gets 2 to 5 (nextInt(4)+2),
                    // which continues until closeView disposes the timer.
                    if (time > 8 && time <= 18) {
                        praiseCount = random.nextInt(11) + 7;
                    } else {
                        praiseCount = random.nextInt(4) + 2;
                    }
                    // 在1秒内的随机时间发出点赞
                    for (int i = 0; i < praiseCount; i++) {
                        // Spreads each praise over 0 to 1000 ms inside the tick, so they do not
                        // land together.
                        int randomTime = random.nextInt(1001);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mVideoPlatformInflatePager != null) {
                                    // A simulated praise is not real, not from a teacher, not a
                                    // receiver and has count 1. It is sent with the second
                                    // argument true, where real praises pass false, and it raises
                                    // only the displayed count, never the real-count map.
                                    mVideoPlatformInflatePager.sendPraise(new PraiseEntity(false, false, false, userEntity.getStuId(), 1), true);
                                    //假点赞计数
                                    VideoPlatformBridgePager.this.addFakePraiseCount(userEntity);
                                }
                            }
                        }, randomTime);

                    }
                }
            }
        });
    }

    /**
     * 假点赞计数
     *
     * @param userEntity
     */
    private void addFakePraiseCount(UserEntity userEntity) {
        if (mPraiseCountMap == null || mVideoPlatformInflatePager == null) {
            return;
        }
        // A missing entry starts at 1; otherwise the stored value goes up by one, so 4 becomes 5,
        // and the view label is updated to match.
        Integer praiseCount = mPraiseCountMap.get(userEntity.getStuId());
        if (praiseCount == null) {
            mPraiseCountMap.put(userEntity.getStuId(), 1);
            mVideoPlatformInflatePager.setPraiseCount(userEntity.getStuId(), 1);
        } else {
            Integer count = ++praiseCount;
            mPraiseCountMap.put(userEntity.getStuId(), count);
            mVideoPlatformInflatePager.setPraiseCount(userEntity.getStuId(), count);
        }
    }

    @Override
    public View getView() {
        if (mVideoPlatformInflatePager != null) {
            return mVideoPlatformInflatePager.getRootView();
        }
        return null;
    }

    /**
     * 初始化荣誉榜
     */
    @Override
    public void initPlatformView(int type, boolean isAnimator, PlatformEntity dataEntity, IVideoPlatformContract.ICameraPresenter iCameraPresenter) {
        if (mPraiseCountMap == null) {
            mPraiseCountMap = new HashMap<>(dataEntity.getStuList().size());
        }
        // Keeps the list for the simulated praise timer. It must be set before the entry animation
        // ends, or addFakePraise does nothing.
        mStuList = dataEntity.getStuList();
        mVideoPlatformInflatePager.showPlatformPermission(type, isAnimator, dataEntity, iCameraPresenter);

    }

    /**
     * 发送点赞
     */
    @Override
    public void sendPraiseActual(final PraiseEntity praiseEntity) {
        int praiseCount = praiseEntity.getCount();
        for (int i = 0; i < praiseCount; i++) {
            //一次点赞 不需要随机加入
            int randomTime = praiseCount == 1 ? 0 : random.nextInt(1501);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mVideoPlatformInflatePager != null) {
                        // Each posted run resets the shared entity to count 1, so every run adds
                        // exactly 1 to the displayed count. A praise of 3, for example, posts
                        // three runs that raise the label by 3 in total.
                        praiseEntity.setCount(1);
                        mVideoPlatformInflatePager.sendPraise(praiseEntity, false);
                        Integer praiseCount = mPraiseCountMap.get(praiseEntity.getStudId());
                        int count = 0;
                        if (praiseCount == null) {
                            count = praiseEntity.getCount();
                        } else {
                            count = praiseCount + praiseEntity.getCount();
                        }
                        mPraiseCountMap.put(praiseEntity.getStudId(), count);
                        mVideoPlatformInflatePager.setPraiseCount(praiseEntity.getStudId(), count);
                    }
                }
            }, randomTime);
        }
        // This runs synchronously before any posted run, even one with a 0 ms delay. It therefore
        // still sees the original count (3 in that example) when adding to the real-count map.
        saveActualPraiseCount(praiseEntity);
    }


    /**
     * 如果点赞异常 则从发出点赞中进行去除
     *
     * @param illegalStuId 非法stuId 与stuIds一起接受 如果stuIds 里面还有其他Id则剔除
     * @param stuIds       非法学生Id+其他合法stuId
     */
    @Override
    public void receiveIllegalMsg(String illegalStuId, List<String> stuIds) {
        // Works on a copy, so the caller's list is untouched, and remove drops only the first
        // matching id. For example, illegal "5" with ["5","7"] forwards ["7"], while ["5"] alone
        // forwards nothing.
        List<String> illegalList = new ArrayList<>(stuIds);
        illegalList.remove(illegalStuId);
        if (illegalList.size() != 0) {
            if (mVideoPlatformInflatePager != null) {
                mVideoPlatformInflatePager.receiveIllegalMsg(illegalList);
            }
        }
    }

    /**
     * 摄像头状态变为关闭
     *
     * @param stuId 摄像头权限被禁用的 学生Id
     */
    @Override
    public void cameraForbid(String stuId) {
        if (mVideoPlatformInflatePager != null) {
            mVideoPlatformInflatePager.cameraForbid(stuId);
        }
    }


    /**
     * 动画结束
     */
    @Override
    public void onAnimEnd() {
        // Seconds spent between construction and the end of the entry animation; the timer
        // subtracts this from elapsed time.
        long systemTime = System.currentTimeMillis() / 1000 - timeStart;
        addFakePraise(systemTime);
    }

    @Override
    public void onResume(String from) {
        if (mVideoPlatformInflatePager != null) {
            mVideoPlatformInflatePager.onResume(from);
        }
    }

    /**
     * Persists both maps under the interaction id, so a new pager for the same interaction resumes
     * from these counts.
     */
    @Override
    public void onPause() {
        //保存点赞数
        VideoPlatformSpUtils.saveVideoPlatformSpInfo(mInteractId, mPraiseCountMap);
        //保存真实的点赞数
        VideoPlatformSpUtils.saveVideoPlatformActualSpInfo(mInteractId, mActualPraiseCountMap);
    }

    /**
     * 关闭页面 释放资源
     */
    @Override
    public void closeView(LiveAndBackDebug debug, boolean isSubmit) {
        if (mDisposableFake != null) {
            mDisposableFake.dispose();
        }
        if (mHandler != null) {
            // The null token removes every pending praise run, so none touches the view after it
            // closes.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mVideoPlatformInflatePager != null) {
            mVideoPlatformInflatePager.closeView();
        }
        // Without submit, the counts are saved for later. With submit, only the real counts are
        // reported through sendClickPoints, and nothing is saved here.
        if (!isSubmit) {
            //保存点赞数
            VideoPlatformSpUtils.saveVideoPlatformSpInfo(mInteractId, mPraiseCountMap);
            //保存真实的点赞数
            VideoPlatformSpUtils.saveVideoPlatformActualSpInfo(mInteractId, mActualPraiseCountMap);
        } else {
            sendClickPoints(debug);
        }
    }

    private void sendClickPoints(LiveAndBackDebug debug) {
        VideoPlatformLog.snoClickSubmit(debug, mInteractId, mActualPraiseCountMap);
    }


    private void saveActualPraiseCount(PraiseEntity praiseEntity) {
        // Praises marked receiver are not added to the real counts. Any other praise adds its
        // count to the student's total, starting from 0 when the student has no entry.
        if (praiseEntity == null || praiseEntity.isReceiver() == true || mActualPraiseCountMap == null) {
            return;
        }
        Integer actualCount = mActualPraiseCountMap.get(praiseEntity.getStudId());
        int count = 0;
        if (actualCount == null) {
            count = praiseEntity.getCount();
        } else {
            count = actualCount + praiseEntity.getCount();
        }
        mActualPraiseCountMap.put(praiseEntity.getStudId(), count);
    }
}
