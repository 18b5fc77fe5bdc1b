/*
 * Activity with no layout of its own that shows a CoinShopDialog and finishes as soon as the
 * dialog is dismissed. When the dialog calls onClose, a rewarded ad is shown: the one cached in
 * the shared MusicApplication.rewardedAd slot if present, otherwise one loaded here behind a
 * blocking progress dialog. Earning the reward raises MusicApplication.retryCount, saves it
 * through onPurchased, asks the application to load the next ad and finishes. The cached slot is
 * cleared whenever an ad has been used or failed, so a stale ad is never shown twice.
 */
package com.sun.math;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class SubCharActivity extends BaseActivity implements CoinShopDialog.PurchaseCallBack {

    public CoinShopDialog dialog;

    public ProgressDialog progressDialog;

    public String getAdUnitId() {
        return unnamed.AdUnitIds.rewarded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        unnamed.FragmentUtil.setTransparentStatusBar(this);
        unnamed.FragmentUtil.setLightStatusBarText(this);

        // setCallBack registers this activity as the PurchaseCallBack, through which onClose and
        // onPurchased are reached; the GameCallBack does nothing.
        dialog = new CoinShopDialog(this);
        dialog.setCallBack(this);
        dialog.setGameCallBack(new CoinShopDialog.GameCallBack() {
            @Override
            public void onGameEvent() {
            }
        });
        dialog.initBilling(this);

        // show runs 300 ms later on the main thread; the dismiss listener below is set
        // synchronously in onCreate, so it is already in place when the dialog appears.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        }, 300);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal ends the activity, since it has no screen of its own.
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the dialog's resources after the framework teardown.
        dialog.release();
    }

    @Override
    public void onClose() {
        // Shows the cached ad when one is waiting; otherwise the load path shows it once loaded.
        if (MusicApplication.getInstance().rewardedAd != null) {
            showRewardedAd();
        } else {
            loadRewardedAd();
        }
    }

    /**
     * Loads a rewarded ad while a non-cancelable indeterminate progress dialog blocks the screen,
     * so the user cannot act until one of the two callbacks dismisses it. On success the ad goes
     * into the shared slot before showRewardedAd, which reads it from there. On failure the slot
     * is cleared and a toast reports it; nothing is retried here.
     */
    public void loadRewardedAd() {
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.ad_loading), true);
        progressDialog.setCancelable(false);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getAdUnitId(), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        MusicApplication.getInstance().rewardedAd = ad;
                        progressDialog.dismiss();
                        showRewardedAd();
                        Log.d("TAG", "Ad was loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("TAG", loadAdError.toString());
                        MusicApplication.getInstance().rewardedAd = null;
                        progressDialog.dismiss();
                        Toast.makeText(SubCharActivity.this, R.string.ad_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Precondition: MusicApplication.rewardedAd is non-null; both callers ensure it, onClose by
     * checking and onAdLoaded by storing it first. The content callback must be set before show so
     * the failure and dismissal events are caught.
     */
    public void showRewardedAd() {
        MusicApplication.getInstance().rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d("TAG", "Ad showed fullscreen content.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("TAG", "Ad failed to show fullscreen content.");
                // A failed ad is dropped and the application starts a new load, so the next
                // onClose finds either a fresh ad or null.
                MusicApplication.getInstance().rewardedAd = null;
                MusicApplication.getInstance().loadRewardedAd();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d("TAG", "Ad dismissed fullscreen content.");
                // Same reset after the ad closes, so the used ad is not shown again.
                MusicApplication.getInstance().rewardedAd = null;
                MusicApplication.getInstance().loadRewardedAd();
            }

            @Override
            public void onAdImpression() {
                Log.d("TAG", "Ad recorded an impression.");
            }

            @Override
            public void onAdClicked() {
                Log.d("TAG", "Ad was clicked.");
            }
        });
        MusicApplication.getInstance().rewardedAd.show(SubCharActivity.this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d("TAG", "The user earned the reward.");

                // Reward size: with no config, +30; otherwise config.adCount, doubled when
                // isPremium is true. For example, adCount 10 adds 20 for a premium user and 10
                // otherwise.
                if (MusicApplication.getInstance().config != null) {
                    if (MusicApplication.getInstance().isPremium) {
                        //订阅版
                        MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + MusicApplication.getInstance().config.adCount * 2;
                    } else {
                        MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + MusicApplication.getInstance().config.adCount;
                    }
                } else {
                    MusicApplication.getInstance().retryCount = MusicApplication.getInstance().retryCount + 30;
                }

                // Persists the new total before the activity finishes just below.
                onPurchased();
                int rewardAmount = rewardItem.getAmount();
                String rewardType = rewardItem.getType();
                // Uses the application's loader, not this activity's, so no progress dialog
                // appears while finishing.
                MusicApplication.getInstance().loadRewardedAd();
                finish();
            }
        });
    }

    /**
     * Saves retryCount under "can_time"; any exception is printed and ignored, leaving the
     * in-memory count raised but unsaved. Also the callback method registered with the dialog
     * through setCallBack.
     */
    @Override
    public void onPurchased() {
        try {
            unnamed.PreferenceUtils.save(SubCharActivity.this, "can_time", MusicApplication.getInstance().retryCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
