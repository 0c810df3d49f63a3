/*
 * Supplies a collection of Kit objects or of any Kit subtype.
 */
package com.zenteno.weather;

import java.util.Collection;

public interface KitsProvider {
  public Collection<? extends Kit> getKits();
}
