/*
 * Base for page ViewModels. showToastMessage uses the main-thread toast helper, so it can be
 * called from background work.
 */
package com.ixveza.zaixian.work.base.component

import androidx.lifecycle.ViewModel
import com.ixveza.zaixian.sdk.common.util.toast.showToast

/**
 * 页面 ViewModel 的基类
 */
open class BaseViewModel : ViewModel() {

    fun showToastMessage(msg: String?) {
        showToast(msg)
    }
}
