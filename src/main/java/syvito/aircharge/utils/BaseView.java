/*
 * Declares a view contract, generic in its presenter type, which receives the presenter through
 * setPresenter.
 */
package syvito.aircharge.utils;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
