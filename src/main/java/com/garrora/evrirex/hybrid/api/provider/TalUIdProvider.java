/*
 * Supplies the current user id on each call.
 */
package com.garrora.evrirex.hybrid.api.provider;

/**
 * 当前用户id，每次用到时再取
 */
public interface TalUIdProvider {
    String getUid();
}
