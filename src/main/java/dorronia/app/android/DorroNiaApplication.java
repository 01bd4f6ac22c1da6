/*
 * Keeps a static reference to the application and, at process start, initialises Firebase, feature
 * configuration, the services API, Crashlytics through Fabric, and Realm. Realm's default
 * configuration is set to schema version 6, with a migration that upgrades an older on-device
 * database step by step.
 */
package dorronia.app.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;

import io.fabric.sdk.android.Fabric;
import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.utils.FeaturesConfig;

/**
 * Main class of the application. Saves the context of the Application and initialises services and
 * components that must be initialised when application started: ServicesApi, FeaturesConfig.
 */
public class DorroNiaApplication extends MultiDexApplication {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any component is initialised, so calls made during the steps below can
        // already read getAppContext; before onCreate runs it returns null.
        appContext = this;

        //Initialise components
        FirebaseApp.initializeApp(this);
        FeaturesConfig.instance().init(this);
        ServicesApi.getInstance().init(this);
        Fabric.with(this, new Crashlytics());
        // Realm must be initialised before the configuration builder below is used.
        Realm.init(this);
        // The schema version must equal the highest step handled in Migration, so adding a model
        // field means raising it to 7 and adding an oldVersion < 7 block. The file name comes from
        // the app_name string, so changing that string opens a new, empty database.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(6)
                .migration(new Migration())
                .name(getString(R.string.app_name) + ".realm")
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

    /**
     * Returns the context of the Application.
     * @return - The context of the Application.
     */
    public static Context getAppContext() {
        return appContext;
    }

    private static class Migration implements RealmMigration {

        /**
         * The steps are separate ifs rather than else-ifs, so they run cumulatively: a database at
         * version 2 skips the first two and then receives urgentNumber, countryId, the two country
         * fields and the bank-account fields, in that order.
         */
        @Override
        public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
            // DynamicRealm exposes an editable schema

            if (oldVersion < 1) {
                realm.getSchema().get("User")
                        .addField("supportNumber", String.class);
            }

            if (oldVersion < 2) {
                realm.getSchema().get("User")
                        .addField("notificationsDistance", Integer.class);
            }

            if (oldVersion < 3) {
                realm.getSchema().get("User")
                        .addField("urgentNumber", String.class);
            }

            if (oldVersion < 4) {
                realm.getSchema().get("User")
                        .addField("countryId", Long.class);
            }

            if (oldVersion < 5) {
                RealmObjectSchema schema = realm.getSchema().get("User");
                schema.addField("countryCode", String.class);
                schema.addField("countryCurrency", String.class);
            }

            if (oldVersion < 6) {
                RealmObjectSchema schema = realm.getSchema().get("BankAccountDetailsRealm");
                schema.addField("sin", String.class);
                schema.addField("businessName", String.class);
                schema.addField("businessNumber", String.class);
                schema.addField("ein", String.class);
                schema.addField("hst", String.class);
            }
        }
    }
}
