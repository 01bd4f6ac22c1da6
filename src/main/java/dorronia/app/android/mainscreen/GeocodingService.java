/*
 * Resolves a latitude and longitude to a ParsedAddress by one of two routes. The web API route
 * parses the reply with CustomerMainScreen.getParsedAddress. The device route queries the Geocoder
 * on a new thread and fills the ParsedAddress itself. Both routes end in deliver, which posts to
 * the main looper and reads the listener only when that post runs. Whichever listener is set at
 * that moment gets the outcome.
 */
package dorronia.app.android.mainscreen;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.mainscreen.homeowner.ParsedAddress;
import dorronia.app.android.services.events.OnGeodecoderResponse;
import dorronia.app.android.services.http.GoogleApi;
import dorronia.app.android.services.http.geodecode.GeodecodeResponse;
import dorronia.app.android.services.otto.BusResponse;
import dorronia.app.android.services.otto.JsonNetworkEvent;

/**
 * Turns a position into an address, either with the device's Geocoder or with the Google
 * Geocoding web API. Results reach the listener on the main thread; a listener set to null
 * drops any result still on its way.
 */
public class GeocodingService {

    /**
     * Each request ends in exactly one of these: a result whose address is the first address line,
     * or an error.
     */
    public interface GeocoderListener {
        void onGotGeocodingResult(String address, ParsedAddress parsedAddress);

        void onGotGeocodingError(Throwable e);
    }

    private final GoogleApi googleApi;
    private final String apiKey;
    private final Geocoder geocoder;
    /**
     * Every result and error passes through this main-looper handler, whichever thread produced
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private GeocoderListener listener;

    public GeocodingService(GoogleApi googleApi, String apiKey, Context context) {
        this.googleApi = googleApi;
        this.apiKey = apiKey;
        this.geocoder = new Geocoder(context);
    }

    /**
     * Returns this, so setting the listener and starting a lookup can be chained.
     */
    public GeocodingService setListener(GeocoderListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Google Geocoding web API. The reply is checked like OnGeodecoderResponse (status OK and at
     * least one result) and handed to this service's listener only.
     */
    public void getNameByLocation(double lat, double lng) {
        // The position goes out as "lat,lng" in Java's default double text, e.g. 40.5 and -3.25
        // give "40.5,-3.25".
        googleApi.getLocationName(lat + "," + lng, apiKey).enqueue(new JsonNetworkEvent<GeodecodeResponse>(OnGeodecoderResponse.class) {
            @Override
            protected void handleResponse(BusResponse<GeodecodeResponse> response) {
                if (response.isSuccess()) {
                    ParsedAddress parsedAddress = CustomerMainScreen.getParsedAddress(response.getBody());
                    deliver(parsedAddress.getAddress1(), parsedAddress, null);
                } else {
                    // A failed reply becomes an IOException carrying the server's message, so both
                    // routes report errors as Throwables.
                    deliver(null, null, new IOException(response.getErrorMessage()));
                }
            }
        });
    }

    /**
     * The device's Geocoder, run off the main thread.
     */
    public void getNameByLocationUsingInternalGeocoder(final double lat, final double lng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one match; the call blocks, which is why it runs on its own
                    // thread.
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    if (addresses == null || addresses.isEmpty()) {
                        // A null or empty list is turned into an error, so the listener gets
                        // onGotGeocodingError instead of an empty result.
                        throw new IOException("No matching found");
                    }
                    Address address = addresses.get(0);
                    ParsedAddress parsedAddress = new ParsedAddress();
                    parsedAddress.setAddress1(address.getAddressLine(0));
                    parsedAddress.setCity(address.getLocality());
                    parsedAddress.setState(address.getAdminArea());
                    parsedAddress.setZip(address.getPostalCode());
                    deliver(parsedAddress.getAddress1(), parsedAddress, null);
                } catch (Exception e) {
                    // Any exception from the lookup or the parsing reaches the listener as an
                    // error.
                    deliver(null, null, e);
                }
            }
        }).start();
    }

    private void deliver(final String address, final ParsedAddress parsedAddress, final Throwable error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A listener cleared after the lookup started drops the outcome here, though the
                // lookup itself still ran.
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onGotGeocodingResult(address, parsedAddress);
                } else {
                    listener.onGotGeocodingError(error);
                }
            }
        });
    }
}
