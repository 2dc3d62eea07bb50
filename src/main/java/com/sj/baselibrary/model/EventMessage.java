package com.sj.baselibrary.model;

/**
 * Message posted on the event bus: a numeric type and an optional payload.
 */
public class EventMessage {
    public int type;
    public Object data;

    public EventMessage(int type) {
        this.type = type;
    }
}
