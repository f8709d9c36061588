/*
 * Holds one medal option: a description, an identification string, an int image value and a
 * checked flag. The flag starts false and changes only through setCheckState, so a list can toggle
 * it per item.
 */
package com.evvodex.edutohome.entity;

public class PingYuMedalEntity {
	private boolean checkState;
	private String description;
	private String identification;
	private int image;

	public boolean isCheckState() { return checkState; }
	public void setCheckState(boolean checkState) { this.checkState = checkState; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIdentification() { return identification; }
	public void setIdentification(String identification) { this.identification = identification; }
	public int getImage() { return image; }
	public void setImage(int image) { this.image = image; }
}
