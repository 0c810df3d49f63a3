package com.zenteno.weather;

import com.zenteno.weather.main.MainActivity;

/**
 * Gives the main screen its presenter.
 */
public final class MainComponent {
    private MainComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each call gives the activity a new MainPresenter.
     */
    public void inject(MainActivity activity) {
        activity.presenter = new MainPresenter();
    }

    public static final class Builder {
        public AppComponent appComponent;

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = appComponent;
            return this;
        }

        /**
         * Every build returns a new component; the builder holds nothing the component needs.
         */
        public MainComponent build() {
            return new MainComponent();
        }
    }
}
