package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * The event names of the sign-in's and the entity class's logs.
 */
public class LogConfig {
    public static final String LIVE_BUSNESS_SIGN_IN = "live_sign_in";
    public static final String LIVE_BUSINESS_ENTITY_CLASS = "live_entity_class";
}
