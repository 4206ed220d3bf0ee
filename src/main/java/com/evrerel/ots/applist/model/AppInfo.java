package com.evrerel.ots.applist.model;

import java.util.List;

/**
 * The applications that receive BOOT_COMPLETED, all and split into system and user ones; callers
 * use size() for the total, system and user counts.
 */
public class AppInfo {
	private List<DApplication> totalApps;
	private List<DApplication> systemApps;
	private List<DApplication> userApps;
	
	
	public List<DApplication> getTotalApps() {
		return totalApps;
	}
	public void setTotalApps(List<DApplication> totalApps) {
		this.totalApps = totalApps;
	}
	public List<DApplication> getSystemApps() {
		return systemApps;
	}
	public void setSystemApps(List<DApplication> systemApps) {
		this.systemApps = systemApps;
	}
	public List<DApplication> getUserApps() {
		return userApps;
	}
	public void setUserApps(List<DApplication> userApps) {
		this.userApps = userApps;
	}
}
