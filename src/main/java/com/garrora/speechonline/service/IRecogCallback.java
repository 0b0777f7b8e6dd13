package com.garrora.speechonline.service;

import android.os.RemoteException;

import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;

/**
 * Callback of one evaluation with its recorded PCM, from SpeechRecogBinder2 to SpeechManager2 in the
 * same process; it keeps the remote callback's form (RemoteException, int[] samples).
 */
public interface IRecogCallback {
    void onBeginOfSpeech() throws RemoteException;

    void onResult(ResultOnlineEntity result) throws RemoteException;

    void onVolumeUpdate(int volume) throws RemoteException;

    void onRecordPCMData(int[] pcmBuffer, int readSize) throws RemoteException;
}
