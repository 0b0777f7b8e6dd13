/*
 * Holds an immutable chat user made of a login and a nick. toString joins them with a colon, e.g.
 * ("u1", "Tom") gives "u1:Tom".
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

/**
 * 聊天室里的一个用户：登录名(psid)和昵称
 */
public class User {
    private final String login;
    private final String nick;

    public User(String login, String nick) {
        this.login = login;
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    @Override
    public String toString() {
        return login + ":" + nick;
    }
}
