/*
 * Holds a request code for opening from settings and an exception-log upload URL built on
 * AppConfig.HTTP_HOST.
 */
package com.evrirex.parentsmeeting.modules.personals.config;

import com.evrirex.common.config.AppConfig;

public class SettingConfig {

    public static final int INTENT_FROM_SETTING = 88;
    public static final String URL_UPLOAD_ERROR_FILE = AppConfig.HTTP_HOST+"/Users/upExceptionLog";
}
