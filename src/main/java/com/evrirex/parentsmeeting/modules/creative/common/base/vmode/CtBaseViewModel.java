/*
 * A base AndroidViewModel that keeps the Application, a logger named after the concrete subclass,
 * a typed store slot and an optional page-state layout. Subclasses fill the store slot
 * (CtLoadViewModel does so in its constructor), and the layout arrives later through
 * setCtPageStateLayout.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.vmode;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.common.store.CtBaseStore;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;

public class CtBaseViewModel<S extends CtBaseStore> extends AndroidViewModel {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Null after this constructor runs; subclasses assign it, since nothing in this class does.
     */
    protected S mBaseStore;
    protected Application application;
    protected CtPageStateLayout ctPageStateLayout;

    /**
     * May never be called, so readers such as CtLoadViewModel's onPmError check the field for null
     * first.
     */
    public void setCtPageStateLayout(CtPageStateLayout ctPageStateLayout) {
        this.ctPageStateLayout = ctPageStateLayout;
    }

    public CtBaseViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        logger.setLogMethod(false);
    }
}
