package com.evrerel.ots.applist.model;

import java.util.List;

/**
 * Despite the names, each field holds a list of applications; callers use size() for the total,
 * system and user counts.
 */
public class AppInfo {
	private List<DApplication> totalAppSize;
	private List<DApplication> systemAppSize;
	private List<DApplication> userAppSize;
	
	
	public List<DApplication> getTotalAppSize() {
		return totalAppSize;
	}
	public void setTotalAppSize(List<DApplication> totalAppSize) {
		this.totalAppSize = totalAppSize;
	}
	public List<DApplication> getSystemAppSize() {
		return systemAppSize;
	}
	public void setSystemAppSize(List<DApplication> systemAppSize) {
		this.systemAppSize = systemAppSize;
	}
	public List<DApplication> getUserAppSize() {
		return userAppSize;
	}
	public void setUserAppSize(List<DApplication> userAppSize) {
		this.userAppSize = userAppSize;
	}
}
