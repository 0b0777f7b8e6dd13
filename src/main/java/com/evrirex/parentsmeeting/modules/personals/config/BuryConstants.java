/*
 * Holds tracking event identifiers. Some are plain constants; the PersonalsLog helpers look up an
 * event name in string resources and report it through XrsBury as a page-end, click or show event.
 */
package com.evrirex.parentsmeeting.modules.personals.config;

import androidx.annotation.StringRes;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.personals.R;

public class BuryConstants {
    /**
     * Each value is its constant's name in lowercase; click_05_125_014 is already lowercase.
     */
    public static final String SHOW_05_146_001 = "show_05_146_001";
    public static final String SHOW_05_119_001 = "show_05_119_001";
    public static final String CLICK_05_119_001 = "click_05_119_001";

    public static final String SHOW_05_125_010 = "show_05_125_010";
    public static final String CLICK_05_125_011 = "click_05_125_011";

    public static final String SHOW_05_125_012 = "show_05_125_012";
    public static final String CLICK_05_125_013 = "click_05_125_013";

    public static final String SHOW_05_125_015 = "show_05_125_015";
    public static final String CLICK_05_125_016 = "click_05_125_016";
    public static final String SHOW_05_125_018 = "show_05_125_018";
    public static final String CLICK_05_125_017 = "click_05_125_017";
    public static final String CLICK_05_125_019 = "click_05_125_019";
    public static final String CLICK_05_125_020 = "click_05_125_020";
    public static final String CLICK_05_125_042 = "click_05_125_042";

    public static final String SHOW_05_125_043 = "show_05_125_043";

    public static final String SHOW_05_125_009 = "show_05_125_009";

    public static final String SHOW_05_125_021 = "show_05_125_021";

    public static final String click_05_125_014 = "click_05_125_014";

    public static final String CLICK_01_26_02_01 = "click_01_26_02_01";
    public static final String CLICK_05_02_061 = "click_05_02_061";

    public static class PersonalsLog {

        /**
         * Reports a page end under the resolved name, forwarding bury unchanged.
         */
        public static void pv_05_88(String bury) {
            XrsBury.pageEndBury(PersonalsLog.getString(R.string.pv_05_88),bury);
        }

        /**
         * pager and moduleId are forwarded in order after the resolved event name.
         */
        public static void click_05_88_001(String pager,String moduleId) {
            XrsBury.clickBury(PersonalsLog.getString(R.string.click_05_88_001),pager,moduleId);
        }

        public static void click_05_88_002() {
            XrsBury.clickBury(PersonalsLog.getString(R.string.click_05_88_002));
        }

        public static void click_05_88_003() {
            XrsBury.clickBury(PersonalsLog.getString(R.string.click_05_88_003));
        }

        public static void click_05_01_017() {
            XrsBury.clickBury(PersonalsLog.getString(R.string.click_05_01_017));
        }

        public static void click_05_01_018() {
            XrsBury.clickBury(PersonalsLog.getString(R.string.click_05_01_018));
        }

        public static void click_05_01_019() {
            XrsBury.clickBury(PersonalsLog.getString(R.string.click_05_01_019));
        }

        /**
         * Although named as a click, this reports through XrsBury.showBury, forwarding all seven
         * arguments in order.
         */
        public static void me_click_05_01_006(String url, String pager, String moduleId, String xes_birtag,
                                              String xy_type, String keyValue, String tabName) {
            XrsBury.showBury(PersonalsLog.getString(R.string.me_click_05_01_006), url, pager, moduleId, xes_birtag, xy_type, keyValue, tabName);
        }
        /**
         * Resolves through the application held by ContextManager, so every helper here needs that
         * application set before it is called.
         */
        public static String getString(@StringRes int resId) {
            return ContextManager.getApplication().getString(resId);
        }
    }
}
