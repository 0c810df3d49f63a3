/*
 * Sets a view's tooltip text. On API 26 (O) and later it calls View.setTooltipText directly; on
 * older releases it uses the AppCompat TooltipCompat helper.
 */
package com.zenteno.weather;

import android.os.Build;
import android.view.View;

public class TooltipCompat {
    public static void setTooltipText(View view, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(text);
        } else androidx.appcompat.widget.TooltipCompat.setTooltipText(view, text);
    }
}
