package com.zenteno.weather;

import com.google.gson.Gson;

/**
 * One push from the SmartPush server, in the server's JSON shape: what it shows (category: 1, 4
 * and 6 a notification, 2 a shortcut, 3, 5 and 7 both; style by the same number), the actions
 * behind its body, buttons and shortcut, and the server's gap between notifications.
 */
public class NotificationPayload {
    /**
     * Boxed types, so a field missing from the JSON stays null instead of becoming 0.
     */
    private Integer category;
    private String title;
    private String message;
    private Integer priority;
    private String iconUrl;
    private String imageUrl;
    private String clickUrl;
    private String firstActionName;
    private Integer firstActionType;
    private String firstActionData;
    private String secondActionName;
    private Integer secondActionType;
    private String secondActionData;
    private String shortcutIconUrl;
    private String shortcutName;
    private String shortcutImageUrl;
    private Integer shortcutType;
    private String shortcutUrl;
    private String extraUrl;
    private String extraText;
    private String packageName;
    private String phoneNumber;
    private String smsBody;
    private String smsNumber;
    private Integer campaignId;
    private String version;
    private Long displayDuration;
    /**
     * actionType, browserType and timeBetweenNotification have no setters, so only deserialization
     * fills them.
     */
    private Integer actionType;
    private Integer browserType;
    private Long timeBetweenNotification;

    public void setCategory(Integer category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setFirstActionName(String firstActionName) {
        this.firstActionName = firstActionName;
    }

    public void setFirstActionType(Integer firstActionType) {
        this.firstActionType = firstActionType;
    }

    public void setFirstActionData(String firstActionData) {
        this.firstActionData = firstActionData;
    }

    public void setSecondActionName(String secondActionName) {
        this.secondActionName = secondActionName;
    }

    public void setSecondActionType(Integer secondActionType) {
        this.secondActionType = secondActionType;
    }

    public void setSecondActionData(String secondActionData) {
        this.secondActionData = secondActionData;
    }

    public void setShortcutIconUrl(String shortcutIconUrl) {
        this.shortcutIconUrl = shortcutIconUrl;
    }

    public void setShortcutName(String shortcutName) {
        this.shortcutName = shortcutName;
    }

    public void setShortcutImageUrl(String shortcutImageUrl) {
        this.shortcutImageUrl = shortcutImageUrl;
    }

    public void setShortcutType(Integer shortcutType) {
        this.shortcutType = shortcutType;
    }

    public void setShortcutUrl(String shortcutUrl) {
        this.shortcutUrl = shortcutUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsBody(String smsBody) {
        this.smsBody = smsBody;
    }

    public void setSmsNumber(String smsNumber) {
        this.smsNumber = smsNumber;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDisplayDuration(Long displayDuration) {
        this.displayDuration = displayDuration;
    }

    public Integer getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The getter names differ from the field names; Gson maps JSON keys to the fields, so renaming
     * a field changes the key it reads.
     */
    public String getImage() {
        return imageUrl;
    }

    public String getWebUrl() {
        return clickUrl;
    }

    /**
     * Button 1 is the first action: its text, its data and its type.
     */
    public String getButton1Text() {
        return firstActionName;
    }

    public String getButton1Action() {
        return firstActionData;
    }

    public Integer getButton1ActionType() {
        return firstActionType;
    }

    /**
     * Button 2 is the second action, with the same three parts.
     */
    public String getButton2Text() {
        return secondActionName;
    }

    public String getButton2Action() {
        return secondActionData;
    }

    public Integer getButton2ActionType() {
        return secondActionType;
    }

    /**
     * Returns the packageName field.
     */
    public String getMarketName() {
        return packageName;
    }

    /**
     * The SMS recipient comes from smsNumber; getCallNumber reads the separate phoneNumber.
     */
    public String getSmsTo() {
        return smsNumber;
    }

    public String getSmsBody() {
        return smsBody;
    }

    public String getCallNumber() {
        return phoneNumber;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public Integer getActionType() {
        return actionType;
    }

    public Integer getBrowserType() {
        return browserType;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public Integer getShortcutType() {
        return shortcutType;
    }

    public String getShortcutUrl() {
        return shortcutUrl;
    }

    /**
     * Null when the push leaves it out.
     */
    public Long getTimeBetweenNotification() {
        return timeBetweenNotification;
    }

    /**
     * Gson leaves out null fields and uses the field names, not the getter names.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
