/*
 * Declares a single request trigger for the collective-speech presenter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter;

public interface CollectiveSpeechPresenter {

    void onRequest();

}
