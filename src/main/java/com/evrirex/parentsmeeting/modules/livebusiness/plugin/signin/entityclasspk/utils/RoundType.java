/*
 * Round kinds a class PK round's type holds: sign-in, answering, interactive answering.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils;

public class RoundType {
    // 签到打PK
    public static int RoundTypeSign = 1;
    // 答题打PK
    public static int RoundTypeQuestion = 2;
    // 互动答题打PK
    public static int RoundTypeInteraction = 3;

}
