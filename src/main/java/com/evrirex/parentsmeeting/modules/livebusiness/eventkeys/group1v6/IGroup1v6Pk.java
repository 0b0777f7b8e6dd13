/*
 * Key constants for 1v6 group PK events: the REC_ keys, energy and gold updates, continue-rights
 * fields, and ON_THE_SPOT_EVENT, which MotivateBridge uses as both the channel and the action
 * name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.group1v6;

public interface IGroup1v6Pk {

    String REC_DATA = "REC_data";
    String REC_TRANSFERURL_DATA = "REC_transferUrl_Data";
    String REC_URL = "REC_url";

    //能量
    String updateEneryByIrc = "updateEneryByIrc";

    //金币
    String updateGoldByIrc = "updateGoldByIrc";

    String GROUP_TCP_EVENT = "group_tcp_event";

    String continueRights = "continueRights";

    String continueName = "continueName";

    //加入能量
    String incrEnergy = "incrEnergy";

    //加入金币
    String incrGold = "incrGold";

    String energyType = "energyType";

    String stuid = "stuid";

    //onthespot进入表演环节操作
    String ON_THE_SPOT_EVENT = "ON_THE_SPOT_EVENT";
}
