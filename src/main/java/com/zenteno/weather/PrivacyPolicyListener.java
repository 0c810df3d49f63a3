package com.zenteno.weather;

/**
 * A host of the about-us screen that opens the privacy settings when the user asks for them.
 */
public interface PrivacyPolicyListener {
    /**
     * Returns nothing; how the settings are opened is left to the host.
     */
    void onPrivacyPolicyRequested();
}
