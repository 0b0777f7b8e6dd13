/*
 * Loads the list of answer pages through MainPageInteract and publishes the parsed
 * LisChoAnsPagesEntity on listenChooseAnswerPagesEntityMutableLiveData. progressLiveData goes true
 * before the request and back to false on success, or through the base error helpers on failure or
 * a server error.
 */
package com.evrirex.parentsmeeting.modules.listenread.vmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.listenread.entity.BaseParams;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPagesEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.vmodel.interact.MainPageInteract;
import com.evrirex.ui.dataload.DataLoadEntity;

public class LisChoAnsPageListViewModel extends BaseViewModel {

    /**
     * Gets a new value on each successful load, holding the latest parsed page list.
     */
    public MutableLiveData<LisChoAnsPagesEntity> listenChooseAnswerPagesEntityMutableLiveData = new MutableLiveData<>();
    private MainPageInteract mainPageInteract;

    public LisChoAnsPageListViewModel(@NonNull Application application) {
        super(application);
        mainPageInteract = new MainPageInteract(application);
    }

    /**
     * 获取答题页列表
     */
    public void startReqLisChooAnsPages(BaseParams baseParams, DataLoadEntity dataLoadEntity) {
        progressLiveData.setValue(true);
        // The data-load entity is handed to HttpCallBack here; no other request in these view
        // models passes it on.
        mainPageInteract.startReqLisAnswerPages(new HttpCallBack(dataLoadEntity, false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LisChoAnsPagesEntity lisChoAnsPagesEntity = listenReadHttpParser.lisChoAnsPagesParser(responseEntity);
                listenChooseAnswerPagesEntityMutableLiveData.setValue(lisChoAnsPagesEntity);
                progressLiveData.setValue(false);
                ListenReadConfig.logger.i("print_test_info_onPmSuccess");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LisChoAnsPageListViewModel.this.error(error);
                ListenReadConfig.logger.i("print_test_info_onPmFailure");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server errors become an empty Throwable, so observers of errorLiveData get no
                // message and only the log keeps it.
                LisChoAnsPageListViewModel.this.error(new Throwable());
                ListenReadConfig.logger.i("print_test_info_onPmError" + responseEntity.getErrorMsg());
            }
        }, baseParams);
    }

}
