/*
 * Static entry point to the intercom SDK. Loading the class loads the native libraries, and
 * initSdk then starts the SDK and caches its three singletons. initSdk also registers a
 * MoxBroadcast for SDK acks and network changes, tries an automatic login and asks for the talk
 * status. isOnline and online read the cached mVision, so both need initSdk to have run first.
 */
package com.valravia.intelligent.mox;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.pribedor.sdk.Vision;
import com.pribedor.sdk.VisionAuth;
import com.pribedor.sdk.VisionTalk;

public class MoxHandler {
    private static Context context;
    private static VisionAuth mVisionAuth;
    private  static VisionTalk mVisionTalk;
    private static Vision mVision;
    private static final String TAG = MoxHandler.class.getSimpleName();
    static {
        // A load failure is only logged, so class initialisation still completes.
        try {
            System.loadLibrary("ffmpeg");  //加载需要的so
            System.loadLibrary("hv_native");
            Log.d(TAG, "demo library load successful!");
        } catch (java.lang.UnsatisfiedLinkError ex) {
            Log.d(TAG, "demo library load error: " + ex.getMessage());
        }
    }


    public static void initSdk(Context mContext) {
        Log.d(TAG, "initVisionSDK");
        //获取sdk的入口
        mVision = Vision.getInstance();
        mVision.start(mContext);
        mVisionAuth = VisionAuth.getInstance();
        mVisionTalk = VisionTalk.getInstance();
        //监听广播
        MoxBroadcast mVisionBroadcastReceiver = new MoxBroadcast();
        IntentFilter mIntFilt = new IntentFilter();
        mIntFilt.addAction("com.pribedor.ack.ui.online");//mox在线
        mIntFilt.addAction("com.pribedor.ack.ui.offline");//mox离线
        mIntFilt.addAction("com.pribedor.ack.reg.psw.err");//mox注册验证码失败
        mIntFilt.addAction("com.pribedor.ack.reg.ok");//mox注册成功
        mIntFilt.addAction("com.pribedor.ack.mobile.not.reg");
        mIntFilt.addAction("android.intent.action.config.change");//mox广播 需要重启程序
        mIntFilt.addAction("android.intent.action.config.change.notify");
        mIntFilt.addAction("android.intent.action.config.change.failed");//mox广播 配置修改失败
        mIntFilt.addAction("com.pribedor.ack.talking.callin");//mox呼入
        mIntFilt.addAction("android.net.conn.CONNECTIVITY_CHANGE"); //网络改变

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 on, a runtime receiver must state whether it is exported. NOT_EXPORTED
            // limits delivery to broadcasts from this app itself or the system.
            mContext.registerReceiver(mVisionBroadcastReceiver, mIntFilt, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mVisionBroadcastReceiver, mIntFilt);
        }
        // Logs in right away when a registration exists; otherwise login waits for the reg.ok ack
        // handled in MoxBroadcast.
        online();
        mVisionTalk.RequestServerTalkStatus(); // 应用启动后调用
    }
    public static boolean isOnline(){
        return mVision.IsOnline();
    }
    public static void online(){
        try {
            // No login is sent before registration. Any exception, including the null mVision
            // before initSdk, is printed and swallowed, so callers such as the connectivity
            // receiver never fail here.
            if (mVision.IsRegister()) {
                Log.e(TAG, "login auto");
                //登录
                mVisionAuth.Online();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
