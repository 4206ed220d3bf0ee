/*
 * Runs one task from start to end as the OTS client would, with its inputs taken from system
 * properties. It installs the apps listed in ots.apps and builds the client's Bundle. It then
 * creates the case by class name, uses it only through IApplication, and runs executeTest on a
 * worker thread. Meanwhile this thread prints each new status line until the task is finished and
 * every line is shown. Last it prints the report paths and calls teardown4test. installBootApp is
 * shared with the other tests.
 */
package com.evrerel.ots.applist;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.List;

/**
 * Plays the OTS client, which can't be had here: puts the apps on Robolectric's device, loads the case
 * by its class name and drives one task through it. Inputs (-D, all optional): ots.language,
 * ots.caseFile, ots.out, ots.apps ("package:label:user|system:boot|noboot", comma-separated), ots.stop.
 * Not part of the normal test run: mvn -q test -Dtest=OtsClientExample
 */
@RunWith(RobolectricTestRunner.class)
public class OtsClientExample {

    @Test
    public void runTask() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each entry is split on ":". Only "system" makes a system app and only "boot" grants the
        // permission. An entry with fewer than four fields throws ArrayIndexOutOfBoundsException.
        String apps = System.getProperty("ots.apps",
                "com.example.mail:Mail:user:boot,com.example.notes:Notes:user:noboot,com.android.phone:Phone:system:boot");
        for (String app : apps.split(",")) {
            String[] f = app.split(":");
            installBootApp(f[0], f[1], "system".equals(f[2]), "boot".equals(f[3]));
        }
        File out = new File(System.getProperty("ots.out", "target/ots-example")).getAbsoluteFile();
        Bundle bundle = new Bundle();
        bundle.putString("OTSLanguageCode", System.getProperty("ots.language", "zh"));
        // With ots.caseFile unset, the key holds null, and setup runs without a case file.
        bundle.putString("taskItemParamPath", System.getProperty("ots.caseFile"));
        bundle.putString("taskItemOutputPath", new File(out, "summary.csv").getPath());
        bundle.putString("taskItemOutputDetailReportPath", new File(out, "detail.csv").getPath());
        bundle.putString("taskItemChildFileName", "AppList");
        bundle.putString("OTSVersionName", "version_2");
        bundle.putString("OTSCloudServerIP", "127.0.0.1");

        IApplication task = (IApplication) Class.forName("com.evrerel.ots.applist.ApplicationListActivity")
                .getDeclaredConstructor().newInstance();
        System.out.println("setup4test: " + task.setup4test(context, bundle));
        // executeTest returns only after the last round, so it runs on a worker while this thread
        // polls.
        Thread worker = new Thread(task::executeTest);
        worker.start();
        int shown = 0;
        boolean stop = Boolean.getBoolean("ots.stop");
        // The loop goes on after the task finishes until shown catches up with the list, so the
        // last lines are still printed. shown indexes into checkStatus2's list, which is read
        // again on each pass.
        while (!task.isTestFinish() || shown < task.checkStatus2().size()) {
            List<String> lines = task.checkStatus2();
            while (shown < lines.size()) {
                System.out.println(lines.get(shown++));
                // With ots.stop=true, stopTask is called after the first printed line and again
                // after each later one.
                if (stop) {
                    task.stopTask();
                }
            }
            Thread.sleep(100);
        }
        // Waits for executeTest to return before the paths are printed and teardown runs.
        worker.join();
        System.out.println("summary report: " + bundle.getString("taskItemOutputPath"));
        System.out.println("detail report: " + bundle.getString("taskItemOutputDetailReportPath"));
        task.teardown4test();
    }

    /** Puts an app on the device with a BOOT_COMPLETED receiver, holding RECEIVE_BOOT_COMPLETED when boot is true. */
    public static void installBootApp(String packageName, String label, boolean system, boolean boot) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM alone decides system versus user; the tests' "System app" and "User app"
        // labels follow it.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // The tests' "Starts at boot" Yes or No follows this permission, not the receiver.
        info.requestedPermissions = boot ? new String[] {"android.permission.RECEIVE_BOOT_COMPLETED"} : new String[0];
        packages.installPackage(info);
        // The receiver class is the package plus ".BootReceiver". addReceiverIfNotPresent skips a
        // receiver that is already there.
        ComponentName receiver = new ComponentName(packageName, packageName + ".BootReceiver");
        packages.addReceiverIfNotPresent(receiver);
        // The BOOT_COMPLETED filter puts the app in the list at all; with no such receiver the
        // list is empty.
        packages.addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }
}
