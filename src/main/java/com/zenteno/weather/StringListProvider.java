/*
 * Returns lists of day, month and condition names, each looked up through a given Context.
 */
package com.zenteno.weather;

import android.content.Context;

import java.util.List;

public interface StringListProvider
{
    List<String> getDayNames(Context context);

    List<String> getMonthNames(Context context);

    List<String> getConditionNames(Context context);
}
