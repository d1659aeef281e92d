package com.star.livecloud.event;

/**
 * The EventBus event. Both getters are never null, since subscribers switch on them.
 */
public class MessageEvent {
    private final String event_Name;
    private final String msg;

    /** A message naming its receiver (msg) with a value (event_Name), e.g. ("IntroduceFragment", courseId). */
    public MessageEvent(String msg, String event_Name) {
        this.msg = msg == null ? "" : msg;
        this.event_Name = event_Name == null ? "" : event_Name;
    }

    /** An event by name with a value, e.g. ("isonCreate", position); a number also becomes msg. */
    public MessageEvent(String event_Name, Object value) {
        this.event_Name = event_Name == null ? "" : event_Name;
        this.msg = value instanceof Number ? String.valueOf(value) : "";
    }

    public String getEvent_Name() {
        return event_Name;
    }

    public String getMsg() {
        return msg;
    }
}
