/*
 * Runs one social share at a time for an activity and reports its outcome. share() builds a fresh
 * XesShareBll and keeps it in the xesShareBll field, which qqListener and onActivityResult also
 * use. A lifecycle callback clears that field when the sharing activity is destroyed. A successful
 * non-type-3 share leads to onShareSuccess, which posts a growth-system completion for logged-in
 * users and shows the score in a toast. onActivityResult must be forwarded from the host activity
 * so that a QQ result reaches qqListener.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.store;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.sharebusiness.http.GrowthSystemHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.contentcommon.Utils.ShareLog;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.parentsmeeting.module.play.log.PlayerLog;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CtLiteracyShare extends AndroidViewModel {
    private Logger logger = LoggerFactory.getLogger("CtLiteracyShare");
    private boolean isQQShare = false;
    private XesShareBll xesShareBll;
    /**
     * Receives QQ results forwarded by onActivityResult and passes them to the current XesShareBll
     * as onDestroy codes: complete 1, cancel 2, error 3. The null checks matter because the field
     * is cleared when the sharing activity is destroyed.
     */
    private IUiListener qqListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            if (xesShareBll != null) {
                xesShareBll.onDestroy(1);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (xesShareBll != null) {
                xesShareBll.onDestroy(3);
            }
        }

        @Override
        public void onCancel() {
            if (xesShareBll != null) {
                xesShareBll.onDestroy(2);
            }

        }
    };

    public CtLiteracyShare(@NonNull Application application) {
        super(application);
        logger.d("CtLiteracyShare");
    }

    public void share(Activity mContext, ShareEntity shareEntity, int nCurrentShareId, final int logId) {
        // The reference is built from a parameter that is still strongly held, so the early return
        // happens only when mContext is null.
        WeakReference<Activity> weakActivity = new WeakReference<>(mContext);
        if (weakActivity.get() == null) {
            return;
        }
        xesShareBll = new XesShareBll(weakActivity.get(), AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
        // Captures this call's instance, so the callbacks below act on it even after a later
        // share() call replaces the field.
        final XesShareBll shareBll = xesShareBll;
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == weakActivity.get()) {
                    // Clears the field only if no newer share() has replaced it. The callback then
                    // unregisters itself, so each registration fires at most once for its own
                    // activity.
                    if (xesShareBll == shareBll) {
                        xesShareBll = null;
                    }
                    getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        xesShareBll.setShareEntity(shareEntity);
        List<XesShareEntity> xesShareEntitys = new ArrayList<>();
        // setDefaultData fills the empty list passed in with the available share targets, which
        // are then searched by type.
        xesShareBll.setDefaultData(shareEntity, xesShareEntitys);
        xesShareBll.setIUiListener(qqListener);
        XesShareEntity xesShareEntity = null;
        // Picks the first entry whose type equals nCurrentShareId. Resetting to null on each
        // mismatch means that with no match nothing is shared or logged, but the listener below is
        // still attached.
        for (int i = 0; i < xesShareEntitys.size(); i++) {
            xesShareEntity = xesShareEntitys.get(i);
            if (xesShareEntity.getType() == nCurrentShareId) {
                break;
            }
            xesShareEntity = null;
        }
        if (xesShareEntity != null) {
            xesShareBll.share(xesShareEntity, shareEntity);
            // Maps the share id to the logged click id: 4 gives 3, 5 gives 4, 3 gives 5, and any
            // other id is logged unchanged, for example 2 gives 2.
            int clickId = 0;
            if (4 == nCurrentShareId) {//qq
                isQQShare = true;
                clickId = 3;
            } else if (5 == nCurrentShareId) {
                clickId = 4;
            } else if (3 == nCurrentShareId) {
                clickId = 5;
            } else {
                clickId = nCurrentShareId;
            }
            // The cast means callers must pass a FragmentActivity, or this throws
            // ClassCastException.
            CtDetailLog instance = CtDetailLog.getInstance((FragmentActivity) weakActivity.get());
            if (logId == 1) {
                instance.click_07_14_004(clickId + "");
            } else {
                String itemId = instance.getItemId();
                String itemId1 = itemId;
                String courseId = instance.getCourseId();
                String courseId1 = courseId;
                String videotype = instance.getVideotype();
                String videotype1 = videotype;
                String anthology_type = instance.getAnthology_type();
                PlayerLog.click_07_04_001(clickId + "", itemId1, courseId1, instance.getPlayId(), videotype1, anthology_type, "1");
            }
        }
        xesShareBll.setXesShareListener(new XesShareListener() {
            @Override
            public void onSuccess(int shareType) {
                // Each outcome detaches the listener from its own XesShareBll, so a result is
                // handled only once.
                shareBll.setXesShareListener(null);
                if (shareType != 3) {
                    // A success with shareType 3 gets no growth-system reward. The activity may
                    // already be collected at this point, so the context passed on can be null.
                    onShareSuccess((Context) weakActivity.get());
                }
            }

            @Override
            public void onFailed(int shareType) {
                shareBll.setXesShareListener(null);
            }

            @Override
            public void onCancel(int shareType) {
                shareBll.setXesShareListener(null);
            }
        });
    }

    public void onShareSuccess(final Context activity) {
        // Does nothing unless the user is logged in. The request is sent with the fixed argument
        // "15".
        if (AppBll.getInstance().isAlreadyLogin()) {
            GrowthSystemHttpManager growthSystemHttpManager = new GrowthSystemHttpManager(activity);
            growthSystemHttpManager.complete("15", new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    logger.d("onShareSuccess:onPmSuccess:jsonObject=" + jsonObject);
                    // If the response lacks "score" or the activity is not a FragmentActivity, the
                    // exception is caught and printed, and the toast or show log is skipped.
                    try {
                        XesToastUtils.showToastCenterWithDuration("分享内容动态成功，+" + jsonObject.getString("score") + "学思力\n" +
                                "请前往成长主页领取", R.drawable.player_shape_mid_toast_bg, 0);
                        ShareLog.show_12_03_034(CtDetailLog.getInstance((FragmentActivity) activity).getItemId(), "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    logger.d("onShareSuccess:onPmError:err=" + responseEntity.getErrorMsg());
                }
            });
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only the first result after a share with id 4, and clears the flag so later
        // activity results are ignored.
        if (isQQShare) {
            isQQShare = false;
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }
}
