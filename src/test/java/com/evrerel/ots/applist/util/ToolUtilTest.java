/*
 * Robolectric tests of ToolUtil's rules. They check which packages make the boot-app list, how
 * getSignalPara builds cell, standard and SINR values, and which Wi-Fi readings are shown.
 * UtilInterfaceMethod is subclassed inline to feed fixed cell and SINR strings. The telephony and
 * subscription shadows set the network type for each SIM slot.
 */
package com.evrerel.ots.applist.util;

import static com.evrerel.ots.applist.OtsClientExample.installBootApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.evrerel.monitorlibrary.util.UtilInterfaceMethod;
import com.evrerel.ots.applist.model.AppInfo;
import com.evrerel.ots.applist.model.SignalPara;
import com.evrerel.ots.applist.model.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowWifiInfo;

/** The rules under the run: which apps are listed, and the signal values of the reports. */
@RunWith(RobolectricTestRunner.class)
public class ToolUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void initLanguage() {
        // Labels are loaded in English before each test.
        Setting.languageManager.init(ToolUtil.class, "en");
    }

    @Test
    public void listsEachBootAppOnceAndNoneWithoutReceivers() {
        assertEquals(0, ToolUtil.getApplicationInfo(context).getTotalApps().size());

        installBootApp("com.example.mail", "Mail", false, true);
        // A second boot receiver in the same package must not add a row, since DApplication
        // equality goes by package name alone.
        ComponentName second = new ComponentName("com.example.mail", "com.example.mail.SecondBootReceiver");
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(second);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(second, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
        AppInfo infos = ToolUtil.getApplicationInfo(context);
        assertEquals(1, infos.getTotalApps().size());
        // The app has no FLAG_SYSTEM, so it counts as a user app.
        assertEquals(1, infos.getUserApps().size());
        assertEquals(0, infos.getSystemApps().size());
    }

    @Test
    public void signalParaSplitsCellsAndReadsSinrForLteOnly() {
        TelephonyManager lte = context.getSystemService(TelephonyManager.class);
        // LTE on subscription 1 in slot 0 leaves slot 1 empty, so both of the second network's
        // values must be "--".
        shadowOf(lte).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(lte).setTelephonyManagerForSubscriptionId(1, lte);
        shadowOf(context.getSystemService(SubscriptionManager.class))
                .setActiveSubscriptionInfos(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        SignalPara sp = ToolUtil.getSignalPara(context, new UtilInterfaceMethod(context, "en") {
            @Override
            public String getCellInfo() {
                // Four fields give two networks: "4613,12345" becomes "4613/12345", and "--,--"
                // becomes "--/--".
                return "4613,12345,--,--";
            }

            @Override
            public String getLTESnr() {
                // This SINR must show for the LTE network only; the second network gets "--".
                return "12dB";
            }
        });
        assertEquals("4613/12345", sp.getCell1());
        assertEquals("--/--", sp.getCell2());
        assertEquals("LTE", sp.getNet1standard());
        assertEquals("12dB", sp.getSinr1());
        assertEquals("--", sp.getNet2standard());
        assertEquals("--", sp.getSinr2());

        sp = ToolUtil.getSignalPara(context, new UtilInterfaceMethod(context, "en") {
            @Override
            public String getCellInfo() {
                // With three fields instead of four, even the first cell must come out as "--/--".
                return "4613,12345,1";
            }
        });
        assertEquals("--/--", sp.getCell1());
    }

    @Test
    public void wifiSignalShowsOnlyReadingsBelowMinusTen() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
        // -10 must show as "--" and -11 as "-11", so only readings below -10 are shown.
        shadowOf(info).setRssi(-10);
        assertEquals("--", ToolUtil.getwifiSingal(context));
        shadowOf(info).setRssi(-11);
        assertEquals("-11", ToolUtil.getwifiSingal(context));
    }
}
