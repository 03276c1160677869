/*
 * Passes the view's requests through to the DataRepository and sends each result back to the view.
 * A location fetched by id goes to setData, a list of offers fills both the pager and the recycler
 * adapters, and a failed offer load opens an error dialog. The constructor registers the presenter
 * with the view, so creating it is enough to wire the two together.
 */
package syvito.aircharge.offers.offersList;

import syvito.aircharge.data.DataRepository;
import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.Offer;

import java.util.List;

public class OffersListPresenter implements OffersListContract.Presenter {

    private OffersListContract.View mView;
    private DataRepository mRepo;

    public OffersListPresenter(OffersListContract.View view, DataRepository repo) {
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
    public void recordAnalytic(String userId, String event, String data) {
        mRepo.recordAnalytic(userId,event,data);
    }

    @Override
    public void getLocationById(int id) {
        mRepo.getLocationById(id, location -> mView.setData(location));
    }

    @Override
    public void getOffersForLocation(int locationId) {
        mRepo.getOffers(locationId, new DataSource.OfferCallback() {
            @Override
            public void onOffersRetrieved(List<Offer> offers) {
                // Both adapters are given the same list reference.
                mView.setPagerAdapter(offers);
                mView.setRecyclerViewAdapter(offers);
            }

            @Override
            public void onFailed(String message) {
                mView.showErrorDialog(message);
            }
        });
    }
}
