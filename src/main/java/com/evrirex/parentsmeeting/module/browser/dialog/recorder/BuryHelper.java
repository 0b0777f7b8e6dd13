/*
 * Reports analytics events for the recording panel. Each package-level method names an action, the
 * action is looked up in the id map, and the event id it finds is sent with the shared parameter
 * map as either a click or a show event.
 */
package com.evrirex.parentsmeeting.module.browser.dialog.recorder;

import com.synevex.bury.xrsbury.XrsBury;

import java.util.HashMap;
import java.util.Map;

/**
 * 录音面板的埋点:H5 在 buryIds 里按动作名给出事件 id,没给的动作不上报
 */
class BuryHelper {
    private final Map<String, String> ids;
    private final Map<String, String> params;

    BuryHelper(Map<String, String> ids, Map<String, String> params) {
        // Null maps become empty ones, so lookups and reporting never see null.
        this.ids = ids == null ? new HashMap<String, String>() : ids;
        this.params = params == null ? new HashMap<String, String>() : params;
    }

    private void click(String action) {
        String eventId = ids.get(action);
        // A missing or empty id skips reporting; with ids {"clickComplete":"e1"}, only
        // clickComplete sends anything and every other action stays silent.
        if (eventId != null && eventId.length() > 0) {
            // The same params map goes with every event; it is stored, not copied, so entries its
            // owner adds later appear in later reports.
            XrsBury.clickBury4id(eventId, params);
        }
    }

    private void show(String action) {
        String eventId = ids.get(action);
        if (eventId != null && eventId.length() > 0) {
            // Same lookup as click, but reported as a show event.
            XrsBury.showBury4id(eventId, params);
        }
    }

    void showRecordPanel() {
        show("showRecordPanel");
    }

    void showCloseDialog() {
        show("showCloseDialog");
    }

    void clickOutsideClose() {
        click("clickOutsideClose");
    }

    void clickButtonClose() {
        click("clickButtonClose");
    }

    void clickRecordStart() {
        click("clickRecordStart");
    }

    void clickRecordFinish() {
        click("clickRecordFinish");
    }

    void clickRecordCancel() {
        click("clickRecordCancel");
    }

    void clickRecordRepeat() {
        click("clickRecordRepeat");
    }

    void clickComplete() {
        click("clickComplete");
    }

    void clickAuditionStart() {
        click("clickAuditionStart");
    }

    void clickAuditionStop() {
        click("clickAuditionStop");
    }

    void clickDialogClose() {
        click("clickDialogClose");
    }

    void clickDialogCancel() {
        click("clickDialogCancel");
    }
}
