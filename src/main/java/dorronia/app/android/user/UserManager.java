/*
 * Tracks the signed-in user across three places: the user's id in the UserInfo shared preferences,
 * the user row in the default Realm, and a cached User in this process-wide singleton.
 * getCurrentUser loads the user by the stored id and caches it. Each update method opens a write
 * transaction, changes the cached user and commits through updateUser. deleteCurrentUser removes
 * the row, resets the id and drops the cache. Instance methods share one Realm opened by the first
 * getInstance call, while getMultithreadingUser opens and closes its own.
 */
package dorronia.app.android.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import io.realm.Realm;
import io.realm.RealmResults;

import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.model.ConcurrentUser;
import dorronia.app.android.realm.User;

public class UserManager{

    public static final String CURRENT_USER_DATA_FILE = "UserInfo";
    private static final String PREFS_KEY_CURRENT_USER_ID = "current_user_id";
    private static final String PREFS_KEY_USER_COMPLETION_PROMPT = "_user_completion_prompt_status";
    private static final long NO_USER = -1;

    private static final String TAG = "UserManager";
    private User currentUser;

    /**
     * volatile plus the second null check inside the lock means only one instance is created and
     * other threads see it fully built.
     */
    private static volatile UserManager instance;

    private Realm realm;

    public static UserManager getInstance() {
        if(instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager(){
        // Realm instances are tied to the thread that opens them, so this shared one belongs to
        // whichever thread first called getInstance.
        realm = Realm.getDefaultInstance();
    }

    public User getCurrentUser(Context context){
        // The result is cached; when no row matches the stored id, including -1 for no user, an
        // empty unmanaged User is cached instead.
        if(currentUser == null){
            currentUser = realm.where(User.class).equalTo("userId", getCurrentUserID(context)).findFirst();
            if(currentUser == null){
                currentUser = new User();
            }
        }
        return currentUser;
    }

    public ConcurrentUser getMultithreadingUser(Context context){
        // A separate Realm lets this lookup run on other threads; the wrapper is built before
        // finally closes the instance.
        Realm realm = Realm.getDefaultInstance();
        try {
            User realmUser = realm.where(User.class)
                    .equalTo("userId", getCurrentUserID(context))
                    .findFirst();
            return realmUser == null ? null : new ConcurrentUser(realmUser);
        } finally {
            realm.close();
        }
    }


    public boolean GetPromptCompletionStatus(Context context){
        User currentUser = getCurrentUser(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(CURRENT_USER_DATA_FILE, Context.MODE_PRIVATE);
        if (currentUser != null)
        {
            // A user whose driver flag is still null while ServicesApi holds a registration
            // session id makes this throw instead of returning.
            if (currentUser.getIsDriver() == null && ServicesApi.getInstance().getRegSessionId() != null)
                throw new RegisteredAndApprovedException();
            // Only an unapproved driver can get true, and only if the prompt flag was stored as
            // true.
            if (!Boolean.TRUE.equals(currentUser.getIsDriver()) || currentUser.isUserApproved())
                return false;
            if(sharedPreferences.getBoolean(PREFS_KEY_USER_COMPLETION_PROMPT, false))
                return true;

            return false;
        }
        else
        {
            if(sharedPreferences.getBoolean(PREFS_KEY_USER_COMPLETION_PROMPT, false))
                return true;

            return false;
        }
    }

    public void saveUser(Context context, User user) {
        if (user != null) {
            this.currentUser = user;
            // Saving the id makes later getCurrentUser and deleteCurrentUser calls find this user;
            // the cache holds the passed instance itself.
            saveCurrentUserID(context, user.getUserId());
            realm.beginTransaction();
            updateUser(user);
            Log.i(TAG, "Setting shared preferences to: " + user);
        } else {
            // Passing null signs the current user out instead of storing anything.
            deleteCurrentUser(context);
        }
    }

    public void updateSession(Context context, String sessionId, boolean isDriver, Long countryId) {
        // The transaction opens before the cached user is touched, because a managed Realm object
        // can only change inside a write transaction; updateUser commits it.
        realm.beginTransaction();
        User user = getCurrentUser(context);
        user.setSessionId(sessionId);
        user.setIsDriver(isDriver);
        // A null countryId leaves the stored country unchanged.
        if(countryId != null){
            user.setCountryId(countryId);
        }
        updateUser(user);
    }

    public void updateEmail(Context context, String email) {
        realm.beginTransaction();
        User user = getCurrentUser(context);
        user.setEmail(email);
        updateUser(user);
    }

    public void updateName(Context context, String name) {
        realm.beginTransaction();
        User user = getCurrentUser(context);
        user.setName(name);
        updateUser(user);
    }

    public void updateNotificationsDistance(Context context, int notificationsDistance) {
        realm.beginTransaction();
        User user = getCurrentUser(context);
        user.setNotificationsDistance(notificationsDistance);
        updateUser(user);
    }

    public void updateSession(Context context, String sessionId) {
        realm.beginTransaction();
        User user = getCurrentUser(context);
        user.setSessionId(sessionId);
        updateUser(user);
    }

    public void updateAddress(Context context, String defaultAddress, LatLng defaultLatLng){
        realm.beginTransaction();
        User user = getCurrentUser(context);
        user.setDefaultAddress(defaultAddress);
        user.setDefaultLatLng(defaultLatLng);
        updateUser(user);
    }

    public synchronized void updatePromoCode(Context context, String promoCode){
        realm.beginTransaction();
        User user = getCurrentUser(context);
        user.setEquipementPromoCode(promoCode);
        updateUser(user);
    }

    private void updateUser(User user) {
        realm.insertOrUpdate(user);
        realm.commitTransaction();
    }

    public void deleteCurrentUser(Context context) {
        long userID = getCurrentUserID(context);
        // With no stored user nothing is deleted, but the cache is still cleared below.
        if (userID != NO_USER) {
            realm.beginTransaction();
            RealmResults<User> result = realm.where(User.class).
                    equalTo("userId", Long.valueOf(userID))
                    .findAll();

            result.deleteAllFromRealm();

            realm.commitTransaction();
            // With the id reset to -1, the next getCurrentUser finds no row and falls back to an
            // empty User.
            saveCurrentUserID(context, NO_USER);
        }
        currentUser = null;
    }

    /**
     * Reads only the cache, so it returns null until getCurrentUser or saveUser has filled it in
     * this process.
     */
    public String getCurrentSessionID() {
        if (currentUser == null)
            return null;

        return currentUser.getSessionId();
    }

    private static void saveCurrentUserID(Context context, long userID) {
        SharedPreferences prefs = context.getSharedPreferences(UserManager.CURRENT_USER_DATA_FILE, Context.MODE_PRIVATE);
        prefs.edit().putLong(PREFS_KEY_CURRENT_USER_ID, userID).apply();
    }

    private static Long getCurrentUserID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UserManager.CURRENT_USER_DATA_FILE, Context.MODE_PRIVATE);
        return prefs.getLong(PREFS_KEY_CURRENT_USER_ID, NO_USER);
    }

    public static class RegisteredAndApprovedException extends RuntimeException
    {
    }
}
