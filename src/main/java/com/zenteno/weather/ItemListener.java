package com.zenteno.weather;

/**
 * Called with the placement and its position when an item is selected.
 */
public interface ItemListener {
	void onItem(CallbackHandler smartPushPlacement, int position);
}
