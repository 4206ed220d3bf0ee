/*
 * Builds a comma-separated app-list test report split across a summary file and a detail file,
 * both encoded as GB2312 with CRLF line ends. fillHeader gathers device, Wi-Fi, cell and GPS
 * values into the header and keeps the signal snapshot that fillSummary and fillRecord later copy
 * into each queued record, so it must run before either of them. flush opens both files in append
 * mode, writes the one section picked by its type constant, then closes them; the record sections
 * empty their queues. Paths, labels and scenario values come from the static Setting.
 */
package com.evrerel.ots.applist.report;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ots.applist.model.DApplication;
import com.evrerel.ots.applist.model.Setting;
import com.evrerel.ots.applist.model.SignalPara;
import com.evrerel.ots.applist.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReportInfo {

	private SummaryHeader sumheader;
	/**
	 * Summary rows queued by fillSummary until flush(TYPE_SUMMARYRECORD) empties the list.
	 */
	private List<SummaryRecord> sRecordList;
	/**
	 * Detail rows queued by fillRecord until flush(TYPE_DETAILRECORD) writes them all and empties
	 * the list.
	 */
	private List<DetailRecord> dRecordList;
	/**
	 * Signal source kept by fillHeader; fillSummary and fillRecord read its getters at their own
	 * call time, so they fail with a null sp if fillHeader has not run.
	 */
	private SignalPara sp;

	private String gpsInfo;
	private String gpsSpeed;
	private String wifirssi;
	private Context myContext;
	/**
	 * Values for flush's fillType, each choosing which section is appended; any other value opens
	 * and closes the files without writing.
	 */
	public final static int TYPE_SUMMARYHEADER = 0;
	public final static int TYPE_SUMMARYRECORD = 1;
	public final static int TYPE_SUMMARYRUSULT = 2;
	public final static int TYPE_DETAILRECORD = 3;
	protected WeakReference<Context> mcontext;

	/**
	 * Row terminator for every line written to both files.
	 */
	private final static String WRAP = "\r\n";

	public ReportInfo(Context context) {
		mcontext = new WeakReference<Context>(context);
		myContext = context;
		sRecordList = new ArrayList<SummaryRecord>();
		dRecordList = new ArrayList<DetailRecord>();
		sumheader = new SummaryHeader();
	}

	/**
	 * Fills the header and also stores the GPS, speed, signal and Wi-Fi RSSI values that later
	 * summary and detail rows copy.
	 */
	public void fillHeader(long time, String gpsInfo, String gpsSpeed, SignalPara sp, String wifirssi) {
		WifiManager wifi = (WifiManager) mcontext.get().getSystemService(Context.WIFI_SERVICE);
		// MAC address and SSID are replaced only when Wi-Fi connection info is available;
		// otherwise the header keeps its defaults.
		if (wifi != null) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null) {
				String macAddr = info.getMacAddress();
				sumheader.macAddr = macAddr;
				sumheader.network_name = info.getSSID();
			}
		}

		String apn = UtilsMethod.getCurrentAPN(myContext);
		// An empty or null APN is reported as N/A.
		apn = TextUtils.isEmpty(apn) ? "N/A" : apn;

		this.sp = sp;
		this.gpsInfo = gpsInfo;
		this.gpsSpeed = gpsSpeed;
		this.wifirssi = wifirssi;

		// The epoch-millisecond time is turned into text with the shared formatter, so the header
		// time and the records' time fields may differ in form.
		sumheader.time = UtilsMethod.sdFormat.format(time);
		sumheader.model = Build.MODEL;
		sumheader.osversion = Build.VERSION.RELEASE;
		sumheader.gps = gpsInfo;
		sumheader.gpsSpeed = gpsSpeed;

		sumheader.network = UtilsMethod.getCurrentNetworkUseMethoddispatchNetWorkTypes(mcontext.get());
		sumheader.server = Setting.server;
		sumheader.localIp = UtilsMethod.getLocalIP();
		sumheader.publicIp = UtilsMethod.getExternalIP(Setting.OTSCloudServerIP);
		sumheader.cell1 = sp.getCell1();
		sumheader.cell2 = sp.getCell2();
		sumheader.net1standard = StringUtil.na_Unknown2Line(sp.getNet1standard());
		sumheader.net2standard = StringUtil.na_Unknown2Line(sp.getNet2standard());
		// Header RSSI and SINR go through the unknown-value mapping before the unit is removed,
		// the same chain flush uses for record rows.
		sumheader.rssi1 = StringUtil.removeDbm(StringUtil.na_Unknown2Line(sp.getRssi1()));
		sumheader.rssi2 = StringUtil.removeDbm(StringUtil.na_Unknown2Line(sp.getRssi2()));
		sumheader.net1sinr = StringUtil.removeDb(StringUtil.na_Unknown2Line(sp.getSinr1()));
		sumheader.net2sinr = StringUtil.removeDb(StringUtil.na_Unknown2Line(sp.getSinr2()));
		sumheader.wifirssi = StringUtil.removeDbm(StringUtil.na_Unknown2Line(wifirssi));
		sumheader.apn = apn;
		sumheader.mnc = UtilsMethod.getMNCByIMSI(UtilsMethod.getIMSI(myContext), "--");
	}

	/**
	 * Produces 23 rows of the form "label,value" plus one blank line; labels are looked up by key
	 * in the language manager, so the row order here is the column order readers of the file see.
	 */
	private String builderHeaderInfo() {
		StringBuilder str = new StringBuilder();
		str.append(Setting.languageManager.getString("time") + "," + sumheader.time + WRAP);
		str.append(Setting.languageManager.getString("model") + "," + sumheader.model + WRAP);
		str.append(Setting.languageManager.getString("osversion") + "," + sumheader.osversion + WRAP);
		str.append(Setting.languageManager.getString("gps") + "," + sumheader.gps + WRAP);
		str.append(Setting.languageManager.getString("gpsSpeed") + "," + sumheader.gpsSpeed + WRAP);
		str.append(Setting.languageManager.getString("networkType") + "," + sumheader.network + WRAP);
		str.append(Setting.languageManager.getString("networkName") + "," + sumheader.network_name + WRAP);
		str.append(Setting.languageManager.getString("server") + "," + sumheader.server + WRAP);
		str.append(Setting.languageManager.getString("localIp") + "," + sumheader.localIp + WRAP);
		str.append(Setting.languageManager.getString("publicIp") + "," + sumheader.publicIp + WRAP);
		str.append(Setting.languageManager.getString("macAddr") + "," + sumheader.macAddr + WRAP);

		str.append(Setting.languageManager.getString("wl1xqxx") + "," + sumheader.cell1 + WRAP);
		str.append(Setting.languageManager.getString("wl2xqxx") + "," + sumheader.cell2 + WRAP);

		str.append(Setting.languageManager.getString("wl1wlzs") + "," + sumheader.net1standard + WRAP);
		str.append(Setting.languageManager.getString("wl1xhqd") + "," + sumheader.rssi1 + WRAP);
		str.append(Setting.languageManager.getString("wl1sinr") + "," + sumheader.net1sinr + WRAP);
		str.append(Setting.languageManager.getString("wl2wlzs") + "," + sumheader.net2standard + WRAP);
		str.append(Setting.languageManager.getString("wl2xhqd") + "," + sumheader.rssi2 + WRAP);
		str.append(Setting.languageManager.getString("wl2sinr") + "," + sumheader.net2sinr + WRAP);
		str.append(Setting.languageManager.getString("wifirssi") + "," + sumheader.wifirssi + WRAP);
		// Version comes from Setting, not from the header object.
		str.append(Setting.languageManager.getString("logversion") + "," + Setting.OTSVersionName + WRAP);

		str.append(Setting.languageManager.getString("apn") + "," + sumheader.apn + WRAP);
		str.append(Setting.languageManager.getString("mnc") + "," + sumheader.mnc + WRAP);

		str.append(WRAP);

		return str.toString();
	}

	/**
	 * Encodes to GB2312 and writes; encoding and I/O errors are only printed, so a failed write
	 * leaves the file partial and the caller carries on.
	 */
	protected void gb2312Write(String content, FileOutputStream fp) {
		try {
			fp.write(content.getBytes("GB2312"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void flush(int fillType) {

		String summaryfilename = Setting.OTSSummaryReportPath;
		String detailfilename = Setting.OTSDetailReportPath;
		File summaryFile = new File(summaryfilename);
		// Parent folders are created on demand so the first flush works on a fresh device.
		if (!summaryFile.getParentFile().exists()) {
			summaryFile.getParentFile().mkdirs();
		}
		File detailFile = new File(detailfilename);
		if (!detailFile.getParentFile().exists()) {
			detailFile.getParentFile().mkdirs();
		}

		FileOutputStream summaryOut = null;
		FileOutputStream detailOut = null;
		try {
			// Append mode lets each flush add to what earlier flushes wrote; the header is not
			// rewritten unless flush(TYPE_SUMMARYHEADER) is called again.
			summaryOut = new FileOutputStream(summaryFile, true);
			detailOut = new FileOutputStream(detailFile, true);
		} catch (FileNotFoundException e1) {
			// If the summary stream opened but the detail one failed, the summary stream is closed
			// here before returning, so no section is written.
			try {
				if (summaryOut != null) {
					summaryOut.close();
				}
				if (detailOut != null) {
					detailOut.close();
				}
			} catch (IOException e11) {
			}
			return;
		}

		switch (fillType) {
		case TYPE_SUMMARYHEADER:
			// Header rows go to the summary file, then each file gets its column title line.
			gb2312Write(builderHeaderInfo(), summaryOut);

			gb2312Write(Setting.languageManager.getString("summaryTitle") + WRAP, summaryOut);
			gb2312Write(Setting.languageManager.getString("detailTitle") + WRAP, detailOut);
			break;
		case TYPE_SUMMARYRECORD:
			// Only the first queued summary is written as a row of 16 fields followed by a
			// trailing comma; the whole list is then cleared.
			if (sRecordList.size() > 0) {
				SummaryRecord summ = sRecordList.get(0);
				gb2312Write(summ.time + "," + summ.total + "," + summ.sysNumber + "," + summ.userNumber + "," + summ.networkType + "," + summ.gps
						+ "," + summ.gpsSpeed + "," + summ.cell1 + "," + summ.cell2 + ","
						+ StringUtil.na_Unknown2Line(summ.net1standard) + "," + StringUtil.removeDbm(StringUtil.na_Unknown2Line(summ.rssi1)) + ","
						+ StringUtil.removeDb(StringUtil.na_Unknown2Line(summ.net1sinr)) + "," + StringUtil.na_Unknown2Line(summ.net2standard) + ","
						+ StringUtil.removeDbm(StringUtil.na_Unknown2Line(summ.rssi2)) + ","
						+ StringUtil.removeDb(StringUtil.na_Unknown2Line(summ.net2sinr)) + "," + StringUtil.removeDbm(summ.wifirssi) + "," + WRAP,
						summaryOut);

			}
			sRecordList.clear();
			break;
		// Appends a scenario block after a blank line: a marker line plus case name and runtime
		// rows.
		case TYPE_SUMMARYRUSULT:
			String paramInfo = buildResultInfo();
			gb2312Write(paramInfo, summaryOut);
			break;
		case TYPE_DETAILRECORD:
			if (dRecordList.size() > 0) {
				flushRecord(dRecordList, detailOut);
			}
			dRecordList.clear();
			break;
		default:
			break;
		}

		// Each stream is flushed and closed separately so a failure on one does not skip closing
		// the other.
		if (summaryOut != null) {
			try {
				summaryOut.flush();
				summaryOut.close();
			} catch (IOException e) {
			}
		}

		if (detailOut != null) {
			try {
				detailOut.flush();
				detailOut.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Queues one detail row; app fields come from the DApplication, while GPS, cell and signal
	 * values come from the latest fillHeader snapshot.
	 */
	public void fillRecord(DApplication app) {
		DetailRecord rec = new DetailRecord();
		rec.time = app.getTime();
		rec.applicationname = app.getName();
		rec.category = app.getCategory();
		rec.isLaunch = app.isLaunch();
		rec.packagename = app.getPackagename();

		rec.gps = gpsInfo;
		rec.gpsSpeed = gpsSpeed;
		rec.cell1 = sp.getCell1();
		rec.cell2 = sp.getCell2();
		rec.net1standard = sp.getNet1standard();
		rec.net2standard = sp.getNet2standard();
		rec.rssi1 = sp.getRssi1();
		rec.rssi2 = sp.getRssi2();
		rec.net1sinr = sp.getSinr1();
		rec.net2sinr = sp.getSinr2();
		rec.wifirssi = wifirssi;

		dRecordList.add(rec);
	}

	/**
	 * Builds all rows in one buffer and writes them with a single call, so an encoding or I/O
	 * failure loses the whole batch.
	 */
	private void flushRecord(List<DetailRecord> realRec, FileOutputStream writer) {
		StringBuilder cell = new StringBuilder();
		for (int i = 0; i < realRec.size(); i++) {
			DetailRecord rec = realRec.get(i);
			// Sixteen fields per row with a trailing comma; Wi-Fi RSSI only has its unit removed,
			// while cell RSSI and SINR first go through the unknown-value mapping.
			cell.append(rec.time + "," + rec.applicationname + "," + rec.category + "," + rec.isLaunch + "," + rec.packagename + "," + rec.gps + ","
					+ rec.gpsSpeed + "," + rec.cell1 + "," + rec.cell2 + "," + StringUtil.na_Unknown2Line(rec.net1standard) + ","
					+ StringUtil.removeDbm(StringUtil.na_Unknown2Line(rec.rssi1)) + "," + StringUtil.removeDb(StringUtil.na_Unknown2Line(rec.net1sinr))
					+ "," + StringUtil.na_Unknown2Line(rec.net2standard) + "," + StringUtil.removeDbm(StringUtil.na_Unknown2Line(rec.rssi2)) + ","
					+ StringUtil.removeDb(StringUtil.na_Unknown2Line(rec.net2sinr)) + "," + StringUtil.removeDbm(rec.wifirssi) + "," + WRAP);

		}
		gb2312Write(cell.toString(), writer);
	}

	/**
	 * Unlike the other network values, the network type is queried fresh here rather than taken
	 * from the fillHeader snapshot.
	 */
	public void fillSummary(String time, int totalsize, int sysApp, int userApp) {
		SummaryRecord sum = new SummaryRecord();
		sum.time = time;
		sum.total = totalsize;
		sum.sysNumber = sysApp;
		sum.userNumber = userApp;
		sum.networkType = UtilsMethod.getCurrentNetworkUseMethoddispatchNetWorkTypes(myContext);
		sum.gps = gpsInfo;
		sum.gpsSpeed = gpsSpeed;
		sum.cell1 = sp.getCell1();
		sum.cell2 = sp.getCell2();
		sum.net1standard = sp.getNet1standard();
		sum.net2standard = sp.getNet2standard();
		sum.rssi1 = sp.getRssi1();
		sum.rssi2 = sp.getRssi2();
		sum.net1sinr = sp.getSinr1();
		sum.net2sinr = sp.getSinr2();
		sum.wifirssi = wifirssi;
		sRecordList.add(sum);
	}

	private String buildResultInfo() {
		StringBuilder str = new StringBuilder();
		str.append(WRAP + "--- Test Scenario ---" + WRAP);
		str.append(Setting.languageManager.getString("casename") + "," + Setting.Casename + WRAP);
		str.append(Setting.languageManager.getString("runtime") + "," + Setting.Runtime + WRAP);

		return str.toString();
	}

	/**
	 * Drops queued rows without writing them; the header and snapshot stay.
	 */
	public void reset() {
		sRecordList.clear();
		dRecordList.clear();
	}

	/**
	 * Nulls the lists and header, so fill, flush and reset calls made after this throw a
	 * NullPointerException.
	 */
	public void clear() {
		sumheader = null;
		mcontext = null;
		sRecordList = null;
		dRecordList = null;
	}

}
