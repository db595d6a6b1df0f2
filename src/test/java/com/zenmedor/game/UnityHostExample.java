package com.zenmedor.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The example: Android (Robolectric) starts the activity that the manifest launches, then this
 * plays the Unity script's part and makes its calls, with the log printed to standard output.
 * Run it with {@code mvn -q test -Dtest=UnityHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Starts the manifest's launcher activity as Android does, its window taking the focus. */
    static ZenmedorUnity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, which fails the next line.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Window focus is granted because the interstitial stub fails to show without it; the cast
        // needs the launcher to be ZenmedorUnity.
        return (ZenmedorUnity) Robolectric.buildActivity(launcher, intent).setup().windowFocusChanged(true).get();
    }

    @Test
    public void unityScript() throws ClassNotFoundException {
        ShadowLog.stream = System.out;
        ZenmedorUnity activity = launch();
        activity.ShowBanner(7);
        activity.LoadInterstitial();
        activity.ShowInterstitial();
        // Shows run in posted messages, so the looper must idle before the next call sees their
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
        activity.ShowRewardVideoAd();
        shadowOf(Looper.getMainLooper()).idle();
        activity.Pay("coins_100");
        shadowOf(Looper.getMainLooper()).idle();
        activity.HideBanner();
    }
}
