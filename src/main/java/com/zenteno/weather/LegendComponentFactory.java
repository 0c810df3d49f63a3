package com.zenteno.weather;

import com.zenteno.weather.ui.legend.LegendActivity;

/**
 * Gives the legend screen its presenter.
 */
public final class LegendComponentFactory {
    private LegendComponentFactory() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call gives the activity a fresh LegendPresenter.
     */
    public void inject(LegendActivity activity) {
        activity.presenter = new LegendPresenter();
    }

    public static final class Builder {
        public AppComponent appComponent;

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Every build returns a new factory; the builder holds nothing the factory needs.
         */
        public LegendComponentFactory build() {
            return new LegendComponentFactory();
        }
    }
}
