/*
 * Holds the commitVote value of the vote module's init config, read through its single getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity;

/**
 * 投票模块的 initModule 配置
 */
public class VoteInitMode {
    private String commitVote;

    public String getCommitVote() {
        return commitVote;
    }
}
