/*
 * Each test resets static state, starts ZenmedorUnity through UnityHostExample.launch or a
 * Robolectric controller, plays Unity's calls and asserts on the log, the view tree, toasts or the
 * requested orientation. Remote values travel in a temporary properties file named by the
 * remoteconfig.file system property, which the remote-config replacement reads on each fetch;
 * remote fetches at once, while publish leaves the fetch to the activity. Ad show callbacks wait
 * in the main looper until a test idles it. events turns the analytics log into name and cId pairs
 * and clears the whole log, so each call sees only what came since the previous one.
 */
package com.zenmedor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Drives ZenmedorUnity as Android starts it and as Unity calls it, reading what it hands on: the
 * log of analytics events and Unity messages, the view tree, toasts and the requested orientation.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenmedorUnityTest {

    /**
     * Config fields, the MobileAds request configuration and the remote-config instance are static
     * and can carry over between tests, so each test starts as a release, portrait, Huawei build
     * with no request configuration and no remote values.
     */
    @Before
    public void releaseBuildWithoutRemoteValues() throws IOException {
        Config.isDebug = false;
        Config.isPortrait = true;
        Config.channel = "Huawei";
        MobileAds.setRequestConfiguration(null);
        // Fetching with a zero interval replaces any values an earlier test activated with an
        // empty set.
        remote(null);
    }

    /** Publishes the remote values that the next fetch reads: none for null. */
    private static void publish(String values) throws IOException {
        if (values == null) {
            System.clearProperty("remoteconfig.file");
        } else {
            File file = File.createTempFile("remote", ".properties");
            file.deleteOnExit();
            Files.writeString(file.toPath(), values);
            System.setProperty("remoteconfig.file", file.getPath());
        }
    }

    /** Publishes remote values and fetches them at once, leaving a fetch interval of 0. */
    private static void remote(String values) throws IOException {
        publish(values);
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // With an interval of 0 the stub fetches anew on each call, while the 12-hour default
        // would keep reusing an earlier fetch.
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
        // The stub completes before returning, so the values are active once this line ends and
        // the returned task is not needed.
        config.fetchAndActivate();
    }

    private static void idle() {
        // Robolectric keeps main-looper posts queued until idled, and the ad stubs post their show
        // callbacks there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** Analytics events as "name cId", oldest first, and clears the log. */
    private static List<String> events() {
        // For example "logEvent onAdLoaded Bundle[{aId=x, cId=0}]" becomes "onAdLoaded 0"; a
        // message of another shape passes through unchanged.
        List<String> events = logs("FirebaseAnalytics").stream()
                .map(msg -> msg.replaceAll("logEvent (\\S+) Bundle\\[\\{aId=.*, cId=(.*)\\}\\]", "$1 $2"))
                .collect(Collectors.toList());
        ShadowLog.clear();
        return events;
    }

    /**
     * Collects banner containers, the direct content children that are RelativeLayouts with an
     * AdManagerAdView first, in the order added; hidden ones are collected too.
     */
    private static List<AdManagerAdView> banners(ZenmedorUnity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<AdManagerAdView> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildAt(0) instanceof AdManagerAdView) {
                banners.add((AdManagerAdView) ((RelativeLayout) child).getChildAt(0));
            }
        }
        return banners;
    }

    @Test
    public void startLoadsRewardedAdSetsDefaultsAndDebugTestDevices() throws Exception {
        UnityHostExample.launch();
        assertTrue(logs("ZenmedorUnity").contains("RewardedAd onAdLoaded"));
        // @Before left no remote values, so 600 comes from the defaults the activity set on start.
        assertEquals(600, FirebaseRemoteConfig.getInstance().getLong("Timing_bcf_gg"));
        assertNull(MobileAds.getRequestConfiguration());

        // In debug the launch sets the test device ids, while release above left the request
        // configuration null.
        Config.isDebug = true;
        UnityHostExample.launch();
        assertEquals(Arrays.asList("YOUR_TEST_DEVICE_ID"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    public void checkScreenOrientationForcesTheConfiguredOne() throws Exception {
        // Portrait is the default qualifier, so a portrait build forces nothing; after the device
        // turns to landscape below, a portrait build forces portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, UnityHostExample.launch().getRequestedOrientation());
        Config.isPortrait = false;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, UnityHostExample.launch().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("land");
        Config.isPortrait = true;
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, UnityHostExample.launch().getRequestedOrientation());
    }

    @Test
    public void onResumeFetchesAndActivatesRemoteSwitches() throws Exception {
        // Built straight from the class rather than the launch intent; setup runs create, start
        // and resume, and the log then shows the default isShowAds of true.
        ActivityController<ZenmedorUnity> controller = Robolectric.buildActivity(ZenmedorUnity.class).setup();
        assertTrue(logs("ZenmedorUnity").contains("isShowAds: true"));
        remote(null); // leaves a fetch interval of 0, so the next resume fetches anew
        // Published only, not fetched, so the values reach the activity through its own fetch on
        // resume.
        publish("isShowAds=1.0\nTiming_bcf_cy=120\nisOpenBanner=true\n");

        controller.pause().resume();
        assertTrue(logs("ZenmedorUnity").containsAll(Arrays.asList("Config params updated: true",
                "Timing_bcf_cy: 120", "isOpenBanner: true", "isShowAds: 1.0")));
        ShadowLog.clear();
        // With isShowAds at 1.0, which turns ads off, LoadInterstitial logs no analytics events.
        controller.get().LoadInterstitial();
        assertEquals(Collections.emptyList(), events());
    }

    @Test
    public void isShowAdsTurnsAdsOffForAListedVersionOnly() throws Exception {
        ZenmedorUnity activity = UnityHostExample.launch();
        // Each pair is a remote isShowAds value and whether ads stay on: the value is a
        // comma-separated list matched entry by entry, so 1.0.1 does not match 1.0, and "0.9, 1.0"
        // stays on because its second entry keeps the leading space.
        String[][] cases = {{"1.0", "off"}, {"0.9,1.0,1.1", "off"}, {"2.0", "on"}, {"0.9,1.0.1", "on"}, {"0.9, 1.0", "on"}};
        for (String[] c : cases) {
            remote("isShowAds=" + c[0]);
            events();
            activity.ShowInterstitial();
            // Any analytics event from ShowInterstitial means ads were on; the case's value names
            // a failing case.
            assertEquals(c[0], c[1].equals("on"), !events().isEmpty());
        }
    }

    @Test
    public void showBannerShowsAtBottomCentreRefreshesAndHides() throws Exception {
        // Debug, because in release the banner refreshes only when isOpenBanner is set, as the
        // next test shows.
        Config.isDebug = true;
        ZenmedorUnity activity = UnityHostExample.launch();
        activity.ShowBanner(7);
        AdManagerAdView banner = banners(activity).get(0);
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertTrue(logs("ZenmedorUnity").contains("banner onAdLoaded"));

        // After delayTime milliseconds a refresh adds a second container while the first stays in
        // the tree.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.delayTime));
        assertEquals(2, banners(activity).size());
        activity.HideBanner();
        assertEquals(View.GONE, banners(activity).get(1).getVisibility());
    }

    @Test
    public void bannerRefreshFollowsTheIsOpenBannerSwitchInRelease() throws Exception {
        ZenmedorUnity activity = UnityHostExample.launch();
        activity.ShowBanner(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.delayTime));
        assertEquals(1, banners(activity).size());

        remote("isOpenBanner=true");
        activity.ShowBanner(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(activity.delayTime));
        // The second ShowBanner adds one container and, with isOpenBanner true, its refresh adds
        // another: 1 + 1 + 1 = 3.
        assertEquals(3, banners(activity).size());
    }

    @Test
    public void setPosPlacesTheNinePositionsOnAThreeByThreeGrid() throws Exception {
        ZenmedorUnity activity = UnityHostExample.launch();
        // Position p takes row p / 3 and column p % 3; for example 5 gives CENTER_VERTICAL and
        // ALIGN_PARENT_RIGHT, and 9 sets no rule.
        int[] rows = {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_BOTTOM};
        int[] columns = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_RIGHT};
        for (int position = 0; position <= 9; position++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            activity.setPos(params, position);
            int[] rules = params.getRules();
            long set = Arrays.stream(rules).filter(rule -> rule != 0).count();
            assertEquals(position < 9 ? 2 : 0, set);
            if (position < 9) {
                assertEquals(RelativeLayout.TRUE, rules[rows[position / 3]]);
                assertEquals(RelativeLayout.TRUE, rules[columns[position % 3]]);
            }
        }
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterClose() throws Exception {
        ZenmedorUnity activity = UnityHostExample.launch();
        events();
        activity.LoadInterstitial();
        activity.ShowInterstitial();
        idle();
        // The show logs steps -2 and -3 before the show callbacks, which wait for idle(); on
        // dismissal a new interstitial is loaded, logged ahead of the dismissal event.
        assertEquals(Arrays.asList("LoadInterstitial -1", "onAdLoaded 0", "ShowInterstitial -2", "ShowInterstitial -3",
                "onAdShowedFullScreenContent 0", "onAdImpression 0",
                "LoadInterstitial -1", "onAdLoaded 0", "onAdDismissedFullScreenContent 0"), events());

        // One that fails to show, as when the app has lost the focus, is dropped and another loaded.
        activity.lastCloseAdTime = 0;
        // With lastCloseAdTime cleared just above so the gap has passed, taking the window focus
        // away makes the interstitial stub fail its show with code 3.
        ShadowViewRootImpl window = Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl());
        window.callWindowFocusChanged(false);
        activity.ShowInterstitial();
        idle();
        // The failed ad is dropped and a new one loaded, logged ahead of the failure event.
        assertEquals(Arrays.asList("ShowInterstitial -2", "ShowInterstitial -3",
                "LoadInterstitial -1", "onAdLoaded 0", "onAdFailedToShowFullScreenContent 3"), events());
    }

    @Test
    public void interstitialGateLoadsWhenMissingAndWaitsForTheGapSinceClose() throws Exception {
        ZenmedorUnity activity = UnityHostExample.launch();
        events();
        activity.ShowInterstitial();
        // With no interstitial loaded, the show stops at step -1 and loads one.
        assertEquals(Arrays.asList("ShowInterstitial -1", "LoadInterstitial -1", "onAdLoaded 0"), events());
        activity.LoadInterstitial();
        // With one already loaded, LoadInterstitial stops at step -2 and loads nothing.
        assertEquals(Arrays.asList("LoadInterstitial -2"), events());

        activity.ShowInterstitial();
        idle();
        long closed = activity.lastCloseAdTime;
        assertTrue(System.currentTimeMillis() - closed < 10_000);
        events();
        activity.ShowInterstitial();
        idle();
        // Straight after a close the gap has not passed, so the show stops at step -4, no ad shows
        // and the close time stays the same.
        assertEquals(Arrays.asList("ShowInterstitial -2", "ShowInterstitial -4"), events());
        assertEquals(closed, activity.lastCloseAdTime);
    }

    @Test
    public void interstitialGapFollowsChannelAndDebug() throws Exception {
        remote("Timing_bcf_gg=100\nTiming_bcf_cy=200\n");
        ZenmedorUnity activity = UnityHostExample.launch();
        // Each case is a channel, a debug flag and the expected gap in milliseconds: Google reads
        // Timing_bcf_gg, 100 s to 100000, Huawei reads Timing_bcf_cy, 200 s to 200000, and debug
        // gives 30000.
        String[][] cases = {{"Google", "false", "100000"}, {"Huawei", "false", "200000"}, {"Google", "true", "30000"}};
        for (String[] c : cases) {
            Config.channel = c[0];
            Config.isDebug = Boolean.parseBoolean(c[1]);
            // A close time of 0 puts the last close far enough back that the show goes ahead.
            activity.lastCloseAdTime = 0;
            activity.LoadInterstitial();
            activity.ShowInterstitial();
            idle();
            String closeLog = logs("ZenmedorUnity").stream().filter(msg -> msg.contains("Timing_bcf:")).findFirst().get();
            assertTrue(closeLog, closeLog.endsWith("Timing_bcf:" + c[2]));
            ShadowLog.clear();
        }
    }

    @Test
    public void nativeEntryPointFallsBackToTheTimedInterstitial() throws Exception {
        Config.isDebug = true;
        ZenmedorUnity activity = UnityHostExample.launch();
        activity.LoadInterstitial();
        events();
        activity.ShowNativeAd(1, 1, 7, 300);
        assertEquals("ShowNativeAd:7", ShadowToast.getTextOfLatestToast());
        // ShowNativeAd toasts its third argument and then takes the ShowInterstitial path; show
        // events are absent because the looper is not idled.
        assertEquals(Arrays.asList("ShowInterstitial -2", "ShowInterstitial -3"), events());
    }

    @Test
    public void rewardedVideoAndPaySendOneOnceAndReload() throws Exception {
        ZenmedorUnity activity = UnityHostExample.launch();
        activity.ShowRewardVideoAd();
        idle();
        activity.Pay("coins_100");
        idle();
        // One reward message from the rewarded ad's reward and one from Pay.
        assertEquals(Arrays.asList("UnitySendMessage Garage.OnReward(1)", "UnitySendMessage Garage.OnReward(1)"), logs("UnityPlayer"));
        ShadowLog.clear();
        activity.LoadRewardVideoAd();
        // After its close the rewarded ad was loaded again, so this call finds one loaded and logs
        // no LoadRewardVideoAd line.
        assertTrue(logs("ZenmedorUnity").stream().noneMatch(msg -> msg.startsWith("LoadRewardVideoAd")));
    }

    @Test
    public void rewardedShowWithoutALoadedAdToastsAndLoadsAgain() throws Exception {
        String adId = Config.AD_RewardedVideo_ID;
        // An empty id makes the rewarded stub fail to load, so no ad is ready; Config is static,
        // hence the restore in finally.
        Config.AD_RewardedVideo_ID = "";
        try {
            Config.isDebug = true;
            ZenmedorUnity activity = UnityHostExample.launch();
            ShadowLog.clear();
            activity.ShowRewardVideoAd();
            idle();
            assertEquals("AD is not ready!", ShadowToast.getTextOfLatestToast());
            // The expected message ends in a full-width colon, not an ASCII one.
            assertTrue(logs("ZenmedorUnity").contains("LoadRewardVideoAd："));
            assertEquals(Collections.emptyList(), logs("UnityPlayer"));
        } finally {
            Config.AD_RewardedVideo_ID = adId;
        }
    }

    @Test
    public void updateEventLogsNameAndIds() throws Exception {
        UnityHostExample.launch().UpdateEvent("level_start", "a1", "c1");
        assertTrue(logs("FirebaseAnalytics").contains("logEvent level_start Bundle[{aId=a1, cId=c1}]"));
    }

    @Test
    public void toastsShowOnlyInDebug() throws Exception {
        ZenmedorUnity activity = UnityHostExample.launch();
        activity.showToast("release", 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        Config.isDebug = true;
        activity.showToast("debug", 0);
        assertEquals("debug", ShadowToast.getTextOfLatestToast());
    }
}
