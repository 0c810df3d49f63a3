package com.zenteno.weather;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An app event: the app's event name, its values (category, action, label...) and the custom
 * variables in force when it was made.
 */
public class CustomEvent {
    public final String name;
    public final List<String> values;
    public final Map<String, String> customVariables = new LinkedHashMap<>();

    public CustomEvent(String name, String... values) {
        this.name = name;
        this.values = Arrays.asList(values);
    }

    public void addCustomVariables(Map<String, String> variables) {
        customVariables.putAll(variables);
    }
}
