/*
 * Builds one reporting event in a single constructor call; the class has no setters or getters, so
 * its fields are fixed once it is built. The short constructor fills the eleven common fields. The
 * long one calls it first and then adds resolution, action, content_id and content_url, which stay
 * null when the short form is used.
 */
package core2.maz.com.core2.data.api.requestmodel;

/**
 * One usage event reported to the Maz reporting API (app session, active user or subscriber,
 * video streamed). Times are as the caller formats them; duration is in seconds.
 */
public class MazReportingRequestModel {

    private String app_id;
    private String app_name;
    private String unique_id;
    private String event_type;
    private String category;
    private String label;
    private String start;
    private String end;
    private String platform;
    /**
     * Kept as a String, so the caller formats the seconds itself, for example 90 seconds passed as
     * "90".
     */
    private String duration;
    private String created_at;
    private String resolution;
    private String action;
    private String content_id;
    private String content_url;

    public MazReportingRequestModel(String appId, String appName, String uniqueId, String eventType, String category,
                                    String label, String start, String end, String platform, String duration,
                                    String createdAt) {
        this.app_id = appId;
        this.app_name = appName;
        this.unique_id = uniqueId;
        this.event_type = eventType;
        this.category = category;
        this.label = label;
        this.start = start;
        this.end = end;
        this.platform = platform;
        this.duration = duration;
        this.created_at = createdAt;
    }

    public MazReportingRequestModel(String appId, String appName, String uniqueId, String eventType, String category,
                                    String label, String start, String end, String platform, String duration,
                                    String createdAt, String resolution, String action, String contentId,
                                    String contentUrl) {
        // Chaining to the short constructor keeps the eleven shared assignments in one place, so a
        // new common field needs only one change.
        this(appId, appName, uniqueId, eventType, category, label, start, end, platform, duration, createdAt);
        this.resolution = resolution;
        this.action = action;
        this.content_id = contentId;
        this.content_url = contentUrl;
    }
}
