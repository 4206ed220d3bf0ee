/*
 * Stand-in for UtilInterfaceMethod of the OTS client's monitor library, which can't be had here: a
 * small working replacement with only the members this case calls, reading Android's telephony service.
 */
package com.evrerel.monitorlibrary.util;

import android.content.Context;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class UtilInterfaceMethod {
    private final TelephonyManager telephonyManager;

    /** The language code is taken as the client hands it; this replacement's values need none. */
    public UtilInterfaceMethod(Context context, String languageCode) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** "area,cell,area,cell" of the first two registered cells, "--" for what is missing. */
    public String getCellInfo() {
        List<String> fields = new ArrayList<>();
        List<CellInfo> cells = telephonyManager.getAllCellInfo();
        if (cells != null) {
            for (CellInfo cell : cells) {
                if (cell.isRegistered() && fields.size() < 4) {
                    CellIdentity id = cell.getCellIdentity();
                    long area = CellInfo.UNAVAILABLE;
                    long cellId = CellInfo.UNAVAILABLE;
                    if (id instanceof CellIdentityLte) {
                        area = ((CellIdentityLte) id).getTac();
                        cellId = ((CellIdentityLte) id).getCi();
                    } else if (id instanceof CellIdentityNr) {
                        area = ((CellIdentityNr) id).getTac();
                        cellId = ((CellIdentityNr) id).getNci();
                    } else if (id instanceof CellIdentityWcdma) {
                        area = ((CellIdentityWcdma) id).getLac();
                        cellId = ((CellIdentityWcdma) id).getCid();
                    } else if (id instanceof CellIdentityGsm) {
                        area = ((CellIdentityGsm) id).getLac();
                        cellId = ((CellIdentityGsm) id).getCid();
                    }
                    fields.add(available(area) ? String.valueOf(area) : "--");
                    fields.add(available(cellId) ? String.valueOf(cellId) : "--");
                }
            }
        }
        while (fields.size() < 4) {
            fields.add("--");
        }
        return String.join(",", fields);
    }

    /** Strength of the serving network, like "-95dBm", or "N/A". */
    public String getSignal() {
        SignalStrength strength = telephonyManager.getSignalStrength();
        return strength == null ? "N/A" : dbm(strength.getCellSignalStrengths());
    }

    /** Strength of the GSM network, like "-95dBm", or "N/A". */
    public String getGsmSignal() {
        SignalStrength strength = telephonyManager.getSignalStrength();
        return strength == null ? "N/A" : dbm(strength.getCellSignalStrengths(CellSignalStrengthGsm.class));
    }

    /** SINR of the LTE network, like "12dB", or "N/A". */
    public String getLTESnr() {
        SignalStrength strength = telephonyManager.getSignalStrength();
        if (strength != null) {
            for (CellSignalStrengthLte lte : strength.getCellSignalStrengths(CellSignalStrengthLte.class)) {
                if (available(lte.getRssnr())) {
                    return lte.getRssnr() + "dB";
                }
            }
        }
        return "N/A";
    }

    private static String dbm(List<? extends CellSignalStrength> strengths) {
        for (CellSignalStrength s : strengths) {
            if (available(s.getDbm())) {
                return s.getDbm() + "dBm";
            }
        }
        return "N/A";
    }

    private static boolean available(long value) {
        return value != CellInfo.UNAVAILABLE && value != CellInfo.UNAVAILABLE_LONG;
    }
}
