/*
 * Links the library page view to its presenter. The presenter requests the student's reading info
 * with the given parameters and the rule info, and the view receives each result. Only the reading
 * info has a failure callback, and it carries a message.
 */
package com.evrirex.parentsmeeting.modules.englishbook.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.englishbook.entity.ShowRuleInfoEntity;
import com.evrirex.parentsmeeting.modules.englishbook.entity.StuReadInfoEntity;

import java.util.Map;

/**
 * The library page: the student's reading totals and the rule notice.
 */
public class BookListContract {
    public interface View {
        void getStuReadInfoSuccess(StuReadInfoEntity stuReadInfoEntity);

        void getStuReadInfoFailure(String msg);

        void getShowRuleInfoSuccess(ShowRuleInfoEntity showRuleInfoEntity);
    }

    public interface Presenter {
        void getStuReadInfo(Context context, Map<String, Object> params);

        void getShowRuleInfo(Context context);
    }
}
