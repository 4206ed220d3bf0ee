/*
 * Gathers device facts for display: apps that listen for the boot-completed broadcast, split into
 * system and user lists, plus cellular and Wi-Fi signal readings. App data comes from
 * PackageManager queries, and the launch and category labels are looked up by key through
 * Setting.languageManager. Cellular values come from UtilInterfaceMethod and UtilsMethod and are
 * packed into a SignalPara, with "--" standing in for anything missing.
 */
package com.evrerel.ots.applist.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evrerel.monitorlibrary.util.UtilInterfaceMethod;
import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ots.applist.model.AppInfo;
import com.evrerel.ots.applist.model.DApplication;
import com.evrerel.ots.applist.model.Setting;
import com.evrerel.ots.applist.model.SignalPara;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToolUtil {
    /**
     * Checked per package to decide the launch label, independent of which receiver was found.
     */
    private static final String BOOT_START_PERMISSION = "android.permission.RECEIVE_BOOT_COMPLETED";


    public static AppInfo getApplicationInfo(Context context) {
        AppInfo infos = new AppInfo();
        List<DApplication> totalApps = new ArrayList<>();
        List<DApplication> systemApps = new ArrayList<>();
        List<DApplication> userApps = new ArrayList<>();
        PackageManager	packageManager=context.getPackageManager();
        Intent intent=new Intent(Intent.ACTION_BOOT_COMPLETED);
        // Disabled components are included in the query, so the loop below must filter them by
        // their current enabled setting.
        List<ResolveInfo> resolveInfoList= packageManager.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);

        for(ResolveInfo resolveInfo:resolveInfoList){
            ComponentName mComponentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            int appState = packageManager.getComponentEnabledSetting(mComponentName);
            // Only receivers that are explicitly enabled or left at the manifest default are kept.
            if (appState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    || appState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
                String name = resolveInfo.loadLabel(packageManager).toString();
                String packagename = resolveInfo.activityInfo.packageName;
                // Packages without the system flag go to the user list and the rest to the system
                // list; both kinds also go into totalApps.
                if((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                    DApplication info = new DApplication();
                    if(checkStartPermission(context, packagename)){
                        // The launch label is the localized true or false text, chosen by whether
                        // the package has been granted the boot permission.
                        info.setLaunch(Setting.languageManager.getString("true"));
                    }else{
                        info.setLaunch(Setting.languageManager.getString("false"));
                    }
                    // Each entry is stamped with the time of this scan, formatted by the shared
                    // UtilsMethod.sdFormat.
                    info.setTime(UtilsMethod.sdFormat.format(new Date()));
                    info.setName(name);
                    info.setPackagename(packagename);
                    info.setCategory(Setting.languageManager.getString("userfalg"));
                    // The contains checks skip an entry already present, as judged by
                    // DApplication's equals.
                    if(totalApps.contains(info)==false){
                        totalApps.add(info);
                    }
                    if(userApps.contains(info)==false){
                        userApps.add(info);
                    }
                }else{
                    DApplication info = new DApplication();
                    if(checkStartPermission(context, packagename)){
                        info.setLaunch(Setting.languageManager.getString("true"));
                    }else{
                        info.setLaunch(Setting.languageManager.getString("false"));
                    }
                    info.setTime(UtilsMethod.sdFormat.format(new Date()));
                    info.setName(name);
                    info.setPackagename(packagename);
                    info.setCategory(Setting.languageManager.getString("systemfalg"));
                    if(totalApps.contains(info)==false){
                        totalApps.add(info);
                    }
                    if(systemApps.contains(info)==false){
                        systemApps.add(info);
                    }
                }
            }
        }
        infos.setSystemApps(systemApps);
        infos.setTotalApps(totalApps);
        infos.setUserApps(userApps);

        return infos;
    }
    /**
     * Returns whether the package has been granted RECEIVE_BOOT_COMPLETED.
     */
    private static boolean checkStartPermission(Context context,String packagename){
        int flag=context.getPackageManager().checkPermission(BOOT_START_PERMISSION, packagename);
        if(flag==PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Builds the signal readings for two networks, numbered 1 and 2, into one SignalPara.
     */
    public static SignalPara getSignalPara(Context mContext, UtilInterfaceMethod uim) {
        String cell1 = "--/--";
        String cell2 = "--/--";
        String cellInfo = uim.getCellInfo();
        if (cellInfo != null) {
            try {
                // cellInfo is split on commas: the first two fields form cell1 and the next two
                // cell2, so "a,b,c,d" gives "a/b" and "c/d"; with three or fewer fields both keep
                // "--/--".
                if (cellInfo.split(",").length > 3) {
                    cell1 = cellInfo.split(",")[0] + "/" + cellInfo.split(",")[1];
                    cell2 = cellInfo.split(",")[2] + "/" + cellInfo.split(",")[3];
                }
            } catch (Exception e) {
            }
        }
        // The first two array entries are the standard names for networks 1 and 2; an empty name
        // is shown as "--".
        String[] netWorkArray = UtilsMethod.getNetWorkArray(mContext);
        String net1standard = netWorkArray[0];
        String net2standard = netWorkArray[1];
        if ("".equals(net1standard)) {
            net1standard = "--";
        }
        if ("".equals(net2standard)) {
            net2standard = "--";
        }
        String net1sinr = "";
        String net2sinr = "";
        // SINR is read only when the standard name contains LTE in any letter case; both networks
        // read the same uim.getLTESnr() value.
        if(net1standard.toUpperCase().contains("LTE")){
            net1sinr = uim.getLTESnr();
        }else{
            net1sinr = "--";
        }
        if(net2standard.toUpperCase().contains("LTE")){
            net2sinr = uim.getLTESnr();
        }else{
            net2sinr = "--";
        }
        // RSSI for network 1 comes from getSignal and for network 2 from getGsmSignal, stored as
        // given.
        String rssi1 = uim.getSignal();
        String rssi2 = uim.getGsmSignal();
        SignalPara sp = new SignalPara();
        sp.setCell1(cell1);
        sp.setCell2(cell2);
        sp.setNet1standard(net1standard);
        sp.setNet2standard(net2standard);
        sp.setRssi1(rssi1);
        sp.setRssi2(rssi2);
        sp.setSinr1(net1sinr);
        sp.setSinr2(net2sinr);

        return sp;
    }

    public static String getwifiSingal(Context mContext) {
        WifiManager mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        int wifisignel = mWifiInfo.getRssi(); //获取wifi信号强度
        // Readings outside the open range from -130 to -10 dBm, such as -5 or -130, are shown as
        // "--", while -65 gives "-65".
        return wifisignel<-10&&wifisignel>-130?String.valueOf(wifisignel):"--";
    }
}
