/*
 * Defines the string tokens and int mode codes used as command and attribute values for device
 * groups such as heating, alarms, TVs, locks, set-top boxes, air conditioners, background music
 * and lighting. Many token values repeat across groups ("voldown", "menu", "up", "stop", "m" and
 * others). A token alone therefore does not tell which group it came from, so the device type has
 * to be known alongside it. The nested CdmProtocol and AbilityProtocol classes hold constants only
 * and add no state or behaviour.
 */
package com.valravia.intelligent.utils;

public class Protocol {
	public static final String SYNHOT = "synhot"; //同步加热
	public static final String FLOORHOT = "floorhot"; //地暖加热

	// 返回数据类型协议
	public static final String ATTRIBUTE_CONST = "const";
	public static final String ATTRIBUTE_CTL = "ctl";
	public static final String ATTRIBUTE_STATUS = "status";

	// (报警)警铃设备发命令
	public static final String ALARM_ON = "alarmon";
	public static final String ALARM_OFF = "alarmoff";

	// 电视(video)作用于锁和电视机
	public static final String POWER = "power";
	/**
	 * POWER_ON and POWER_OFF are different strings from the open/close/stop set further down, so a
	 * handler comparing against "poweron" will not match "open".
	 */
	public static final String POWER_ON = "poweron";
	public static final String POWER_OFF = "poweroff";
	
	// 投屏电视
	public static final String VOICE_SCENE = "voicescene";
	public static final String SCENE = "scene";

	/**
	 * POWER_STOP shares the value "stop" with VIDEO_CTRL_STOP and AbilityProtocol.STOP, so these
	 * three cannot be told apart wherever only the string is compared.
	 */
	public static final String POWER_OPEN = "open";
	public static final String POWER_CLOSE = "close";
	public static final String POWER_STOP = "stop";
	
	// 锁
	public static final String LOCK = "lock";
	public static final String UNLOCK = "unlock";
	
	// 盒子（hmdbox）
	public static final String HMD_LCOAL_QUERY = "localquery";
	public static final String HMD_MENU = "menu";
	public static final String HMD_HOME = "home";
	public static final String HMD_BACK = "back";
	public static final String HMD_UP = "up";
	public static final String HMD_DOWN = "down";
	public static final String HMD_LEFT = "left";
	public static final String HMD_RIGHT = "right";
	public static final String HMD_OK = "ok";
	public static final String HMD_VOLUP = "volup";
	public static final String HMD_VOLDOWN = "voldown";
	public static final String HMD_SERIES = "series";
	public static final String HMD_BLOCKBUSTER = "blockbuster";
	
	//  视频协议(video)
	// 音量
	public static final String VIDEO_VOL_DOWN = "voldown"; // 视频(video)减音量
	public static final String VIDEO_VOL_UP = "volup"; // 视频(video)加音量
	public static final String VIDEO_VOL_MUTE = "mute"; //静音
	// 频道
	public static final String VIDEO_CH_DOWN = "chdown"; // 视频(video)频道减
	public static final String VIDEO_CH_UP = "chup"; // 视频(video)频道加
	// 输入源(只提供,因为需要知道源是视频中的哪一个)
	public static final String VIDEO_SOURCE = "source"; // 视频(video)频道输入源
	public static final String VIDEO_SOURCE_HDMI = "hdmi";
	public static final String VIDEO_SOURCE_HDMI1 = "hdmi1";
	public static final String VIDEO_SOURCE_HDMI2 = "hdmi2";
	public static final String VIDEO_SOURCE_TUNER = "tuner";
	public static final String VIDEO_SOURCE_AUX = "aux";
	public static final String VIDEO_SOURCE_DVR = "dvr";
	public static final String VIDEO_SOURCE_TV = "tv";
	public static final String VIDEO_SOURCE_VGA = "vga";
	public static final String VIDEO_SOURCE_PC = "pc";
	public static final String VIDEO_SOURCE_BD = "bd";
	public static final String VIDEO_SOURCE_NET = "net";
	public static final String VIDEO_SOURCE_RATIO = "ratio";
	public static final String VIDEO_SOURCE_2D = "2d";
	public static final String VIDEO_SOURCE_3D = "3d";
	public static final String VIDEO_SOURCE_SET = "set";
	public static final String VIDEO_SOURCE_RADIO = "radio";
	public static final String VIDEO_SOURCE_PHONE = "phone";
	public static final String VIDEO_SOURCE_USB = "usb";
	public static final String VIDEO_SOURCE_GAME = "game";
	public static final String VIDEO_SOURCE_AV = "av";
	public static final String VIDEO_SOURCE_VIDEO = "video";
	
	// 菜单操作协议
	public static final String VIDEO_MENU_MENU = "menu"; // 视频(video)菜单
	public static final String VIDEO_MENU_HOME = "home"; // 视频(video)菜单home
	public static final String VIDEO_MENU_BACK = "back"; // 视频(video)菜单返回
	public static final String VIDEO_MENU_OPTION = "option"; // 视频(video)菜单选项
	public static final String VIDEO_MENU_SETUP = "setup"; // 视频(video)菜单设置
	public static final String VIDEO_MENU_TITLE = "title"; // 视频(video)菜单标题
	public static final String VIDEO_MENU_TRACK = "track"; // 视频(video)菜单跟踪
	/**
	 * VIDEO_MENU_TIANMAO_M and VIDEO_TIANMAO_M both hold "m", so either name yields the same
	 * token.
	 */
	public static final String VIDEO_MENU_TIANMAO_M = "m"; // 视频(video)菜单天猫(自己的)M
	// 导航键
	public static final String VIDEO_CTRL_UP = "up"; // 视频(video)导航上
	public static final String VIDEO_CTRL_RIGHT = "right"; // 视频(video)导航右
	public static final String VIDEO_CTRL_DOWN = "down"; // 视频(video)导航下
	public static final String VIDEO_CTRL_LEFT = "left"; // 视频(video)导航左
	public static final String VIDEO_CTRL_OK = "ok";
	// 播放键
	public static final String VIDEO_CTRL_PLAYSUSPEED = "playsuspeed"; // 视频(video)播放慢放
	public static final String VIDEO_CTRL_FASTGO = "fastgo"; // 视频(video)播放快进
	public static final String VIDEO_CTRL_FASTBACK = "fastback"; // 视频(video)播放快退
	public static final String VIDEO_CTRL_PAGE_UP = "pageup";
	public static final String VIDEO_CTRL_PAGE_DOWN = "pagedown";
	public static final String VIDEO_CTRL_STOP = "stop"; // 视频(video)播放停止
	/**
	 * VIDEO_CTRL_PAUSE is "suspeed", BGM_CONTROL_PAUSE is "suspend" and VIDEO_CTRL_PLAYSUSPEED is
	 * "playsuspeed". These three strings differ and cannot be swapped for one another.
	 */
	public static final String VIDEO_CTRL_PAUSE = "suspeed"; // 视频(video)播放慢放暂停
	public static final String VIDEO_CTRL_JUMP = "jump"; // 视频(video)播放跳
	public static final String VIDEO_CTRL_BOUNCE = "bounce"; // 视频(video)播放反弹
	public static final String VIDEO_CTRL_LIGHT = "light"; // 视频(video)播放灯光
	public static final String VIDEO_CTRL_INOUT = "inout"; // 视频(video)播放进退
	public static final String VIDEO_CTRL_PLAY = "play";
	// 数字键
	public static final String VIDEO_num_0 = "num0";
	public static final String VIDEO_num_1 = "num1";
	public static final String VIDEO_num_2 = "num2";
	public static final String VIDEO_num_3 = "num3";
	public static final String VIDEO_num_4 = "num4";
	public static final String VIDEO_num_5 = "num5";
	public static final String VIDEO_num_6 = "num6";
	public static final String VIDEO_num_7 = "num7";
	public static final String VIDEO_num_8 = "num8";
	public static final String VIDEO_num_9 = "num9";
	
	public static final String VIDEO_TIANMAO_VOICE = "voice";
	public static final String VIDEO_TIANMAO_M = "m";
	
	// 空调 协议
	public static final String AIR_SPEED_MIDDLE = "middle";
	public static final String AIR_SPEED_STRONG = "strong";
	public static final String AIR_SPEED_WEAK = "weak";
	/**
	 * Using "autosp" rather than "auto" keeps the automatic fan-speed token distinct from
	 * AIR_MODE_AUTO.
	 */
	public static final String AIR_SPEED_AUTO = "autosp";
	public static final String AIR_MODE_COOL = "cool";
	public static final String AIR_MODE_HOT = "hot";
	public static final String AIR_MODE_DEHUMID = "dehumid";
	public static final String AIR_MODE_ADHUMID = "adhumid";
	public static final String AIR_MODE_FAN = "fan";
	public static final String AIR_MODE_AUTO = "auto";
	
	public static final String AIR_MAXTEMP = "maxtemp";
	public static final String AIR_MINTEMP = "mintemp";

	// 背景音乐
	public static final String BGM_CONTROL_PLAY = "play";
	public static final String BGM_CONTROL_PRE = "pre";
	public static final String BGM_CONTROL_NEXT = "next";
	public static final String BGM_CONTROL_PAUSE = "suspend";

	/**
	 * The FM tokens "prefm" and "nextfm" differ from the track tokens "pre" and "next", so the
	 * same direction maps to different strings for tracks and radio.
	 */
	public static final String BGM_FM_PRE = "prefm";
	public static final String BGM_FM_NEXT = "nextfm";
	
	/**
	 * These share "voldown" and "volup" with the video and box volume tokens.
	 */
	public static final String BGM_VOL_DOWN = "voldown";
	public static final String BGM_VOL_UP = "volup";
	
	//光照
	public static final String OUT_MINTIME = "mintime";
	public static final String OUT_MAXTIME = "maxtime";
	
	// 闪光灯
	public static final int CDM_MODE_CLOSE = 0;
	public static final int CDM_MODE_HAND = 1;
	public static final int CDM_MODE_AUTO = 2;
	
	public static class CdmProtocol {
		public static final int CDM_MODE_CLOSE = 2;
		public static final int CDM_MODE_HAND = 1;
		public static final int CDM_MODE_AUTO = 0;
	}
	
	/**
	 * This is an inner (non-static) class, but its fields are compile-time String constants. They
	 * are read as Protocol.AbilityProtocol.X with no enclosing instance needed.
	 */
	public class AbilityProtocol {
		public static final String MODE = "mode";
		public static final String LEVEL = "level";
		public static final String DIM = "dim";
		public static final String COLOR_TEMP = "colortemp";
		public static final String COLOR_MODE_COLORFUL = "colorful";
		public static final String COLOR_MODE_BREATHE = "breathe";
		public static final String COLOR_MODE_NORMAL = "normal";
		public static final String RED = "red";
		public static final String GREEN = "green";
		public static final String BLUE = "blue";
		public static final String BRIGHTNESS = "brightness";
		
		public static final String HUMID = "humid";
		public static final String TEMP = "temp";
		public static final String PM = "pm";
		/**
		 * The value is "methanal", not a string matching the field name, and string comparison
		 * sees only the value.
		 */
		public static final String VOC = "methanal";
		public static final String CO2 = "co2";
		/**
		 * This is the only upper-case value in the class, and String.equals is case-sensitive, so
		 * "tvoc" would not match it.
		 */
		public static final String TVOC = "TVOC";
		
		public static final String VOL = "vol";
		public static final String STOP = "stop";
		public static final String NUM = "num";
		public static final String MENU = "menu";
		public static final String QUERY = "query";
		public static final String UP = "up";
		public static final String DOWN = "down";
		public static final String LEFT = "left";
		public static final String RIGHT = "right";
		public static final String MOD = "mod";
		public static final String CH = "ch";
		/**
		 * POWER and SOURCE carry the same strings as Protocol.POWER and Protocol.VIDEO_SOURCE, so
		 * the ability name equals the command token.
		 */
		public static final String POWER = "power";
		public static final String SOURCE = "source";
		
		public static final String SPEED = "speed";
		public static final String ALARM = "alarm";
		public static final String PRESS = "press";
		public static final String OUT_TIME = "outtime";
		public static final String LUX = "lux";
		
		public static final String BGM_FMNAME = "fmname";
		public static final String BGM_INPUT = "input";
		
		public static final String ZONE = "zone";
		
		public static final String ZOOMIN = "zoomin";
		public static final String ZOOMOUT = "zoomout";
		
		public static final String TEMP_SET = "tempset";
		public static final String TEMP_ROOM = "temproom";
		
		public static final String CONTROL = "control";
	}
}
