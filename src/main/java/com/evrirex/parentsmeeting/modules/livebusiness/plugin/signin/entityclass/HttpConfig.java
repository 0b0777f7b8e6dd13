package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclass;

/**
 * The initModule keys of the sign-in's urls.
 */
public class HttpConfig {
    /** the url of the student's sign-in state */
    public static final String SIGN_STATE_URL_KEY = "getSignStatusURL";
}
