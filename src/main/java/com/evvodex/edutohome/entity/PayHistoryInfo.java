/*
 * Holds one payment history entry as strings: when it was added, the money amount and a type.
 */
package com.evvodex.edutohome.entity;

public class PayHistoryInfo {
	private String addtime;
	private String money;
	private String type;

	public String getAddtime() { return addtime; }
	public void setAddtime(String addtime) { this.addtime = addtime; }
	public String getMoney() { return money; }
	public void setMoney(String money) { this.money = money; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
