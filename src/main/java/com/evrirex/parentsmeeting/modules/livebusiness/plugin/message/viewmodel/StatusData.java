package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel;

/**
 * One change of the chat state: the whole state and the tag of what changed
 * (ChatStatusViewModel's INIT, OPEN_CHAT, DISABLE ...).
 */
public class StatusData<T> {

    private final T data;
    private final int type;

    public StatusData(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
