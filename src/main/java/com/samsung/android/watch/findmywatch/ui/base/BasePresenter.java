package com.samsung.android.watch.findmywatch.ui.base;

/**
 * This is base interface for the Presenter in MVP.
 */
public interface BasePresenter {

    /**
     * Every presenter supplies these two hooks; start() is expected before end().
     */
    void start();

    void end();
}
