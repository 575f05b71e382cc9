package com.nd.ai.connector;

import android.content.Context;

import com.jalvidor.lib.base.BaseApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

/**
 * Settings of the AI services connector. The context is the app's; appConfig and timeProvider
 * stay null unless the app sets them.
 */
public class ConnectorConfig {

    /** Ids the app hands the connector; null when it hands none. */
    public static AppConfig appConfig;

    /** Clock for signed requests; null means the device clock. */
    public static TimeProvider timeProvider;

    private static final CompositeDisposable DISPOSABLES = new CompositeDisposable();

    public static class AppConfig {
        public String sdpAppId;
    }

    public interface TimeProvider {
        long currentTimeMillis();
    }

    /** Service region; Hong Kong is served by other engines. */
    public enum Region {
        CN,
        HK
    }

    public static Context getContext() {
        return BaseApplication.getContext();
    }

    /**
     * HK when the device is set to Hong Kong, CN otherwise.
     */
    public static Region getRegion() {
        return "HK".equalsIgnoreCase(Locale.getDefault().getCountry()) ? Region.HK : Region.CN;
    }

    /**
     * Keeps a subscription of the connector's requests, so that they all end together in
     * clearDisposables.
     */
    public static void addDisposable(Disposable disposable) {
        DISPOSABLES.add(disposable);
    }

    /** Ends the kept subscriptions and forgets them; later ones are kept again. */
    public static void clearDisposables() {
        DISPOSABLES.clear();
    }
}
