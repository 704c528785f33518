/*
 * Shared Robolectric helpers for the test classes. The launcher intent is looked up in the package
 * manager, the activity it names is taken through its whole start-up, and the main looper is
 * drained so that posted work runs before assertions. Engine calls are read back in order from
 * messages logged under the tag "engine". awaitEngine polls for lines that come from the GL
 * thread, and installApp registers fake packages, optionally with a launcher activity.
 */
package com.talrovo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches the app as its manifest declares it, and reads what reached the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * fail throws, so a package without a launcher activity stops the test here instead of
     * returning null.
     */
    static Intent launcherIntent() {
        Intent intent = pm().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (intent == null) {
            fail("the manifest declares no launcher");
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    static ActivityController<NativeActivity> launch(Intent intent) throws Exception {
        // The class name comes from the manifest's launcher. The cast is not checked at run time,
        // so it relies on that activity being NativeActivity or a subclass.
        Class<NativeActivity> launched =
                (Class<NativeActivity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible. idle then runs whatever those callbacks posted to the main looper.
        ActivityController<NativeActivity> controller = Robolectric.buildActivity(launched, intent).setup();
        idle();
        return controller;
    }

    static NativeActivity launch() throws Exception {
        return launch(launcherIntent()).get();
    }

    static PackageManager pm() {
        return RuntimeEnvironment.getApplication().getPackageManager();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What reached the engine, in order. */
    static List<String> engine() {
        return log("engine");
    }

    /** Waits for a line that the GL thread sends to the engine. */
    static void awaitEngine(String line) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, because GL-thread lines
        // arrive outside the main looper. The failure message lists the lines that did arrive.
        for (int i = 0; i < 500 && !engine().contains(line); i++) {
            Thread.sleep(10);
        }
        if (!engine().contains(line)) {
            fail(line + " never reached the engine: " + engine());
        }
    }

    /**
     * With withLauncher, "com.example.withmain" gets the activity "com.example.withmain.Main" with
     * a MAIN/LAUNCHER filter. Without it the package exists but has no launch activity.
     */
    static void installApp(String packageName, boolean withLauncher) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(pm()).installPackage(info);
        if (withLauncher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(pm()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(pm()).addIntentFilterForActivity(main, filter);
        }
    }
}
