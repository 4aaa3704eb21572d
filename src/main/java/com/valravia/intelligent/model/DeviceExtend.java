/*
 * Extends Device with one device's current control state, its lists of allowed values and two UI
 * flags, all as plain fields with no logic beyond get and set. Scalar state such as power, colour
 * channels, temperatures, speed, mode and volume sits beside capability lists such as modeAbility,
 * speedAbility and the Ability lists. Nothing here checks that a state value appears in its
 * matching list, or that a number falls in any range. As a Device subclass, one object carries
 * both the identity fields and this state through the same serialization.
 */
package com.valravia.intelligent.model;

import java.io.Serializable;
import java.util.List;

public class DeviceExtend extends Device implements Serializable {

	/**
	 * Selection flag with no effect inside the class. It reads false until set and is serialized
	 * with the other fields.
	 */
	private boolean check;
	private static final long serialVersionUID = 1L;
	/** 开关 */
	private String power;
	/** 模式 */
	private int mod;
	/**
	 * dim and brightness are separate ints that nothing here keeps in step; setting one leaves the
	 * other unchanged.
	 */
	private int dim;
	/** 亮度 */
	private int brightness;
	/** 红 */
	private int red;
	/** 绿 */
	private int green;
	/** 蓝 */
	private int blue;
	/** 温度 */
	private int temp;

	/**
	 * colorTemp is independent of temp, and neither setter clamps its value.
	 */
	private int colorTemp;
	/** 风速 */
	private String speed;
	/** 风模式 */
	private String mode;
	/** 模式能力 */
	private List<String> modeAbility;
	/** 风速能力 */
	private List<String> speedAbility;
	/**
	 * No setter checks that minAbility is at most maxAbility, or that other numeric fields fall
	 * between them.
	 */
	private int minAbility;
	private int maxAbility;
	// 背景音乐
	/** 输出能力 */
	private String bgmOut;
	/** 输入能力 */
	private List<Ability> bgmInputList;
	/**
	 * bgmInput holds the chosen input as a String, while bgmInputList holds Ability entries.
	 * Nothing ties the chosen value to an entry in the list.
	 */
	private String bgmInput;
	/**
	 * Volume as a plain int, stored without any range check.
	 */
	private int bgmVol;
	
	/**
	 * panelLevel pairs with panelLevelAbilities and floorHotMode with floorHotAbilities, the same
	 * shape as bgmInput with bgmInputList, and likewise unchecked against each other.
	 */
	private List<Ability> panelLevelAbilities;
	private String panelLevel;//面板的某一路
	
	private List<Ability> floorHotAbilities;
	private String floorHotMode;
	
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	
	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	/**
	 * mod is an int and mode is a String. They are independent fields, so code reading one does
	 * not see writes to the other.
	 */
	public int getMod() {
		return mod;
	}

	public void setMod(int mod) {
		this.mod = mod;
	}

	public int getDim() {
		return dim;
	}

	public void setDim(int dim) {
		this.dim = dim;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getColorTemp() {
		return colorTemp;
	}

	public void setColorTemp(int colorTemp) {
		this.colorTemp = colorTemp;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public List<String> getModeAbility() {
		return modeAbility;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list show up here.
	 */
	public void setModeAbility(List<String> modeAbility) {
		this.modeAbility = modeAbility;
	}

	public List<String> getSpeedAbility() {
		return speedAbility;
	}

	public void setSpeedAbility(List<String> speedAbility) {
		this.speedAbility = speedAbility;
	}

	public int getMinAbility() {
		return minAbility;
	}

	public void setMinAbility(int minAbility) {
		this.minAbility = minAbility;
	}

	public int getMaxAbility() {
		return maxAbility;
	}

	public void setMaxAbility(int maxAbility) {
		this.maxAbility = maxAbility;
	}


	public String getBgmOut() {
		return bgmOut;
	}

	public void setBgmOut(String bgmOut) {
		this.bgmOut = bgmOut;
	}

	/**
	 * @param bgmInput the bgmInputList to set
	 */
	public void setBgmInputList(List<Ability> bgmInput) {
		this.bgmInputList = bgmInput;
	}

	/**
	 * @return the bgmInputList
	 */
	public List<Ability> getBgmInputList() {
		return bgmInputList;
	}

	/**
	 * @param bgmInput the bgmInput to set
	 */
	public void setBgmInput(String bgmInput) {
		this.bgmInput = bgmInput;
	}

	/**
	 * @return the bgmInput
	 */
	public String getBgmInput() {
		return bgmInput;
	}

	/**
	 * @param bgmVol the bgmVol to set
	 */
	public void setBgmVol(int bgmVol) {
	     this.bgmVol = bgmVol;
	}

	/**
	 * @return the bgmVol
	 */
	public int getBgmVol() {
		return bgmVol;
	}

	/**
	 * @return the panelLevel
	 */
	public String getPanelLevel() {
		return panelLevel;
	}

	/**
	 * @param panelLevel the panelLevel to set
	 */
	public void setPanelLevel(String panelLevel) {
		this.panelLevel = panelLevel;
	}

	/**
	 * @return the panelLevelAbilities
	 */
	public List<Ability> getPanelLevelAbilities() {
		return panelLevelAbilities;
	}

	/**
	 * @param panelLevelAbilities the panelLevelAbilities to set
	 */
	public void setPanelLevelAbilities(List<Ability> panelLevelAbilities) {
		this.panelLevelAbilities = panelLevelAbilities;
	}

	/**
	 * @return the floorHotAbilities
	 */
	public List<Ability> getFloorHotAbilities() {
		return floorHotAbilities;
	}

	/**
	 * @param floorHotAbilities the floorHotAbilities to set
	 */
	public void setFloorHotAbilities(List<Ability> floorHotAbilities) {
		this.floorHotAbilities = floorHotAbilities;
	}

	/**
	 * @return the floorHotMode
	 */
	public String getFloorHotMode() {
		return floorHotMode;
	}

	/**
	 * @param floorHotMode the floorHotMode to set
	 */
	public void setFloorHotMode(String floorHotMode) {
		this.floorHotMode = floorHotMode;
	}
	/**
	 * Declared after the accessors but an ordinary instance field: it reads false until set and is
	 * serialized like the others.
	 */
	private boolean mapping; // 界面能力配置进行中

	public boolean isMapping() {
		return mapping;
	}

	public void setMapping(boolean mapping) {
		this.mapping = mapping;
	}
	
	
}
