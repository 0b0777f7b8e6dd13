package com.evrirex.parentsmeeting.modules.livevideo.fragment;

/**
 * 回放页面没有自己的回放界面可用时的回放界面：只放视频
 */
public class LiveBackVideoFragment extends LiveBackVideoFragmentBase {
}
