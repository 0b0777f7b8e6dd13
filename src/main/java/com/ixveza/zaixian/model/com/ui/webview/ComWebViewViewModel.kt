/*
 * Prompts the user to get another app through a dialog, downloads its APK, shows progress and then
 * hands the file to an install screen. It also listens for share-success events on the bus and
 * reports wrong-question shares. The OkGo file callback is wrapped in an RxJava Observable, and
 * its progress is shown on the dialog's button on the main thread. The dialog, the downloaded path
 * and the download flag are shared between the methods. downloadChuaYaApk must run first, because
 * downloadApk and onResume only change the dialog through null-safe calls.
 */
package com.ixveza.zaixian.model.com.ui.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.ixveza.zaixian.model.com.R
import com.ixveza.zaixian.sdk.common.util.Logger
import com.ixveza.zaixian.sdk.common.util.down_apk.UpdateUtil
import com.ixveza.zaixian.sdk.common.util.sys.AppUtil
import com.ixveza.zaixian.sdk.dog.UpdateApkDialog
import com.ixveza.zaixian.sdk.dog.listener.OnDialogActionListener
import com.ixveza.zaixian.sdk.http.OkGo
import com.ixveza.zaixian.sdk.http.callback.FileCallback
import com.ixveza.zaixian.sdk.http.model.Progress
import com.ixveza.zaixian.sdk.http.model.Response
import com.ixveza.zaixian.sdk.share.entity.ShareSuccess
import com.ixveza.zaixian.work.base.bus.Bus
import com.ixveza.zaixian.work.base.component.BaseViewModel
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.text.NumberFormat

class ComWebViewViewModel:BaseViewModel() {

    /**
     * Set by downloadChuaYaApk; until then every null-safe update to it does nothing.
     */
    var updateApkDialog: UpdateApkDialog? = null
    /**
     * Stays empty until a download completes, and doOkAction uses that emptiness to choose between
     * downloading and opening or installing.
     */
    var downloadApkPath:String = ""
    /**
     * Stops repeated taps from starting a second download; it is cleared on both completion and
     * error.
     */
    private var isDownloading = false

    /**
     * Percent formatter, so a fraction of 0.42 shows as 42% in the locale's format.
     */
    private val numberFormat: NumberFormat by lazy {
        NumberFormat.getPercentInstance()
    }

    fun observe(owner: LifecycleOwner){
        Bus.observe<ShareSuccess>("channel_share_success",owner,Observer {
            it?.run {
                // Only "weixin_friend" maps to the first label, and every other channel name maps
                // to the second.
                val shareChannelName = if (it.shareChannelName == "weixin_friend") "微信" else "QQ"
                val extension = it.extensions
                val subJect = extension?.get("subject")
                val gradeTerm = extension?.get("grade_term")
                val shareSource = extension?.get("share_source")
                // Only shares whose extensions carry share_source "wrongQuestion" are reported;
                // others are ignored.
                if("wrongQuestion" == shareSource){
                    WebViewPdfUtil.sharePdfSensor(subJect,gradeTerm, shareChannelName, "1", "wrongQuestion")
                }
            }
        })
    }

    fun downloadChuaYaApk(context: Context, apkUrl:String){
        updateApkDialog = UpdateApkDialog.createUpdateApkDialog(context,
            R.style.loading_dialog,
            "原希望在线已变更为春芽在线",true,
            object : OnDialogActionListener {

            override fun doOkAction() {
                // The first tap downloads, and after a successful download later taps open the app
                // or install the saved file.
                if(TextUtils.isEmpty(downloadApkPath)){
                    //下载春芽在线
                    downloadApk(apkUrl)
                }else{
                    // Re-enables the close control, which downloadApk hid while the download ran.
                    updateApkDialog?.isShowClose = true
                    val apkIsInstall = AppUtil.apkIsInstall(context, "com.garrora.gongyi")
                    if(apkIsInstall){
                        //启动春芽在线
                        openChunYaApp(context)
                    }else{ //安装apk
                        ARouter.getInstance().build("/home/install_apk").withString("apkFilePath",downloadApkPath).navigation()
                    }
                }
            }

            override fun doCancelAction() {
            }
        })
        // The non-null assertion holds because the dialog was assigned just above.
        updateApkDialog!!.show()
    }

    fun openChunYaApp(context: Context){
       var packageManager =  context.getPackageManager();

        var intent =  Intent()
        //获取春芽在线的启动Intent
        var  resolveInfoList = packageManager.getLaunchIntentForPackage("com.garrora.gongyi")
        // getLaunchIntentForPackage returns null when the package has no launch activity or is
        // absent, and then nothing starts.
        if(resolveInfoList != null){
            context.startActivity(resolveInfoList)
        }
    }

    fun onResume(context: Context){

        val apkIsInstall =  AppUtil.apkIsInstall(context, "com.garrora.gongyi")
        // Run on resume so the button text changes once the app has been installed outside this
        // screen.
        if(apkIsInstall) updateApkDialog?.setBtnOneTxt("打开春芽在线")
    }

    @SuppressLint("CheckResult")
    fun downloadApk(apkUrl:String) {
        if (isDownloading) return
        isDownloading = true
        // Locks the dialog open so the download's progress and result stay visible.
        updateApkDialog?.setCancelable(false)
        updateApkDialog?.isShowClose = false
        updateApkDialog?.setBtnOneTxt("开始下载...")
        updateApkDialog?.setCanceledOnTouchOutside(false)
        // The new file always uses the fixed name xw_update.apk in the same directory, so any
        // older copy is removed first.
        UpdateUtil.deleteOldApk()
        val upgradePath: File = UpdateUtil.getApkFileDir()
        val apkFIlePath = upgradePath.absolutePath+"/xw_update.apk"
        // Turns OkGo's callbacks into a stream: each progress update becomes an item, success
        // completes the stream and failure errors it with the response's exception.
        Observable.create(ObservableOnSubscribe<Progress> { emitter ->
            OkGo.get<File>(apkUrl)
                .execute(object : FileCallback(upgradePath.absolutePath, "xw_update.apk") {
                    override fun onSuccess(response: Response<File>) {
                        //download complete.
                        emitter.onComplete()
                    }

                    override fun onError(response: Response<File>) {
                        emitter.onError(response.exception)
                    }

                    override fun downloadProgress(progress: Progress) {
                        Logger.i("downloadApk", "downloadProgress=" + progress.currentSize)
                        emitter.onNext(progress)
                    }
                })
        }).doOnSubscribe {
            Logger.i("downloadApk", "start donwload")
            updateApkDialog?.setBtnOneTxt("开始下载...")
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : io.reactivex.Observer<Progress> {
                // Records the path before navigating, so a later OK tap installs or opens the app
                // without downloading again.
                override fun onComplete() {
                    Logger.i("downloadApk", "download complete")
                    isDownloading = false
                    updateApkDialog?.setBtnOneTxt("下载完成立即安装")
                    downloadApkPath = apkFIlePath

                    ARouter.getInstance().build("/home/install_apk").withString("apkFilePath",apkFIlePath).navigation()
                }

                override fun onSubscribe(d: Disposable) {}
                override fun onNext(progress: Progress) {
                    // For example, a progress fraction of 0.5 shows 50% inside the button text.
                    updateApkDialog?.setBtnOneTxt("下载进度(${numberFormat.format(progress.fraction)})")
                }

                // Dismisses the dialog and leaves downloadApkPath empty, so a retry has to start
                // again from downloadChuaYaApk.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    isDownloading = false
                    updateApkDialog?.dismiss()
                    showToastMessage("下载失败，请重新获取")
                }
            })
    }



}
