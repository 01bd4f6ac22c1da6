package dorronia.app.android.mainscreen.common;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import dorronia.app.android.R;
import dorronia.app.android.actions.PostActionExecutor;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.SettingChange;
import dorronia.app.android.onboarding.MainScreen;
import dorronia.app.android.onboarding.signup.contractor.BankAccountActivity;
import dorronia.app.android.services.events.OnLogOut;
import dorronia.app.android.services.ws.SettingChangeResponse;
import dorronia.app.android.user.GooglePlayReviewUtils;
import dorronia.app.android.user.UserManager;
import dorronia.app.android.utils.Helper;
import dorronia.app.android.utils.PermissionUtils;

/**
 * Base of both main screens: the drawer and its fragment map, the main map, the location permission
 * and the logout, settings-change and review endings they share.
 */
public abstract class BaseMainScreen extends ProgressBarAppCompat implements NavigationView.OnNavigationItemSelectedListener,
        OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener, GooglePlayReviewUtils.IReviewDialogHolder {
    private static final int MAP_RIGHT_DP = 10;
    private static final int MAP_TOP_DP = 75;
    private static final int GPS_PERMISSION_CODE = 1001;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.map_view)
    MapView mapView;

    /**
     * Keys are menu ids, layout ids and PostAction codes. Subclasses fill it before onCreate.
     */
    protected Map<Integer, PostActionExecutor> fragmentMap = new HashMap<>();
    protected GoogleMap googleMap;
    private boolean myLocationEnabled;
    private GooglePlayReviewUtils reviewUtils;

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Called by subclasses last in onCreate, after setContentView.
     */
    protected void onCreated(Bundle savedInstanceState) {
        reviewUtils = new GooglePlayReviewUtils(this, UserManager.getInstance().getCurrentUser(this).getUserId());
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        if (!useCustomLocationInitializer() && !PermissionUtils.isGpsGranted(this)) {
            PermissionUtils.askGpsPermissions(this, GPS_PERMISSION_CODE);
        }
    }

    /**
     * Subclasses with their own permission flow return true, and the screen asks for nothing.
     */
    protected boolean useCustomLocationInitializer() {
        return false;
    }

    /**
     * Receives the first location fix once the map is ready and location is allowed.
     */
    protected abstract void onGPSGranted(LatLng location);

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setPadding(0, Helper.dp2px(MAP_TOP_DP, this), Helper.dp2px(MAP_RIGHT_DP, this), 0);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraMoveListener(this);
        googleMap.setOnCameraIdleListener(this);
        enableMyLocation();
    }

    /**
     * Runs once both the map and the location permission are there. The first fix goes to
     * onGPSGranted, which may then set its own listener.
     */
    private void enableMyLocation() {
        if (googleMap == null || myLocationEnabled || !PermissionUtils.isGpsGranted(this)) {
            return;
        }
        myLocationEnabled = true;
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                googleMap.setOnMyLocationChangeListener(null);
                onGPSGranted(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        });
    }

    @CallSuper
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        enableMyLocation();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onCameraIdle() {
    }

    public void setFragmentById(int id) {
        fragmentMap.get(id).execute(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerLayout.closeDrawer(GravityCompat.START);
        setFragmentById(item.getItemId());
        return true;
    }

    public abstract void settingChange(SettingChangeResponse event);

    /**
     * A changed email is stored; a changed login ends this session, so the user signs in again.
     */
    protected void changeSetting(SettingChangeResponse event) {
        SettingChange change = event.getData();
        switch (change.getType()) {
            case EMAIL:
                UserManager.getInstance().updateEmail(this, change.getValue());
                break;
            case LOGIN:
                ServicesApi.getInstance().logout(this);
                break;
        }
    }

    public abstract void setName();

    public abstract void changeImage(View v);

    public abstract void subScribeLogout(OnLogOut event);

    /**
     * Deletes the user, closes the socket and returns to the launcher with a fresh history.
     */
    protected void onLogout(OnLogOut event) {
        stopAnimation();
        ServicesApi.getInstance().onLoginStatusChange(event);
        if (!event.isSuccess()) {
            showError(event.getErrorMessage());
        }
        clearHistoryAndStartActivity(MainScreen.class);
    }

    @Override
    public void showReviewDialog(boolean disableNeverButton) {
        reviewUtils.showReviewDialog(disableNeverButton);
    }

    /**
     * Offers the bank account form in its settings mode.
     */
    @Override
    public void showBankAccountDialog() {
        Helper.buildAlert("Please set up your bank account to receive your payments.", R.string.yes, R.string.later, new Helper.TwoBtnListener() {
            @Override
            public void yesClick() {
                Intent intent = new Intent(BaseMainScreen.this, BankAccountActivity.class);
                intent.putExtra("from", "SettingsPage");
                startActivity(intent);
            }
        }, this);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        reviewUtils.onDestroy();
        mapView.onDestroy();
        super.onDestroy();
    }
}
