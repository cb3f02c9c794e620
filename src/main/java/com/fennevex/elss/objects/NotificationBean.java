package com.fennevex.elss.objects;

/**
 * One stored notification: the first five entries of its JSON array (end time, start time "dd-MM-yyyy HH:mm:ss",
 * type, content, heading), plus the url and image set when the entry holds them.
 */
public class NotificationBean {

    private String endTime;
    private String startTime;
    private String type;
    private String content;
    private String heading;
    private String url;
    private String notifyImage;

    public NotificationBean(String endTime, String startTime, String type, String content, String heading) {
        this.endTime = endTime;
        this.startTime = startTime;
        this.type = type;
        this.content = content;
        this.heading = heading;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getContent() {
        return content;
    }

    public String getHeading() {
        return heading;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNotifyImage(String notifyImage) {
        this.notifyImage = notifyImage;
    }
}
