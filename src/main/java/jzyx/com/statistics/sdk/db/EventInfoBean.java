package jzyx.com.statistics.sdk.db;

/**
 * One statistics event already sent: its method ("event") and its event type.
 */
public class EventInfoBean {
    private String event_method;
    private String event_type;

    public String getEvent_method() {
        return event_method;
    }

    public void setEvent_method(String event_method) {
        this.event_method = event_method;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }
}
