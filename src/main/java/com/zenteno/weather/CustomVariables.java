package com.zenteno.weather;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The custom variables in force; each event takes a copy of them when it is made.
 */
public class CustomVariables {
    private final Map<String, String> variables = new LinkedHashMap<>();

    public synchronized void set(String key, String value) {
        variables.put(key, value);
    }

    public synchronized void remove(String key) {
        variables.remove(key);
    }

    public synchronized void clear() {
        variables.clear();
    }

    public synchronized Map<String, String> getVariables() {
        return new LinkedHashMap<>(variables);
    }
}
