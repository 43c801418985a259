/*
 * Holds one lazily built Retrofit client with a fixed base URL and a Gson converter, and hands out
 * NsysApi implementations backed by it.
 */
package com.obdadex.nsyspics.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NsysService {

    private static NsysService instance;

    private Retrofit retrofit;

    private NsysService() {
        Retrofit.Builder builder = new Retrofit
                .Builder()
                .baseUrl("https://auth.example/")
                .addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();
    }

    public static NsysService getInstance() {
        if (instance == null) {
            instance = new NsysService();
        }
        return instance;
    }

    /**
     * Each call asks Retrofit for an implementation of the interface; all of them share this
     * instance's base URL and converter.
     */
    public NsysApi getNsysApi() {
        return retrofit.create(NsysApi.class);
    }
}
