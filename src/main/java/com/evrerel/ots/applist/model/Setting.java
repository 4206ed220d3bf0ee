/*
 * Process-wide static settings shared by setup, parameter parsing and execution; setup4test and
 * parseParams overwrite them, so executeTest sees the values from the latest setup.
 */
package com.evrerel.ots.applist.model;

import com.evrerel.monitorlibrary.util.UtilInterfaceMethod;
import com.evrerel.ots.applist.util.LanguageManager;

public class Setting {
	
	//OTS应用参数
	public static String OTSCloudServerIP; //文件服务器
	public static String OTSDetailReportPath;
	public static String OTSSummaryReportPath;	
	//测试参数
	public static int Runtime = 1;	//默认只执行一次
	public static String server = "203.0.113.10"; //ping server
	public static String Casename = "应用列表"; //case: singletask默认的case
	public static int Timeout = 10;
	/**
	 * Seconds to wait between repeats; executeTest multiplies it by 1000 for Thread.sleep.
	 */
	public static int Taskinterval = 3;
	
	public static LanguageManager languageManager = LanguageManager.getInstance();
	public static String OTSVersionName = "1.0";
	public static UtilInterfaceMethod uiInterfaceMethod; //接口
}
