/*
 * Holds the string keys shared by result-page senders and listeners: one bus channel and two
 * operation names.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview;

public interface IResultViewReg {
    String RESULT_PAGER = "result_pager";
    String RESULT_DATA = "result_data";
    String IRC_PUB = "irc_pub";
}
