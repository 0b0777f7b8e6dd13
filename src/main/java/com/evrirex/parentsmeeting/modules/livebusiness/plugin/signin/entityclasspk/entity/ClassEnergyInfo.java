package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.entity;

/**
 * A class's energy in the PK's result (Gson); nothing reads its fields yet.
 */
public class ClassEnergyInfo {
}
