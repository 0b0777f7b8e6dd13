package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param;

import com.evrirex.base.live.framework.http.param.LivePluginRequestParam;

/**
 * 连播插件请求参数
 */

public class ContinuePlayLivePluginRequestParam extends LivePluginRequestParam {

    //组id
    public int teamId;
}
