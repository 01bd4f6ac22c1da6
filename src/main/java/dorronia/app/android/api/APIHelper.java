/*
 * Builds Retrofit service proxies over an OkHttp client with an optional app-version header,
 * optional full body logging and configurable timeouts, and offers an MD5 hex helper. The short
 * createRetrofitApi overload forwards with the 20-second defaults for all three timeouts.
 */
package dorronia.app.android.api;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import dorronia.app.android.utils.Helper;

public class APIHelper {

    private static final int REST_READ_TIMEOUT = 20; // seconds
    private static final int REST_CONNECT_TIMEOUT = 20; // seconds
    private static final int REST_WRITE_TIMEOUT = 20; // seconds

    public static <T> T createRetrofitApi(String serverUrl, Boolean enableRequestLog, Class<T> clazz, final String appVersion) {
        return createRetrofitApi(serverUrl, enableRequestLog,  clazz, appVersion, REST_WRITE_TIMEOUT, REST_READ_TIMEOUT, REST_CONNECT_TIMEOUT);
    }

    public static <T> T createRetrofitApi(String serverUrl, Boolean enableRequestLog, Class<T> clazz,
                                          final String appVersion,
                                          int writeTimeout, int readTimeout, int connectTimeout) {

        // Bodies are converted with the shared Gson from Helper, so its settings apply to every
        // API built here.
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .addConverterFactory(GsonConverterFactory.create(Helper.getGson()));

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();

        // With a null appVersion no header interceptor is added and requests go out unchanged.
        if (appVersion != null) {
            httpClientBuilder.addInterceptor(new okhttp3.Interceptor() {


                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Requests are immutable, so a copy carrying the AndroidAppVersion header is
                    // built and passed on in place of the original.
                    Request req2 = request.newBuilder()
                            .addHeader("AndroidAppVersion", appVersion)
                            .build();
                    return chain.proceed(req2);
                }
            });
        }

        // enableRequestLog is unboxed here, so it must not be null. Application interceptors run
        // in the order they are added, so the logger sees requests after the header has been
        // attached.
        if (enableRequestLog) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClientBuilder.addInterceptor(logging);
        }

        // All three timeout arguments are read as seconds.
        OkHttpClient httpClient = httpClientBuilder
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();

        retrofitBuilder.client(httpClient);
        Retrofit retrofit = retrofitBuilder.build();
        return retrofit.create(clazz);
    }

    /**
     * Convert string to MD5 hex-string.
     * @param passwd string to hash
     * @return lowercase hex MD5 digest
     */
    public static String toMd5(String passwd) {
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(passwd.getBytes());
            byte[] resultByte = messageDigest.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : resultByte) {
                // OR-ing 0x100 forces a three-digit hex string, so substring(1,3) keeps exactly
                // two digits, including any leading zero. Byte 0x0A becomes 0x10A, then "10a",
                // then "0a". Byte -1 masks to 0xFF, becomes "1ff", then "ff".
                stringBuilder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3));
            }

            return stringBuilder.toString();

        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only turns the checked exception into
            // an unchecked one for callers.
            throw new RuntimeException(e);
        }
    }
}
