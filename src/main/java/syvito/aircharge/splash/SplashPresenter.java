/*
 * Upgrades the stored guest user to a full account with a name and email, then saves the details
 * returned by the remote repository to preferences. The constructor registers the presenter with
 * the view. Both replies first tell the view to hide its loader, and a failure also shows the
 * message in an error dialog.
 */
package syvito.aircharge.splash;

import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.User;
import syvito.aircharge.data.remote.RemoteRepository;
import syvito.aircharge.utils.PrefUtils;

/**
 * Responsible for calling the remote to register the user, then saving all the details off to prefs.
 */

public class SplashPresenter implements SplashContract.Presenter {

    private RemoteRepository mRepo;
    private SplashContract.View mView;


    public SplashPresenter(SplashContract.View view, RemoteRepository repo) {

        mView = view;
        mRepo = repo;
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {

    }

    @Override
    public void registerUser(String name, String email) {
        // Sends the email, the name and the stored USER_ID, in that order. The id is null if guest
        // registration has not yet succeeded.
        mRepo.convertToFullUser(email, name, PrefUtils.getInstance().getStringPref("USER_ID"), new DataSource.RegisterCallback() {
            @Override
            public void onUserRegistered(User user) {
                mView.hideLoader();
                // USER_ID is overwritten with the returned id, and IS_ACCOUNT_STORED true marks
                // the account as full.
                PrefUtils.getInstance().putStringPref("USER_ID", user.getUserId());
                PrefUtils.getInstance().putStringPref("USER_EMAIL", user.getEmail());
                PrefUtils.getInstance().putStringPref("USER_NAME", user.getName());
                PrefUtils.getInstance().putBooleanPref("IS_ACCOUNT_STORED", true);
            }

            @Override
            public void onFailed(String message) {
                mView.hideLoader();
                mView.showErrorDialog(message);
            }
        });
    }
}
