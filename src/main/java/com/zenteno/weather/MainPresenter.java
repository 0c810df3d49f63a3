package com.zenteno.weather;

/**
 * The main screen's presenter.
 */
public class MainPresenter implements MvpView<MainView> {
    public MainView view;

    @Override
    public void attachView(MainView view) {
        this.view = view;
    }

    /**
     * Clears the view so the presenter keeps no reference to the screen.
     */
    @Override
    public void detachView() {
        view = null;
    }
}
