/*
 * Holds one charge as strings and offers its title as the single-choice text that PayInfoAdapter
 * shows.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;

public class ChargeList implements ISingleChoice {
	private String price;
	private String pricetype;
	private String title;

	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getPricetype() { return pricetype; }
	public void setPricetype(String pricetype) { this.pricetype = pricetype; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	/**
	 * The context argument is not used, and only the title is shown, not the price or price type.
	 */
	@Override
	public String getSingleText(Context context) { return title; }
}
