/*
 * Base for handlers that take live-room notices and topics and pass them on to an
 * OperationH5Pager. A handler may send only after onAttachPager has stored a pager and onH5Loaded
 * has set the loaded flag. Subclasses check canSend and hold messages back until then.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext;

import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.pager.OperationH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.lib.Logger;

/**
 * Description :直播 topic 与 notice 的处理
 */

public abstract class AbsTopicAndNoticeHandler implements NoticeAction, TopicAction {
    protected Logger logger = new Logger(getClass().getSimpleName());
    protected OperationH5Pager mPager;
    private boolean h5Loaded;

    @Override
    public int[] getNoticeFilter() {
        // By default no notice codes are listed; subclasses override this with their own codes.
        return new int[0];
    }

    public void onAttachPager(OperationH5Pager pager) {
        mPager = pager;
    }

    public void onH5Loaded() {
        h5Loaded = true;
    }

    /**
     * True only after both calls have happened, in either order; until then subclasses must
     * buffer.
     */
    protected boolean canSend() {
        return mPager != null && h5Loaded;
    }

    public enum Type {
        NOTICE,
        TOPIC
    }

    public String generateJsCmd(Type type, String msg) {
        return JsUtils.generateJsCmd(type, msg);
    }
}
