/*
 * Holds one app-count row with the network type and signal values copied by
 * ReportInfo.fillSummary; flush writes its fields as a comma-separated row, while toString shows
 * only time, counts and network type.
 */
package com.evrerel.ots.applist.report;

public class SummaryRecord {

	public String time;
	public int total;
	public int sysNumber;
	public int userNumber;
	public String networkType;
	public String gps;
	public String gpsSpeed = "--";
	public String cell1 = "";
	public String cell2 = "";
	public String net1standard;
	public String net2standard;
	public String rssi1 = "";
	public String rssi2 = "";
	public String net1sinr;
	public String net2sinr;
	public String wifirssi = "";

	@Override
	public String toString() {
		return "SummaryTitle [time=" + time + ", total=" + total + ", sysNumber=" + sysNumber + ", userNumber=" + userNumber + ", networkType="
				+ networkType + "]";
	}
}
