/*
 * Settings passed to TalHybrid.init, with the environment defaulting to release.
 */
package com.garrora.evrirex.hybrid.api.bean;

import com.garrora.evrirex.hybrid.api.provider.TalUIdProvider;

/**
 * TalHybrid.init的配置
 */
public class TalHybridConfig {
    public TalUIdProvider uid;
    public String productId;
    public TalHybridEnv talHybridEnv = TalHybridEnv.HybridEnvRelease;
}
