/*
 * Package-private holder that keeps the LogToFile it was built with and has no other members.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.http;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

class TutorAccompanyParser {

    private LogToFile mLogtf;

    public TutorAccompanyParser(LogToFile logtf) {
        mLogtf = logtf;
    }

}
