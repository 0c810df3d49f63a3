package com.zenteno.weather;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What the analytics SDK reports about the installation: the other apps installed and this
 * installation's own id, made once and kept.
 */
public class AppDetector {

    public String getInstalledApps(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return String.join(",", names);
    }

    public String getAppId(Context context) {
        return NetworkUtils.storedId(context.getSharedPreferences("pl_obsalix_iwa", Context.MODE_PRIVATE), "app_id");
    }
}
