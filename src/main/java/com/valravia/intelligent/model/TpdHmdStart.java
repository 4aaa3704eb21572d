package com.valravia.intelligent.model;

import java.io.Serializable;

/**
 * BACKAUDIO_MUSIC_LOAD_NUM repeats TpdExtend's 900; changing one does not change the other.
 */
public class TpdHmdStart extends Tpd implements Serializable {


	private static final long serialVersionUID = 1L;
	
	/** Sharpen: TPD_BGM MUSIC 加载歌曲数量*/
	public static final int BACKAUDIO_MUSIC_LOAD_NUM = 900;
	
	/** Sharpen: TPD_HMD 电源状态 开*/
	public static final String TPD_STAT_POWER_OPEN = "open";
	/** Sharpen: TPD_HMD 电源状态 关*/
	public static final String TPD_STAT_POWER_CLOSE = "close";
	
	/**
	 * A String holding TPD_STAT_POWER_OPEN or TPD_STAT_POWER_CLOSE, unlike TpdExtend's int
	 * setdevstat.
	 */
	private String setdevstat;

	public String getSetdevstat() {
		return setdevstat;
	}

	public void setSetdevstat(String setdevstat) {
		this.setdevstat = setdevstat;
	}
	
	
	
}
