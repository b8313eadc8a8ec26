/*
 * Holds one feed entry as a plain mutable bean: text fields for an image link, a title, a time,
 * details, object ids, activity, user and event data, plus an integer notification id, each read
 * and written through a getter and setter pair with no checks, parsing or links between fields.
 */
package com.TordaRo.I_LifeAalborg.model;

public class NewsFeeds {

    /**
     * These String fields start as null, and every setter stores its argument as given, so a
     * getter returns null for any field never set.
     */
    private String ImgUrl,FeedTitle, FeedTime, FeedDetail, fk_ObjectID, ObjectId, ActivityName, EvenDescription, EventName, EvenStartTime,
            EvenEndTime, UserName, EventFrom, EventUpto,fullDate;



    /**
     * As an int this starts at 0, so a reader cannot tell an unset id from an id explicitly set to
     * 0.
     */
    private int localNotificationId;
    public String getFullDate() {
        return fullDate;
    }

    /**
     * The date is kept as raw text; nothing here parses it or checks it against FeedTime.
     */
    public void setFullDate(String fullDate) {
        this.fullDate = fullDate;
    }
    public String getObjectId() {
        return ObjectId;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public String getEvenDescription() {

        return EvenDescription;
    }

    public String getEventFrom() {
        return EventFrom;
    }

    public void setEventFrom(String eventFrom) {
        EventFrom = eventFrom;
    }

    public String getEventUpto() {
        return EventUpto;
    }

    public void setEventUpto(String eventUpto) {
        EventUpto = eventUpto;
    }

    public void setEvenDescription(String evenDescription) {
        EvenDescription = evenDescription;
    }

    /**
     * The start and end values are plain strings, so nothing keeps the end from falling before the
     * start.
     */
    public String getEvenStartTime() {
        return EvenStartTime;
    }

    public void setEvenStartTime(String evenStartTime) {
        EvenStartTime = evenStartTime;
    }

    public String getEvenEndTime() {
        return EvenEndTime;
    }

    public void setEvenEndTime(String evenEndTime) {
        EvenEndTime = evenEndTime;
    }

    /**
     * ObjectId and fk_ObjectID are separate fields, so setting one leaves the other unchanged.
     */
    public void setObjectId(String objectId) {

        ObjectId = objectId;
    }

    public String getUserName() { return UserName; }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public void setUserName(String userName) { UserName = userName; }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getFeedTitle() {
        return FeedTitle;
    }

    public void setFeedTitle(String feedTitle) {
        FeedTitle = feedTitle;
    }

    public String getFeedTime() {
        return FeedTime;
    }

    public void setFeedTime(String feedTime) {
        FeedTime = feedTime;
    }

    public String getFeedDetail() {
        return FeedDetail;
    }

    public void setFeedDetail(String feedDetail) {
        FeedDetail = feedDetail;
    }

    public String getFk_ObjectID() {
        return fk_ObjectID;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the value would
     * go back into the parameter.
     */
    public void setFk_ObjectID(String fk_ObjectID) {
        this.fk_ObjectID = fk_ObjectID;
    }

    public int getLocalNotificationId() {
        return localNotificationId;
    }

    public void setLocalNotificationId(int localNotificationId) {
        this.localNotificationId = localNotificationId;
    }
}
