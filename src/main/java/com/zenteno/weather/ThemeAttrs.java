package com.zenteno.weather;

/**
 * Appcompat's theme attributes under the names the copied appcompat code reads.
 */
public final class ThemeAttrs {
    public static final int alertDialogTheme = androidx.appcompat.R.attr.alertDialogTheme;
    public static final int colorAccent = androidx.appcompat.R.attr.colorAccent;
    public static final int colorButtonNormal = androidx.appcompat.R.attr.colorButtonNormal;
    public static final int colorControlActivated = androidx.appcompat.R.attr.colorControlActivated;
    public static final int colorControlHighlight = androidx.appcompat.R.attr.colorControlHighlight;
    public static final int colorControlNormal = androidx.appcompat.R.attr.colorControlNormal;
    public static final int colorSwitchThumbNormal = androidx.appcompat.R.attr.colorSwitchThumbNormal;
}
