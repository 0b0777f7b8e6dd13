/*
 * For a signed-in user, fetches the guardian configuration and hands it to the
 * AntiAddictionManager singleton, which starts time limiting. The listener given to init is kept
 * only while it is, or is about to be, registered with the manager. It is cleared when the fetch
 * fails or returns no config, so release removes it only in the case where it was added. For a
 * user who is not signed in, the manager's pause is called and nothing is fetched.
 */
package com.evrirex.common.manager;

import android.content.Context;

import com.evrirex.common.antiaddiction.GuardianBll;
import com.evrirex.common.antiaddiction.entity.GuardianConfigBean;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.lib.log.Loger;

public class AntiAddictionBll extends BaseBll {
    /**
     * 日志tag
     */
    private static final String TAG = "AntiAddictionBll";
    /**
     * Holds init's listener until the fetch completes. It stays set only when a config arrived and
     * the listener was added to the manager.
     */
    private AntiAddictionManager.OnStatusChangeListener mSCListener = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public AntiAddictionBll(Context context) {
        super(context);
    }

    /**
     * 初始化
     */
    public void init(final AntiAddictionManager.OnStatusChangeListener listener) {
        if (AppBll.getInstance().isAlreadyLogin()) {
            mSCListener = listener;
            GuardianBll guardianBll = new GuardianBll(mContext);
            guardianBll.getGuardianConfig(new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    GuardianConfigBean guardianConfigBean = (GuardianConfigBean) objects[0];
                    if (guardianConfigBean != null) {
                        // The listener is registered before the config is applied.
                        AntiAddictionManager.getInstance().addListener(mSCListener);
                        AntiAddictionManager.getInstance().init(guardianConfigBean);
                    } else {
                        mSCListener = null;
                    }

                }

                @Override
                public void onDataFail(int errStatus, String failMsg) {
                    super.onDataFail(errStatus, failMsg);
                    // Both failure overloads drop the listener, so release never tries to remove
                    // one that was never added.
                    mSCListener = null;
                }

                @Override
                public void onDataFail(int errStatus, String failMsg, int type) {
                    super.onDataFail(errStatus, failMsg, type);
                    mSCListener = null;
                }
            });
        } else {
            AntiAddictionManager.getInstance().pause();
            Loger.i("未登录，守护模式不会启动.");
        }
    }

    /**
     * 反初始化
     */
    public void release() {
        // mSCListener stays set after removal, so calling release again only repeats a remove that
        // returns false.
        if (mSCListener != null) {
            AntiAddictionManager.getInstance().removeListener(mSCListener);
        }
    }
}
