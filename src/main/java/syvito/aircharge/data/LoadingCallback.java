/*
 * Lets DataRepository show and hide a progress indicator around remote location loads.
 */
package syvito.aircharge.data;

public interface LoadingCallback {
    void showLoader();
    void hideLoader();
}
