package syvito.aircharge.splash;

import syvito.aircharge.utils.BasePresenter;
import syvito.aircharge.utils.BaseView;

/**
 * Contract to manage showing and hiding the loading dialog when the user is created.
 */

public interface SplashContract {
    interface View extends BaseView<Presenter> {
        /**
         * Called once user registration has succeeded or failed.
         */
        void hideLoader();

        /**
         * Called when the upgrade to a full account fails, with the repository's message.
         */
        void showErrorDialog(String message);
    }

    interface Presenter extends BasePresenter {
        /**
         * Upgrades the stored guest user to a full account with this name and email.
         */
        void registerUser(String name, String email);
    }
}
