/*
 * Shared integer codes and plain data holders for the security-alarm part of the app: zone and arm
 * states, alarm sources and alarm kinds, scene, sort, log and phone settings, and holder classes
 * for alarms, settings, phone numbers, zones, scenes and log entries. The codes appear both as
 * class constants and as constant interfaces, and several sets reuse the same numbers for
 * different meanings, so a value only means something together with the set it came from. The
 * holders carry no logic beyond SAScene creating its two lists.
 */
package com.pribedor.visionint.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public final class SAContracts {
    public static final int SCENE_COUNT_MAX = 60;  //maxmum number of scene

    //SA ZONE
    public static final int SA_ZONE_STATUS_NORMAL = 0;
    /**
     * No zone-status constant uses 1, and the values are not declared in numeric order (3 comes
     * before 2).
     */
    public static final int SA_ZONE_STATUS_BREAK = 3;
    public static final int SA_ZONE_STATUS_SHORT = 2;
    public static final int SA_ZONE_STATUS_DISCONNECT = 4;
    public static final int SA_ZONE_STATUS_CIRCUMJACENT = 5;

    public static final int SA_ZONE_ARMSTATUS_DISARM = 0;
    public static final int SA_ZONE_ARMSTATUS_ARM = 1;

    public static final int SA_ZONE_DI_STATUS_TRIGGER = 1;

    //ALARM SOURCE TYPE
    public static final int ALARM_DEV_TYPE_SAZONE = 0;
    public static final int ALARM_DEV_TYPE_DEVICE = 1;
    public static final int ALARM_DEV_TYPE_DOOR = 2;


    public static final int ALARM_STATUS_DISARM = 0;
    public static final int ALARM_STATUS_ARM = 1;
    public static final int ALARM_STATUS_ALARMING = 2;
    public static final int ALARM_STATUS_ENTRY = 3;
    public static final int ALARM_STATUS_EXIT = 4;

    public static final int SA_TYPE_SHORT_CIRCUIT = 4;//SHORT CIRCUIT
    public static final int SA_TYPE_OPEN_CIRCUIT = 5;//OPEN CIRCUIT
    public static final int SA_TYPE_CIRCIMJACENT = 6;//circumjacence

    public static final int SA_TYPE_PRIMARY_POWER_LOW = 14; //primary power low

    //DEVICE ALARM TYPE
    public static final int SA_ALARM_TYPE_INSTANT = 0;
    public static final int SA_ALARM_TYPE_EMERGENCY = 1;
    public static final int SA_ALARM_TYEP_ENTRY_EXIT = 2;
    public static final int SA_ALARM_TYPE_MONITORING = 3;
    /**
     * Device alarm types leave 4 to 9 and 14 to 19 unused; 20 is declared further down as
     * SA_ALARM_TYPE_ACCESS_DURESS.
     */
    public static final int SA_ALARM_TYPE_NETWORK_DISCONNECT = 10;
    public static final int SA_ALARM_TYPE_TAMPER = 11;
    public static final int SA_ALARM_TYPE_DURESS_SA = 12;
    public static final int SA_ALARM_TYPE_UI_EMERGENCY = 13;
    public static final int SA_ALARM_TYEP_DOOR_OPEN_TIMEOUT = 21;
    public static final int SA_ALARM_TYPE_INVALID_SWIPE = 22;
    public static final int SA_ALARM_TYPE_DB_SYNC_ERROR = 23;
    public static final int SA_ALARM_TYPE_FORCIBLY_UNLOCK = 24;//forcibly unclock door


    //SA Setting
    public static final int SA_SETTING_DEFAULT_ALARMLASTSEC = 1200;
    /**
     * Fills the gap between 13 and 21 in the device alarm type codes even though it sits in the
     * settings block.
     */
    public static final int SA_ALARM_TYPE_ACCESS_DURESS = 20;

    public static class SAAlarmInfo{
        public int mBCM;
        public int mAlarmDevType;
        public int mAlarmType;
        public String mSourceName;
        public int mZoneID;
    }
    public static class SASetting{
        public int mbInstant;
        public int mbMMSAlarm;
        public int mbPhoneAlarm;
        public int mbSMSAlarm;
        public int mbTamper;
        public int mAlarmLastSec;
    }

    public static class SAFollowSetting{
        public int mEntryTime;
        public int mExitTime;
        public String mEntryRing;
        public String mExitRing;
    }
    public static class SAPhoneNumber{
        public int mId;
        public String mName;
        public String mPhone;
        public int mType;
    }
    public static class SAZone {
        public final static String SER_KEY = "SAZoneData";
        public int mId;
        public String mZoneName;
        public int mAlarmType;
        public int mZoneArmed;
        public int mZoneStatus;
        public int mDeviceId;
        public int mZoneType;
        public int mCameraId;
        public int mChannelId;
    }

    public static class SAScene{
        public String mSceneName;
        public String mSceneIcon;
        public int mSceneType;
        public ArrayList<Integer> mZoneIDList;
        public ArrayList<Integer> mZoneTypeList;
        public int mId;
        /**
         * Both constructors create the zone ID and zone type lists, so a new scene never has null
         * lists, though the public fields can still be reassigned later.
         */
        public SAScene(int id, String sceneName, String sceneIcon){
            mId = id;
            mSceneName = sceneName;
            mSceneIcon = sceneIcon;
            mZoneIDList = new ArrayList<Integer>();
            mZoneTypeList = new ArrayList<Integer>();
        }
        public SAScene(){
            mZoneIDList = new ArrayList<Integer>();
            mZoneTypeList = new ArrayList<Integer>();
        }
    }

    /**
     * Constant interfaces like this one declare fields that are implicitly public static final
     * int.
     */
    public interface SA_SCENE_TYPE{
        int SYSTEM = 0;
        int USER = 1;
    }

    public interface SA_SCENE_ZONE_ACITON{
        int DISARM = 0;
        int ARM = 1;
        int NONE = 2;
    }

    public interface SA_ZONE_SORT_TYPE{
        int DEFAULT = 0;
        int STATUS = 1;
        int ARM= 2;
    }

    public interface SA_LOG_SORT_TYPE{
        int DEFAULT = 0;
        int READ = 1;
        int UNREAD = 2;
    }

    /**
     * These numbers differ from the SA_ZONE_STATUS_* constants: here SHORT is 3 and DISCONNECT is
     * 2, there SHORT is 2 and DISCONNECT is 4. The two sets are not interchangeable.
     */
    public interface SA_STATUS{
        int NORMAL = 0;
        int ABNORMAL = 1;
        int DISCONNECT = 2;
        int SHORT = 3;
    }

    public interface SA_ZONE_TYPE{
        int LOCAL = 0;
        int MODBUSTCP = 1;
        int MODBUS = 2;
        int MEM = 3;
    }

    /**
     * Separate from the SA_ALARM_TYPE_* class constants: 1 means IMMEDIATE here but EMERGENCY
     * there, and 12 is EMERGENCYHELP here but DURESS_SA there.
     */
    public interface SA_ALARM_TYPE{
        int IMMEDIATE = 1;
        int FOLLOW = 3;
        int MONITOR = 4;
        int EMERGENCYHELP = 12;
    }

    public static class SALog implements Serializable{
        /**
         * A fixed serialVersionUID keeps serialized SALog objects readable after compatible
         * changes to the class; otherwise Java derives the ID from the class shape.
         */
        private static final long serialVersionUID = -5267268938457738420L;
        public int mId;
        public int mHasConfirmed;
        public Date mAlarmTime;
        public String mSrcName;
        public int mHasReported;
        public int mType;
        public int mAttachType;
        public String mAttachUrl;
    }

    public interface SA_LOGATTACH_TYPE{
        int NONE = 0;
        int PICTURE = 1;
        int VIDEO = 2;
    }

    public interface SA_SETTING_PHONEALARM{
        int NONE = 0;
        int PHONE = 1;
        int CONTACTID = 2;
    }

    public interface SA_SETTING_PHONENUMBER{
        int PHONE = 0;
        int MESSAGE = 1;
    }
}
