/*
 * Unity activity that serves banner, interstitial and rewarded ads through Google Mobile Ads,
 * gated and timed by Firebase Remote Config and logged to Firebase Analytics. Most public methods
 * are entry points for the game that move onto the UI thread and hand off to an Impl method.
 * IsShowAds turns off every ad type when the installed versionName is listed in the remote
 * isShowAds value. Interstitials are throttled by the time since the last dismissal, and rewarded
 * results go back to Unity through postAdReward. An explicit banner request re-arms a Handler task
 * that rebuilds the banner every delayTime while the remote switch is on.
 */
package com.zenmedor.game;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZenmedorUnity extends UnityPlayerActivity
{
    private static final String TAG = "ZenmedorUnity";
    /**
     * Share of the real screen width given to the banner in landscape; a 2400-pixel-wide display
     * gives Math.round(2400 × 0.4) = 960 pixels.
     */
    private static final float ADWidthRate = 0.4f;

    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd;
    private AdManagerAdView mAdView;
    private RewardedAd mRewardedAd;

    /**
     * Wall-clock milliseconds of the last interstitial dismissal; 0 means none has closed yet, so
     * the first ready interstitial passes the interval check.
     */
    public long lastCloseAdTime = 0;
    /**
     * Banner refresh period: 1 × 60 × 1000 = 60000 ms, one minute.
     */
    public long delayTime = 1 * 60 * 1000;
    /**
     * Created with the activity on the main thread; resetBannerAdTrigger removes pending posts
     * before adding one, so at most one refresh is queued.
     */
    private Handler timeoutHandle = new Handler();
    /**
     * True while an interstitial load is in flight, so repeated LoadInterstitialImpl calls start
     * no parallel load; both load callbacks clear it.
     */
    private boolean isLoadInterAd = false;
    /**
     * Set when the rewarded ad grants its reward, so the dismiss or failure callback sends 0 only
     * if 1 was not already sent.
     */
    private boolean hasReward = false;
    /**
     * Id given to Pay; ShowRewardVideoAd resets it to null before showing.
     */
    String payId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Config.checkScreenOrientation(this);

        Log.i(TAG, "onCreate");
        // onCreate already runs on the UI thread, so runOnUiThread runs this at once and IsShowAds
        // reads Remote Config before the defaults below are set.
        LoadRewardVideoAd();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Remote values are cached for at least 3600 seconds, so fetchAndActivate in onResume goes
        // to the network at most once an hour.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // In-app defaults, used until remote values have been fetched
        Map<String, Object> defaults = new HashMap<>();
        // Intervals are in seconds; GetTiming_bcf multiplies by 1000, so 600 means a 600000 ms (10
        // minute) gap between interstitials.
        defaults.put("Timing_bcf_gg", 600);
        defaults.put("Timing_bcf_cy", 600);
        defaults.put("isOpenBanner", false);
        // isShowAds is read as a string of version names; the default true reads back as "true",
        // so ads stay on unless versionName is literally "true".
        defaults.put("isShowAds", true);
        mFirebaseRemoteConfig.setDefaultsAsync(defaults);
        if(Config.isDebug)
        {
            List<String> testDeviceIds = Arrays.asList("YOUR_TEST_DEVICE_ID");
            RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Runs on every resume; the ad getters read the active values at call time, so values
        // activated here apply to later ad decisions.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);

                            Log.d(TAG, "Timing_bcf_gg: " + mFirebaseRemoteConfig.getLong("Timing_bcf_gg"));
                            Log.d(TAG, "Timing_bcf_cy: " + mFirebaseRemoteConfig.getLong("Timing_bcf_cy"));
                            Log.d(TAG, "isOpenBanner: " + mFirebaseRemoteConfig.getBoolean("isOpenBanner"));
                            Log.d(TAG, "isShowAds: " + mFirebaseRemoteConfig.getString("isShowAds"));
                        }
                    }
                });
    }
    /**
     * Minimum gap between interstitials in milliseconds: the remote seconds value times 1000, from
     * Timing_bcf_gg when channel is "Google" and from Timing_bcf_cy otherwise; debug mode uses
     * 30000.
     */
    private long GetTiming_bcf(){
        Log.i(TAG, "channel:"+ Config.channel);
        if(!Config.isDebug) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            if (Config.channel.equals("Google"))
                return mFirebaseRemoteConfig.getLong("Timing_bcf_gg") * 1000;
            else
                return mFirebaseRemoteConfig.getLong("Timing_bcf_cy") * 1000;
        }
        else
            return 30 * 1000;
    }
    /**
     * Remote banner switch that keeps the refresh loop running; debug mode always returns true.
     */
    private boolean GetOpenBanner(){
        if(!Config.isDebug) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            boolean result = mFirebaseRemoteConfig.getBoolean("isOpenBanner");
            Log.i(TAG, "isOpenBanner:" + result);
            return result;
        }
        else
            return true;
    }
    //////////////////////////////banner
    private Runnable bannerAdTask= new Runnable() {
        @Override
        public void run() {
            // Each periodic run rebuilds the banner at bottom center and re-arms itself through
            // resetBannerAdTrigger, a loop that ends once the switch reads false.
            ShowBannerImpl(7);  //底部中间
            resetBannerAdTrigger();
        }
    };
    /**
     * Builds the banner at the requested setPos position on the UI thread and restarts the timer,
     * so the next automatic refresh comes delayTime later at position 7.
     */
    public void ShowBanner(int position)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                ShowBannerImpl(position);
                resetBannerAdTrigger();
            }
        });
    }
    /**
     * Must run on the UI thread. Inflates banner_layout as a full-window overlay, adds a new
     * AdManagerAdView of standard BANNER size placed by setPos, and starts a load; nothing happens
     * when IsShowAds is false.
     */
    public void ShowBannerImpl(int position)
    {
        Log.i(TAG, "ShowBanner:"+position + " BannerId:"+Config.AD_BANNER_ID);
        if(!IsShowAds()) return;

        if(mAdView != null){
            mAdView = null;
        }

        if (mAdView == null){
            Log.i(TAG, "mAdView is null");
            showToast("mAdView is null ", Toast.LENGTH_LONG);

            // banner_layout needs a RelativeLayout root, or this cast throws ClassCastException.
            RelativeLayout layout = (RelativeLayout)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.banner_layout, null);
            // The overlay layout spans the whole window and the banner is positioned inside it.
            addContentView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mAdView = new AdManagerAdView(this);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(Config.AD_BANNER_ID);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    showToast("onAdClicked", Toast.LENGTH_LONG);
                    // Code to be executed when the user clicks on an ad.
                }

                @Override
                public void onAdClosed() {
                    showToast("onAdClosed", Toast.LENGTH_LONG);

                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                    if (mAdView!=null) {
                        // Hides the banner once the user comes back from the ad; it reappears only
                        // when ShowBannerImpl builds a new one.
                        mAdView.setVisibility(AdManagerAdView.GONE);
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.i(TAG, "banner onAdFailedToLoad：" + adError.toString());
                    showToast("onAdFailedToLoad", Toast.LENGTH_LONG);
                    // Code to be executed when an ad request fails.
                }

                @Override
                public void onAdImpression() {
                    showToast("onAdImpression", Toast.LENGTH_LONG);
                    // Code to be executed when an impression is recorded
                    // for an ad.
                }

                @Override
                public void onAdLoaded() {
                    Log.i(TAG, "banner onAdLoaded");
                    showToast("onAdLoaded", Toast.LENGTH_LONG);
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdOpened() {
                    showToast("onAdOpened", Toast.LENGTH_LONG);
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }
            });
            RelativeLayout.LayoutParams params = null;
            // Portrait gives the banner full width; landscape limits it to ADWidthRate of
            // getRealSize, which counts system bars in the width.
            if (Config.isPortrait) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                setPos(params,position);
                layout.addView(mAdView, params);
            } else {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getRealSize(size);
                int width = Math.round(size.x * ADWidthRate);//横屏时按屏宽比例计算广告宽度
                Log.i(TAG, "width:" + width);
                params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                setPos(params,position);
                layout.addView(mAdView, params);
            }

            AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder().build();
            mAdView.loadAd(adManagerAdRequest);
        }
        else {
            showToast("mAdView is not null", Toast.LENGTH_LONG);
            Log.i(TAG, "mAdView is not null");
            mAdView.setVisibility(AdManagerAdView.VISIBLE);

            RelativeLayout.LayoutParams oldparams = (RelativeLayout.LayoutParams)mAdView.getLayoutParams();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    oldparams.width,
                    oldparams.height);
            setPos(params,position);
            mAdView.setLayoutParams(params);
        }
    }
    /**
     * Fixed "0" reply to the game; it does not read the remote isOpenBanner value.
     */
    public String GetIsOpenBanner()
    {
        return "0";
    }

    /**
     * Only hides the current banner; a queued refresh still runs and builds a visible banner
     * again.
     */
    public void HideBanner()
    {
        Log.i(TAG, "HideBanner");
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (mAdView!=null)
                    mAdView.setVisibility(AdManagerAdView.GONE);
            }
        });
    }
    ////////////////////////////////////interAd
    public String GetIsOpenGameAD()
    {
        // Fixed reply; this getter and the GetTiming_trigger variants below never consult Remote
        // Config.
        return "1";
    }
    public String GetTiming_trigger()
    {
        return "0";
    }
    public String GetTiming_trigger1()
    {
        return "0";
    }
    public String GetTiming_trigger2()
    {
        return "0";
    }

    /**
     * Shows the loaded interstitial only when more than GetTiming_bcf milliseconds have passed
     * since the last dismissal, otherwise just logs; with no ad loaded it starts a load instead.
     * With the 600-second default, a request 5 minutes after a close shows nothing.
     */
    public void ShowInterstitialBefore()
    {
        final String interAdId = Config.AD_Interstitial_ID;
        Log.i(TAG, "ShowInterstitial id:" + interAdId);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(!IsShowAds()) return;

                if (mInterstitialAd != null){
                    UpdateEvent("ShowInterstitial", interAdId, String.valueOf(-2));//-2:广告已准备好
                    final long Timing_bcf = GetTiming_bcf();
                    // Strict comparison: a request exactly Timing_bcf ms after a close is still
                    // too early.
                    if(new Date().getTime()-lastCloseAdTime > Timing_bcf)
                    {
                        UpdateEvent("ShowInterstitial", interAdId, String.valueOf(-3));//-3:到时间，开始显示
                        // The callback is set just before show, so its log carries the Timing_bcf
                        // value used for this decision.
                        mInterstitialAd.setFullScreenContentCallback(
                                new FullScreenContentCallback(){
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        // Make sure to set your reference to null so you don't
                                        // show it a second time.
                                        mInterstitialAd = null;
                                        Log.d(TAG, "The ad was dismissed.");
                                        // The dismissal time opens the next throttle window, and
                                        // the reload right after it prepares the next ad.
                                        lastCloseAdTime = new Date().getTime();
                                        Log.i(TAG, "ShowInterstitial lastCloseAdTime:" + lastCloseAdTime+"; Timing_bcf:"+Timing_bcf);
                                        LoadInterstitialImpl();

                                        UpdateEvent("onAdDismissedFullScreenContent", interAdId, String.valueOf(0));
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        Log.d(TAG, "The ad was shown.");
                                        UpdateEvent("onAdShowedFullScreenContent", interAdId, String.valueOf(0));
                                    }

                                    @Override
                                    public void onAdClicked(){
                                        // Called when ad is clicked.
                                        Log.d(TAG, "Ad was clicked.");
                                        UpdateEvent("onAdClicked", interAdId, String.valueOf(0));
                                    }

                                    @Override
                                    public void onAdImpression(){
                                        // Called when ad impression is recorded.
                                        Log.d(TAG, "Ad recorded an impression.");
                                        UpdateEvent("onAdImpression", interAdId, String.valueOf(0));
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.e(TAG, "Ad failed to show fullscreen content.");
                                        // A failed show drops the ad and reloads; lastCloseAdTime
                                        // is unchanged, so the next request is not held back by
                                        // this failure.
                                        mInterstitialAd = null;
                                        LoadInterstitialImpl();
                                        UpdateEvent("onAdFailedToShowFullScreenContent", interAdId, String.valueOf(adError.getCode()));
                                    }
                                });
                        mInterstitialAd.show(ZenmedorUnity.this);
                    }
                    else
                    {
                        UpdateEvent("ShowInterstitial", interAdId, String.valueOf(-4));//-4:没有到时间
                        Log.i(TAG, "ShowInterstitial it is not time!");
                    }
                }else{
                    UpdateEvent("ShowInterstitial", interAdId, String.valueOf(-1));//-1:没有准备好
                    // With nothing loaded, this request only starts a load; the game must call
                    // again later to show one.
                    LoadInterstitialImpl();
                }
            }
        });
    }
    /**
     * Returns false when the installed versionName equals the remote isShowAds string or one of
     * its comma-separated entries. Matching is exact, so "1.2, 1.3" does not block "1.3", while
     * "1.2,1.3" does. Any exception, such as a failed package lookup, falls through to true.
     */
    private boolean IsShowAds()
    {
        try {
            PackageInfo packageInfo=getPackageManager().getPackageInfo(getPackageName(),0);
            String versionName = packageInfo.versionName;
            Log.i(TAG, "versionName:"+versionName);

            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            String isShowAds_Values = mFirebaseRemoteConfig.getString("isShowAds");

            Log.i(TAG, "isShowAds_Values:"+isShowAds_Values);
            if(isShowAds_Values.contains(",")){
                String[] arr = isShowAds_Values.split(",");
                for (int i=0;i<arr.length;i++){
                    if(versionName.equals(arr[i])) {
                        Log.i(TAG, "isShowAds: NO");
                        return false;
                    }
                }
            }
            else {
                if(versionName.equals(isShowAds_Values)){
                    Log.i(TAG, "isShowAds: NO");
                    return false;
                }
            }
        }
        catch (Exception ex){}
        Log.i(TAG, "isShowAds: YES");
        return true;
    }

    /**
     * UI-thread wrapper that lets the game preload an interstitial.
     */
    public void LoadInterstitial()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LoadInterstitialImpl();
            }
        });
    }

    /**
     * Loads only when IsShowAds allows it; the loaded ad is kept in mInterstitialAd for
     * ShowInterstitialBefore, and each outcome is sent to analytics.
     */
    public void LoadInterstitialImpl()
    {
        final String interAdId = Config.AD_Interstitial_ID;
        Log.i(TAG, "LoadInterstitial：" + interAdId);
        if(!IsShowAds()) return;

        // isLoadInterAd stops a second concurrent load, and the null check stops an unshown ad
        // from being replaced.
        if (!isLoadInterAd && mInterstitialAd == null){
            UpdateEvent("LoadInterstitial", interAdId, String.valueOf(-1));//-1:开始加载
            isLoadInterAd = true;
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            InterstitialAd.load(ZenmedorUnity.this,interAdId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        isLoadInterAd = false;
                        Log.i(TAG, "InterstitialAd onAdLoaded");
                        UpdateEvent("onAdLoaded", interAdId, String.valueOf(0));//加载成功
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                        isLoadInterAd = false;
                        UpdateEvent("onAdFailedToLoad", interAdId, String.valueOf(loadAdError.getCode()));//加载失败
                    }
                });
        }
        else {
            UpdateEvent("LoadInterstitial", interAdId, String.valueOf(-2));//-2:正在加载中或已有广告
        }
    }

    /**
     * Rewarded counterpart of isLoadInterAd, set before RewardedAd.load and cleared by both
     * callbacks.
     */
    private boolean isLoading;
    public void LoadRewardVideoAd(){
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LoadRewardVideoAdImpl();
            }
        });
    }
    /**
     * Same one-load-at-a-time rule as the interstitial loader: starts only when no load is running
     * and no rewarded ad is held.
     */
    public void LoadRewardVideoAdImpl(){
        if(!IsShowAds()) return;

        if(!isLoading && mRewardedAd == null){
            Log.i(TAG, "LoadRewardVideoAd：" + Config.AD_RewardedVideo_ID);
            final String adId = Config.AD_RewardedVideo_ID;
            AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
            isLoading = true;
            RewardedAd.load(this,adId,adRequest,
                    new RewardedAdLoadCallback(){
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.d(TAG, loadAdError.getMessage());
                            mRewardedAd = null;
                            isLoading = false;
                        }

                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            Log.d(TAG, "RewardedAd onAdLoaded");
                            isLoading = false;
                            mRewardedAd = rewardedAd;
                        }
                    });
        }
    }
    /**
     * Needs mRewardedAd non-null, which its caller checks. Sends Unity 1 from onUserEarnedReward,
     * or 0 on dismissal or show failure when no reward came, then loads the next ad.
     */
    private void ShowRewardView(){
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "Ad was clicked.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad dismissed fullscreen content.");
                if (!hasReward) {
                    postAdReward(false);
                }
                LoadRewardVideoAdImpl();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.e(TAG, "Ad failed to show fullscreen content.");
                if (!hasReward) {
                    postAdReward(false);
                }
                LoadRewardVideoAdImpl();
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d(TAG, "Ad recorded an impression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad showed fullscreen content.");
            }
        });

        // Reset before showing so a reward from an earlier ad cannot suppress this ad's 0 result.
        hasReward = false;
        mRewardedAd.show(ZenmedorUnity.this, new OnUserEarnedRewardListener(){
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem){
                // Handle the reward.
                Log.d(TAG, "The user earned the reward.");
                hasReward = true;
                postAdReward(true);
            }
        });
        // Cleared right after show so that LoadRewardVideoAdImpl, called when this ad closes, can
        // load the next one.
        mRewardedAd = null;
    }
    /**
     * Shared show path for ShowRewardVideoAd and Pay; when no ad is ready it shows a short toast
     * in every build, starts a load and sends nothing to Unity.
     */
    public void ShowRewardVideoAd1(){
        Log.i(TAG, "ShowRewardVideoAd");
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(!IsShowAds()) return;

                if (mRewardedAd != null){
                    ShowRewardView();
                }
                else{
                    Toast.makeText(ZenmedorUnity.this, "AD is not ready!", Toast.LENGTH_SHORT).show();
                    LoadRewardVideoAdImpl();
                }
            }
        });
    }
    /**
     * Rewarded show for the game's own reward flow; clearing payId keeps it apart from a Pay call.
     */
    public void ShowRewardVideoAd()
    {
        payId = null;
        ShowRewardVideoAd1();
    }
    /**
     * Every native-ad and native-or-inter entry point goes through the interstitial throttle in
     * ShowInterstitialBefore, and none passes its arguments on to it.
     */
    public void ShowNativeAd(int isFullScreen,int adCount,int position,int width)
    {
        showToast("ShowNativeAd:"+position, Toast.LENGTH_LONG);
        ShowInterstitialBefore();
    }
    public String IsNativeShowing(String adpos){
        return "0";
    }
    public void ShowInterstitial(){
        ShowInterstitialBefore();
    }
    public void ShowNativeAd(int adCount,int position, int width) {
        ShowInterstitialBefore();
    }
    public void ShowNativeAd(String key,int adCount,int position, int width) {
        ShowInterstitialBefore();
    }
    public void ShowNativeAdSmall(String key, int adCount) {
        ShowInterstitialBefore();
    }
    public void ShowNativeAdSmall(String key, int adCount, int num) {
        ShowInterstitialBefore();
    }
    public void ShowNativeAdReward(String key, int adCount, int num) {
        ShowInterstitialBefore();
    }
    public void ShowNativeOrInter(String key,int num) {
        ShowInterstitialBefore();
    }
    public void ShowNativeOrInter(String key) {
        ShowInterstitialBefore();
    }
    /**
     * Served by a rewarded ad: records the id and shows a rewarded video, whose result reaches
     * Unity through postAdReward.
     */
    public void Pay(final String id) {
        payId = id;
        ShowRewardVideoAd1();
    }
    /**
     * Returns Config.products as is, null unless assigned.
     */
    public String getProducts(){
        return Config.products;
    }
    /**
     * Sends "1" or "0" to the GameObject and method named in Config; the parameter shadows the
     * hasReward field.
     */
    private void postAdReward(boolean hasReward)
    {
        int result = hasReward ? 1 : 0;
        UnityPlayer.UnitySendMessage(Config.unityObjectAd, Config.unityFuncAD, "" + result);
    }
    /**
     * Returns the same label for every payID.
     */
    public String getPrice(String payID)
    {
        return "Watch";
    }
    /**
     * Ignores its argument and returns a fixed string.
     */
    public String request(String html)
    {
        return "111";
    }

    /**
     * Logs eventName with the ad unit id as aId and a status code as cId; the Analytics instance
     * is made on first use, and an exception is only logged, so ad flow goes on.
     */
    public void UpdateEvent(String eventName,String aId,String cId){
        try {
            if (mFirebaseAnalytics == null)
            {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            }
            Bundle bundle = new Bundle();
            bundle.putString("aId", aId);
            bundle.putString("cId", cId);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
        catch (Exception ex){
            Log.i(TAG, "UpdateEvent:" + ex.toString());
        }
    }
    /**
     * Toasts appear only in debug mode; otherwise this does nothing.
     */
    public void showToast(String msg,int time)
    {
        if(Config.isDebug)
        {
            Toast.makeText(this, msg, time).show();
        }
    }
    /**
     * Maps positions 0–8 onto a 3×3 grid read row by row: 0–2 top, 3–5 vertical center, 6–8
     * bottom, each left, center, right; 7 is bottom center. Any other value adds no rules, so
     * RelativeLayout leaves the view at top left.
     */
    public void setPos(RelativeLayout.LayoutParams params,int position){
        switch(position){
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                break;
            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                break;
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                break;
            case 3:
                params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                break;
            case 4:
                params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL ,RelativeLayout.TRUE);
                break;
            case 5:
                params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                break;
            case 6:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                break;
            case 7:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                break;
            case 8:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                break;
        }
    }

    /**
     * Cancels any pending refresh first so repeated ShowBanner calls never stack timers, then
     * schedules bannerAdTask after delayTime only while the banner switch is on.
     */
    private void resetBannerAdTrigger(){
        timeoutHandle.removeCallbacks(bannerAdTask);

        boolean isOpenBanner = GetOpenBanner();
        if (!GetOpenBanner()) {
            //如果开关为关，则即使强制显示banner广告，也不显示
            Log.i(TAG, "ShowBanner[isOpenBanner]:" + isOpenBanner);
            return;
        }

        timeoutHandle.postDelayed(bannerAdTask, delayTime);
    }
}
