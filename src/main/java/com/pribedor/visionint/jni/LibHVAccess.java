package com.pribedor.visionint.jni;

import android.content.Intent;
import android.util.Log;

import com.pribedor.visionint.bean.AccessCardGroupInfo;
import com.pribedor.visionint.bean.AccessCardInfo;
import com.pribedor.visionint.bean.AccessDoorInfo;
import com.pribedor.visionint.bean.AccessDoorStatusLogInfo;
import com.pribedor.visionint.bean.AccessFaceCardInfo;
import com.pribedor.visionint.bean.AccessReaderInfo;
import com.pribedor.visionint.bean.AccessSwipeCardLogInfo;
import com.pribedor.visionint.bean.AccessUnlockLogInfo;
import com.pribedor.visionint.bean.AccessUnlockMethodInfo;
import com.pribedor.visionint.common.HvApp;

import java.util.ArrayList;
import java.util.List;

/**
 * JNI bindings for door access: cards, card groups, QR codes, unlock methods, face records and the
 * access, door-status and swipe logs. SendUISwipeCardMsg is the only method here with a Java body.
 */
public class LibHVAccess {
    private static final String TAG = "LibHVAccess";

    /**
     * Start and finish values for a card-issue request.
     */
    public static final int AC_REQUEST_ISSUE_CARD_START = 0;
    public static final int AC_REQUEST_ISSUE_CARD_FINISH = 1;

    private static LibHVAccess sInstance;

    private LibHVAccess() {}

    /**
     * Creates the shared instance on the first call, and every later call returns that same
     * object.
     */
    public static LibHVAccess getInstance() {
        if (sInstance == null) {
            sInstance = new LibHVAccess();
        }
        return sInstance;
    }

    /**
     * Announces a card swipe to the rest of the app as an ordered broadcast with action
     * "com.pribedor.access.swipecard". The card ID goes in the "card_id" extra and the card type in
     * "card_type". Receivers must register for that exact action and read those exact extra names.
     */
    public void SendUISwipeCardMsg(String cardID, int cardType) {
        // Logs every swipe, including the card ID, at error level.
        Log.e("LibHVAccess", "SendUISwipeCardMsg cardID:" + cardID + ",cardType:" + cardType);

        Intent intent = new Intent("com.pribedor.access.swipecard");
        intent.putExtra("card_id", cardID);
        intent.putExtra("card_type", cardType);
        intent.setPackage(HvApp.getApplication().getPackageName());

        // setPackage keeps the broadcast inside this app, so no receiver permission is given.
        // Because it is ordered, receivers run one at a time by priority, and any of them can
        // abort it before lower-priority receivers see it.
        HvApp.getApplication().sendOrderedBroadcast(intent, null);
    }

    public native String AccessGetFcMakeNewCode();

    //卡信息个数
    public native int AccessCardInfoCount();

    //卡信息-指定列表
    public native List<AccessCardInfo> AccessCardInfoQueryList(int id, int descLimit, int offset);

    public native int AccessCardInfoQuery(String cardSn, AccessCardInfo accessCardInfo);

    //卡信息-添加
    public native void AccessCardInfoAdd(ArrayList<AccessCardInfo> accessCardInfoList, int cardGroupId);

    //卡信息-删除
    public native void AccessCardInfoDelete(ArrayList<Integer> select_log_id);

    //卡信息-删除所有
    public native void AccessCardInfoDeleteAll();

    //卡信息-删除当前
    public native void AccessCardInfoDeleteAt(int cardInfoId);

    //取卡组信息 无分页
    public native ArrayList<AccessCardGroupInfo> AccessGetCardGroupList();

    //请求发卡
    public native void AccessRequestIssueCard(int groupId, int status);

    //卡组号设置
    public native void AccessUpdateCardGroup(AccessCardGroupInfo info);

    //卡组号删除
    public native void AccessDeleteCardGroup(int id);
    public native void AccessDeleteCardGroupAll();

    //二维码-获取门信息
    public native List<String> AccessGetQRCodeDoorName();
    public native int AccessGetQRCodeDoorCount();

    public native AccessDoorInfo AccessGetDoorInfo();

    //二维码-获取静态二维码
    public native String AccessGetStaticQRCodeURL();
    public native boolean AccessGetConvertStaticURLToQRInfo(String url);

    //二维码-获取动态二维码
    public native String AccessGetDynamicURL(int doorID);

    //访客-二维码
    public native String AccessGetVistorDynamicURL(String time, String name, String url);

    //二维码-保存扫码数据
    public native void saveQRScanData(String scanResult);
    public native int AccessGetFaceRecoEnable();

    public native int AccessGetBlueToothEnable();

    public native int AccessGetQRCodeEnable();

    public native int AccessGetQRCodeOpenDoorMethod();

    //获取常用开门方式
    public native ArrayList<AccessUnlockMethodInfo> AccessGetUnlockMethodList();
    //设置常用开门方式
    public native void AccessUpdateUnlockMethod(int altertType, int enable);

    //开门记录-指定列表
    public native List<AccessUnlockLogInfo> AccessUnlockLogQueryList(int id, int descLimit, int offset);

    //开门记录-删除
    public native void AccessUnlockLogDelete(ArrayList<Integer> select_log_id);

    //开门记录-删除所有
    public native void AccessUnlockLogDeleteAll();

    //开门记录-删除当前
    public native void AccessUnlockLogDeleteAt(int logId);

    //门禁动态记录-指定列表
    public native List<AccessDoorStatusLogInfo> AccessDoorStatusLogQueryList(int id, int descLimit, int offset);

    //门禁动态记录-删除
    public native void AccessDoorStatusLogDelete(ArrayList<Integer> select_log_id);

    //门禁动态记录-删除所有
    public native void AccessDoorStatusLogDeleteAll();

    //门禁动态记录-删除当前
    public native void AccessDoorStatusLogDeleteAt(int logId);

    //刷卡记录-指定列表
    public native List<AccessSwipeCardLogInfo> AccessSwipeCardLogQueryList(int id, int descLimit, int offset);

    //刷卡记录-删除
    public native void AccessSwipeCardLogDelete(ArrayList<Integer> select_log_id);

    //刷卡记录-删除所有
    public native void AccessSwipeCardLogDeleteAll();

    //刷卡记录-删除当前
    public native void AccessSwipeCardLogDeleteAt(int logId);

    //读卡器-指定列表
    public native List<AccessReaderInfo> AccessReaderInfoQueryList(int id, int descLimit, int offset);

    //人脸身份信息-删除指定
    public native void AccessFaceCardInfoDeleteAt(AccessFaceCardInfo accessFaceCardInfo);

    //人脸身份信息-指定列表
    public native List<AccessFaceCardInfo> AccessFaceCardInfoQueryList(int id, int descLimit, int offset);

    //人脸身份信息-个数
    public native int AccessFaceCardInfoCount();

    //人脸身份信息-修改指定
    public native void AccessFaceCardInfoEdit(AccessFaceCardInfo accessFaceCardInfo);

    //人脸身份信息-添加指定
    public native void AccessFaceCardInfoAdd(AccessFaceCardInfo accessFaceCardInfo, String faceIMGData, String faceIMGUrl);

}
