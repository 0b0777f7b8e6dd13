/*
 * Supplies the default collective speech sizes, building a new ViewSizeEntry on each call.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry.ViewSizeEntry;

/**
 * 集体发言界面的默认尺寸
 */
public class CollspeechViewConfig {

    public static ViewSizeEntry getDefaultViewSize() {
        // In constructor order: image 48x48, bottom margin 20, lottie 120x120, ripple inner radius
        // 24, ripple ring width 96.
        return new ViewSizeEntry(48, 48, 20, 120, 120, 24, 96);
    }
}
