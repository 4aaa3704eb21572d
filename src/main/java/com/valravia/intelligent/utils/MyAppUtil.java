/*
 * Static helpers for a smart-home app. They turn device operation keys and values into readable
 * log text. They map spoken Chinese keywords to control keys and to matching devices in the local
 * databases. They compare version strings to decide whether lights and curtains support extra
 * modes. They also handle logout, widget refresh, image URLs and RGB-to-HSB conversion. The voice
 * lookups, the beacon lookup and the version checks read the currently connected mainframe through
 * ConnMfManager, and each opens a DB helper per call and disposes it after querying. A fixed list
 * of alarm names, filled once in the static block, drives the filters that hide alarm devices and
 * scenes; no other shared state is kept.
 */
package com.valravia.intelligent.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.R;
import com.valravia.intelligent.api.ServerAsyncTaskManager;
import com.valravia.intelligent.broadcast.AppWidgetUpdateBroadcast;
import com.valravia.intelligent.db.AbilityDB;
import com.valravia.intelligent.db.AreaDB;
import com.valravia.intelligent.db.DeviceDB;
import com.valravia.intelligent.db.MainframeVerDB;
import com.valravia.intelligent.db.SensorDB;
import com.valravia.intelligent.db.TpdDB;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.manager.SharedUserManager;
import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.MainframeVer;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.Sensoro;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.ics.ICSStatus;
import com.lannevik.EzLiveFloatService;
import com.sensoro.beacon.kit.Beacon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyAppUtil {
	/**
	 * Names hidden by deleteAlarmDeviceList, deleteAlarmDevice and deleteAlarmDeviceName. Matching
	 * is exact string equality through List.contains, so a name that differs by a single character
	 * or space is not filtered.
	 */
	private static List<String> alarm_list = new ArrayList<String>();
	
	static{
		// Filled once when the class loads. Order has no effect because the list is only ever
		// searched with contains.
		alarm_list.add("燃气泄漏报警");
		alarm_list.add("人体感应器");
		alarm_list.add("紧急按钮");
		alarm_list.add("漏水报警");
		alarm_list.add("烟雾报警");
		alarm_list.add("门磁");
		alarm_list.add("窗磁");
		alarm_list.add("男主人指纹");
		alarm_list.add("女主人指纹");
		alarm_list.add("儿子指纹");
		alarm_list.add("女儿指纹");
	}

	/** 楼层 */
	public static int getFloor(int mode) {
		// Padding with eight zeros and keeping the last eight hex digits gives an 8-character
		// string for any int, so the first four digits are always the high 16 bits. For example,
		// 0x00030001 gives "00030001", then "0003", then 3.
		String myLongHex = "00000000" + Integer.toHexString(mode);
		String modeBinlLast = myLongHex.substring(myLongHex.length() - 8,
				myLongHex.length());
		String modeLower = modeBinlLast.substring(0, 4);
		Integer modeInt = Integer.parseInt(modeLower, 16);
		// Treats the high 16 bits as a signed value. For example, 0xFFFF0000 gives "ffff", which
		// is 65535, and 65535 - 65536 gives floor -1.
		if(modeInt > 32768){
			modeInt = modeInt - 65536;
		}
		return modeInt;
	}
	
	
	/**
	 * Version thresholds passed to compareVersion by compareIcsLightCtrl and comparePcctLightCtrl.
	 */
	public static final String VER_1_1_0 = "1.1.0";
	public static final String VER_1_2_0 = "1.2.0";
	public static final String VER_1_3_0 = "1.3.0";
	/**
	 * Compared with the connected mainframe's getIcstype() in compareIcsLightCtrl to choose which
	 * version rule applies.
	 */
	public static final String ICS_TYPE_PLD_C1_2U = "PLD-C1-2U";
	public static final String ICS_TYPE_PLD_C2_D = "PLD-C2-D";
	public static final String ICS_TYPE_G_C2_D = "G-C2-D";

	/**
	 * 根据operation获取设备操作日志
	 * 
	 * @param device
	 *            设备 ---设备的名字不存在，通过类型从资源获取名称
	 */
	public static String getOpertionDevice(Context context, Device device,
			String ope, int value) {

		// Builds a log line as a resource prefix plus the device name and, for some operations, a
		// value. It stays "" for the mode 0/1/2 branch, which builds no text.
		String str = "";
		// 设备描述
		String mDeviceDes = device.getDeviceDes();
		// When the device has no description, the name comes from the string resource
		// "device_type_" + type. If no such resource exists, the empty or null description is kept
		// and concatenated as it is.
		if (TextUtils.isEmpty(mDeviceDes)) {
			int resId = AndroidUtil.getStringId(context, "device_type_"
					+ device.getType());
			if (resId != 0) {
				mDeviceDes = context.getString(resId);
			}
		}
		// 开
		if (ope.contains("poweron") || ope.equals("open")) {
			// 打开
			str = context.getString(R.string.delay_open) + mDeviceDes;
		} else if (ope.contains("poweroff") || ope.equals("close")) {
			// 关闭
			str = context.getString(R.string.delay_close) + mDeviceDes;
		}

		// 智能灯
		else if (ope.contains("mode") && value == 0 || ope.contains("mode")
				&& value == 2 || ope.contains("mode") && value == 1) {
			// 模式 0、1、2 不生成描述
		} else if (ope.contains("breathe")) {
			// 呼吸模式
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_color_mode)
					+ context.getString(R.string.room_light_color_mode_breathe);

		} else if (ope.contains("colorful")) {
			// 彩虹模式 -- 流光模式
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_color_mode)
					+ context.getString(R.string.room_light_color_mode_colorful);

		} else if (ope.contains("normal")) {
			// 普通模式
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_color_mode)
					+ context.getString(R.string.room_light_color_mode_normal);

		} else if (ope.contains("red")) {
			// The red, green and blue channels append the raw value with no percent sign. Because
			// the branches use contains and run in order, "poweron" is caught above before the
			// generic "power" branch further down.
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_color_red) + value;
		} else if (ope.contains("green")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_color_green) + value;

		} else if (ope.contains("blue")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_color_blue) + value;

		} else if (ope.contains("colortemp")) {
			// For colour temperature the device name comes first and the setting text follows.
			str = mDeviceDes + context.getString(R.string.delay_color_temp_set)
					+ value;

		} else if (ope.equals("unlock")) {
			// 开锁
			str = context.getString(R.string.delay_close) + mDeviceDes;
		} else if (ope.equals("lock")) {
			// 关锁
			str = context.getString(R.string.delay_open) + mDeviceDes;
		} else if (ope.contains("power")) {
			// 电源控制
			str = context.getString(R.string.delay_open_close) + mDeviceDes;

		} else if (ope.equals("stop")) {
			// "dim" with value 0 is handled by the next branch before the exact "dim" branch, so
			// zero brightness is logged as a close rather than as 0%.
			str = context.getString(R.string.delay_stop) + mDeviceDes;
		} else if (ope.startsWith("dim") && value == 0) {
			// 亮度为0视为关闭
			str = context.getString(R.string.delay_close) + mDeviceDes;
		} else if (ope.equals("dim")) {
			// Types 13 and 20 show the raw dim value as a percent. Every other type shows the
			// value through ICSControl.getShowValue.
			if(device.getType()==13 || device.getType()==20){
				str = context.getString(R.string.delay_set)
						+ mDeviceDes + context.getString(R.string.delay_light) + value + "%";
			}else{
				str = context.getString(R.string.delay_set)
						+ mDeviceDes + context.getString(R.string.delay_light) + ICSControl.getShowValue(value) + "%";
			}
		} else if (ope.equals("brightness")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_light) + value + "%";
		} else if (ope.equals("level")) {
			// 电动窗帘
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_opening)
					+ ICSControl.getShowValue(value) + "%";
		} else if (ope.equals("temp") || ope.equals("tempset")) {
			// 空调
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_temp) + value + "℃";
		} else if (ope.equals("adhumid")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_mode_adhumid);
		} else if (ope.equals("auto")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_mode_auto);
		} else if (ope.equals("cool")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_mode_cool);
		} else if (ope.equals("dehumid")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_mode_dehumid);

		} else if (ope.equals("fan")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_mode_fan);
		} else if (ope.equals("hot")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_mode_hot);

		} else if (ope.equals("autosp")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_fan_auto);
		} else if (ope.equals("weak")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_fan_weak);
		} else if (ope.equals("middle")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_fan_middle);

		} else if (ope.equals("strong")) {
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_fan_strong);
		} else if (ope.startsWith("vol")) {
			// 音响音量
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_vol)
					+ ICSControl.getShowValue(value) + "%";
		} else if (ope.startsWith("level") && device.getType() == 255
				&& device.getSubType() == 6) {
			// 情景面板设置照明灯
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_light)
					+ getPanelText(context, ope);
		} else if (ope.equals("synhot")) {
			// 同步热水器
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_hot_mode)
					+ context.getString(R.string.room_air_mode_com_hot);
		} else if (ope.equals("floorhot")) {// 地暖热水器
			str = context.getString(R.string.delay_set) + mDeviceDes
					+ context.getString(R.string.delay_hot_mode)
					+ context.getString(R.string.room_air_mode_floor_hot);
		} else {
			// Fallback for any unmatched key: the raw key followed by the device name, so unknown
			// operations still produce text.
			str = ope + mDeviceDes;
		}
		return str;
	}

	/**
	 * 根据模式值获取设备操作日志
	 * 
	 * @param device
	 *            设备 ---设备的名字不存在，通过类型从资源获取名称
	 * @param level
	 *            2 流光模式，1 色盘模式，0 关闭
	 */
	public static String getOpertionDevice(Context context, Device device,
			int level, int value) {

		// Overload keyed by a numeric mode: 2 and 1 append fixed mode words to the open prefix, 0
		// gives the close text, and any other level returns "".
		String str = "";
		// 设备描述
		String mDeviceDes = device.getDeviceDes();
		if (TextUtils.isEmpty(mDeviceDes)) {
			int resId = AndroidUtil.getStringId(context, "device_type_"
					+ device.getType());
			if (resId != 0) {
				mDeviceDes = context.getString(resId);
			}
		}
		// 开
		if (level == 2) {
			// 打开
			str = context.getString(R.string.delay_open) + mDeviceDes + "流光模式";
		} else if (level == 1) {
			// Same name lookup as the string overload; only the mode suffix differs.
			str = context.getString(R.string.delay_open) + mDeviceDes + "色盘模式";
		} else if (level == 0) {
			// 关闭
			str = context.getString(R.string.delay_close) + mDeviceDes;
		}

		return str;
	}

	/**
	 * 根据语音关键字获取操作音乐电台命令
	 * 
	 * @param name
	 *            设备名称
	 * @param keyword
	 *            语音操作
	 * @param parmList
	 *            命令
	 */
	public static String getTpdOpertionDevice(Context context, String name,
			String keyword, List<Object> parmList) {
		// Builds log text for a third-party audio/video device from its command keyword and
		// parameter list; unmatched keywords fall back to keyword plus name.
		String str = "";
		/** 设置设备状态 */
		if (keyword.contains("setdevstat") || keyword.equals("setdevstat")) {
			// The first parameter may arrive as Double, Integer or String. A Double is truncated,
			// so 1.0 becomes 1; a String is kept for the "open" check.
			int status = 0;
			String statusStr = "";
			if (!ListUtils.isEmpty(parmList)) {
				if (parmList.get(0) instanceof Double) {
					double parm = (Double) parmList.get(0);
					status = (int) parm;
				} else if (parmList.get(0) instanceof Integer) {
					status = (Integer) parmList.get(0);
				} else if (parmList.get(0) instanceof String) {
					statusStr = (String) parmList.get(0);
				}
			}
			// Status 1 or the string "open" gives open text. Anything else, including an empty
			// parameter list, gives close text.
			if (status == 1 || statusStr.equals("open")) {
				str = context.getString(R.string.delay_open) + name;
			} else {
				// 关闭
				str = context.getString(R.string.delay_close) + name;
			}
		} else if (keyword.contains("setvolume") || keyword.equals("setvolume")) {
			// Volume stays 0 when the list is empty or its first element is neither Double nor
			// Integer.
			int volume = 0;
			if (!ListUtils.isEmpty(parmList)) {
				if (parmList.get(0) instanceof Double) {
					double parm = (Double) parmList.get(0);
					volume = (int) parm;
				} else if (parmList.get(0) instanceof Integer) {
					volume = (Integer) parmList.get(0);
				}
			}
			str = context.getString(R.string.delay_set) + name
					+ context.getString(R.string.delay_vol) + volume + "%";
		} else if (keyword.contains("playcloudradio")
				|| keyword.equals("playcloudradio")) {
			// 播放云电台
			str = context.getString(R.string.delay_open) + name
					+ context.getString(R.string.delay_cloud_radio);
		} else if (keyword.contains("playlocalmusic")
				|| keyword.equals("playlocalmusic")) {
			// 播放本地音乐
			str = context.getString(R.string.delay_open) + name
					+ context.getString(R.string.delay_local_music);
		} else if (keyword.contains("playlocalfm")
				|| keyword.equals("playlocalfm")) {
			// 播放本地FM
			str = context.getString(R.string.delay_open) + name
					+ context.getString(R.string.delay_fm);
		} else if (keyword.contains("playstealsaudio")
				|| keyword.equals("playstealsaudio")) {
			// Opens the alarm sound on the named device.
			str = context.getString(R.string.delay_open) + name
					+ context.getString(R.string.delay_alarm_sound);
		} else if (keyword.contains("playcmd") || keyword.equals("playcmd")) {
			// 停止播放
			str = context.getString(R.string.delay_close) + name
					+ context.getString(R.string.delay_music);
		} else if (keyword.contains("playbigfilm")
				|| keyword.equals("playbigfilm")) {
			// 播放大片
			str = context.getString(R.string.delay_big_mode);
		} else if (keyword.contains("playrecord")
				|| keyword.equals("playrecord")) {
			// 播放追剧
			str = context.getString(R.string.delay_tele_mode);
		} else if (keyword.contains("startapk") || keyword.equals("startapk")) {
			// 打开APP
			str = context.getString(R.string.delay_open) + parmList.get(1);
		} else if (keyword.contains("setkey") || keyword.equals("setkey")) {
			// 按键命令不生成描述
		} else if (keyword.contains("playtimes") || keyword.equals("playtimes")) {
			// 播报
			int volume = 0;
			// Only an Integer first parameter is read here. A Double leaves the count at 0, which
			// produces no suffix.
			if (!ListUtils.isEmpty(parmList) && parmList.get(0) instanceof Integer) {
				volume = (Integer) parmList.get(0);
			}

			String statusStr = "";
			// 0 adds no suffix and -1 adds the loop-play text. Any other n adds play text, n and
			// the count word; for example, 3 gives play + "3" + count.
			if (volume == 0) {
				statusStr = "";
			} else if (volume == -1) {
				statusStr = context.getString(R.string.scene_backaudio_loop_play);
			} else {
				statusStr = context.getString(R.string.room_video_play)+String.valueOf(volume)+context.getString(R.string.conn_count);
			}
			str = context.getString(R.string.delay_set) + name
					+ context.getString(R.string.delay_alarm_sound) + statusStr;
		} else {
			// Fallback: the raw keyword followed by the device name.
			str = keyword + name;
		}
		return str;
	}

	/**
	 * 根据语音获取指令ctl命令
	 * 
	 * @param keyword
	 * @param dev
	 */
	public static String getOperByVoice(String keyword, Device dev, int sort) {
		// Maps a spoken phrase to a ctl operation key for the device. It returns "" when no
		// keyword matches.
		String str = "";
		// 音视频设备
		if (dev.getType() == 6) {
			// Type 6 devices recognise only on, off and volume. "开" is tested first, so a phrase
			// containing both "开" and "关" maps to poweron.
			if (keyword.contains("开")) {
				str = "poweron";
			} else if (keyword.contains("关")) {
				str = "poweroff";
			} else if (keyword.contains("音量")) {
				str = "vol";

			}
			// For subtype 1, the background-music ability found for this device and sort order
			// supplies a number through JavaUtil.getNumberByString. Volume joins it with "_", so a
			// number 2 gives "vol_2"; on and off append it directly, giving "poweron2".
			if (dev.getSubType() == 1) {
				// 查询背景音乐keyword
				AbilityDB dataBase = new AbilityDB();
				Ability ability = dataBase.checkBgmByDev(
						ConnMfManager.getLastMainframeCode(),
						dev.getDeviceId(), sort);
				// The DB helper is released before the result is used; the Ability object is
				// already in memory.
				dataBase.dispose();
				if (ability != null) {
					if (keyword.contains("音量")) {
						str += "_"
								+ JavaUtil.getNumberByString(ability.getKeyword());
					} else {
						str += JavaUtil.getNumberByString(ability
								.getKeyword());
					}
				}
			}
			return str;
		}

		// The first keyword found in this order wins. A phrase with both "开" and "亮度" gives
		// poweron, not dim.
		if (keyword.contains("开")) {
			str = "poweron";
		} else if (keyword.contains("关")) {
			str = "poweroff";
		} else if (keyword.contains("停")) {
			str = "stop";
		} else if (keyword.contains("亮度")) {
			str = "dim";
		} else if (keyword.contains("温度")) {
			str = "temp";
		} else if (keyword.contains("音量")) {
			str = "vol";
		} else if (keyword.contains("模式")) {
			if (keyword.contains("自动")) {
				str = "auto";
			} else if (keyword.contains("制冷")) {
				str = "cool";
			} else if (keyword.contains("制热")) {
				str = "hot";
			} else if (keyword.contains("送风")) {
				str = "fan";
			} else if (keyword.contains("除湿")) {
				str = "dehumid";
			} else if (keyword.contains("加湿")) {
				str = "adhumid";
			}
		} else if (keyword.contains("风速")) {
			if (keyword.contains("自动")) {
				str = "autosp";
			} else if (keyword.contains("低") || keyword.contains("弱")) {
				str = "weak";
			} else if (keyword.contains("中")) {
				str = "middle";
			} else if (keyword.contains("高") || keyword.contains("强")) {
				str = "strong";
			}

		}

		// Checked after the chain because "开度" contains "开", which the chain has already turned
		// into poweron; this override restores "level".
		if (keyword.contains("开度")) {
			str = "level";
		}

		// Infrared devices use open/close instead of poweron/poweroff and return before the
		// ability lookup.
		if (dev.getType() == 4) {// 红外设备使用 open/close
			if (str.equals("poweron")) {
				str = "open";
			} else if (str.equals("poweroff")) {
				str = "close";
			}
			return str;
		}
		// Switches to the toggle key "power" when the device lacks either the poweron or the
		// poweroff ctl ability, but only for the type/subtype pairs listed. Other devices keep
		// poweron/poweroff.
		if (str.equals("poweron") || str.equals("poweroff")) {
			// 设备没有单独的开、关能力时改用 power
			AbilityDB dataBase = new AbilityDB();
			// Uses the device's own mainframe code here, while the background-music lookup above
			// uses the last connected mainframe.
			Ability on = dataBase.getAbilitiesByKey(dev.getMainframeCode(),
					dev.getDeviceId(), "ctl", "poweron");
			Ability off = dataBase.getAbilitiesByKey(dev.getMainframeCode(),
					dev.getDeviceId(), "ctl", "poweroff");
			dataBase.dispose();
			if (on == null || off == null) {
				if (dev.getType() == 2
						&& dev.getSubType() == 1) {
					str = "power";
				} else if (dev.getType() == 3
						&& dev.getSubType() == 1) {
					str = "power";
				} else if (dev.getType() == 11
						&& dev.getSubType() == 1) {
					str = "power";
				} else if (dev.getType() == 5
						&& (dev.getSubType() == 257 || dev.getSubType() == 513)) {
					str = "power";
				} else if (dev.getType() == 255
						&& dev.getSubType() == 4) {
					str = "power";
				}
			}
		}
		return str;
	}

	/**
	 * 根据语音获取背景音乐指令命令
	 * 
	 * @param keyword
	 * @param tpd
	 */
	public static String getTpdOperByVoice(String keyword, Tpd tpd, int sort) {
		// Maps a spoken phrase to a command keyword for a third-party audio device. Open phrases
		// choose a play source or fall back to setdevstat; close phrases stop music sources or
		// fall back to setdevstat. Both "FM" and "fm" are tested because contains is
		// case-sensitive.
		String str = "";
		if (keyword.contains("开")) {
			if (keyword.contains("音乐电台") || keyword.contains("云音乐")) {
				str = "playcloudradio";
			} else if (keyword.contains("本地音乐")) {
				str = "playlocalmusic";
			} else if (keyword.contains("FM") || keyword.contains("fm")) {
				str = "playlocalfm";
			} else if (keyword.contains("大片")) {
				str = "playbigfilm";
			} else if (keyword.contains("追剧")) {
				str = "playrecord";
			} else {
				str = "setdevstat";
			}
		} else if (keyword.contains("关")) {
			if (keyword.contains("音乐电台") || keyword.contains("云音乐")
					|| keyword.contains("本地音乐") || keyword.contains("FM")
					|| keyword.contains("fm")) {
				str = "playcmd";
			} else {
				str = "setdevstat";
			}
		} else if (keyword.contains("音量")) {
			str = "setvolume";
		}
		return str;

	}

	/** 根据语音关键字的匹配查找设备 keyword */
	public static List<Device> getDeviceByVoice(String keyword, int level) {
		// Loads the devices at the given level for the last connected mainframe, so a connection
		// must exist or getLast() returns nothing to read from.
		List<Device> deviceList = new ArrayList<Device>();
		DeviceDB dc = new DeviceDB();
		List<Device> dataList = dc
				.getDevice(ConnMfManager.getLast().getMainframeCode(), level);
		dc.dispose();
		for (int i = 0; i < dataList.size(); i++) {
			// Skips type 0 devices, type 12 devices and devices without a description; the rest
			// are matched by name or by category word.
			if (dataList.get(i).getType() == 0) {
				continue;
			}
			if (dataList.get(i).getType() == 12) {
				continue;
			}
			if (TextUtils.isEmpty(dataList.get(i).getDeviceDes())) {
				continue;
			}
			// A device whose description appears in the phrase is added. The continue stops the
			// category checks below from adding it a second time.
			if (keyword.contains(dataList.get(i).getDeviceDes())) {
				deviceList.add(dataList.get(i));
				continue;// 如果有一个匹配的就跳过其他
			}
			// Category words pick every device of a type. For example, "空调" adds all type 2
			// devices even when the phrase names none of them.
			if (keyword.contains("空调") && dataList.get(i).getType() == 2) {
				deviceList.add(dataList.get(i));
			} else if (keyword.contains("地暖") && dataList.get(i).getType() == 3) {
				deviceList.add(dataList.get(i));
			} else if (keyword.contains("新风机") && dataList.get(i).getType() == 11) {
				deviceList.add(dataList.get(i));
			} else if (keyword.contains("音乐") && !keyword.contains("模式")
					&& dataList.get(i).getType() == 6) {
				// 屏蔽 <灯 模式: 音乐模式>
				deviceList.add(dataList.get(i));
			}
		}
		return deviceList;

	}

	/** 根据语音关键字的匹配查找设备 泊声音乐 */
	public static List<Tpd> getTpdByVoice(String keyword, int level) {
		// Returns null when the database has no entries, but an empty list when entries exist and
		// none match, so callers must handle both results.
		List<Tpd> deviceList = new ArrayList<Tpd>();
		TpdDB dc = new TpdDB();
		List<Tpd> dataList = dc
				.getTpd(ConnMfManager.getLast().getMainframeCode(), level);
		dc.dispose();
		if (ListUtils.isEmpty(dataList)) {
			return null;
		}
		// Several keyword spellings select type 6 entries and others select type 5. The else-if
		// chain adds each entry at most once.
		for (int i = 0; i < dataList.size(); i++) {
			if (keyword.contains("泊声") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));
			} else if (keyword.contains("背景音乐") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));
			} else if (keyword.contains("博生") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));
			} else if (keyword.contains("波生") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));
			} else if (keyword.contains("柏生") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));

			} else if (keyword.contains("博声") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));

			} else if (keyword.contains("博深") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));

			} else if (keyword.contains("魔声") && dataList.get(i).getTpdType() == 6) {
				deviceList.add(dataList.get(i));
			}else if(keyword.contains("海美迪") && dataList.get(i).getTpdType()==5){
				deviceList.add(dataList.get(i));
			}else if(keyword.contains("还美的") && dataList.get(i).getTpdType()==5){
				deviceList.add(dataList.get(i));
			}else if(keyword.contains("还没离")&& dataList.get(i).getTpdType()==5){
				deviceList.add(dataList.get(i));
			}else if(keyword.contains("还没滴")&& dataList.get(i).getTpdType()==5){
				deviceList.add(dataList.get(i));
			}else if(keyword.contains("还没跌")&& dataList.get(i).getTpdType()==5){
				deviceList.add(dataList.get(i));
			}
		}
		return deviceList;

	}


	/**
	 * 根据传感器（beacon）编号找到所在房间，没有登记的 beacon 返回 null
	 *
	 * @param beacon  新发现的 beacon
	 * @param beacons 已发现的 beacon
	 */
	public static Area getLoaction(Beacon beacon, ArrayList<Beacon> beacons) {
		// Returns the first area, in the order getAllArea returns them, that has a registered
		// sensor whose serial number equals the beacon's. The second argument is not read.
		if (beacon == null) {
			return null;
		}
		String code = ConnMfManager.getLastMainframeCode();
		// AreaDB is released right after loading, while SensorDB stays open for the nested
		// queries. The finally block releases SensorDB even when an area is returned from inside
		// the loop.
		AreaDB areaDB = new AreaDB();
		List<Area> areas = areaDB.getAllArea(code);
		areaDB.dispose();
		SensorDB sensorDB = new SensorDB();
		try {
			for (Area area : areas) {
				List<Sensoro.SensoroInfo> sensors = sensorDB.getSensorByAreaId(code, area.getAreaId());
				for (Sensoro.SensoroInfo sensor : sensors) {
					if (beacon.getSerialNumber().equals(sensor.getSensoroSn())) {
						return area;
					}
				}
			}
		} finally {
			sensorDB.dispose();
		}
		return null;
	}

	/** 获取报警的类型 */
	public static String getAlarmType(int type) {
		// Looks up the string resource "alarm_type_" + type in the application context. It returns
		// "" when the resource does not exist.
		Resources res = ApplicationContext.getInstance().getResources();
		int id = AndroidUtil.getStringId(ApplicationContext.getInstance(), "alarm_type_" + type);
		String str = id == 0 ? "" : res.getString(id);
		return str;
	}

	// R.string.door_lock_finger_1
	public static String showUserFingerText(Context con, int type) {
		// Same lookup pattern with the prefix "door_lock_finger_"; a missing resource gives "".
		int id = AndroidUtil.getStringId(con, "door_lock_finger_" + type);
		String str = id != 0 ? con.getString(id) : "";
		return str;
	}

	/** 用户退出 */
	public static void userExit(final Context context) {
		// Clears the connection state and then the user state, then refreshes the widget so it
		// shows the logged-out data. Finally it asks EzLiveFloatService to hide, passing the extra
		// "action" = "hide".
		ConnMfManager.clear();
		SharedUserManager.clear();
		// 退出更新桌面插件
		MyAppUtil.updateAppWidget(context);
		Intent videofloat = new Intent(context, EzLiveFloatService.class);
		videofloat.putExtra("action", "hide");
		context.startService(videofloat);
	}

	/** 用户退出 不走 onLoading */
	public static void userExitNotLoading(final Context context) {
		// Sends task 69 with the current user id. The id is read here, before userExit clears
		// SharedUserManager, and both callbacks log out locally whatever the server replies.
		ServerAsyncTaskManager.getInstance().executeTask(
				69, context,
				new ServerAsyncTaskManager.AsyncTaskListener() {

					@Override
					public void onSuccessListener(BaseModel model) {
						userExit(context);
					}

					@Override
					public void onFailListener(BaseModel model) {
						Log.e("userExitNotLoading", "onFailListener--->code=" + model.getCode());
						userExit(context);
					}
				}, SharedUserManager.getUser().getId());

	}

	/** 更新appwidget 插件 */
	public static void updateAppWidget(Context mContext) {
		// An explicit intent aimed at AppWidgetUpdateBroadcast carrying a custom action string
		// that the receiver can check.
		Intent intent = new Intent(mContext, AppWidgetUpdateBroadcast.class);
		intent.setAction("com.valravia.appwidget_update");
		mContext.sendBroadcast(intent);
	}

	// temp=温度,humid=湿度,co2=二氧化碳,pm=pm25,lux=lux,methanal=VOC,TVOC=TVOC,press=气压
	/** 获取传感器数值 */
	public static String getSensorShowString(Context con, ICSStatus status) {
		// The ability name selects a format resource, and the value is substituted into it.
		// Humidity also gets a "%". An unknown ability returns "".
		String str = "";
		if (status.getAbility().equals("temp")) {
			str = con.getResources().getString(R.string.room_sensor_temp,
					status.getValue());
		} else if (status.getAbility().equals("humid")) {
			str = con.getResources().getString(R.string.room_sensor_humid,
					status.getValue())
					+ "%";
		} else if (status.getAbility().equals("co2")) {
			str = con.getResources().getString(R.string.room_sensor_co2,
					status.getValue());
		} else if (status.getAbility().equals("pm")) {
			str = con.getResources().getString(R.string.room_sensor_pm,
					status.getValue());
		} else if (status.getAbility().equals("lux")) {
			str = con.getResources().getString(R.string.room_sensor_lux,
					status.getValue());
		} else if (status.getAbility().equals("methanal")) {
			str = con.getResources().getString(R.string.room_sensor_voc,
					status.getValue());
		} else if (status.getAbility().equals("TVOC")) {
			str = con.getResources().getString(R.string.room_sensor_tvoc,
					status.getValue());
		} else if (status.getAbility().equals("press")) {
			str = con.getResources().getString(R.string.room_sensor_press,
					status.getValue());
		}
		return str;
	}

	/**
	 * 通过设备类型获取视频 底部显示的图片
	 */
	public static int getVideoImage(Context context, String deviceDes) {
		// Uses the part before the first comma, lowercased and with all whitespace removed.
		// Because the resource strings are compared unchanged, they must be lowercase with no
		// spaces to match.
		String[] sp = deviceDes.split(",");
		int imageId = 0;
		String type = sp[0].toLowerCase().replaceAll("\\s*", "");
		// The first brand whose name appears wins. The method returns 0 when nothing matches, so
		// callers must check for 0 before using it as a drawable.
		if (type.contains(context.getResources().getString(
				R.string.room_video_menu_appletv))) {
			imageId = R.drawable.room_video_menu_input_logo_appletv;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_xiaomi))) {
			imageId = R.drawable.room_video_menu_input_logo_xiaomi;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_leshi))) {
			imageId = R.drawable.room_video_menu_input_logo_leshi;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_tianmao))) {
			imageId = R.drawable.room_video_menu_input_logo_tianmao;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_dvd))) {
			imageId = R.drawable.room_video_menu_input_logo_dvd;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_huashu))) {
			imageId = R.drawable.room_video_menu_input_logo_huashu;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_huawei))) {
			imageId = R.drawable.room_video_menu_input_logo_huawei;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_amplifier))) {
			imageId = R.drawable.room_video_menu_input_logo_amplifier;
		} else if (type.contains(context.getResources().getString(
				R.string.room_video_menu_satellite))) {
			imageId = R.drawable.room_video_menu_input_logo_satellite;
		}
		return imageId;
	}

	/**
	 * 版本比较
	 * @param version_old 当前版本
	 * @param version_new 目标版本
	 * 0.0.0_1def4
	 * @return true 表示当前版本不低于目标版本，否则低于目标版本
	 */
	public static boolean compareVersion(String version_old, String version_new) {
		// Returns true when the old version is at least the new one. An empty old version, or any
		// part that fails to parse, gives false through the catch.
		try {
			if(TextUtils.isEmpty(version_old)){
				return false;
			}
			// Only the old version drops a "_" suffix before splitting. Missing parts count as 0
			// and parts beyond the third are ignored.
			String[] w = version_old.split("_")[0].split("\\.");
			int old1 = 0;
			int old2 = 0;
			int old3 = 0;
			for(int i=0;i<w.length;i++){
				if(i==0){
					old1 = Integer.parseInt(w[i]);
				}else if(i==1){
					old2 = Integer.parseInt(w[i]);
				}else if(i==2){
					old3 = Integer.parseInt(w[i]);
				}
			}
			
			String[] s = version_new.split("\\.");
			int new1 = 0;
			int new2 = 0;
			int new3 = 0;
			for(int i=0;i<s.length;i++){
				if(i==0){
					new1 = Integer.parseInt(s[i]);
				}else if(i==1){
					new2 = Integer.parseInt(s[i]);
				}else if(i==2){
					new3 = Integer.parseInt(s[i]);
				}
			}
				
			
			// Compares major, then minor, then patch. "1.2.0_x" against "1.1.0" is true on the
			// minor part. "1.0" against "1.1.0" is false, since minor 0 < 1. Equal versions pass
			// the third test.
			if(old1>new1){
				return true;
			}else{
				if(old2>new2 && old1==new1){
					return true;
				}else{
					if(old3>=new3 && old2==new2 && old1==new1){
						return true;
					}
				}
			}
		} catch (Exception e) {}
		return false;
	}
	
	private static boolean comparePcctVersion(String version){
		// Reads the stored version record for the last connected mainframe. It returns false when
		// none is stored.
		MainframeVerDB db = new MainframeVerDB();
		MainframeVer mainframeVer = db.getMainframeVer(ConnMfManager.getLastMainframeCode());
		db.dispose();
		if( mainframeVer == null ){
			return false;
		}
		return compareVersion(mainframeVer.getPcctVersion(), version);
	}
	
	private static boolean compareIcsLightCtrl(){
		// With no connection, the versions stay empty and the check returns false. The value
		// "unknow" is read as "1.0".
		String hwVersion = "";
		String swVersion = "";
		String icstype = ICS_TYPE_PLD_C1_2U;
		if( ConnMfManager.getLast() != null ){
			hwVersion = ConnMfManager.getLast().getHwver();
			swVersion = ConnMfManager.getLast().getSwver();
			icstype = ConnMfManager.getLast().getIcstype();
			if( !TextUtils.isEmpty(hwVersion) && hwVersion.equals("unknow") ){
				hwVersion = "1.0";
			}
			if( !TextUtils.isEmpty(swVersion) && swVersion.equals("unknow") ){
				swVersion = "1.0";
			}
		}
		if( TextUtils.isEmpty(hwVersion) || TextUtils.isEmpty(swVersion) ){
			return false;
		}
		// C1-2U needs hardware and software at 1.1.0 or above, or software at 1.2.0 or above. For
		// example, hardware "unknow" (so 1.0) with software 1.2.0 passes only the second test.
		if( icstype.equals(ICS_TYPE_PLD_C1_2U) ){// C1 2U
			if( compareVersion(hwVersion, VER_1_1_0) && compareVersion(swVersion, VER_1_1_0) ){
				return true;
			}
			if( compareVersion(swVersion, VER_1_2_0)){
				return true;
			}
			return false;
		}else if( icstype.equals(ICS_TYPE_PLD_C2_D) || icstype.equals(ICS_TYPE_G_C2_D) ){// C2 D
			// C2-D and G-C2-D need software 1.1.0 or above. Any other ICS type passes.
			if( compareVersion(swVersion, VER_1_1_0) ){
				return true;
			}
			return false;
		}
		return true;
	}
	
	private static boolean comparePcctLightCtrl(){
		// Requires the stored PCCT version to be 1.3.0 or above.
		return comparePcctVersion(VER_1_3_0);
	}
	
	/**
	 * 根据 版本，判断灯、窗帘是否支持勿扰、睡眠模式
	 * @return true:支持，false:不支持
	 */
	public static boolean compareLightCtrl(){
		// Both the ICS rule and the PCCT rule must hold.
		return compareIcsLightCtrl() && comparePcctLightCtrl();
	}

	public static String getPanelText(Context context, String ope) {
		String str = "";
		// The number taken from the operation key picks one of five panel level texts; any other
		// number gives "".
		switch (JavaUtil.getNumberByString(ope)) {
		case 1:
			str = context.getString(R.string.room_other_panel_level_1);
			break;
		case 2:
			str = context.getString(R.string.room_other_panel_level_2);
			break;
		case 3:
			str = context.getString(R.string.room_other_panel_level_3);
			break;
		case 4:
			str = context.getString(R.string.room_other_panel_level_4);
			break;
		case 5:
			str = context.getString(R.string.room_other_panel_level_5);
			break;
		}
		return str;
	}

	/** 获取摄像头名称 */
	public static String getVideoDeviceName(Device device) {
		// A description of the form "type,name" gives the name. Without a comma, the whole
		// description is returned.
		String des = device.getDeviceDes();
		String[] devdes = des.split(",");
		if (devdes.length > 1) {
			return devdes[1];
		} else {
			return devdes[0];
		}

	}

	/** 视频设备类型名称 */
	public static String getVideoTypeName(Device device) {
		// A null device gives "". Otherwise the type part before the first comma is returned.
		if (device == null) {
			return "";
		}
		String des = device.getDeviceDes();
		String[] devdes = des.split(",");
		return devdes[0];
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 *            （路径为不完整路径，只需加上域名）
	 * @param imageView
	 */
	public static void displayImage(ImageLoader imageLoader, String imageUrl, ImageView imageView,
			DisplayImageOptions myOptions) {
		// Delegates with no loading listener.
		displayImage(imageLoader, imageUrl, imageView, myOptions, null);
	}

	public static void displayImage(ImageLoader imageLoader, String imageUrl, ImageView imageView,
			DisplayImageOptions myOptions, ImageLoadingListener listener) {
		// 已是完整地址直接加载，否则加上域名
		if (imageUrl.contains("file.homecloud.example")) {
			imageLoader.displayImage(imageUrl, imageView, myOptions,
					listener);
		} else {
			imageLoader.displayImage("https://www.homecloud.example" + imageUrl, imageView, myOptions,
					listener);
		}
	}

	/**
	 * 删除列表中名称为报警设备的场景
	 * @param list
	 * @return
	 */
	public static List<Object> deleteAlarmDeviceList(List<Object> list){
		// Every element must be a Scene, because the cast throws otherwise. A null or empty input
		// gives a new empty list, and the input list is left unchanged.
		List<Object> newList = new ArrayList<Object>();
		if(!ListUtils.isEmpty(list)){
			for(int i=0;i<list.size();i++){
				Scene scene = (Scene) list.get(i);
				if(!alarm_list.contains(scene.getName())){
					newList.add(list.get(i));
				}
			}
		}
		return newList;
	}
	
	/**
	 * 设备默认列表 和APP 配置不显示
	 * @param obj
	 * @return
	 */
	public static boolean deleteAlarmDevice(Object obj){
		// Returns true when the object should be kept. Devices are tested by description and
		// scenes by name; any other type is always kept.
		if(obj instanceof Device){
			return !alarm_list.contains(((Device)obj).getDeviceDes());
		}else if(obj instanceof Scene){
			if(alarm_list.contains(((Scene)obj).getName())){
				return false;
			}else{
				return true;
			}
		}
		return true;
	}
	
	public static boolean deleteAlarmDeviceName(String name){
		// True when the name is not in the alarm list, meaning the item stays visible.
		return !alarm_list.contains(name);
	}
	
	/**  
	 * 将RGB颜色值转换为HSB颜色空间中色调、饱和度、光亮度  
	 * @param red   红  
	 * @param green 绿  
	 * @param blue  蓝  
	 * @return      HSB颜色值（数组）  
	 */    
	public static float[] rgb2hsb(int red, int green, int blue) {
	    // Expects each channel in 0–255. Returns hue in degrees from 0 to 360, and saturation and
	    // brightness from 0 to 1.
	    float hsb[] = new float[3];
	    int max, min;

	    int[] rgb = new int[3];
	    
	    rgb[0] = red;
	    rgb[1] = green;
	    rgb[2] = blue;
	    // Sorting a copy gives min and max without changing the red, green and blue values that
	    // the hue branches still read.
	    Arrays.sort(rgb);
	    
	    max = rgb[2];
	    min = rgb[0];
	    
	    // 计算亮度
	    hsb[2] = (float) max / 255.0f;
	    // 计算饱和度
	    hsb[1] = max != 0 ? (float) (max - min) / (float) max : 0;
	    // 计算色调（灰色时色调为0）
	    if(max == min){
	        // Grey has no hue; this branch also avoids dividing by zero below. For example,
	        // (255,0,0) gives {0,1,1}, and (255,0,128) takes the red-max, green<blue branch: 360 +
	        // 60*(-128/255) ≈ 329.9.
	        hsb[0] = 0;
	    } else if(max == red && green >= blue){
	        hsb[0] = 0 + (60 * ((float) (green - blue) / (float) (max - min)));
	    } else if(max == red && green < blue){
	        hsb[0] = 360 + (60 * ((float) (green - blue) / (float) (max - min)));
	    } else if(max == green){
	        hsb[0] = 120 + (60 * ((float) (blue - red) / (float) (max - min)));
	    } else if(max == blue){
	        hsb[0] = 240 + (60 * ((float) (red - green) / (float) (max - min)));
	    }
	    return hsb;
	}
	
}
