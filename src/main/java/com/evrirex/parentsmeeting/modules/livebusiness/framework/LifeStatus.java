package com.evrirex.parentsmeeting.modules.livebusiness.framework;

/**
 * The order of states a page passes through; AbsPageView guards each transition.
 */
public enum LifeStatus {
    //framework lifecycle as following:
    init, create, start, resume, pause, stop, destroy;
}
