/*
 * Factory that wires the role-play data layer: it wraps the http manager in a remote data source
 * and asks RolePlayTaskRepository for its instance.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.utils;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.RolePlayTaskRepository;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.remote.RolePlayInfoRemoteDataSource;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.http.LiveBusinessRolePlayerHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;

/**
 * 创建角色扮演的数据仓库（远程数据源）
 */
public class Inject {
    public static RolePlayTaskRepository provideTasksRepository(Context context,
                                                                LiveBusinessRolePlayerHttpManager httpManager,
                                                                ILiveRoomProvider liveRoomProvider,
                                                                String initModuleJsonStr,
                                                                BusinessRolePlayerResponseParser responseParser) {
        // Each call builds a new RolePlayInfoRemoteDataSource on httpManager and passes it with
        // the context. Whether a repeated call returns an existing repository is up to
        // getInstance.
        return RolePlayTaskRepository.getInstance(context, new RolePlayInfoRemoteDataSource(httpManager));
    }
}
