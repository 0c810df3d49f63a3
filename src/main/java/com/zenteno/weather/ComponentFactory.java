/*
 * Single-method factory that builds a Component from a given Context.
 */
package com.zenteno.weather;

import android.content.Context;

public interface ComponentFactory {
   Component create(Context context);
}
