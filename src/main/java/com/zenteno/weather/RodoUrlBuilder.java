package com.zenteno.weather;

import android.content.Context;
import android.net.Uri;

import pl.obsalix.rodo.RodoAppConnector.RodoClient;
import pl.obsalix.rodo.RodoAppConnector.RodoState;

/**
 * Addresses of the consent pages: the base URL setting, the client's prefix, then the page and the
 * current consent values.
 */
public class RodoUrlBuilder {

    private final String baseUrl;

    public RodoUrlBuilder(Context context) {
        // The base URL comes from the string resource, with no trailing slash added or removed.
        baseUrl = context.getString(R.string.pl_obsalix_rodosdk_rodo_base_url);
    }

    /**
     * The regulations page.
     */
    public String getUrl() {
        // The regulations page has no client prefix.
        return baseUrl + "/regulamin";
    }

    public String buildAcceptUrl(RodoClient client) {
        // No separator is added between the base and the prefix, so the prefix supplies its own
        // leading slash.
        return baseUrl + client.getUrlPrefix() + "/akceptacja";
    }

    public String buildEnableAllUrl(boolean obsalix, boolean partners, boolean analytics, RodoState state, RodoClient client) {
        return withConsents(baseUrl + client.getUrlPrefix() + "/wlacz", obsalix, partners, analytics, state);
    }

    public String buildSettingsUrl(boolean obsalix, boolean partners, boolean analytics, RodoState state, RodoClient client) {
        return withConsents(baseUrl + client.getUrlPrefix() + "/ustawienia", obsalix, partners, analytics, state);
    }

    private String withConsents(String url, boolean obsalix, boolean partners, boolean analytics, RodoState state) {
        // Booleans go as "1" or "0" and values are URL-encoded, giving for example
        // "?obsalix=1&partners=0&analytics=1&state=" followed by the state's id.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("obsalix", obsalix ? "1" : "0")
                .appendQueryParameter("partners", partners ? "1" : "0")
                .appendQueryParameter("analytics", analytics ? "1" : "0")
                .appendQueryParameter("state", String.valueOf(state.getStateId()))
                .build().toString();
    }
}
