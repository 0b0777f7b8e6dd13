package com.evrirex.common.base;

import androidx.lifecycle.ViewModel;

/**
 * ViewModel 基类，由 BaseVmActivity 按泛型参数创建
 */
public class BaseViewModel extends ViewModel {
}
