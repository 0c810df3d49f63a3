/*
 * Declares no members, so implementing it only tags a type.
 */
package com.zenteno.weather;

public interface Marker2 {}
