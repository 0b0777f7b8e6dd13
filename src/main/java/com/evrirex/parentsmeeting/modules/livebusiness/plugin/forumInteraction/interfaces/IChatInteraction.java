/*
 * Single-method callback: implementers react to notifyNext by supplying the following entry.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces;

/**
 * 连乘视图播完一条后要下一条
 */
public interface IChatInteraction {
    void notifyNext();
}
