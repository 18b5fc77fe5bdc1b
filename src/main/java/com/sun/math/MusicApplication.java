/*
 * Application singleton that publishes itself through getInstance. In onCreate it fetches an
 * AppComponent from ComponentProvider, registers itself for activity lifecycle callbacks and
 * starts the Mobile Ads SDK. The callbacks track live activities and count started ones. When the
 * count drops to zero the time is recorded, and the next start sets showAppOpenAd if more than
 * four minutes passed. It also loads a rewarded ad on demand and exposes app-wide state as public
 * fields.
 */
package com.sun.math;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdConfig;
import unnamed.AppComponent;
import unnamed.ComponentProvider;

/**
 * 程序启动类
 */
public class MusicApplication  extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned in onCreate; until then getInstance returns null.
     */
    public static MusicApplication instance;
    public static AppComponent component;

    public ConfigResponse config;
    public SpeechKeyResponse speechKey;
    public RewardedAd rewardedAd;

    public List<AiVoiceDnItemResponse> voiceItems;
    public boolean isPremium = false;

    public Purchase purchase = null;

    /**
     * Activities between onStart and onStop; reaching zero or below marks the app as backgrounded.
     */
    public int startedActivityCount = 0;
    public boolean wasInBackground = false;
    public long backgroundTimeMillis = 0;
    private static final long REQUIRED_BACKGROUND_TIME = 240000; // 4 phút (milliseconds)


    public int lastSelectedIndex = -1;


    public int maxRetries = 5;
    public boolean showAppOpenAd = false; // Biến kiểm tra có hiển thị ad hay không

    /**
     * Added on create and removed on destroy, so it holds strong references to every activity not
     * yet destroyed.
     */
    public ArrayList<Activity> activities = new ArrayList<>();

    public int retryCount = 0;
    public String getAdUnitId() {
        return AdConfig.rewardedAdUnitId;
    }

    /**
     * Starts an asynchronous load with the unit id from getAdUnitId. The callback later sets
     * rewardedAd to the ad, or to null on failure, so rewardedAd may still be unset right after
     * this returns.
     */
    public void loadRewardedAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(this, getAdUnitId(),
                    adRequest, new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.d("TAG", loadAdError.toString());
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd = ad;
                            Log.d("TAG", "Ad was loaded.");
                        }
                    });
        } catch (Exception ex) {
            // Only exceptions thrown while building or starting the request land here; load
            // failures arrive through onAdFailedToLoad.
            ex.printStackTrace();
        }
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

        startedActivityCount++;
        // Cleared on every start, so it is true only for the first start after a long enough
        // background period.
        showAppOpenAd = false;
        if (wasInBackground) {
            wasInBackground = false; // Đặt lại trạng thái
            // Stopped at t=0 and restarted at t=250000 ms gives 250000 > 240000, so showAppOpenAd
            // becomes true; at exactly 240000 it stays false.
            long timeInBackground = System.currentTimeMillis() - backgroundTimeMillis;

            if (timeInBackground > REQUIRED_BACKGROUND_TIME) {
                showAppOpenAd = true;
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // In a normal screen switch the next activity starts before this one stops, so the count
        // stays above zero and only leaving the app records a background time.
        startedActivityCount--;
        if (startedActivityCount <= 0) {
            // Ứng dụng chuyển vào nền
            wasInBackground = true;
            backgroundTimeMillis = System.currentTimeMillis();
        }

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activities.remove(activity);
    }

    public static MusicApplication getInstance() {
        return instance;
    }

    public AppComponent getComponent() {
        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Fetched once here into the static field that getComponent returns.
        component = ComponentProvider.getInstance().getComponent();
        registerActivityLifecycleCallbacks(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public int displayMode = 2;
    public String languageCode = "en";
    public String placeholderText = "--";
    public String localeTag = "en-US";

    public String languageName = "English (United States)";
    public int selectedPosition = 0;

    public ArrayList<SunLanguage> languages = new ArrayList<>();
    public List<SunLanguage> supportedLanguages = new ArrayList<>();

    public int tempCounter = 0;
    public int tempState = 0;

    public int tempValue = 0;

    public int tempIndex = 0;

    public boolean isEnabled = true;

    public int tempLevel = 0;

    public boolean isReady = false;

}
