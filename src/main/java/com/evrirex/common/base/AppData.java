package com.evrirex.common.base;

import java.io.Serializable;

/**
 * Data a page keeps across its re-creation (saved with the page's state).
 */
public class AppData implements Serializable {
}
