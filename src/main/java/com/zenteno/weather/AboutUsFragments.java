package com.zenteno.weather;

import pl.zenteno.android.aboutUs.connector.AboutUsOptions;

/**
 * Makes the about-us screen for the options given.
 */
public final class AboutUsFragments {
    private AboutUsFragments() {
    }

    /**
     * Built through the companion factory, with the options passed on as given.
     */
    public static AboutUsFragment createAboutUsFragment(AboutUsOptions options) {
        return AboutUsFragment.Companion.newInstance(options);
    }
}
