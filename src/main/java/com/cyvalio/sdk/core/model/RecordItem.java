/*
 * A plain holder with public fields and no methods; callers read and write the fields directly.
 */
package com.cyvalio.sdk.core.model;

/**
 * One entry of a RecordStore: a pending report with its channel (type), game (group), send status
 * and message, and a send count.
 */
public class RecordItem {
    public String id;
    public String type;
    public String group;
    public int status;
    public String message;
    public int count;
}
