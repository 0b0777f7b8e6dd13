/*
 * Builds a role play repository from a remote data source and a TCP data source, and fills a
 * request entity from live session data. The static factory gives the same context and response
 * parser to both sources, then passes both to the repository. The instance method copies
 * identifiers field by field and sets a fixed force flag.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.utils;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.remote.RolePlayInfoRemoteDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp.RolePlayTCP;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * Builds the role play repository with its remote and TCP data sources,
 * and creates request entities from the live info.
 */
public class Inject {
    public static RolePlayTaskRepository provideTasksRepository(Context context,
                                                                LiveBusinessRolePlayerHttpManager tutorMallHttpManager,
                                                                BusinessRolePlayerResponseParser businessTutorMallResponseParser) {
        // Both sources receive the one parser instance, so remote and TCP replies are parsed by
        // the same object.
        return RolePlayTaskRepository.getInstance(context, RolePlayInfoRemoteDataSource.getInstance(context,
                tutorMallHttpManager, businessTutorMallResponseParser), RolePlayTCP.getInstance(context,
                businessTutorMallResponseParser));
    }

    /**
     * Unlike the static factory, this needs an Inject instance; liveGetInfo and its student live
     * info must be non-null, or a NullPointerException is thrown.
     */
    public RolePlayRequesEntity createRequestEntity(LiveGetInfo liveGetInfo, LiveHttpAction liveHttpAction) {

        RolePlayRequesEntity requesEntity = new RolePlayRequesEntity();

        requesEntity.setLiveHttpAction(liveHttpAction);

        requesEntity.setLiveId(liveGetInfo.getId());
        // String concatenation turns the biz id into its string form, such as 3 into "3".
        requesEntity.setBizId(liveGetInfo.getBizId()+"");
        requesEntity.setClassId(liveGetInfo.getStudentLiveInfo().getClassId());
        requesEntity.setTeamId(liveGetInfo.getStudentLiveInfo().getTeamId());
        requesEntity.setStuId(liveGetInfo.getStuId());
        requesEntity.setStuCouId(liveGetInfo.getStuCouId());
        // Every entity built here starts with the force flag "0"; callers wanting another value
        // must set it afterwards.
        requesEntity.setIsForce("0");
        return requesEntity;
    }
}
