package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware;

/**
 * The plugins' name for the room's log event types: the same events as livebusiness config's
 * BusinessLogConfig, whose values it takes.
 */
public class BusinessLogConfig extends com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessLogConfig {
}
