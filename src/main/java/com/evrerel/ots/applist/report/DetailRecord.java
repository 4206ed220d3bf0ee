package com.evrerel.ots.applist.report;

/**
 * Fields given "" or "--" defaults are never null; the rest stay null until assigned.
 */
public class DetailRecord {
	public String time; //时间
	
	public String gps; //GPS坐标
	public String gpsSpeed = "--"; //GPS速率,单位：KM/H
	//基站
	public String net1standard; //第一张SIM卡网络类型
	public String cell1 = ""; //第一张卡小区覆盖信息
	public String rssi1 = ""; //第一张卡信号强度
	public String net1sinr; //第一张卡信噪比
	public String net2standard; //第二张SIM卡网络类型
	public String cell2 = ""; //第二张卡小区覆盖信息
	public String rssi2 = ""; //第二张卡信号强度
	public String net2sinr; //第二张卡信噪比
	//WLAN
	public String wifirssi = ""; //WLAN信号强度
	public String category; //应用类型
	public String applicationname; //应用名称
	public String packagename; //包名
	public String isLaunch; //开机自启动
	
	
}
