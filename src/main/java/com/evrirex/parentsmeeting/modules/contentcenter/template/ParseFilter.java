package com.evrirex.parentsmeeting.modules.contentcenter.template;

/**
 * Decides while parsing which sections a page keeps: a result above zero keeps the templateId.
 */
public interface ParseFilter {

    int accept(int templateId);
}
