/*
 * Connects OfferDetailsContract.View to RemoteRepository, turning repository callbacks into view
 * calls. A successful offer fetch fills the view and then hides or reveals the code depending on
 * the IS_ACCOUNT_STORED preference. Registration upgrades the user stored under USER_ID, and on
 * success reveals the code and saves the returned account details. Both flows answer failure by
 * closing the loader and showing the repository's message. The view must be ready to receive
 * setPresenter while the constructor runs.
 */
package syvito.aircharge.offers.offerDetails;

import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.OfferDetails;
import syvito.aircharge.data.User;
import syvito.aircharge.data.remote.RemoteRepository;
import syvito.aircharge.utils.PrefUtils;

public class OfferDetailsPresenter implements OfferDetailsContract.Presenter
{

    private OfferDetailsContract.View mView;
    private RemoteRepository mRepo;

    public OfferDetailsPresenter(OfferDetailsContract.View view, RemoteRepository repo)
    {
        mView = view;
        mRepo = repo;
        mView.setPresenter(this);
    }


    @Override
    public void registerUser(String name, String email)
    {
        // Passes email before name, matching convertToFullUser's order rather than this method's
        // own.
        mRepo.convertToFullUser(email, name, PrefUtils.getInstance().getStringPref("USER_ID"), new DataSource.RegisterCallback()
        {
            @Override
            public void onUserRegistered(User user)
            {
                // The offer is revealed before the preferences are written. The stored USER_ID is
                // replaced with the id the server returned. Setting IS_ACCOUNT_STORED makes later
                // offer fetches skip the blur.
                mView.unhideOffer();
                PrefUtils.getInstance().putStringPref("USER_ID", user.getUserId());
                PrefUtils.getInstance().putStringPref("USER_EMAIL", user.getEmail());
                PrefUtils.getInstance().putStringPref("USER_NAME", user.getName());
                PrefUtils.getInstance().putBooleanPref("IS_ACCOUNT_STORED", true);
            }

            @Override
            public void onFailed(String message)
            {
                mView.hideLoader();
                mView.showErrorDialog(message);
            }
        });
    }

    @Override
    public void getOfferDetails(int offerId)
    {
        mRepo.getOfferDetails(offerId, new DataSource.OfferDetailsCallback()
        {
            @Override
            public void onOfferDetailsRetrieved(OfferDetails offerDetails)
            {
                mView.setOfferDetails(offerDetails);
                // Details are always set first, so the blur in hideOffer captures a fully
                // populated container.
                boolean isStored = PrefUtils.getInstance().getBooleanPref("IS_ACCOUNT_STORED");
                if (!isStored)
                {
                    mView.hideOffer();
                }
                else
                {
                    mView.unhideOffer();
                }
            }

            @Override
            public void onFailed(String message)
            {
                mView.hideLoader();
                mView.showErrorDialog(message);
            }
        });
    }

    @Override
    public void recordAnalytic(String userId, String event, String id)
    {
        mRepo.recordAnalytic(userId, event, id);
    }

    @Override
    public void subscribe()
    {

    }

    @Override
    public void unsubscribe()
    {

    }
}
