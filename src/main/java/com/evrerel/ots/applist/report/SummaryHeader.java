/*
 * Mutable holder of the device and network values that ReportInfo.fillHeader sets and
 * builderHeaderInfo prints as label/value rows.
 */
package com.evrerel.ots.applist.report;

public class SummaryHeader {

	public String time = "";
	public String model = "";
	public String osversion = "";
	public String gps = "--";
	public String gpsSpeed = "--";
	public String network = "";
	/**
	 * Default stays only when no Wi-Fi connection info is read in fillHeader.
	 */
	public String network_name = "CMCC/CMNET";
	public String server = "";
	public String localIp = "";
	public String publicIp = "";
	public String macAddr = "";
	public String wifirssi = "";

	public String cell1 = "";
	public String cell2 = "";
	/**
	 * These four start null, unlike their neighbours, and are always set by fillHeader.
	 */
	public String net1standard;
	public String net2standard;
	public String rssi1 = "";
	public String rssi2 = "";
	public String net1sinr;
	public String net2sinr;
	public String mnc = "";
	public String apn = "";
}
