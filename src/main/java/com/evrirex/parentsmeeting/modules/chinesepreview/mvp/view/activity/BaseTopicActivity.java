/*
 * Extends the MVP base with one current topic page, forwarding resume, pause and destroy to it. On
 * pause it also pauses the shared audio player, and on destroy it releases that player. initView
 * binds the topic container and Unity controller from subclass hooks, so overrides must call
 * super. Pages are shown via attachTopic and destroyed via detachTopic, and the TopicController
 * navigation hooks default to doing nothing.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.activity;

import androidx.annotation.CallSuper;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.audio.safeaudioplayer.AudioPlayerManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter.BasePresenter;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.ChiPreviewContainer;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.view.page.BaseTopicPage;
import com.evrirex.ui.widget.unity.UnityControlerPreview;

public abstract class BaseTopicActivity<V, P extends BasePresenter<V>> extends BaseActivity<V, P> implements BaseTopicPage.TopicController {
    protected BaseTopicPage currentTopicPage;
    protected ChiPreviewContainer topicContainer;
    protected UnityControlerPreview mUnityControlerPreview;

    @CallSuper
    @Override
    protected void initView() {
        topicContainer = bindTopicContainer();
        mUnityControlerPreview = bindUnityController();
    }

    protected abstract ChiPreviewContainer bindTopicContainer();

    protected abstract UnityControlerPreview bindUnityController();

    @Override
    protected void onPause() {
        super.onPause();
        dispatchPause();
        // The player is looked up with the activity context here but with the application context
        // on destroy.
        AudioPlayerManager.get(mContext).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dispatchResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dispatchDestroy();
        AudioPlayerManager.get(ContextManager.getApplication()).release();
    }

    protected void dispatchResume(){
        if(currentTopicPage != null){
            currentTopicPage.onResume();
        }
    }

    protected void dispatchPause(){
        if(currentTopicPage != null){
            currentTopicPage.onPause();
        }
    }

    protected void dispatchDestroy(){
        if(currentTopicPage != null){
            currentTopicPage.onDestroy();
        }
    }

    /**
     * The page must be non-null, since onShow is called on it at once; any previous page is
     * replaced, not destroyed, so detachTopic is the way to destroy it.
     */
    public void attachTopic(BaseTopicPage page){
        this.currentTopicPage = page;
        this.currentTopicPage.onShow();
    }

    /**
     * currentTopicPage is left unchanged, so if the given page is still current it keeps receiving
     * lifecycle dispatches.
     */
    public void detachTopic(BaseTopicPage page){
        if(page != null){
            page.onDestroy();
        }
    }

    /**
     * Returns null as the default step type; last and next below do nothing unless a subclass
     * overrides them.
     */
    @Override
    public String getStepType(){
        return null;
    }

    @Override
    public void last() {

    }

    @Override
    public void next() {

    }
}
