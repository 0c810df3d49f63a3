package com.zenteno.weather;

/**
 * Gives the map tab its presenter.
 */
public final class AppComponentBuilder {
    private AppComponentBuilder() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public void inject(WeatherFragment fragment) {
        fragment.presenter = new ForecastPresenter(new WeatherModel());
    }

    public static final class Builder {
        public AppComponent appComponent;

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = appComponent;
            return this;
        }

        public AppComponentBuilder build() {
            return new AppComponentBuilder();
        }
    }
}
