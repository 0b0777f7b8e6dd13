package com.evrirex.parentsmeeting.modules.livepublic.fragment;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessFragment;

/**
 * 讲座直播间（LightLiveVideoActivity 的界面）：启动参数 type 2（讲座）、vSectionID（讲座场次），
 * 按讲座的业务 id 进入、拉流，都是直播间界面按直播类型做的
 */
public class LightLiveVideoFragment extends LiveBusinessFragment implements LightLiveVideoOrientationTag {
}
