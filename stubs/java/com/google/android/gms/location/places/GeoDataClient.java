// Stand-in for Google Play services places' GeoDataClient: predictions and places computed from the
// typed text with Android's Geocoder (getFromLocationName). All clients of an application share one
// Geocoder, getGeocoder(context); a Robolectric test feeds it addresses with
// shadowOf(GeoDataClient.getGeocoder(context)).setFromLocation(addresses).
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Places service, answers come from the device geocoder, so results depend on that
 * geocoder or on what a test feeds it, and place ids are address strings rather than service ids.
 */
public class GeoDataClient {
    /** Places answers at most five predictions. */
    private static final int MAX_PREDICTIONS = 5;

    private static Geocoder geocoder;
    private static Context geocoderContext;

    private final Geocoder client;

    GeoDataClient(Context context) {
        client = getGeocoder(context);
    }

    /**
     * A new Geocoder replaces the shared one whenever the application context changes, as between
     * Robolectric tests, so addresses fed to the earlier one are lost.
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    /**
     * Geocoded addresses that have an address line and a position become predictions; with
     * TYPE_FILTER_ADDRESS only those naming a street. The bounds are not applied (the app passes
     * none).
     */
    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(final String query, LatLngBounds bounds,
                                                                                 int boundsMode, final AutocompleteFilter filter) {
        final TaskCompletionSource<AutocompletePredictionBufferResponse> source = new TaskCompletionSource<>();
        client.getFromLocationName(query, MAX_PREDICTIONS, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Address a : addresses) {
                    boolean street = a.getThoroughfare() != null;
                    if (isPlace(a) && (filter == null || filter.getTypeFilter() != AutocompleteFilter.TYPE_FILTER_ADDRESS || street)) {
                        predictions.add(new AutocompletePrediction(query, fullAddress(a)));
                    }
                }
                source.setResult(new AutocompletePredictionBufferResponse(predictions));
            }

            @Override
            public void onError(String message) {
                source.setException(new IOException(message));
            }
        });
        return source.getTask();
    }

    /**
     * A place id is a full address (see AutocompletePrediction); it is geocoded again, and the
     * result with that same address (else the first) becomes the place.
     */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        final TaskCompletionSource<PlaceBufferResponse> source = new TaskCompletionSource<>();
        final List<Place> places = new ArrayList<>();
        // The task settles once, after the last id's callback; one failed lookup fails the whole
        // batch, while an id with no usable address is simply left out.
        final int[] pending = {placeIds.length};
        final String[] failure = new String[1];
        if (placeIds.length == 0) {
            source.setResult(new PlaceBufferResponse(places));
        }
        for (final String id : placeIds) {
            client.getFromLocationName(id, MAX_PREDICTIONS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    synchronized (places) {
                        Address found = null;
                        for (Address a : addresses) {
                            if (isPlace(a) && (found == null || fullAddress(a).equals(id))) {
                                found = a;
                            }
                        }
                        if (found != null) {
                            String full = fullAddress(found);
                            int comma = full.indexOf(", ");
                            places.add(new Place(comma < 0 ? full : full.substring(0, comma), full,
                                    new LatLng(found.getLatitude(), found.getLongitude())));
                        }
                        done();
                    }
                }

                @Override
                public void onError(String message) {
                    synchronized (places) {
                        failure[0] = message;
                        done();
                    }
                }

                private void done() {
                    if (--pending[0] > 0) {
                        return;
                    }
                    if (failure[0] != null) {
                        source.setException(new IOException(failure[0]));
                    } else {
                        source.setResult(new PlaceBufferResponse(places));
                    }
                }
            });
        }
        return source.getTask();
    }

    private static boolean isPlace(Address a) {
        return a.getMaxAddressLineIndex() >= 0 && a.hasLatitude() && a.hasLongitude();
    }

    private static String fullAddress(Address a) {
        StringBuilder s = new StringBuilder(a.getAddressLine(0));
        for (int i = 1; i <= a.getMaxAddressLineIndex(); i++) {
            s.append(", ").append(a.getAddressLine(i));
        }
        return s.toString();
    }
}
