package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * Binds a listener class to the events of one source: a property panel, or the section itself
 * for "sectionEvent".
 */
public class EventListening {
    private String source;
    private String listenerClass;
    private String event;

    public EventListening() {}

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getListenerClass() {
        return listenerClass;
    }

    public void setListenerClass(String listenerClass) {
        this.listenerClass = listenerClass;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
