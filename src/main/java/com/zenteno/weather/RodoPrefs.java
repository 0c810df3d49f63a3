package com.zenteno.weather;

import android.content.Context;
import android.content.SharedPreferences;

import pl.obsalix.rodo.RodoAppConnector.RodoState;

/**
 * Stored consent choices and the marks of what the user has already seen.
 */
public class RodoPrefs {

    private final SharedPreferences prefs;

    /**
     * Uses the application context. Every instance reads the same file, so a new one per call is
     * fine.
     */
    private RodoPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pl_obsalix_rodosdk_prefs", Context.MODE_PRIVATE);
    }

    public static RodoPrefs getInstance(Context context) {
        return new RodoPrefs(context);
    }

    public boolean getObsalixConsent() {
        return prefs.getBoolean("obsalix_consent", false);
    }

    public void setObsalixConsent(boolean allowed) {
        // apply writes in the background; a read right after still sees the new value.
        prefs.edit().putBoolean("obsalix_consent", allowed).apply();
    }

    public boolean getPartnersConsent() {
        return prefs.getBoolean("partners_consent", false);
    }

    public void setPartnersConsent(boolean allowed) {
        prefs.edit().putBoolean("partners_consent", allowed).apply();
    }

    public boolean hasPartnersConsent() {
        return getPartnersConsent();
    }

    /**
     * An app that does not carry analytics needs no analytics consent.
     */
    public boolean hasAnalyticsConsent() {
        // True when "analytics_allowed" is unset or false, whatever the consent; otherwise the
        // stored consent decides.
        return !prefs.getBoolean("analytics_allowed", false) || prefs.getBoolean("analytics_consent", false);
    }

    public void setAnalyticsConsent(boolean allowed) {
        prefs.edit().putBoolean("analytics_consent", allowed).apply();
    }

    public void setAnalyticsAllowed(boolean allowed) {
        prefs.edit().putBoolean("analytics_allowed", allowed).apply();
    }

    public void setRemindLater(boolean remindLater) {
        prefs.edit().putBoolean("remind_later", remindLater).apply();
    }

    public void markAcceptShown() {
        prefs.edit().putBoolean("accept_shown", true).apply();
    }

    public void markChanged() {
        prefs.edit().putBoolean("changed", true).apply();
    }

    /**
     * Once the accept splash has been seen, a consent that is missing again was turned off, and the
     * user is asked to enable everything.
     */
    public boolean needsEnableAll() {
        // Depends only on the accept mark; the consents are not read here.
        return prefs.getBoolean("accept_shown", false);
    }

    public void acceptSplash() {
        prefs.edit().putBoolean("remind_later", false).putLong("accepted_at", System.currentTimeMillis()).apply();
    }

    public void acceptAll() {
        // Unlike acceptSplash, this also clears the "changed" mark.
        prefs.edit().putBoolean("remind_later", false).putBoolean("changed", false).putLong("accepted_at", System.currentTimeMillis()).apply();
    }

    public String getUserId() {
        return NetworkUtils.storedId(prefs, "user_id");
    }

    public String getViewEvent(RodoState state) {
        // Any state other than INT_PARTNERS_ANALYTICS counts as the analytics screen.
        return state == RodoState.INT_PARTNERS_ANALYTICS ? "plansza_po_wyl_partnerzy" : "plansza_po_wyl_analityka";
    }

    public String getAcceptEvent(RodoState state) {
        return state == RodoState.INT_PARTNERS_ANALYTICS ? "wlacz_partnerzy" : "wlacz_analityka";
    }

    public void clearData() {
        // After this every consent reads false, but hasAnalyticsConsent reads true again.
        prefs.edit().clear().apply();
    }
}
