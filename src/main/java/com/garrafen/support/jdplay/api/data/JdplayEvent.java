package com.garrafen.support.jdplay.api.data;

/**
 * A reply or event of the speaker: an event code and its text. A reply that is not written in this
 * form is wrapped by JdPlayRequest as event 0 with the raw text as data. The getters and setters
 * are what fastjson reads and fills.
 */
public class JdplayEvent {
    private int eventType;
    private String data;

    public JdplayEvent() {
    }

    public JdplayEvent(int eventType, String data) {
        this.eventType = eventType;
        this.data = data;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
