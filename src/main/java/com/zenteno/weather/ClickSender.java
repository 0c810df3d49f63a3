package com.zenteno.weather;

/**
 * Reports tracked clicks, in the "clientId;campaignId;timestamp;button#$#" records form.
 */
public interface ClickSender {
    void send(String clicks);
}
