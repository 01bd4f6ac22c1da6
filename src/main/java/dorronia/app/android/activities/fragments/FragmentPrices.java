/*
 * Shows the server's prices page in a WebView, with the current session id in the query. When the
 * host activity supplies a location, its latitude and longitude are added too. The WebView stays
 * hidden behind a loading text until the page finishes, and links open inside the same view.
 */
package dorronia.app.android.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import dorronia.app.android.R;
import dorronia.app.android.mainscreen.common.SignedFragment;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;

public class FragmentPrices extends SignedFragment {

    public static final int TAG_NAME = R.id.nav_prices;
    public static final String PRICES_URL = "orders/prices?session_id=";
    /**
     * Example: session "abc" at 43.65, -79.38 formats to
     * "orders/prices?session_id=abc&lat=43.650000&lng=-79.380000", since %f prints six decimals.
     */
    public static final String PRICES_URL_WITH_LOCATION = PRICES_URL + "%s&lat=%f&lng=%f";

    @BindView(R.id.prices_web_view)
    WebView webView;
    @BindView(R.id.loading_prices)
    TextView loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Default URL with only the session id, used when no location is available.
        String url = Helper.getUrl(PRICES_URL + UserManager
                .getInstance().getCurrentSessionID());
        // The location is used only when the host implements ILocationHolder and returns a
        // non-null location.
        if ((getActivity() != null) && (getActivity() instanceof ILocationHolder)) {
            LatLng location = ((ILocationHolder) getActivity()).getLocation();
            if (location != null) {
                // Locale.ENGLISH keeps '.' as the decimal separator; a device locale such as
                // German would print commas into the query.
                url = Helper.getUrl(String.format(Locale.ENGLISH, PRICES_URL_WITH_LOCATION,
                          UserManager.getInstance().getCurrentSessionID(),
                        location.latitude, location.longitude));
            }
        }
        View v = inflater.inflate(R.layout.fragment_prices, container, false);
        ButterKnife.bind(this, v);
        webView.setWebViewClient(new AppWebViewClients());
        // Hidden until onPageFinished, so the loading text shows meanwhile.
        webView.setVisibility(View.GONE);
        webView.loadUrl(url);
        return v;
    }

    public class AppWebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Uses the fragment's bound views, swapping the loading text for the page.
            webView.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        }
    }
}
