/*
 * Both factory methods go through build, which sets the base address, 30-second connect and read
 * timeouts, the main-thread callback executor and the converters. createServiceNotification also
 * adds an interceptor that puts a basic Authorization header on each request. Because callbacks
 * are posted to the main Looper, enqueue callbacks may update views directly.
 */
package ac.transportation.jett.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services. The backend's and the notification server's addresses are
 * settings (the system properties "jett.backend.url" and "jett.notification.url"), by default
 * on this machine.
 */
public class ServiceGenerator {

    public static String getBaseUrl() {
        // Retrofit rejects a base address without a trailing slash, so a property value must keep
        // the final "/".
        return System.getProperty("jett.backend.url", "http://localhost:8080/api/");
    }

    public static String getNotificationUrl() {
        return System.getProperty("jett.notification.url", "http://localhost:8092/");
    }

    public static <S> S createService(Class<S> serviceClass) {
        // Each call builds a new OkHttpClient and Retrofit, sharing no connection pool with
        // earlier services.
        return build(getBaseUrl(), new OkHttpClient.Builder()).create(serviceClass);
    }

    public static <S> S createServiceNotification(Class<S> serviceClass, String username, String password) {
        // Encoded once per service; user "a" with password "b" gives "Basic YTpi".
        String credentials = Credentials.basic(username, password);
        OkHttpClient.Builder client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", credentials).build()));
        return build(getNotificationUrl(), client).create(serviceClass);
    }

    private static Retrofit build(String baseUrl, OkHttpClient.Builder client) {
        // Scalars comes first because Retrofit asks converters in order, and Gson would otherwise
        // take String answers such as GenerateToken's and try to parse them as JSON.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .client(client.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
