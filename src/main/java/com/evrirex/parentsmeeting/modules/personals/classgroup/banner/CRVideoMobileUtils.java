/*
 * Keeps one shared instance holding a boolean flag and a map of string keys to booleans, for any
 * caller that reaches it through getInstance.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.banner;

import java.util.HashMap;
import java.util.Map;

public class CRVideoMobileUtils {
    private boolean showMobileNet;
    /**
     * The getter returns this live map, so callers' puts change the shared state. The setter
     * replaces it outright.
     */
    private Map<String, Boolean> showTeacherNotice = new HashMap<>();

    public static CRVideoMobileUtils getInstance() {
        return SingletonHolder.instance;
    }

    private CRVideoMobileUtils() {
    }

    public boolean isShowMobileNet() {
        return showMobileNet;
    }

    public void setShowMobileNet(boolean showMobileNet) {
        this.showMobileNet = showMobileNet;
    }

    public Map<String, Boolean> getShowTeacherNotice() {
        return showTeacherNotice;
    }

    public void setShowTeacherNotice(Map<String, Boolean> showTeacherNotice) {
        this.showTeacherNotice = showTeacherNotice;
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call, and the JVM runs that class initialisation once.
     */
    private static class SingletonHolder {
        private static CRVideoMobileUtils instance = new CRVideoMobileUtils();
    }

}
