/*
 * Contract a live provider offers for common H5 pages: showH5 takes JSON data plus the
 * sub-business object handling it, and getCurrent returns the entity being shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveProvide;

import org.json.JSONObject;

public interface CommonH5Provide extends LiveProvide {
    void showH5(JSONObject data, BaseSubBll baseSubBll);

    CommonH5Entity getCurrent();
}
