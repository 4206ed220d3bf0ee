/*
 * Stand-in for UtilsMethod of the OTS client's monitor library, which can't be had here: a small
 * working replacement with only the members this case calls, reading Android's own services and the
 * network interfaces.
 */
package com.evrerel.monitorlibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class UtilsMethod {
    public static final SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** The network type name of SIM slot 0 and 1, "" where a slot has no subscription. */
    public static String[] getNetWorkArray(Context context) {
        String[] types = {"", ""};
        SubscriptionManager subscriptions = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<SubscriptionInfo> active = subscriptions.getActiveSubscriptionInfoList();
        if (active != null) {
            for (SubscriptionInfo info : active) {
                int slot = info.getSimSlotIndex();
                if (slot == 0 || slot == 1) {
                    types[slot] = networkTypeName(telephony.createForSubscriptionId(info.getSubscriptionId()).getDataNetworkType());
                }
            }
        }
        return types;
    }

    /** The active network's type, WIFI or the mobile standard such as LTE, or "--" with none. */
    public static String getCurrentNetworkUseMethoddispatchNetWorkTypes(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "--";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : networkTypeName(info.getSubtype());
    }

    /** The mobile network's APN, or "" when there is none. */
    public static String getCurrentAPN(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile == null || mobile.getExtraInfo() == null ? "" : mobile.getExtraInfo();
    }

    /** The first non-loopback IPv4 address of this device, or "--". */
    public static String getLocalIP() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * The local address this device uses toward the server, as the system routes a UDP socket
     * connected to it (which sends nothing), or "--".
     */
    public static String getExternalIP(String server) {
        if (server == null || server.isEmpty()) {
            return "--";
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(InetAddress.getByName(server), 80);
            return socket.getLocalAddress().getHostAddress();
        } catch (IOException e) {
            return "--";
        }
    }

    /** The subscriber id, or null when there is none or the app may not read it. */
    public static String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The two digits after the three-digit country code, or the fallback. */
    public static String getMNCByIMSI(String imsi, String fallback) {
        return imsi == null || imsi.length() < 5 ? fallback : imsi.substring(3, 5);
    }

    private static String networkTypeName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "GSM";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "TD_SCDMA";
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "NR";
            default:
                return "UNKNOWN";
        }
    }
}
