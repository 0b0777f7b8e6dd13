package com.evrirex.lib.xesrouter.route.module.moduleInterface;

/**
 * 模块启动器
 */
public interface IModuleStarter {
    /**
     * @param requestCode -1 不需要返回结果
     * @param flags       Intent.FLAG_*，-1 不设置
     */
    void start(int requestCode, int flags);
}
