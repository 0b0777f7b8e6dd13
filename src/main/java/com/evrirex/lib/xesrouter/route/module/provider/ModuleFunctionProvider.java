package com.evrirex.lib.xesrouter.route.module.provider;

import java.io.Serializable;

/**
 * 网页调用原生功能的提供者基类
 */
public abstract class ModuleFunctionProvider implements Serializable {
}
