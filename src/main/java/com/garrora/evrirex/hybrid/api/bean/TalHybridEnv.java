/*
 * Selects the debug or release environment.
 */
package com.garrora.evrirex.hybrid.api.bean;

/**
 * hybrid离线包的环境：测试或正式
 */
public enum TalHybridEnv {
    HybridEnvDebug,
    HybridEnvRelease
}
