package net.grandcentrix.tray.core;

/**
 * Stand-in for Tray's ItemNotFoundException (not served): no value is stored under the key.
 */
public class ItemNotFoundException extends Exception {
    public ItemNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public ItemNotFoundException(String detailMessage, Object... args) {
        super(String.format(detailMessage, args));
    }
}
