/*
 * Drives NativeActivity through launch, lifecycle steps, new intents, keys, configuration changes
 * and its static entry points. Each test checks what reaches the engine log, the window flags,
 * toasts and started intents. Lines sent from the GL thread are awaited, while work posted to the
 * main looper is run with idle before asserting.
 */
package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NativeActivityTest extends AppTest {

    @Test
    public void launchRemovesOldSavesOnceLaysOutTheViewsAndCreatesTheEngine() throws Exception {
        NativeActivity activity = launch();
        // onNativeResume may come from the GL thread, so the test waits for it before comparing
        // the whole engine log.
        awaitEngine("onNativeResume");

        assertEquals(Arrays.asList("onNativeCreate", "onNativeStart", "onNativeResume"), engine());
        // The default of true would be read if the key were absent, so false shows that launch
        // wrote the flag.
        assertFalse(activity.getSharedPreferences("user_info", 0).getBoolean("oldVersion", true));
        // The content view's first child is a FrameLayout with the GL view at index 0 and the edit
        // field stacked at index 1.
        FrameLayout layout = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof KKGLSurfaceView);
        assertTrue(layout.getChildAt(1) instanceof KKEditText);
        // Launch must publish the activity both as the static instance and to KKCalenderDialog.
        assertSame(activity, NativeActivity.getInstance());
        assertSame(activity, KKCalenderDialog.mActivity);

        // On a second launch the flag is already false; the logged line shows that the old-save
        // check saw it.
        launch();
        assertTrue(log("kaka2dx").contains("--------deleteOldDB oldVersion = false----"));
    }

    @Test
    public void lifecycleReachesTheEngineInOrder() throws Exception {
        ActivityController<NativeActivity> controller = launch(launcherIntent());
        // After pause, stop and destroy, the engine log must hold all six lifecycle calls in
        // order.
        controller.pause().stop().destroy();
        awaitEngine("onNativeDestroy");

        assertEquals(Arrays.asList("onNativeCreate", "onNativeStart", "onNativeResume",
                "onNativePause", "onNativeStop", "onNativeDestroy"), engine());
    }

    @Test
    public void sceneExtraAtLaunchAndOnNewIntentShowsTheScene() throws Exception {
        // The plain "scene" extra is read at launch. EXTRA_SCENE_NAME is used for a later intent;
        // both end in showScene with the trailing "false".
        ActivityController<NativeActivity> controller = launch(launcherIntent().putExtra("scene", "level2"));
        awaitEngine("showScene level2 false");

        controller.newIntent(new Intent().putExtra(NativeActivity.EXTRA_SCENE_NAME, "level3"));
        awaitEngine("showScene level3 false");
    }

    @Test
    public void backKeyGoesToTheEngineAndDoesNotLeave() throws Exception {
        NativeActivity activity = launch();
        // Both the down and the up event are sent. The call must reach native code on the GL
        // thread while the activity stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        awaitEngine("nativeOnBackPressed");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void keepScreenSetsAndClearsTheFlag() throws Exception {
        NativeActivity activity = launch();
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // keepScreen works through the main looper, hence the idle before the flag is masked out
        // of the window attributes.
        NativeActivity.keepScreen(true);
        idle();
        assertEquals(flag, activity.getWindow().getAttributes().flags & flag);

        NativeActivity.keepScreen(false);
        idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & flag);
    }

    @Test
    public void firstExitRequestOnlyWarns() throws Exception {
        NativeActivity activity = launch();
        // A single exit request only shows the warning toast and leaves the activity running.
        NativeActivity.onShowExitDialog();
        idle();

        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void toastsShowFromAnyThread() throws Exception {
        launch();
        NativeActivity.onShowWeixinToast();
        idle();
        assertEquals("亲还没有安装“微信”哦～", ShadowToast.getTextOfLatestToast());

        NativeActivity.onShowNetworkToast();
        idle();
        assertEquals("亲还没有连接网络哦～", ShadowToast.getTextOfLatestToast());

        // showToast is called from a non-main thread. After join, idle runs the posted toast so it
        // becomes the latest.
        Thread other = new Thread(() -> NativeActivity.showToast("saved"));
        other.start();
        other.join();
        idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsAppsUrlsAndInstalls() throws Exception {
        NativeActivity activity = launch();
        installApp("com.example.withmain", true);

        // With a launcher activity, the started intent names that component.
        NativeActivity.startNewApp("com.example.withmain");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.withmain.Main", started.getComponent().getClassName());

        // Without a launcher, the call falls back to a MAIN intent that carries the package name
        // as a category.
        NativeActivity.startNewApp("com.example.nomain");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory("com.example.nomain"));

        NativeActivity.openUrl("http://localhost/page");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://localhost/page"), started.getData());

        NativeActivity.install("/sdcard/update.apk");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("file:///sdcard/update.apk"), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }

    @Test
    public void findsInstalledAndLaunchableApps() throws Exception {
        launch();
        installApp("com.example.withmain", true);
        installApp("com.example.nomain", false);

        // isInstalled only asks whether the package exists, with or without a launcher.
        // listApp("") keeps just the packages that have a launcher, this app included.
        assertTrue(NativeActivity.isInstalled("com.example.withmain"));
        assertTrue(NativeActivity.isInstalled("com.example.nomain"));
        assertFalse(NativeActivity.isInstalled("com.example.absent"));
        List<String> apps = NativeActivity.listApp("");
        assertTrue(apps.contains("com.example.withmain"));
        assertTrue(apps.contains(RuntimeEnvironment.getApplication().getPackageName()));
        assertFalse(apps.contains("com.example.nomain"));
    }

    @Test
    public void displayNameIsTheManifestLabel() throws Exception {
        launch();
        // The name comes from the manifest's application label.
        assertEquals("Family Game", NativeActivity.getKakaApplicationDisplayName());
    }

    @Test
    public void queueEventRunsOnTheGlThreadAndFinishAppFinishes() throws Exception {
        NativeActivity activity = launch();
        Thread[] ranOn = new Thread[1];
        CountDownLatch ran = new CountDownLatch(1);
        // The runnable must run on the view's GL thread, which is not the test thread. The latch
        // bounds the wait to five seconds.
        activity.queueEvent(() -> {
            ranOn[0] = Thread.currentThread();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ranOn[0]);
        assertTrue(ranOn[0].getName().startsWith("GLThread"));

        // finishApp finishes the activity and clears the static instance.
        NativeActivity.finishApp();
        assertTrue(activity.isFinishing());
        assertNull(NativeActivity.getInstance());
    }

    @Test
    public void orientationChangeReachesTheRunningActivity() throws Exception {
        ActivityController<NativeActivity> controller = launch(launcherIntent());
        NativeActivity activity = controller.get();

        // Switching qualifiers and then calling configurationChange simulates rotation. The same
        // activity object afterwards shows it handled the change itself instead of being
        // recreated, and the log records landscape before portrait.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();

        assertSame(activity, controller.get());
        List<String> lines = log("kaka2dx");
        assertTrue(lines.indexOf("onConfigurationChanged landscape") >= 0);
        assertTrue(lines.indexOf("onConfigurationChanged portrait")
                > lines.indexOf("onConfigurationChanged landscape"));
    }
}
