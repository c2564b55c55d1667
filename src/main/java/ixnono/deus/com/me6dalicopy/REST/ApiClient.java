package ixnono.deus.com.me6dalicopy.REST;

import ixnono.deus.com.me6dalicopy.Utility.DaliSharedPreferences;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit for each request kind. The base URL is the one MainActivity saved as "url",
 * so a start with a saved token still reaches the server the user chose.
 */
public class ApiClient {

    private static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(DaliSharedPreferences.getInstance().getStringSharedPreferences("url"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static Retrofit startAuthorization() {
        return getClient();
    }

    public static Retrofit getAllGroups() {
        return getClient();
    }

    public static Retrofit setDimmerProgress() {
        return getClient();
    }

    public static Retrofit turnOnGroup() {
        return getClient();
    }

    public static Retrofit turnOffGroup() {
        return getClient();
    }

    public static Retrofit setColor() {
        return getClient();
    }

    public static Retrofit setTemp() {
        return getClient();
    }

    public static Retrofit turnPlan() {
        return getClient();
    }
}
