/*
 * Defines the bus keys, event types and payload keys that CommonH5EventBridge senders and their
 * receivers share. Each event type sits next to the payload keys that travel with it. Both sides
 * match on these exact strings, so changing a value affects every sender and receiver at once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event;

/**
 * desc: commonH5 common event
 */
public interface ICommonH5Event {

    /**
     * data bus key
     */
    String DATA_BUS_KEY_COMMON_H5 = "commonH5";

    /**
     * Bus key used only for dialog loads; it is separate from DATA_BUS_KEY_COMMON_H5.
     */
    String COMMON_H5_DIALOG = "commonH5Dialog";

    String COMMON_H5_DIALOG_LOAD = "commonH5DialogLoad";

    /**
     * event "to load"  h5 interaction
     * data.["common_h5_interactId"] "interact id"
     * data.["common_h5_h5Url"] "h5 url"
     * data.["common_h5_h5Type"] "h5 type"
     * data.["common_h5_ratio"] "h5 ratio"
     */
    String COMMON_H5_TO_LOAD = "commonH5_to_load";

    /**
     * event load end
     */
    String COMMON_H5_LOAD_COMPLETE = "commonH5_load_Complete";
    /**
     * Payload keys carried by COMMON_H5_LOAD_COMPLETE.
     */
    String COMMON_H5_COMPLETE_URL = "commonH5_Complete_url";
    String COMMON_H5_COMPLETE_INTERACT_ID = "commonH5_Complete_interactId";
    String COMMON_H5_COMPLETE_TAG = "commonH5_Complete_tag";

    /**
     * event to destroy h5 interaction
     */
    String COMMON_H5_DESTROY = "commonH5_destroy";
    /**
     * Payload keys carried by COMMON_H5_DESTROY, including whether a click caused the close.
     */
    String COMMON_H5_DESTROY_TAG = "commonH5_destroy_tag";
    String COMMON_H5_DESTROY_URL = "commonH5_destroy_url";
    String COMMON_H5_DESTROY_INTERACT_ID = "commonH5_destroy_interactId";
    String COMMON_H5_DESTROY_IS_CLICK = "commonH5_destroy_isClick";

    /**
     * event common h5 action
     */
    String COMMON_H5_ACTION = "commonH5_action";
    /**
     * Payload keys of COMMON_H5_ACTION. Its typeKey travels under COMMON_H5_DESTROY_URL.
     */
    String COMMON_H5_ACTION_KEY = "commonH5_action_key";
    String COMMON_H5_ACTION_DATA = "commonH5_action_data";

    /**
     * Payload keys of COMMON_H5_TO_LOAD. COMMON_H5_TYPE is also used by the dialog load event.
     */
    String COMMON_H5_TYPE = "common_h5_h5Type";
    String COMMON_H5_URL = "common_h5_h5Url";
    String COMMON_H5_PUB = "common_h5_pub";
    String COMMON_H5_INTERACT_ID = "common_h5_interactId";
    String COMMON_H5_RATIO = "common_h5_ratio";
    String COMMON_H5_LEVEL = "common_h5_level";
    /**
     * Unlike its neighbours, it has no "common_h5_" prefix and equals the JSON field name "h5Tag".
     */
    String COMMON_H5_TAG = "h5Tag";
    String COMMON_H5_SHOW_BACK = "common_h5_showBack";
    String COMMON_H5_HIDE_BACK = "common_h5_hideBack";
    String COMMON_H5_HIDE_REFRESH = "common_h5_hideRefresh";
    String COMMON_H5_SHOW_LOAD = "common_h5_showLoad";
    String COMMON_H5_TIMEOUT_RELOAD = "common_h5_timeoutReload";
    String COMMON_H5_SHOW_FORCE_CLOSE = "common_h5_forceClose";
    String COMMON_H5_URL_PARAMS = "common_h5_url_params";
    String COMMON_H5_URL_EXTRA = "common_h5_url_extraUrlArgs";
}
