/*
 * Gives each subclass a logger named after its concrete class's simple name, created in the
 * constructor.
 */
package com.evrirex.parentsmeeting.modules.creative.common.store;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public abstract class CtBaseStore {
    protected Logger logger;
    public CtBaseStore(){
        logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
        logger.setLogMethod(false);
    }

}
