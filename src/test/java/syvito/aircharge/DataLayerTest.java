/*
 * Tests the data layer. DataRepository is built over a Realm-backed LocalRepository and a
 * RemoteRepository that talks to the test server, and some tests call RemoteRepository directly.
 * Each call gets a Recorder as its callback, and often as its loader too. The test then reads the
 * callback results in arrival order and the show/hide loader events. Covered are: stored locations
 * first with a background merge of downloaded ones, failures that reach the caller only when
 * nothing is stored, guest registration, conversion and authorisation, offers and offer details,
 * error statuses, and analytics events seen on the server.
 */
package syvito.aircharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;
import syvito.aircharge.data.AirchargeLocation;
import syvito.aircharge.data.DataRepository;
import syvito.aircharge.data.DataSource;
import syvito.aircharge.data.LoadingCallback;
import syvito.aircharge.data.Offer;
import syvito.aircharge.data.OfferDetails;
import syvito.aircharge.data.User;
import syvito.aircharge.data.local.LocalRepository;
import syvito.aircharge.data.remote.RemoteRepository;

public class DataLayerTest extends AppTestBase {

    /**
     * Records what a repository call hands back: the results in order, or "failed: message".
     */
    private static class Recorder implements DataSource.LocationCallback, DataSource.RegisterCallback,
            DataSource.OfferCallback, DataSource.OfferDetailsCallback, LoadingCallback {
        /**
         * Synchronized because repository callbacks may land off the test thread while await polls
         * the list from the test thread.
         */
        final List<Object> results = Collections.synchronizedList(new ArrayList<>());
        final List<String> loader = new ArrayList<>();

        public void onLocationsRetrieved(List<AirchargeLocation> locations) {
            results.add(locations);
        }

        public void onUserRegistered(User user) {
            results.add(user);
        }

        public void onOffersRetrieved(List<Offer> offers) {
            results.add(offers);
        }

        public void onOfferDetailsRetrieved(OfferDetails offerDetails) {
            results.add(offerDetails);
        }

        public void onFailed(String message) {
            results.add("failed: " + message);
        }

        public void showLoader() {
            loader.add("show");
        }

        public void hideLoader() {
            loader.add("hide");
        }

        /**
         * Gives back the most recent result once at least one has arrived, so a test that must
         * rule out a second callback checks results.size() instead.
         */
        Object await() throws InterruptedException {
            waitFor(() -> !results.isEmpty());
            return results.get(results.size() - 1);
        }
    }

    /**
     * Collects every stored location id in ascending order. The list is sorted right after the
     * call, so this expects LocalRepository to call back before getAllLocationModels returns.
     * onFailed leaves the list empty.
     */
    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        new LocalRepository().getAllLocationModels(new DataSource.LocationCallback() {
            public void onLocationsRetrieved(List<AirchargeLocation> locations) {
                locations.forEach(location -> ids.add(location.getLocationId()));
            }

            public void onFailed(String error) {
            }
        });
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void storedLocationsComeFirstAndOnlyTheChangesSinceTheLastLoadAreFetchedInTheBackground() throws Exception {
        // Seeds location 4 under an old name, so the assertions can show that the background
        // download replaces it and adds location 5.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(Collections.singletonList(
                new AirchargeLocation(4, 13, "Old name", "Old address", 51.45, -2.58, 0, "Qi", null))));
        Recorder recorder = new Recorder();
        new DataRepository(new LocalRepository(), new RemoteRepository()).getLocations(recorder, recorder, "2026-12-01");
        // The first delivered result is the single stored location, handed over before any
        // download finishes.
        assertEquals(1, ((List<?>) recorder.results.get(0)).size());
        waitFor(() -> storedIds().size() == 2);
        assertEquals(List.of(4, 5), storedIds());
        AtomicReference<AirchargeLocation> updated = new AtomicReference<>();
        new LocalRepository().getLocationById(4, updated::set);
        assertEquals("Harbour Bar", updated.get().getCompanyName());
        // The background merge updates Realm without a second callback to the caller, and with
        // data already stored the loader is only hidden, never shown.
        assertEquals(1, recorder.results.size());
        assertEquals(List.of("hide"), recorder.loader);
    }

    @Test
    public void withNothingStoredAFailedDownloadReachesTheCallerButABackgroundOneDoesNot() throws Exception {
        withServerDown(() -> {
            Recorder empty = new Recorder();
            new DataRepository(new LocalRepository(), new RemoteRepository()).getLocations(empty, empty, "2026-12-01");
            // With an empty store the download failure reaches the caller as "failed: ...", and
            // the loader is shown and then hidden around it.
            assertTrue(((String) empty.await()).startsWith("failed: "));
            assertEquals(List.of("show", "hide"), empty.loader);

            Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(Collections.singletonList(
                    new AirchargeLocation(1, 10, "Kept", "Here", 51.5, -0.1, 0, "Qi", null))));
            Recorder cached = new Recorder();
            new DataRepository(new LocalRepository(), new RemoteRepository()).getLocations(cached, cached, "2026-12-01");
            // With one stored location the failed background download is swallowed, so once the
            // loader hides, the stored list is still the only result.
            waitFor(() -> cached.loader.contains("hide"));
            assertEquals(1, cached.results.size());
        });
    }

    @Test
    public void usersAreRegisteredConvertedAndCheckedOrRefusedWithTheServersMessage() throws Exception {
        RemoteRepository remote = new RemoteRepository();
        Recorder guest = new Recorder();
        remote.registerGuestUser(guest);
        // The guest id from registration is reused below for conversion and the authorisation
        // check, so these steps must run in this order.
        String id = ((User) guest.await()).getUserId();

        Recorder full = new Recorder();
        remote.convertToFullUser("eve@example.com", "Eve", id, full);
        assertEquals("Eve", ((User) full.await()).getName());

        Recorder known = new Recorder();
        remote.checkUserAuthorised(id, known);
        assertEquals("eve@example.com", ((User) known.await()).getEmail());

        Recorder unknown = new Recorder();
        remote.checkUserAuthorised("no-such-user", unknown);
        // The server's refusal text comes through unchanged, after the "failed: " prefix that
        // Recorder adds.
        assertEquals("failed: User is not authorised", unknown.await());

        Recorder stranger = new Recorder();
        remote.convertToFullUser("x@example.com", "X", "no-such-user", stranger);
        assertEquals("failed: Unknown user", stranger.await());
    }

    @Test
    public void offersAndTheirDetailsOrTheFailureReplies() throws Exception {
        DataRepository repository = new DataRepository(new LocalRepository(), new RemoteRepository());
        Recorder offers = new Recorder();
        repository.getOffers(2, offers);
        assertEquals("Late checkout", ((List<Offer>) offers.await()).get(0).getTitle());

        Recorder unknownLocation = new Recorder();
        repository.getOffers(99, unknownLocation);
        // An unknown location gives an empty offer list rather than a failure, while an unknown
        // offer id below gives a failure message.
        assertEquals(List.of(), unknownLocation.await());

        Recorder details = new Recorder();
        repository.getOfferDetails(101, details);
        assertEquals("CAFE-101", ((OfferDetails) details.await()).getCodeData());

        Recorder unknownOffer = new Recorder();
        repository.getOfferDetails(999, unknownOffer);
        assertEquals("failed: Offer not found", unknownOffer.await());

        withServerDown(() -> {
            Recorder down = new Recorder();
            repository.getOffers(2, down);
            assertEquals("failed: There was a problem, please try again", down.await());
        });
    }

    @Test
    public void aNetworkFailureOrAnErrorStatusReachesTheCallerAsAFailure() throws Exception {
        RemoteRepository remote = new RemoteRepository();
        URI api = URI.create(app.getString(R.string.api_url));
        withServerDown(() -> {
            Recorder guest = new Recorder();
            remote.registerGuestUser(guest);
            assertEquals("failed: There was a problem, please try again", guest.await());
            Recorder check = new Recorder();
            remote.checkUserAuthorised("1000", check);
            assertEquals("failed: There was a problem, please try again", check.await());

            // Answers every path with status 503 and a length of -1, which means no response body.
            // Four of the calls then report "null response", while getOffers still yields an empty
            // list.
            HttpServer unavailable = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
            unavailable.createContext("/", exchange -> {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            unavailable.start();
            try {
                Recorder[] replies = {new Recorder(), new Recorder(), new Recorder(), new Recorder(), new Recorder()};
                remote.registerGuestUser(replies[0]);
                remote.convertToFullUser("eve@example.com", "Eve", "1000", replies[1]);
                remote.checkUserAuthorised("1000", replies[2]);
                remote.getOfferDetails(101, replies[3]);
                remote.getOffers(2, replies[4]);
                for (int i = 0; i < 4; i++) {
                    assertEquals("failed: null response", replies[i].await());
                }
                assertEquals(List.of(), replies[4].await());
            } finally {
                // Stopped in finally so the port is freed even when an assertion fails.
                unavailable.stop(0);
            }
        });
    }

    @Test
    public void analyticEventsReachTheServer() throws Exception {
        // The arguments are the user identifier, the event type and an extra value, matched below
        // against the identifier, type and extra fields of a recorded server event.
        new DataRepository(new LocalRepository(), new RemoteRepository()).recordAnalytic("1000", "TestEventV1", "7");
        waitFor(() -> server.events.stream().anyMatch(e -> "TestEventV1".equals(e.get("type"))
                && "1000".equals(e.get("identifier")) && "7".equals(e.get("extra"))));
    }
}
