/*
 * Keeps the server-sent feature configuration in memory and as JSON in private shared preferences,
 * behind a lazily created singleton. init must run before any getter: it loads the stored JSON and
 * falls back to an empty config. update swaps in a new config, can override its orders-open state
 * and message, and persists the result. The getters read from whichever config is current and
 * treat a missing flag as off.
 */
package dorronia.app.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import dorronia.app.android.services.http.AppUpdateResponse;
import dorronia.app.android.services.http.AppUpdateResponse.Road;
import dorronia.app.android.services.http.AppUpdateResponse.Service;
import dorronia.app.android.services.http.IsOrdersOpen;

public class FeaturesConfig {

    private static final String PREFERENCES_NAME = "dorronia_config";
    private static final String KEY_CONFIG = "CONFIG";
    private static FeaturesConfig instance;
    private SharedPreferences mPreferences;
    private Gson mGson;
    private AppUpdateResponse mAppUpdateResponse;

    private FeaturesConfig() {
    }

    public static FeaturesConfig instance() {
        if (instance == null) {
            instance = new FeaturesConfig();
        }
        return instance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mGson = new Gson();

        // The "{}" default parses to a config with no fields set; if parsing throws, the null
        // check below still leaves a non-null config.
        String json = mPreferences.getString(KEY_CONFIG, "{}");
        try {
            mAppUpdateResponse = mGson.fromJson(json, AppUpdateResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mAppUpdateResponse == null) {
            mAppUpdateResponse = new AppUpdateResponse();
        }
    }

    public void update(@Nullable AppUpdateResponse newConfig, @Nullable IsOrdersOpen newStubbedOrdersOpenFlag) {
        // A null config is ignored and the current one is kept.
        if (newConfig == null) return;

        mAppUpdateResponse = newConfig;

        // Updating isOrdersOpen flag only if it is not null.
        if (newStubbedOrdersOpenFlag != null) {
            // newConfig is the same object as mAppUpdateResponse, so these overrides also end up
            // in the JSON saved below.
            mAppUpdateResponse.setIsOpen(newStubbedOrdersOpenFlag.getIsOpen());
            mAppUpdateResponse.setUserMessage(newStubbedOrdersOpenFlag.getUserMessage());
        }

        String json = mGson.toJson(newConfig);
        // Writing is skipped when the stored JSON is already identical.
        if (mPreferences.getString(KEY_CONFIG, "{}").equals(json)) return;
        mPreferences.edit().putString(KEY_CONFIG, json).apply();
    }

    public boolean isEtaForNewOrdersEnabled() {
        // A null flag counts as disabled; only an explicit true enables a feature, here and in the
        // getters below.
        return mAppUpdateResponse.getEtaForNewOrdersFeature() != null && mAppUpdateResponse.getEtaForNewOrdersFeature();
    }

    public boolean isEinFieldEnabled() {
        return mAppUpdateResponse.getEinFieldFeature() != null && mAppUpdateResponse.getEinFieldFeature();
    }

    public boolean isBecomeContractorEnabled() {
        return mAppUpdateResponse.getBecomeContractorFeature() != null && mAppUpdateResponse.getBecomeContractorFeature();
    }

    public boolean isReserveJobFeatureEnabled() {
        return mAppUpdateResponse.getReserveJob() != null && mAppUpdateResponse.getReserveJob();
    }

    public boolean isTipDriverFeatureEnabled() {
        return mAppUpdateResponse.getTipsFeature() != null && mAppUpdateResponse.getTipsFeature();
    }

    public boolean isOrderServiceDisabled() {
        // A missing isOpen counts as closed, so the service is reported disabled until the config
        // says it is open.
        return (mAppUpdateResponse.getIsOpen() == null || !mAppUpdateResponse.getIsOpen());
    }

    // Can return null
    public Intent getBuyMarkersIntent(Context c) {
        try {
            String url = mAppUpdateResponse.getBuyMarkersUrl();
            if (url == null || url.trim().isEmpty()) return null;

            url = url.trim();
            Uri uri = Uri.parse(url.startsWith("http") ? url : "https://" + url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Gives null when no installed app can open the link; any exception also yields null.
            if (i.resolveActivity(c.getPackageManager()) == null) return null;
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<Road> getRoads() {
        return mAppUpdateResponse.getRoads();
    }

    public String getDefaultLengthUnit() {
        List<Road> roads = mAppUpdateResponse.getRoads();
        // An empty road list gives ft; otherwise the first road's unit is used.
        if (roads.size() == 0)
            return "ft";
        return roads.get(0).getUnit();
    }

    public Map<Integer, List<Road>> getCategorizedRoads() {
        List<Road> roads = instance().getRoads();
        // The TreeMap keeps road types in ascending order and each list keeps the roads' original
        // order, so types 2, 1, 2 give {1: [second], 2: [first, third]}.
        TreeMap<Integer, List<Road>> categorizedRoads = new TreeMap<>();

        for (Road road : roads) {
            Integer roadType = road.getType();
            List<Road> categorizedRoadsList = categorizedRoads.get(roadType);

            if (categorizedRoadsList == null) {
                categorizedRoadsList = new ArrayList<>();
                categorizedRoads.put(roadType, categorizedRoadsList);
            }

            categorizedRoadsList.add(road);
        }

        return categorizedRoads;
    }

    public List<Service> getAvailableServices() {
        return mAppUpdateResponse.getServices();
    }

    @Nullable
    public String getDisabledOrdersReason() {
        return mAppUpdateResponse.getUserMessage();
    }
}
