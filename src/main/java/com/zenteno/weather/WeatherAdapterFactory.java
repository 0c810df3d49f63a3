/*
 * A presenter view for WeatherItem that also builds string ArrayAdapters for a spinner, a list and
 * a dropdown from a Context.
 */
package com.zenteno.weather;

import android.content.Context;
import android.widget.ArrayAdapter;

public interface WeatherAdapterFactory extends PresenterView<WeatherItem> {

    ArrayAdapter<String> createSpinnerAdapter(Context context);

    ArrayAdapter<String> createListAdapter(Context context);

    ArrayAdapter<String> createDropdownAdapter(Context context);
}
