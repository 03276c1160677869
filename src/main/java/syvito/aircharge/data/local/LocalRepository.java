/*
 * Reads and writes locations in the default Realm on the calling thread and hands results to
 * callbacks synchronously, before each method returns.
 */
package syvito.aircharge.data.local;

import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.DataSource;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class LocalRepository {

    public void saveLocations(final List<AirchargeLocation> locations){
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // insertOrUpdate matches on the locationId primary key, so locations already
                // stored are overwritten rather than duplicated.
                realm.insertOrUpdate(locations);
            }
        });
        realm.close();
    }

    public void getAllLocationModels(DataSource.LocationCallback callback){
        Realm realm = Realm.getDefaultInstance();
        RealmResults<AirchargeLocation> locationModelResults = realm.where(AirchargeLocation.class)
                .findAll();
        // copyFromRealm detaches the results, so the list stays usable after realm.close() on the
        // next line.
        callback.onLocationsRetrieved(realm.copyFromRealm(locationModelResults));
        realm.close();
    }

    public void getLocationById(int id, DataSource.SingleLocationCallback callback){
        Realm realm = Realm.getDefaultInstance();
        AirchargeLocation locationModel = realm.where(AirchargeLocation.class)
                .equalTo("locationId", id)
                .findFirst();
        // Passes the Realm-managed object, or null when no row has the id.
        callback.onLocationRetrieved(locationModel);
    }
}
