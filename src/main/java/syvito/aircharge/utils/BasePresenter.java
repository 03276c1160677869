/*
 * Declares a presenter contract with two no-argument hooks, subscribe and unsubscribe.
 */
package syvito.aircharge.utils;

public interface BasePresenter {


    void subscribe();

    void unsubscribe();

}
