/*
 * Gives the UI one entry point over the Realm cache and the HTTP client. Locations are served
 * cache-first. If the local store holds any, the caller gets them at once, and a refresh keyed by
 * lastUpdated then writes the returned records back to the cache without calling the caller's
 * success method again. An empty cache starts a full download with the loader shown. The remaining
 * methods pass straight through to one of the two repositories.
 */
package syvito.aircharge.data;

import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.data.remote.RemoteRepository;

import java.util.List;

public class DataRepository {

    private LocalRepository mLocalRepo;
    private RemoteRepository mRemoteRepo;

    public DataRepository(LocalRepository mLocalRepo, RemoteRepository mRemoteRepo) {
        this.mLocalRepo = mLocalRepo;
        this.mRemoteRepo = mRemoteRepo;
    }

    /**
     * LocalRepository reads synchronously, so the cached list reaches callback before this method
     * returns; only the remote step is asynchronous.
     */
    public void getLocations(final DataSource.LocationCallback callback, final LoadingCallback loadingCallback, final String lastUpdated){
        mLocalRepo.getAllLocationModels(new DataSource.LocationCallback() {
            @Override
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                // With cached rows, the refresh is wrapped so that its result is only saved. Its
                // failures reach the caller only when lastUpdated is null, because updateLocations
                // swallows errors for a non-null value.
                if(locations.size() > 0) {
                    callback.onLocationsRetrieved(locations);
                    updateLocations(new DataSource.LocationCallback() {
                        @Override
                        public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                            mLocalRepo.saveLocations(locations);
                        }

                        @Override
                        public void onFailed(String error) {
                            callback.onFailed(error);
                        }
                    }, loadingCallback, lastUpdated);
                }
                else{
                    // Empty cache: passing null instead of lastUpdated forces a full download,
                    // shows the loader and forwards any failure to the caller.
                    updateLocations(callback, loadingCallback, null);
                }
            }

            // LocalRepository.getAllLocationModels never calls onFailed, so this branch is not
            // reached.
            @Override
            public void onFailed(String error) {

            }
        });
    }

    public void getLocationById(int locationId, DataSource.SingleLocationCallback callback){
        mLocalRepo.getLocationById(locationId, callback);
    }

    public void recordAnalytic(String identifier, String type, String extra){
        mRemoteRepo.recordAnalytic(identifier, type, extra);
    }

    public void registerGuestUser(final DataSource.RegisterCallback callback){
        mRemoteRepo.registerGuestUser(callback);
    }

    public void getOffers(int locationId, DataSource.OfferCallback callback){
        mRemoteRepo.getOffers(locationId, callback);
    }

    public void getOfferDetails(int offerId, DataSource.OfferDetailsCallback callback){
        mRemoteRepo.getOfferDetails(offerId, callback);
    }

    /**
     * A null lastUpdated marks a foreground load, which shows the loader and forwards failures. A
     * non-null value is a silent refresh with no loader shown and errors dropped. hideLoader runs
     * on both success and failure.
     */
    private void updateLocations(final DataSource.LocationCallback callback, final LoadingCallback loadingCallback, final String lastUpdated){
        if(lastUpdated == null){
            loadingCallback.showLoader();
        }
        mRemoteRepo.getLocations(new DataSource.LocationCallback() {
            @Override
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                // Results are written to the cache before the caller sees them, so a later read of
                // the cache includes them.
                mLocalRepo.saveLocations(locations);
                callback.onLocationsRetrieved(locations);
                loadingCallback.hideLoader();
            }

            @Override
            public void onFailed(String error) {
                loadingCallback.hideLoader();
                //only call callback failed if we aren't trying to update in the background
                if(lastUpdated == null) {
                    callback.onFailed(error);
                }
            }
        }, lastUpdated);
    }
}
