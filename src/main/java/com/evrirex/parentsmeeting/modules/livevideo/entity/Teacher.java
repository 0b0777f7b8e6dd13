/*
 * Identifies a teacher by nickname alone: equals and hashCode both use only _nick, so isLeave has
 * no effect on equality or hashing.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class Teacher {
    public boolean isLeave = false;
    private String _nick;

    public Teacher(String nick) {
        _nick = nick;
    }

    /**
     * Changing the nick changes hashCode, so do it only while the object is outside hashed
     * collections.
     */
    public void set_nick(String _nick) {
        this._nick = _nick;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other instanceof Teacher) {
            String otherNick = ((Teacher) other)._nick;
            String nick = _nick;
            return otherNick.equals(nick);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return _nick == null ? 0 : _nick.hashCode();
    }

    public String get_nick() {
        return _nick;
    }
}
