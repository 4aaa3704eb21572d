/*
 * Holds one alarm's settings as a serializable, cloneable bean with a getter and setter per field.
 * Its one derived rule ties repeat to type: setRepeat parses the repeat string as binary, and
 * handlerType sets type to absolute when no bit is set and to repeat otherwise. timeHour and the
 * helper after it parse the HH:mm:ss time string on each call and return -1 when it is missing or
 * unreadable. The day masks and alarm kind constants are plain values kept here for callers.
 */
package com.garrafen.support.jdplay.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmEntity implements Serializable, Cloneable {
    /**
     * A fixed serialVersionUID lets serialized alarms be read back as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -706021054645645481L;

    private String alarmName;//闹钟名称
    private String id;
    private String type = TYPE_ABSOLUTE;
    /**
     * Eleven binary digits, matching REPEAT_LENGHT; all zeros means no repeat day, which
     * handlerType maps to an absolute alarm.
     */
    private String repeat = "00000000000";

    public static final int REPEAT_LENGHT = 11;
    private long interval;//相对时间间隔毫秒数
    private String range;//闹钟时间范围，多个时间之间间隔为|
    private String date;//绝对时间闹钟指定那一天，格式为yyyy-MM-dd
    private String time;//闹钟时间格式为HH:mm:ss
    private String event;//事件名称，如“alarm或playMusic”
    private String url;//音乐的Url
    private int effect;//闹钟音乐播放的渐变时间，单位为秒


    public static final String TYPE_REPEAT = "repeat";//重复闹钟
    public static final String TYPE_ABSOLUTE = "absolute";//绝对时间闹钟
    public static final String TYPE_RELATIVE = "relative";//相对时间闹钟

    public static final int DAY_AND_VALUE_SAT = 0b00000010;
    public static final int DAY_AND_VALUE_SUN = 0b00000001;
    public static final int DAY_AND_VALUE_FRI = 0b00000100;
    public static final int DAY_AND_VALUE_THU = 0b00001000;
    public static final int DAY_AND_VALUE_WED = 0b00010000;

    public static final int DAY_AND_VALUE_TUE = 0b00100000;
    /**
     * Monday sits in the highest of seven bits and Sunday in the lowest, so WORK_DAY_VALUE is 124
     * (Monday to Friday) and WEEKEND_DAY_VALUE is 3 (Saturday and Sunday).
     */
    public static final int DAY_AND_VALUE_MON = 0b01000000;

    public static final int EVERY_DAY_VALUE = 0b1111111;// 一周七天
    public static final int WEEKEND_DAY_VALUE = 0b00000011;// 星期六 星期天
    public static final int WORK_DAY_VALUE = 0b01111100;// 工作日
    public static final int NO_DAY_VALUE = 0b00000000;


    public static final int ALARM_TYPE_ALARM = 1;//震铃闹钟
    public static final int ALARM_TYPE_POWER_ON = 2;//开机
    public static final int ALARM_TYPE_POWER_OFF = 3;//关机

    private int alarmType = 1;//闹钟类型

    public int recentAlarmDayValue;

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        // Null or empty input is ignored, leaving both repeat and type as they were. Otherwise
        // type is recomputed, so a setType call after this overrides the derived type, and a
        // setRepeat call after setType overwrites it.
        if (TextUtils.isEmpty(repeat)) {
            return;
        }
        this.repeat = repeat;
        handlerType();
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Radix-2 parse: "00001111100" gives 124 and so TYPE_REPEAT, while "00000000000" gives 0 and
     * TYPE_ABSOLUTE. Any character other than 0 or 1, or more than 31 digits, throws
     * NumberFormatException out of this method and out of setRepeat.
     */
    public void handlerType() {
        int tempRepeatValue = Integer.parseInt(repeat, 2);
        if (tempRepeatValue == AlarmEntity.NO_DAY_VALUE) {
            type = TYPE_ABSOLUTE;
        } else {
            type = TYPE_REPEAT;
        }
    }

    public static final String FORMAT_TIME = "HH:mm:ss";

    /**
     * Builds a fresh formatter on each call and reads the 24-hour field, so "07:30:00" gives 7.
     * The default lenient parse rolls values over, so "25:00:00" gives 1.
     */
    public int timeHour() {
        if (TextUtils.isEmpty(time)) return -1;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        int hour = -1;
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = format.parse(time);
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hour;
    }

    /**
     * Parses the same way as timeHour, so "07:30:45" returns 30; -1 when time is empty or fails to
     * parse.
     */
    public int timeSecond() {
        if (TextUtils.isEmpty(time)) return -1;
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        int second = -1;
        try {
            Calendar calendar = Calendar.getInstance();
            Date date = format.parse(time);
            calendar.setTime(date);
            second = calendar.get(Calendar.MINUTE);//这里Calendar.MINUTE要注意，容易用成了Calendar.SECOND
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return second;
    }

    @Override
    public AlarmEntity clone() throws CloneNotSupportedException {
        return (AlarmEntity) super.clone();
    }
}
