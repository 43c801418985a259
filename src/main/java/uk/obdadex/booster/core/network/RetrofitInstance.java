package uk.obdadex.booster.core.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.obdadex.booster.core.data.Constants;

/**
 * The shared Retrofit client of the Store API. A new one is built when callers reset the field to
 * null or when the base URL differs from the one it was built for.
 */
public class RetrofitInstance {

    public static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        return getRetrofitInstance("https://api." + Constants.CURRENT_HOST + "/Store/");
    }

    public static Retrofit getRetrofitInstance(String baseUrl) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
