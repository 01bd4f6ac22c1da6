/*
 * Static helpers shared across the app: price formatting and parsing, a lazily built shared Gson
 * for server and Stripe JSON, reflection checks on deserialized responses against the JsonRequired
 * and JsonNullable annotations, alert dialogs, dialing, and Google Map helpers for markers,
 * styling, camera fitting and animated marker movement. validateData and validateOwnFields call
 * each other to walk lists, maps, annotated fields and superclasses. playSound throttles through
 * the static notificationTimestamp shared by all callers. getGson publishes one Gson instance
 * through a volatile field with double-checked locking.
 */
package dorronia.app.android.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.NavigationView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.SphericalUtil;
import com.stripe.model.ChargeRefundCollection;
import com.stripe.model.ChargeRefundCollectionDeserializer;
import com.stripe.model.Dispute;
import com.stripe.model.DisputeDataDeserializer;
import com.stripe.model.EventData;
import com.stripe.model.EventDataDeserializer;
import com.stripe.model.ExternalAccountTypeAdapterFactory;
import com.stripe.model.FeeRefundCollection;
import com.stripe.model.FeeRefundCollectionDeserializer;
import com.stripe.model.Source;
import com.stripe.model.SourceDeserializer;
import com.stripe.model.StripeRawJsonObject;
import com.stripe.model.StripeRawJsonObjectDeserializer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import dorronia.app.android.R;
import dorronia.app.android.api.ServicesApi;
import dorronia.app.android.components.fonts.CustomTypeFaceSpan;
import dorronia.app.android.components.fonts.FontPath;
import dorronia.app.android.mainscreen.common.BusAppCompatActivity;
import dorronia.app.android.mainscreen.contractor.DriverMainScreen;
import dorronia.app.android.mainscreen.homeowner.CustomerMainScreen;
import dorronia.app.android.model.DrivewayType;
import dorronia.app.android.model.OrderStatus;
import dorronia.app.android.model.OrderType;
import dorronia.app.android.services.deserializers.BooleanDeserializer;
import dorronia.app.android.services.deserializers.DriveWayTypeDeserializer;
import dorronia.app.android.services.deserializers.LatLngDeserializer;
import dorronia.app.android.services.deserializers.OrderStatusDeserializer;
import dorronia.app.android.services.deserializers.OrderTypeDeserializer;
import dorronia.app.android.services.deserializers.PolylineDeserializer;
import dorronia.app.android.services.deserializers.UriDeserializer;
import dorronia.app.android.services.deserializers.ws.WSResponseDeserializer;
import dorronia.app.android.services.http.directions.LatLngPolyline;
import dorronia.app.android.services.ws.WSResponse;
import dorronia.app.android.user.UserManager;

public class Helper {
    /**
     * Minimum gap in milliseconds between two notification sounds, compared in playSound against
     * notificationTimestamp.
     */
    private static final long NOTIFICATION_PERIOD = 5000;
    /**
     * Time of the last accepted playSound call. It starts at 0, so the first call always passes
     * the throttle; it is read and written without a lock.
     */
    private static long notificationTimestamp = 0;
    public static final String VERSION_HEADER = "AndroidAppVersion";
    /**
     * Used twice in zoomCamera: as a distance in metres for the diagonal offset points, and,
     * through dp2px, as the camera padding in dp.
     */
    public static final int ZOOM_CAMERA_DIRECTION_PADDING = 50;
    /**
     * Landing screens returned by getLoggedInPage, chosen by the driver flag.
     */
    private static final Class<? extends BusAppCompatActivity> CUSTOMER_FIRST_PAGE = CustomerMainScreen.class;
    private static final Class<? extends BusAppCompatActivity> DRIVER_FIRST_PAGE = DriverMainScreen.class;
    /**
     * Ends with an open token parameter, so the token value is appended directly after it.
     */
    public static final String ORDERS_HISTORY_URL = "orders/ordersHistory?token=";
    /**
     * Built once by getGson; volatile, so a thread that sees it non-null also sees the fully
     * constructed instance.
     */
    private static volatile Gson gson;
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss.SSS");
    /**
     * Boxed types that validateData treats as leaves, so their instances are never searched for
     * annotated fields; filled once in the static block below.
     */
    private static List<Class> skipClasses;

    static{
        // Membership is tested with getClass(), so only these exact classes are skipped; any other
        // object, for example a BigDecimal, goes on to field inspection.
        skipClasses = new ArrayList<>();
        skipClasses.add(Integer.class);
        skipClasses.add(Boolean.class);
        skipClasses.add(String.class);
        skipClasses.add(Double.class);
        skipClasses.add(Long.class);
        skipClasses.add(Byte.class);
        skipClasses.add(Short.class);
        skipClasses.add(Float.class);
        skipClasses.add(Character.class);
    }

    @NonNull
    public static String formatPrice(Double price) {
        // Always two decimals with a dollar sign; Locale.US keeps the decimal point a dot whatever
        // the device locale, so 3.456 becomes $3.46.
        return String.format(Locale.US, "$%.2f", price);
    }

    @NonNull
    public static String formatPriceNoSign(Double price) {
        // Same rounding as formatPrice without the sign: 7.0 becomes 7.00.
        return String.format(Locale.US, "%.2f", price);
    }

    /**
     * Accepts whatever the server sent for a price. Null and unsupported types give $0.00. Numbers
     * go through float and two decimals, so 12.5 gives $12.50. Strings are not reformatted: if the
     * trimmed text starts with a dollar sign the original string is returned as is, otherwise a
     * sign is prepended, so the text 4.5 gives $4.5.
     */
    public static String formatStrPrice(Object price) {
        if (price == null) {
            return "$0.00";
        }
        if (price instanceof Number) {
            return String.format(Locale.US,"$%.2f", ((Number) price).floatValue());
        }
        if (price instanceof String){
            String str = ((String) price);
            return str.trim().startsWith("$") ? str : ("$" + str);
        }
        return "$0.00";
    }

    /**
     * Lenient numeric read of a price: numbers are returned as they are and strings are parsed.
     * Null, other types and unparsable text all give 0.0; the text $5 fails to parse and gives
     * 0.0.
     */
    public static double getDoublePrice(Object price) {
        if (price == null) {
            return 0.0d;
        }
        if (price instanceof Number) {
            return ((Number) price).doubleValue();
        }
        if (price instanceof String) {
            try {
                return Double.parseDouble(price.toString());
            } catch (Exception ignored) {
            }
        }
        return 0.0d;
    }

    /**
     * True when the magnitude is at least one cent, so 0.004 and -0.004 count as no price while
     * -0.01 counts. Strings are parsed as in getDoublePrice, and unparsable text gives false.
     */
    public static boolean hasPrice(Object price) {
        if (price == null) {
            return false;
        }
        if (price instanceof Number) {
            return Math.abs(((Number) price).doubleValue()) >= 0.01;
        }
        if (price instanceof String) {
            try {
                return Math.abs(Double.parseDouble(price.toString())) >= 0.01;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static Class<? extends BusAppCompatActivity> getLoggedInPage(boolean isDriver) {
        return isDriver ? DRIVER_FIRST_PAGE : CUSTOMER_FIRST_PAGE;
    }

    /**
     * Checks the telephony system feature, so devices without telephony hardware report false.
     */
    public static boolean isPhone(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Configuration for every JSON read through getGson. JSON names in lower case with underscores
     * map to camelCase fields, so order_status fills orderStatus. Stripe model types get the
     * Stripe deserializers, and app enums, LatLng, polylines and WSResponse get the app's own
     * ones. Uri and all its subclasses share one hierarchy adapter, and Date values use the
     * yyyy-MM-dd'T'HH:mm:ss pattern.
     */
    private static Gson newGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(EventData.class, new EventDataDeserializer())
                .registerTypeAdapter(ChargeRefundCollection.class, new ChargeRefundCollectionDeserializer())
                .registerTypeAdapter(FeeRefundCollection.class, new FeeRefundCollectionDeserializer())
                .registerTypeAdapter(StripeRawJsonObject.class, new StripeRawJsonObjectDeserializer())
                .registerTypeAdapter(Dispute.class, new DisputeDataDeserializer())
                .registerTypeAdapter(Source.class, new SourceDeserializer())
                .registerTypeAdapterFactory(new ExternalAccountTypeAdapterFactory())
                .registerTypeAdapter(Boolean.class, new BooleanDeserializer())
                .registerTypeAdapter(OrderType.class, new OrderTypeDeserializer())
                .registerTypeAdapter(DrivewayType.class, new DriveWayTypeDeserializer())
                .registerTypeAdapter(OrderStatus.class, new OrderStatusDeserializer())
                .registerTypeAdapter(WSResponse.class, new WSResponseDeserializer())
                .registerTypeAdapter(LatLng.class, new LatLngDeserializer())
                .registerTypeAdapter(LatLngPolyline.class, new PolylineDeserializer())
                .registerTypeHierarchyAdapter(Uri.class, new UriDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
    }

    /**
     * Plays only when the notification setting is on.
     */
    public static void playSound(Context ctx) {
        playSound(ctx, true);
    }

    /**
     * Throttled: a call within NOTIFICATION_PERIOD of the last accepted one returns silently, so
     * with notifications on, calls at 0 s and 3 s play once and a call at 6 s plays again. The
     * timestamp is updated before the settings check, so a call muted by the setting still starts
     * a new 5 s quiet window. With checkSettings false the sound ignores the setting.
     */
    public static void playSound(Context ctx, boolean checkSettings) {
        if (System.currentTimeMillis() - notificationTimestamp < NOTIFICATION_PERIOD) {
            return;
        }
        notificationTimestamp = System.currentTimeMillis();
        if (ServicesApi.getInstance().isNotificationOn() || !checkSettings) {
            try {
                // Default notification sound; any exception from lookup or playback is logged,
                // never thrown.
                Ringtone r = RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                r.play();
            } catch (Exception e) {
                Log.e("Helper", "Unable to play notification because " + e.getMessage());
            }
        }
    }

    @NonNull
    public static Gson getGson() {
        // The first check keeps the common path free of locking; the second check, inside the
        // lock, stops two threads that both saw null from each building an instance.
        if (gson == null) {
            synchronized (Helper.class) {
                if (gson == null) {
                    gson = newGson();
                }
            }
        }
        return gson;
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. Any failure, including no app
     * handling the intent, is printed and swallowed.
     */
    public static void dial(final Context context, String phone) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(callIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dials the direct_call_number string resource; a null activity does nothing.
     */
    public static void dialContractor(@Nullable Activity activity) {
        if (activity != null) {
            dial(activity, activity.getString(R.string.direct_call_number));
        }
    }

    /**
     * Dials the current user's support number; a null activity or a null support number does
     * nothing.
     */
    public static void dialSupport(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        String callNumber = UserManager.getInstance().getCurrentUser(activity).getSupportNumber();
        if (callNumber != null) {
            dial(activity, callNumber);
        }
    }

    /**
     * Initial great-circle bearing from the first point to the second, in degrees clockwise from
     * north, normalised to [0, 360). Due east along the equator gives 90. Due west gives atan2 of
     * a negative y with x 0, which is -90, and adding 360 then taking the remainder gives 270.
     */
    private static double bearingBetweenLocations(LatLng latLng1, LatLng latLng2) {

        double lat1 = Math.toRadians(latLng1.latitude);
        double long1 = Math.toRadians(latLng1.longitude);
        double lat2 = Math.toRadians(latLng2.latitude);
        double long2 = Math.toRadians(latLng2.longitude);

        double dLon = (long2 - long1);

        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(dLon);

        double brng = Math.atan2(y, x);

        brng = Math.toDegrees(brng);
        brng = (brng + 360) % 360;

        return brng;
    }

    /**
     * Sign for turning from start to end: 0 when equal, -1 when the shorter turn is
     * counter-clockwise, otherwise 1. Turning from 10 to 350 gives -1; from 350 to 10 gives 1.
     */
    private static float wayToTurn(float start, float end) {
        float a1 = end - start;
        if (Math.abs(a1) == 0) {
            return 0;
        }
        if (a1 > 180) {
            return -1;
        }
        if (a1 < -180) {
            return 1;
        }
        return a1 > 0 ? 1 : -1;
    }

    /**
     * Moves the marker in a straight line in latitude and longitude to finalPosition over duration
     * milliseconds. At the same time it turns the marker toward the bearing of travel by the
     * shorter way round. Both position and rotation change linearly with the animated fraction.
     */
    public static void animateMarkerToICS(Marker marker, LatLng finalPosition, int duration) {
        final ValueAnimator valueAnimator = new ValueAnimator();
        final LatLng initialPos = marker.getPosition();
        final float f = (float) bearingBetweenLocations(initialPos, finalPosition);
        final float rotation = marker.getRotation();
        // Smallest angle between the current rotation and the target bearing, in [0, 180].
        // Rotation 350 and bearing 10 give 180 - |340 - 180| = 20.
        final float diff = 180 - Math.abs(Math.abs(rotation - f) - 180);
        // Direction of the turn, so rotation + vector * diff lands on the bearing. From 350 to 10,
        // wayToTurn gives 1 and the marker ends at 370, the same heading as 10.
        final float vector = wayToTurn(rotation, f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Exceptions in a frame are caught so the animation keeps running; only the first nine
            // are logged, which keeps every failing frame from adding a log line.
            int errorCounts = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    // Fraction from 0 to 1 over time; at 0.5, a move from latitude 10 to 20 sets
                    // latitude 15.
                    float v = valueAnimator.getAnimatedFraction();
                    double lat = v * (finalPosition.latitude - initialPos.latitude) + initialPos.latitude;
                    double lng = v * (finalPosition.longitude - initialPos.longitude) + initialPos.longitude;
                    marker.setPosition(new LatLng(lat, lng));
                    marker.setRotation(rotation + vector * v * diff);
                } catch (Exception ex) {
                    errorCounts++;
                    if (errorCounts < 10) {
                        Log.e("Interpolation", ex.getMessage());
                    }
                }
            }
        });

        // Only the fraction matters, because the listener reads getAnimatedFraction and not the
        // animated value.
        valueAnimator.setFloatValues(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Applies the font to every top-level navigation item and to each item of its sub menu, one
     * level deep.
     */
    public static void fixNavigationFonts(NavigationView navigationView, Context context, @FontPath.FontDef int fontPath) {
        Menu menu = navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);

            //for giving font for each sub item of the navigation view
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem, context, fontPath);
                }
            }
            applyFontToMenuItem(mi, context, fontPath);
        }
    }

    /**
     * Rebuilds the title as a span covering all of its text, made with the chosen typeface and a
     * 16 dp value converted to pixels. SPAN_INCLUSIVE_INCLUSIVE makes the span also cover text
     * inserted at either end.
     */
    private static void applyFontToMenuItem(MenuItem mi, Context context, @FontPath.FontDef int fontPath) {
        Typeface font = FontPath.getFont(fontPath, context);
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypeFaceSpan(font, false, dp2px(16, context)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Converts dp to pixels for the screen density and truncates: 16 dp at density 1.5 gives 24,
     * and 5 dp gives 7 rather than 7.5.
     */
    public static int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Swaps the fragment in the fragments_content container and records the change on the back
     * stack without a name. Back then restores the previous fragment, and closeAllFragments can
     * pop it.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragments_content, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Walks a deserialized response and throws ValidationException when a JsonRequired field that
     * lacks JsonNullable is null. Null input and the skipped boxed types pass. List elements and
     * map values, not keys, are checked recursively. Any other object has its annotated fields
     * checked class by class up to Object. Only JsonRequired fields are followed, so an object
     * held in an unannotated field is not inspected.
     */
    public static void validateData(@Nullable Object data) throws ValidationException {
        if (data == null) {
            return;
        }
        if (skipClasses.contains(data.getClass())) {
            return;
        }
        if (data instanceof List) {
            List list = (List) data;
            for (Object t : list) {
                validateData(t);
            }
        } else if (data instanceof Map) {
            Map map = (Map) data;
            for (Object k : map.keySet()) {
                Object value = map.get(k);
                validateData(value);
            }
        } else {
            validateOwnFields(data, null);
        }
    }

    /**
     * Checks the fields declared by one class, then recurses into its superclass, so inherited
     * fields are covered; the walk stops at Object. A null clazz means start from the runtime
     * class of data.
     */
    private static void validateOwnFields(@NonNull Object data, @Nullable Class clazz) throws ValidationException {
        if (clazz == null) {
            clazz = data.getClass();
        }
        if (Object.class.equals(clazz)) {
            return;
        }
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(JsonRequired.class)) {
                // Lets reflection read private fields.
                field.setAccessible(true);
                try {
                    Object value = field.get(data);
                    // A null required field fails unless it is also marked JsonNullable. A
                    // non-null value is validated recursively, and a null nullable value passes
                    // straight through validateData.
                    if (value == null && !field.isAnnotationPresent(JsonNullable.class)) {
                        throw new ValidationException("Server returned empty data for " + field.getName());
                    }
                    validateData(value);
                } catch (IllegalAccessException e) {
                    // Reflection access errors are rethrown unchecked, not reported as validation
                    // failures.
                    throw new RuntimeException(e);
                }
            }
        }
        validateOwnFields(data, clazz.getSuperclass());
    }

    /**
     * Yes/No confirmation. The negative button calls noClick, which does nothing unless
     * overridden.
     */
    public static void buildAlert(String message, TwoBtnListener listener, Activity ctx) {
        buildAlert(message, R.string.yes, R.string.no, listener, ctx);
    }

    /**
     * Single OK button with a title, built with the device-default light theme instead of
     * getBuilder. The dialog is not cancelable, so pressing OK is the way out, and it calls
     * yesClick; listener must be non-null.
     */
    public static void buildAlertOk(String title, final String message, final TwoBtnListener listener, Activity ctx) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setMessage(message).setTitle(title).setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        listener.yesClick();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns without showing anything when the activity is finishing. The dialog is not
     * cancelable, so only the buttons close it. A null btnNegative gives a single-button dialog,
     * and a null listener just closes the dialog.
     */
    public static void buildAlert(final String message, final @StringRes int btnPositive, final Integer btnNegative, final TwoBtnListener listener, Activity ctx) {
        if (ctx.isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = getBuilder(ctx);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (listener != null) {
                            listener.yesClick();
                        }
                    }
                });
        if (btnNegative != null) {
            builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (listener != null) {
                        listener.noClick();
                    }
                }
            });
        }
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same as buildAlert with a title added, but listener is called without a null check, so it
     * must be non-null.
     */
    public static void buildAlertWithHeader(final String title, final String message, final @StringRes int btnPositive, final Integer btnNegative, final TwoBtnListener listener, Activity ctx) {
        if (ctx.isFinishing()) {
            return;
        }
        final AlertDialog.Builder builder = getBuilder(ctx);
        builder.setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(btnPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        listener.yesClick();
                    }
                });
        if (btnNegative != null) {
            builder.setNegativeButton(btnNegative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    listener.noClick();
                }
            });
        }
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Material alert theme on Lollipop and newer, since that style exists only from API 21; older
     * devices get the default dialog theme.
     */
    @NonNull
    public static AlertDialog.Builder getBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            return new AlertDialog.Builder(context);
        }
    }

    /**
     * Pops every entry on the activity's back stack, because a null name with
     * POP_BACK_STACK_INCLUSIVE matches all of them; any exception is printed and ignored.
     */
    public static void closeAllFragments(Activity activity) {
        try {
            activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes API_URL to a relative path; null stays null.
     */
    public static String getUrl(String url) {
        return url == null ? null : (ServicesApi.getInstance().API_URL + url);
    }

    /**
     * Makes an upload path absolute. A value already starting with UPLOAD_URL is returned
     * unchanged so it is not prefixed twice, any other value gets UPLOAD_URL prepended, and null
     * stays null.
     */
    public static String getUploadUrl(String url) {
        return (url != null && url.startsWith(ServicesApi.getInstance().UPLOAD_URL)) ? url : (url == null ? null : ServicesApi.getInstance().UPLOAD_URL + url);
    }

    /**
     * Applies the gmap_style raw resource through reflection, so no compile-time reference to
     * MapStyleOptions is needed. A missing class or method, or a style that fails to load, is only
     * logged, and no style is applied.
     */
    public static void setMapStyle(GoogleMap map, Activity activity) {
        try {
            Class<?> styleOptions = Class.forName("com.google.android.gms.maps.model.MapStyleOptions");
            Method setMapStyleMethod = map.getClass().getMethod("setMapStyle", styleOptions);
            Method loadRawResource = styleOptions.getDeclaredMethod("loadRawResourceStyle", Context.class, int.class);
            Object style = loadRawResource.invoke(null, activity, R.raw.gmap_style);
            setMapStyleMethod.invoke(map, style);
            Log.i("Gmap", "Successfully loaded style");
        } catch (Exception e) {
            Log.e("Gmap", "Error while setting map style " + e.getMessage());
        }
    }

    /**
     * Anchor 0.5, 0.993 puts the bottom centre of the icon on the coordinate, so the pin tip marks
     * the location; every marker factory here uses it. The destination and reserved markers also
     * set zIndex 1, which draws them above markers left at the default of 0.
     */
    @NonNull
    public static MarkerOptions getRmSnowMarker() {
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.order_marker_blue)).anchor(0.5f, 0.993f);
    }

    @NonNull
    public static MarkerOptions getDestMarkerBlue() {
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.order_marker_blue)).anchor(0.5f, 0.993f).zIndex(1);
    }

    @NonNull
    public static MarkerOptions getDestMarkerGreen() {
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.order_marker_green)).anchor(0.5f, 0.993f).zIndex(1);
    }

    @NonNull
    public static MarkerOptions getReservedMarker() {
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.order_marker_reserved)).anchor(0.5f, 0.993f).zIndex(1);
    }

    public static MarkerOptions getVehicleMarker() {
        return new MarkerOptions().
                icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.vehicle)
                ).anchor(0.5f, 0.993f);
    }

    @NonNull
    public static MarkerOptions getDestMarkerOrange() {
        return new MarkerOptions().
                icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.order_marker_orange)
                ).anchor(0.5f, 0.993f);
    }

    /**
     * Animates the bar from its current progress to a fraction of its max over one second, slowing
     * toward the end: 0.75 of a max of 200 targets 150.
     */
    public static void animate(float progress, ProgressBar progressBar) {
        final int animationDuration = 1000; // 1000ms = 1s
        int toProgress = (int) (progress * progressBar.getMax());

        ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), toProgress);
        animation.setDuration(animationDuration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    /**
     * Fits the camera to all points plus two extra points 50 m from their centre, at bearings 45
     * and 215. This gives a single point or a tight cluster bounds with some size. The bounds are
     * built twice: first to find the centre, then again with the offsets included. An empty list
     * makes the first build throw IllegalStateException.
     */
    public static void zoomCamera(List<LatLng> points, GoogleMap map, Context context, boolean withoutAnimation) {
        final LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

        for (LatLng p : points) {
            latLngBuilder.include(p);
        }

        LatLng center = latLngBuilder.build().getCenter();
        LatLng edge1 = SphericalUtil.computeOffset(center, ZOOM_CAMERA_DIRECTION_PADDING, 45);
        LatLng edge2 = SphericalUtil.computeOffset(center, ZOOM_CAMERA_DIRECTION_PADDING, 215);

        latLngBuilder.include(edge1);
        latLngBuilder.include(edge2);

        final LatLngBounds latLngBounds = latLngBuilder.build();
        final CameraUpdate camUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, dp2px(ZOOM_CAMERA_DIRECTION_PADDING, context));
        if (withoutAnimation) {
            map.moveCamera(camUpdate);
        } else {
            map.animateCamera(camUpdate);
        }
    }

    /**
     * Tries the store app link built from PLAy_MARKET_URL and the package name first. If no
     * activity can handle it, it falls back to the store's web page for the same package.
     */
    public static void showPlayMarketUrl(Activity context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.PLAy_MARKET_URL) + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Callback for the alert builders: yesClick must be implemented, and noClick is optional and
     * empty by default.
     */
    public static abstract class TwoBtnListener {
        public abstract void yesClick();

        public void noClick() {
        }
    }
}
