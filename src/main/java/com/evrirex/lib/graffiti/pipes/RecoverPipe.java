/*
 * Redo counterpart of CancelPipe, serving message type 0. It only flips redo() to true, so the
 * same flow reads and moves the cancel stacks.
 */
package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;

/**
 * 恢复：发信令的用户最近一次撤销的操作
 */
public class RecoverPipe extends CancelPipe {

    static ExtensionFactory FACTORY = new ExtensionFactory() {
        @Override
        public Extension create() {
            return new RecoverPipe();
        }

        @Override
        public int messageType() {
            return 0;
        }
    };

    @Override
    protected boolean redo() {
        return true;
    }
}
