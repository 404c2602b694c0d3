/*
 * Robolectric tests of app start-up. They check that DealerApplication reads the app's
 * configuration and starts the anti-hijack service, and that the manifest declares the push
 * service. They also check that a crash writes one log and finishes the live activities. Finally,
 * they check that the anti-hijack service shows its warning only while the app's process is not in
 * front, and shows nothing more once stopped.
 */
package cn.com.seldara.dealer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.com.seldara.dealer2.push.DemoPushService;
import cn.com.torlario.antihijack.PreventHijackingService;
import cn.com.torlario.constant.YUAppConstants;
import cn.com.torlario.constant.YUConfiguration;

import io.dcloud.host.Host;
import io.dcloud.host.HostActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Robolectric builds the manifest's application class and runs its onCreate before each test,
     * so this is the started DealerApplication.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startReadsTheConfigurationAndStartsTheAntiHijackService() {
        assertTrue(app instanceof DealerApplication);
        // The configuration is looked up with the webappId that start-up derived, and each
        // property is read back under its YUAppConstants key.
        YUConfiguration config = YUConfiguration.getInstance(app, YUAppConstants.webappId);
        assertEquals("cn.com.seldara.dealer2", config.getProperty(YUAppConstants.APP_ID));
        assertEquals("dealer2", config.getProperty(YUAppConstants.APP_WEBAPP_ID));
        assertEquals("7.0.48", config.getProperty(YUAppConstants.APP_VERSION_NAME));
        assertEquals("748", config.getProperty(YUAppConstants.APP_VERSION_CODE));
        assertEquals("7", config.getProperty(YUAppConstants.APP_RES_MAJOR));
        assertEquals("", config.getProperty("YUAppConstants.keyboardLicense"));
        // The first service started by the application must be the anti-hijack one that onCreate
        // starts.
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(PreventHijackingService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void manifestDeclaresThePushService() throws Exception {
        assertEquals(DemoPushService.class.getName(),
                app.getPackageManager().getServiceInfo(new ComponentName(app, DemoPushService.class), 0).name);
    }

    @Test
    public void crashWritesALogAndFinishesTheLiveActivities() {
        HostActivity host = Host.start();
        // Calls the default uncaught-exception handler directly on the test thread, so the crash
        // path runs without an exception escaping any thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        assertTrue(host.isFinishing());
        File[] logs = app.getExternalFilesDir("log/crash").listFiles();
        assertEquals(1, logs.length);
        // Exactly one file is expected, named crash_ followed by 17 digits and .log.
        assertTrue(logs[0].getName().matches("crash_\\d{17}\\.log"));
    }

    /** As the platform has it: only the app's own task is listed, and its process is in front or not. */
    private void appInFront(boolean inFront) {
        // Fakes what ActivityManager reports: one task whose top activity is HostActivity in this
        // package, and this process at foreground or service importance.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), HostActivity.class.getName());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = android.os.Process.myPid();
        process.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setTasks(Collections.singletonList(task));
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void antiHijackWarnsOnlyWhileAnotherPackageIsOnTopUntilStopped() {
        // Creates the service and delivers a start command with flags 0 and start id 1.
        ServiceController<PreventHijackingService> service =
                Robolectric.buildService(PreventHijackingService.class).create().startCommand(0, 1);
        appInFront(true);
        // Advancing the main looper's clock by a second lets the service's scheduled checks run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertNull(ShadowToast.getTextOfLatestToast());

        appInFront(false);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // With the process no longer in front, the latest toast carries the service's warning
        // text.
        assertEquals("用户界面被遮挡，小心劫持风险", ShadowToast.getTextOfLatestToast());

        service.get().stopService(new Intent(app, PreventHijackingService.class));
        // After stopService, three more seconds of looper time must show no new toast.
        int shown = ShadowToast.shownToastCount();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
