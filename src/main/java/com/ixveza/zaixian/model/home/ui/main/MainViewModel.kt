/*
 * Drives the home screen's startup checks: a redirect to a web page, an app update prompt with APK
 * download, a notification-permission reminder, and the startup config call. checkUpdateInfo runs
 * these checks in order and stops at the first one that applies: the web redirect, then the update
 * dialog, then checkNotifyPermission. The dialog's OK action calls downloadApk, which updates the
 * same dialog with progress and records the finished file in downloadApkPath. Later OK taps then
 * open the installer instead of downloading again.
 */
package com.ixveza.zaixian.model.home.ui.main

import android.content.Context
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.ixveza.zaixian.model.home.R
import com.ixveza.zaixian.model.home.ui.installapk.InstallApkActivity
import com.ixveza.zaixian.model.servvice.repository.UserComRepository
import com.ixveza.zaixian.sdk.common.context.Applications
import com.ixveza.zaixian.sdk.common.util.Logger
import com.ixveza.zaixian.sdk.common.util.date.DateUtils
import com.ixveza.zaixian.sdk.common.util.down_apk.UpdateUtil
import com.ixveza.zaixian.sdk.common.util.gson.GsonUtil
import com.ixveza.zaixian.sdk.common.util.sys.AppUtil
import com.ixveza.zaixian.sdk.dog.OpenNotifyDialog
import com.ixveza.zaixian.sdk.dog.UpdateApkDialog
import com.ixveza.zaixian.sdk.dog.listener.OnDialogActionListener
import com.ixveza.zaixian.sdk.glide.util.GlideUtils
import com.ixveza.zaixian.sdk.http.OkGo
import com.ixveza.zaixian.sdk.http.callback.FileCallback
import com.ixveza.zaixian.sdk.http.model.Progress
import com.ixveza.zaixian.sdk.http.model.Response
import com.ixveza.zaixian.sdk.push.JiGuanNotfiUitl
import com.ixveza.zaixian.work.base.component.BaseViewModel
import com.ixveza.zaixian.work.base.sp.SettingPrefHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.net.URLEncoder
import java.text.NumberFormat

class MainViewModel : BaseViewModel() {

    private val mainRepository: MainRepository by lazy { MainRepository() }
    private val userComRepository: UserComRepository by lazy { UserComRepository() }

    /**
     * Percent formatter for the dialog's progress text; a fraction of 0.5 is shown as "50%".
     */
    private val numberFormat: NumberFormat by lazy {
        NumberFormat.getPercentInstance()
    }
    /**
     * Kept so downloadApk can change the button text and cancel behaviour of the dialog built in
     * checkUpdateInfo; downloadApk works on it through safe calls.
     */
    var updateApkDialog: UpdateApkDialog? = null
    //安装包下载路径
    var downloadApkPath = ""
    /**
     * Stops a second download from starting while one is running; it is reset in both onError and
     * onComplete.
     */
    private var isDownloading = false

    /**
     * 检查升级信息
     */
    fun checkUpdateInfo(context: Context) {
        Logger.i("checkUpdateInfo", "start")
        // The work inside launch runs through BaseViewModel's launch, and each early return@launch
        // skips all later checks.
        launch {
            //优先处理H5跳转
            val wxResult = mainRepository.checkWxH5()
            // The redirect applies only for code 0 with a non-empty jump URL; otherwise the update
            // check runs.
            if (wxResult.code == 0  && wxResult.data != null && !TextUtils.isEmpty(wxResult.data!!.getJumpUrl())) {
                // Query parameters are added to the jump URL. With both actions present, the
                // result is jumpUrl?downloadUrl=A&serviceUrl=B; with only the service action, it
                // is jumpUrl?serviceUrl=B.
                val buffer = StringBuffer(wxResult.data!!.getJumpUrl() ?: "")
                // Tracks whether "?" has already been written, so the second parameter gets "&"
                // instead.
                var hasHead = false
                if (!TextUtils.isEmpty(wxResult.data!!.getAndroidJumpAction())) {
                    hasHead = true
                    buffer.append("?downloadUrl=" + URLEncoder.encode(wxResult.data!!.getAndroidJumpAction(), "utf-8"))
                }
                if (!TextUtils.isEmpty(wxResult.data!!.getCustomerServiceJumpAction())) {
                    if (hasHead) {
                        buffer.append("&")
                    } else {
                        buffer.append("?")
                    }
                    buffer.append(
                        "serviceUrl=" + URLEncoder.encode(
                            "ixveza://?act=new_open_webview&url=" + URLEncoder.encode(
                                wxResult.data!!.getCustomerServiceJumpAction().toString(),
                                "utf-8"
                            ), "utf-8"
                        )
                    )
                }
                Logger.i("checkUpdateInfo", "url=${buffer.toString()}")
                // The full URL is encoded once more before it is passed as a route string, and
                // back navigation is turned off on the web page.
                ARouter.getInstance().build("/comm/webview")
                    .withString("url", URLEncoder.encode(buffer.toString(), "utf-8"))
                    .withBoolean("isAllowBack", false)
                    .navigation()
                return@launch
            }
            val appVersionName = AppUtil.getVersionName(Applications.context())
            val updateInfoResult = mainRepository.getUpdateInfo(appVersionName)
            //非强制升级如果是今天再判断通知权限
            if (updateInfoResult.data != null &&  !TextUtils.isEmpty(updateInfoResult.data!!.getApp_url())) {
                var forceUpdate = false
                // For update_method 1, the dialog is shown at most once per day. If the stored
                // time is today, the code falls through to the notification check. Otherwise the
                // current time is stored and the dialog is built with forceUpdate set.
                if(updateInfoResult.data!!.getUpdate_method() != null && updateInfoResult.data!!.getUpdate_method() == 1){
                    if(DateUtils.isToday(SettingPrefHelper.getInstance().getUpdateDialogTime())){
                        checkNotifyPermission(context)
                        return@launch
                    }
                    SettingPrefHelper.getInstance().setUpdateDialogTime(System.currentTimeMillis())
                    forceUpdate = true
                }
                updateApkDialog = UpdateApkDialog.createUpdateApkDialog(context,R.style.loading_dialog,updateInfoResult.data!!.getUpdate_desc(),forceUpdate,object : OnDialogActionListener{
                    override fun doOkAction() {
                        // An empty path means no download has finished yet in this view model, so
                        // the APK is fetched. Otherwise the saved file goes straight to the
                        // installer.
                        if(TextUtils.isEmpty(downloadApkPath)){
                            val apkUrl = updateInfoResult.data!!.getApp_url()!!
                            downloadApk(apkUrl)
                        }else{
                            InstallApkActivity.actionLaunch(Applications.context(),downloadApkPath)
                        }
                    }
                    override fun doCancelAction() {}
                })
                updateApkDialog!!.show()
                return@launch
            }
            checkNotifyPermission(context)
        }
    }

    /**
     * 下载Apk文件
     */
    fun downloadApk(apkUrl: String) {
        // The dialog is made non-closable before downloading, so it stays on screen to show
        // progress.
        if (isDownloading) return
        isDownloading = true
        updateApkDialog?.setCancelable(false)
        updateApkDialog?.setShowClose(false)
        updateApkDialog?.setCanceledOnTouchOutside(false)
        // The old APK is deleted first, because the new file is written to the same fixed name,
        // xw_update.apk, in the update directory.
        UpdateUtil.deleteOldApk()
        val updatePathDir = UpdateUtil.getApkFileDir()
        val apkFilePath = updatePathDir.absolutePath + "/xw_update.apk"
        // The callback-based OkGo download is wrapped in an Observable. Progress becomes onNext,
        // success becomes onComplete, and failure becomes onError with the response's exception.
        Observable.create(ObservableOnSubscribe<Progress> { emitter ->
            OkGo.get<File>(apkUrl)
                .execute(object : FileCallback(updatePathDir.absolutePath, "xw_update.apk") {
                    override fun onSuccess(response: Response<File>) {
                        emitter.onComplete()
                    }

                    override fun onError(response: Response<File>) {
                        emitter.onError(response.getException())
                    }

                    override fun downloadProgress(progress: Progress) {
                        Logger.i("downloadApk", "downloadProgress=${progress.currentSize}")
                        emitter.onNext(progress)
                    }
                })
        }).doOnSubscribe { disposable ->
                Logger.i("downloadApk", "start donwload")
                updateApkDialog?.setBtnOneTxt("开始下载...")
            }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Progress> {
                override fun onSubscribe(d: Disposable) {
                }
                override fun onNext(progress: Progress) {
                    updateApkDialog?.setBtnOneTxt("下载进度(" + numberFormat.format(progress.fraction) + ")")
                }
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // On failure, the flag is cleared and the dialog is dismissed, so the user
                    // must trigger the update check again to retry.
                    isDownloading = false
                    updateApkDialog?.dismiss()
                    showToastMessage("下载失败，请重新获取")
                }

                override fun onComplete() {
                    Logger.i("downloadApk", "download complete")
                    isDownloading = false
                    updateApkDialog?.setBtnOneTxt("下载完成立即安装")
                    // The path is saved before the installer is launched, so a later OK tap in the
                    // dialog reuses the file.
                    downloadApkPath = apkFilePath
                    InstallApkActivity.actionLaunch(Applications.context(),apkFilePath)
                }
            })
    }

    //检查通知权限并提示
    fun checkNotifyPermission(mContext: Context){
        val notifyEnabled = JiGuanNotfiUitl.isNotificationEnabled(mContext)
        // The reminder is considered only when notifications are off and
        // JiGuanNotfiUitl.isSystemPush returns true.
        if(!notifyEnabled && JiGuanNotfiUitl.isSystemPush()){
            val lastOpenNofiyTime =  SettingPrefHelper.getInstance().getLastOpenNofiyTime()
            // Elapsed whole days come from integer division by milliseconds per day. A gap of 6.9
            // days gives 6, so no dialog; a gap of 7.2 days gives 7, so the dialog is shown.
            val remaining = (System.currentTimeMillis() - lastOpenNofiyTime)/(86400000)
            if (remaining >= 7) {
                // The time is saved before the dialog appears, so the next reminder is at least
                // seven days away even if the user just closes it.
                SettingPrefHelper.getInstance().setLastOpenNofiyTime(System.currentTimeMillis())
                val dialog = OpenNotifyDialog(mContext,R.style.dialog_half_transparent_style)
                dialog.addBtnOneListener {
                    dialog.dismiss()
                    JiGuanNotfiUitl.jumpStartManager(mContext)
                }
                dialog.setCancelable(true)
                dialog.setCanceledOnTouchOutside(true)
                dialog.show()
            }
        }
    }

    /**
     * 系统启动接口
     */
    fun systemLaunch() {
        launch {
            val prefs = SettingPrefHelper.getInstance()
            val clientId = prefs.getPushClientId()
            // The push client id is uploaded only when one is stored, before the launch request is
            // sent.
            if(!TextUtils.isEmpty(clientId)){
                userComRepository.uploadPushId(clientId)
            }
            val launchResult = mainRepository.systemLaunch()
            if(launchResult.data != null){
                // The whole launch payload is cached as JSON in preferences, for use elsewhere.
                SettingPrefHelper.getInstance()
                    .saveLaunchJson(GsonUtil.GsonString(launchResult.data))
                if (launchResult.data!!.getBoot_page() != null) {
                    val bootPage = launchResult.data!!.getBoot_page()
                    // The boot-page image is preloaded only when it has a non-empty image address.
                    if(!TextUtils.isEmpty(bootPage!!.getImage())){
                        GlideUtils.preLoadImage(Applications.context(), bootPage.getImage())
                    }
                }
                if (launchResult.data!!.getPrivacy() != null) {
                    // Privacy data is saved only when both its code and its URL are non-null.
                    if(launchResult.data!!.getPrivacy()!!.getCode() != null){
                        if(launchResult.data!!.getPrivacy()!!.getUrl() != null){
                            SettingPrefHelper.getInstance()
                                .savePrivacy(launchResult.data!!.getPrivacy()!!.getCode()!!,launchResult.data!!.getPrivacy()!!.getUrl())
                        }
                    }
                }
            }
        }
    }
}
