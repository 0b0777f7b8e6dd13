/*
 * Holds download and upload speeds as strings, visible only within this package.
 */
package com.evrirex.parentsmeeting.modules.livepublic.liveLog;

public class NetSpeed{
    String down;
    String up;
}
