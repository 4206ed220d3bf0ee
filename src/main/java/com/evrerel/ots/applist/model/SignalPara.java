/*
 * Holds the readings for the first and second network as strings: cell, network standard, signal
 * strength and SINR, with suffix 1 or 2 naming the network. It has no logic, and any field never
 * set stays null.
 */
package com.evrerel.ots.applist.model;

/**
 * Cell, network standard, signal strength and SINR of the first and second network.
 */
public class SignalPara {
	/**
	 * ToolUtilTest expects cell values as "area/cell", such as "4613/12345", with "--/--" for a
	 * network without a cell.
	 */
	private String cell1;
	private String cell2;
	private String net1standard;
	private String net2standard;
	private String rssi1;
	private String rssi2;
	private String sinr1;
	private String sinr2;
	
	
	public String getCell1() {
		return cell1;
	}
	public void setCell1(String cell1) {
		this.cell1 = cell1;
	}
	public String getCell2() {
		return cell2;
	}
	public void setCell2(String cell2) {
		this.cell2 = cell2;
	}
	public String getNet1standard() {
		return net1standard;
	}
	public void setNet1standard(String net1standard) {
		this.net1standard = net1standard;
	}
	public String getNet2standard() {
		return net2standard;
	}
	public void setNet2standard(String net2standard) {
		this.net2standard = net2standard;
	}
	public String getRssi1() {
		return rssi1;
	}
	public void setRssi1(String rssi1) {
		this.rssi1 = rssi1;
	}
	public String getRssi2() {
		return rssi2;
	}
	public void setRssi2(String rssi2) {
		this.rssi2 = rssi2;
	}
	public String getSinr1() {
		return sinr1;
	}
	public void setSinr1(String sinr1) {
		this.sinr1 = sinr1;
	}
	public String getSinr2() {
		return sinr2;
	}
	public void setSinr2(String sinr2) {
		this.sinr2 = sinr2;
	}
}
