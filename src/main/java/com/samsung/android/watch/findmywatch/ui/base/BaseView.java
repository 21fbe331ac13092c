package com.samsung.android.watch.findmywatch.ui.base;

/**
 * This is base view for the view interface of the MVP pattern.
 */
public interface BaseView<T> {

    /**
     * T is the presenter type this view is bound to.
     */
    void setPresenter(T presenter);
}
