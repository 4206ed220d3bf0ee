package com.evrerel.ots.applist.model;

import java.util.Objects;

/**
 * One application that receives BOOT_COMPLETED. Two instances are equal when their package names
 * are, so an app with several boot receivers is listed once.
 */
public class DApplication {
	private String time;
	private String name;
	private String packagename;
	private String category;
	private String launch;
	
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPackagename() {
		return packagename;
	}
	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String isLaunch() {
		return launch;
	}
	public void setLaunch(String launch) {
		this.launch = launch;
	}
	
	@Override
	public boolean equals(Object o) {
		return o instanceof DApplication && Objects.equals(packagename, ((DApplication) o).packagename);
	}
	@Override
	public int hashCode() {
		return Objects.hashCode(packagename);
	}
}
