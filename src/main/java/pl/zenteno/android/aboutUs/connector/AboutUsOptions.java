/*
 * Carries seven display settings (an app name, a version name and code, two flags and two text
 * strings) as an immutable Parcelable value that Android can write into a Parcel and rebuild from
 * one. The Parcel constructor reads the fields back in exactly the order writeToParcel writes
 * them. The Creator is the entry point the platform calls to rebuild an instance. equals, hashCode
 * and toString cover all seven fields, so two instances with the same contents behave as the same
 * value.
 */
package pl.zenteno.android.aboutUs.connector;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class AboutUsOptions implements Parcelable {
    public final String appName;
    public final String appVersionName;
    public final int appVersionCode;
    public final boolean isMultilanguage;
    public final boolean logoWhite;
    public final String contentPart3;
    public final String legalIssuesContentPart2;

    /**
     * Android looks up this public static CREATOR field by name when unparcelling, so without it
     * an AboutUsOptions cannot be read from a Parcel.
     */
    public static final Creator CREATOR = new Creator();

    public AboutUsOptions(String appName, String appVersionName, int appVersionCode,
                          boolean isMultilanguage, boolean logoWhite, String content_part3,
                          String legal_issues_content_part2) {
        this.appName = appName;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.isMultilanguage = isMultilanguage;
        this.logoWhite = logoWhite;
        contentPart3 = content_part3;
        legalIssuesContentPart2 = legal_issues_content_part2;
    }

    /**
     * Reads in the same order writeToParcel writes: string, string, int, int, int, string, string,
     * and changing either side alone shifts every later value. A null string comes back as "", and
     * a flag is true only when the stored int is exactly 1, so a null written on one side is not
     * restored as null.
     */
    public AboutUsOptions(Parcel parcel) {
        this(nonNullString(parcel.readString()),
                nonNullString(parcel.readString()),
                parcel.readInt(),
                parcel.readInt() == 1,
                parcel.readInt() == 1,
                nonNullString(parcel.readString()),
                nonNullString(parcel.readString())
        );
    }

    /**
     * Maps null to the empty string so the main constructor never receives a null string from a
     * Parcel.
     */
    private static String nonNullString(String value) {
        return value != null ? value : "";
    }

    public final String getAppName() {
        return appName;
    }

    public final String getAppVersionName() {
        return appVersionName;
    }

    public final int getAppVersionCode() {
        return appVersionCode;
    }

    public final boolean isMultilanguage() {
        return isMultilanguage;
    }

    public final boolean isLogoWhite() {
        return logoWhite;
    }

    public final String getContentPart3() {
        return contentPart3;
    }

    public final String getLegalIssuesContentPart2() {
        return legalIssuesContentPart2;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeString(appName);
        }
        if (parcel != null) {
            parcel.writeString(appVersionName);
        }
        if (parcel != null) {
            parcel.writeInt(appVersionCode);
        }
        if (parcel != null) {
            parcel.writeInt(isMultilanguage ? 1 : 0);
        }
        if (parcel != null)
            parcel.writeInt(logoWhite ? 1 : 0);
        if (parcel != null)
            parcel.writeString(contentPart3);
        if (parcel != null)
            parcel.writeString(legalIssuesContentPart2);
    }

    public static final class Creator implements android.os.Parcelable.Creator<AboutUsOptions> {

        @Override
        public AboutUsOptions createFromParcel(Parcel source) {
            return new AboutUsOptions(source);
        }

        @Override
        public AboutUsOptions[] newArray(int size) {
            return new AboutUsOptions[size];
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AboutUsOptions) {
                AboutUsOptions that = (AboutUsOptions) other;
                if (Intrinsics.areEqual(appName, that.appName) && Intrinsics.areEqual(appVersionName, that.appVersionName) && appVersionCode == that.appVersionCode && isMultilanguage == that.isMultilanguage && logoWhite == that.logoWhite && Intrinsics.areEqual(contentPart3, that.contentPart3) && Intrinsics.areEqual(legalIssuesContentPart2, that.legalIssuesContentPart2)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Folds the fields in declaration order with multiplier 31, counting a null string as 0 and
     * each flag as 1 or 0, which stays consistent with equals. Example: all strings null, version
     * code 2, multilanguage true, logo false gives 0, then (0*31+2)*31 = 62, then (62+1)*31 =
     * 1953, then 60543, then 1876833, which is returned.
     */
    public int hashCode() {
        String value = appName;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.appVersionName;
        result = ((result + (value != null ? value.hashCode() : 0)) * 31 + appVersionCode) * 31;
        int flag = isMultilanguage ? 1 : 0;
        if (flag != 0) {
            flag = 1;
        }
        result = (result + flag) * 31;
        flag = logoWhite ? 1 : 0;
        if (flag != 0) {
            flag = 1;
        }
        result = (result + flag) * 31;
        value = contentPart3;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = legalIssuesContentPart2;
        return result + (value != null ? value.hashCode() : 0);
    }

    /**
     * Labels the last two fields content_part3 and legal_issues_content_part2 rather than by their
     * field names.
     */
    public String toString() {
        return "AboutUsOptions(appName=" + appName + ", appVersionName=" + appVersionName
                + ", appVersionCode=" + appVersionCode + ", isMultilanguage=" + isMultilanguage
                + ", logoWhite=" + logoWhite + ", content_part3=" + contentPart3
                + ", legal_issues_content_part2=" + legalIssuesContentPart2 + ")";
    }
}
