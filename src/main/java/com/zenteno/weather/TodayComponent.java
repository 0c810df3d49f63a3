package com.zenteno.weather;

/**
 * Gives the Today tab its presenter.
 */
public final class TodayComponent {
    private TodayComponent() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each inject makes a new presenter; an earlier presenter is not detached here.
     */
    public void inject(TodayFragment fragment) {
        fragment.presenter = new TodayPresenter();
    }

    public static final class Builder {
        public AppComponent appComponent;

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = appComponent;
            return this;
        }

        public TodayComponent build() {
            return new TodayComponent();
        }
    }
}
