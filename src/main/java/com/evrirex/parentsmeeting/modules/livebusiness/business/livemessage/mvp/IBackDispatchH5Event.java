/*
 * Callback that hands an H5 event code and JSON payload to a module.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp;

import org.json.JSONObject;

public interface IBackDispatchH5Event {
    void dispatchH5EventToModule(int what, JSONObject jsonObject);

}
