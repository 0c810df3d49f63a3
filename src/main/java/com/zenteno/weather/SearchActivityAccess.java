package com.zenteno.weather;

import com.zenteno.weather.ui.search.SearchActivity;

/**
 * Sets the {@link SearchPresenter} of a {@link SearchActivity}.
 */
public final class SearchActivityAccess {

    public static void setSearchState(SearchActivity activity, SearchPresenter presenter) {
        activity.presenter = presenter;
    }
}
