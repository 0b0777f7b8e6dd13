package com.evrirex.parentsmeeting.modules.englishbook.entity;

/**
 * Which steps of a book the student finished (1) : listening, follow-reading and the test.
 */
public class SubmitStatusEntity {
    public int listening;
    public int reading;
    public int test;
}
