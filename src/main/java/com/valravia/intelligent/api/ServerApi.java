/*
 * Wraps each server operation of the app as one blocking method that returns a parsed result
 * object instead of throwing. Nearly every method follows the same path: it fills a string map
 * with request fields, hands it with an endpoint address to an OKHttpUtil post helper, and logs
 * and parses a non-empty reply through a matching ServerTaskFunctions routine. On an
 * ExceptionUtil, it copies the error code into a default-constructed result. Callers must
 * therefore check the result's code rather than catch exceptions, and an empty reply leaves the
 * default-constructed object as it was. One shared instance comes from getInstance, and the
 * methods keep no state between calls.
 */
package com.valravia.intelligent.api;

import android.text.TextUtils;
import android.util.Log;

import com.valravia.intelligent.ApplicationContext;
import com.valravia.intelligent.model.AddTpdId;
import com.valravia.intelligent.model.Alarm;
import com.valravia.intelligent.model.AlarmIpc;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.AreaShortcut;
import com.valravia.intelligent.model.AuthorizeDevice;
import com.valravia.intelligent.model.Banner;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.CheckUpgrade;
import com.valravia.intelligent.model.DoorLockUsers;
import com.valravia.intelligent.model.EzAccount;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.model.EzQrcode;
import com.valravia.intelligent.model.LocalDevice;
import com.valravia.intelligent.model.LocalDeviceInfo;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.MainframeConfig;
import com.valravia.intelligent.model.MainframeMsg;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.model.OpenFingerprintId;
import com.valravia.intelligent.model.RespBase;
import com.valravia.intelligent.model.RoomBg;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneDevInfo;
import com.valravia.intelligent.model.Sign;
import com.valravia.intelligent.model.SystemTime;
import com.valravia.intelligent.model.TpdAccess;
import com.valravia.intelligent.model.TpdConfig;
import com.valravia.intelligent.model.TpdSceneDevInfo;
import com.valravia.intelligent.model.TpdVendor;
import com.valravia.intelligent.model.UploadFile;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.model.Weather;
import com.valravia.intelligent.utils.ExceptionUtil;
import com.valravia.intelligent.utils.OKHttpUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 服务器请求类
 */
public class ServerApi {
    /**
     * Holds the single instance made by getInstance. It stays null until the first call, and
     * because it is public and not final, other code can also read or replace it directly.
     */
    public static ServerApi api;

    /**
     * Builds the instance lazily on the first call. The synchronized modifier makes the null check
     * and the assignment one step, so two threads calling at once both get the same object.
     */
    public static synchronized ServerApi getInstance() {
        if(api==null){
            api = new ServerApi();
        }
        return api;
    }

    /**
     * 设备签到
     * @return Sign签到信息
     */
    public Sign sign(int userId ,String token,String deviceDes,String appVersion ,String mainframeCode,String pcctUpdTime) {
        // Sends the user id and token together with the device description, app version, mainframe
        // code and pcctUpdTime. The two ints are turned into decimal text, and the strings are put
        // in the map exactly as given, nulls included.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId) );
        paramsMap.put("token",token);
        paramsMap.put("deviceDes", deviceDes );
        // The phone type is the literal 11 on every call, and checkUpgrade sends the same literal,
        // so the two requests stay in step if it ever changes.
        paramsMap.put("phoneType", String.valueOf(11));
        paramsMap.put("appVersion",appVersion);
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("pcctUpdTime",pcctUpdTime);
        // Starts as an empty Sign, so an empty reply or a failed post still returns a non-null
        // object that the caller can query for its code.
        Sign sign = new Sign();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/sign2.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("用户签到",data);
                // The parsed Sign replaces the default object entirely, so nothing set on the
                // earlier instance survives into the result.
                sign = ServerTaskFunctions.sign(data);
            }
        }catch (ExceptionUtil e){
            // Only the error code is filled in. Every other field keeps its default-constructed
            // value, so callers must check the code before reading any data from the result.
            sign.setCode(e.getErrCode());

        }
        return sign;
    }

    /**
     * 服务器请求-检查版本更新
     * @return CheckUpgrade版本更新信息
     */
    public CheckUpgrade checkUpgrade(String appVersion) {
        // Sends only the fixed phone type and the app version. Whether an upgrade exists is
        // decided by the reply, and this method adds no version comparison of its own.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("phoneType", String.valueOf(11));
        paramsMap.put("appVersion",appVersion);
        CheckUpgrade checkUpgrade = new CheckUpgrade();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/checkUpgrade.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("检查版本更新",data);
                checkUpgrade = ServerTaskFunctions.checkUpgrade(data);
            }
        }catch (ExceptionUtil e){
            checkUpgrade.setCode(e.getErrCode());

        }
        return checkUpgrade;
    }

    /**
     * 服务器请求-登录
     * @return User
     */
    public User login(String phone, String password, String appVersion, String deviceDes ) {
        // Puts the phone, password, device description and app version into the map exactly as
        // given. Nothing in this method transforms the password before it is handed to
        // post2Server.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("phone",phone);
        paramsMap.put("password",password);
        paramsMap.put("deviceDes",deviceDes);
        paramsMap.put("appVersion",appVersion);
        User user = new User();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/login.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("用户登录",data);
                // ServerTaskFunctions.login is also used by changeMainframeInfo, so both methods
                // return the same User shape.
                user = ServerTaskFunctions.login(data);
            }
        }catch (ExceptionUtil e){
            user.setCode(e.getErrCode());
        }
        return user;
    }
    /**
     * 服务器请求-退出登录
     * @return BaseModel
     */
    public BaseModel exit(int userId) {
        // Only the numeric user id is sent, as its decimal text. The reply is reduced to a
        // BaseModel by getBaseModel, like most of the write operations in this class.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId",String.valueOf(userId));
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/exit.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("用户退出",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-注册
     * @return User
     */
    public User register(User user, String vcode) {
        // Copies six profile fields from the passed User, plus the verification code. Sex goes
        // through String.valueOf, while birthday, nickname and headpic are put as they are, so a
        // null there stays a null map value.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("phone",user.getPhone());
        paramsMap.put("password",user.getPassword());
        paramsMap.put("sex",String.valueOf(user.getSex()));
        paramsMap.put("birthday",user.getBirthday());
        paramsMap.put("nickname",user.getNickname());
        paramsMap.put("headpic",user.getHeadpic());
        paramsMap.put("vcode",vcode);
        // A separate User receives the result, so the caller's input object is never modified by
        // this method.
        User user1 = new User();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/register.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("用户注册",data);
                user1 = ServerTaskFunctions.register(data);
            }
        }catch (ExceptionUtil e){
            user1.setCode(e.getErrCode());
        }
        return user1;
    }
    /**
     * 服务器请求-忘记密码
     * @return User
     */
    public User forgetPwd(String phone, String newPwd, String vcode) {
        // Sends the phone, the new password and the verification code. No user id is needed,
        // because the account is named by the phone.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("phone",phone);
        paramsMap.put("newPwd",newPwd);
        paramsMap.put("vcode",vcode);
        User user = new User();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/forgetPwd.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("忘记密码",data);
                // The reply is parsed with ServerTaskFunctions.register, the same routine that
                // register uses, so the returned User has the registration result shape.
                user = ServerTaskFunctions.register(data);
            }
        }catch (ExceptionUtil e){
            user.setCode(e.getErrCode());
        }
        return user;
    }
    /**
     * 服务器请求-获取验证码
     * @return BaseModel
     */
    public BaseModel getVcode(String phone, int type) {
        // The type is sent as its decimal text with no range check, so any int the caller passes
        // reaches the request.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("phone",phone);
        paramsMap.put("type",String.valueOf(type));
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getVerificationCode.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取验证码",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-修改主机用户名和密码
     * @return User用户信息
     */
    public User changeMainframeInfo(String phone,String password, String deviceDes) {
        // Posts to changeMainframeInfo.action, the same endpoint that changeMainframeName and
        // changeMainframePwd use. Only the set of fields differs between the three requests.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("phone",phone);
        paramsMap.put("password",password);
        paramsMap.put("deviceDes",deviceDes);
        User user = new User();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/changeMainframeInfo.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("修改主机信息",data);
                // Unlike the other two callers of this endpoint, this one parses the reply as a
                // User through the login routine.
                user = ServerTaskFunctions.login(data);
            }
        }catch (ExceptionUtil e){
            user.setCode(e.getErrCode());
        }
        return user;
    }
    /**
     * 服务器请求-修改主机名称
     * @return BaseModel
     */
    public BaseModel changeMainframeName(int userId,String mainframeCode, String mainframeName) {
        // Sends the userId, the mainframeCode and the new name. The name field in place of a
        // password field is the only difference from the request that changeMainframePwd builds.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId",String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("mainframeName",mainframeName);
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/changeMainframeInfo.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("修改主机名称",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }
    /**
     * 服务器请求-修改主机密码
     * @return BaseModel
     */
    public BaseModel changeMainframePwd(int userId,String mainframeCode, String password) {
        // Sends the same userId and mainframeCode keys as changeMainframeName, with password in
        // place of mainframeName. The endpoint is shared with that method.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId",String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("password",password);
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/changeMainframeInfo.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("修改主机密码",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }
    /**
     * 服务器请求-回复推送
     * @return BaseModel回复信息
     */
    public BaseModel replyUserPush(long userPushId) {
        // userPushId is a long and is sent as its full decimal text. For example, 12345678901
        // becomes "12345678901" with no narrowing to int.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userPushId",String.valueOf(userPushId));
        BaseModel replyPush = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/replyUserPush.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("回复推送",data);
                // The reply goes through replyUserPush rather than getBaseModel, though the
                // declared result is still a plain BaseModel.
                replyPush = ServerTaskFunctions.replyUserPush(data);
            }
        }catch (ExceptionUtil e){
            replyPush.setCode(e.getErrCode());
        }
        return replyPush;
    }
    /**
     * 服务器请求-根据phone获取用户主机
     * @return Mainframe 主机列表
     */
    public Mainframe getUserMainframes(String phone){
        HashMap<String,String> paramsMap = new HashMap<>();
        // String.valueOf on a String gives back the same text, except that a null phone becomes
        // the four-letter text "null" rather than a null value.
        paramsMap.put("phone",String.valueOf(phone));
        Mainframe mainframe = new Mainframe();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getUserMainframes.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取用户主机信息",data);
                mainframe = ServerTaskFunctions.getUserMainframes(data);
            }
        }catch (ExceptionUtil e){
            mainframe.setCode(e.getErrCode());
        }
        return mainframe;
    }
    /**
     * 服务器请求-获取主机配置信息
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @param mainframeCode 主机编码
     * @param userId 用户id
     * @return MainframeConfig 主机配置信息
     */
    public MainframeConfig getMainframeConfig(String mainframeCode,int userId){
        // The userId int is turned into decimal text. The mainframeCode is put as given.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("userId",String.valueOf(userId));
        MainframeConfig mainframeConfig = new MainframeConfig();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getMainframeConfig.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取主机配置信息",data);
                // getMainframeConfigDemo feeds its asset text through this same parser, so both
                // methods yield the same MainframeConfig shape.
                mainframeConfig = ServerTaskFunctions.getMainframeConfig(data);
            }
        }catch (ExceptionUtil e){
            mainframeConfig.setCode(e.getErrCode());
        }
        return mainframeConfig;
    }

    /**
     * 获取主机配置信息(使用本地模拟的数据，用于测试使用)
     * 读取失败时请调用getCode()查看错误码
     * @return MainframeConfig 主机配置信息
     */
    public MainframeConfig getMainframeConfigDemo(){
        // Reads a bundled asset instead of using the network, then parses it like
        // getMainframeConfig. No OKHttpUtil call happens here, so ExceptionUtil codes never appear
        // in the result.
        MainframeConfig mainframeConfig = new MainframeConfig();
        BufferedReader bufferedReader = null;
        try {
            String line = "";
            String data = "";// 保存从文件读取的数据
            // The asset is opened through the Context held by ApplicationContext, so that
            // singleton must be set up before this runs.
            bufferedReader = new BufferedReader(new InputStreamReader(
                    ApplicationContext.getInstance().getApplicationContext().getAssets().open("demofile/hostInfo.txt")));
            // readLine drops line endings, so the lines are joined with nothing between them. For
            // example, the lines {"a": and 1} become {"a":1}, which still parses as JSON.
            while ((line = bufferedReader.readLine()) != null) {
                data = data + line;
            }
            // An empty asset leaves the default MainframeConfig untouched, with whatever code its
            // constructor sets.
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取主机配置信息",data);
                mainframeConfig = ServerTaskFunctions.getMainframeConfig(data);
            }
        } catch (IOException e) {
            // A read failure has no server error code to copy, so the generic CODE_FAIL constant
            // marks the result instead.
            mainframeConfig.setCode(BaseModel.CODE_FAIL);
        }
        finally{
            // Closing in finally releases the asset stream whether the read succeeded or threw.
            // The null check covers the case where open itself failed before the reader was
            // assigned.
            if (bufferedReader != null){
                try {
                    bufferedReader.close(); //关闭输入流bufferedReader
                } catch (IOException e) {
                    // 关闭失败时忽略
                }
            }
        }
        return mainframeConfig;
    }

    /**
     * 服务器请求-添加主机
     * @return BaseModel基础结果类
     */
    public BaseModel addMainframe(String phone,String mainframeCode,String mainframeName){
        // Posts to addMainframeByUser.action, keyed by the user's phone rather than a user id,
        // together with the code and the display name of the new mainframe.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("mainframeName",mainframeName);
        paramsMap.put("phone",phone);
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/addMainframeByUser.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("用户添加主机",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }
    /**
     * 服务器请求-获取主机所有用户
     * @return MainframeUser主机所有用户信息
     */
    public MainframeUser getMainframeUsers(String mainframeCode){
        // Only the mainframeCode is sent, and the whole user list comes back parsed by
        // getMainframeUsers.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        MainframeUser getMainframeUsers = new MainframeUser();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getMainframeUsers.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取主机用户",data);
                getMainframeUsers = ServerTaskFunctions.getMainframeUsers(data);
            }
        }catch (ExceptionUtil e){
            getMainframeUsers.setCode(e.getErrCode());
        }
        return getMainframeUsers;
    }
    /**
     * 服务器请求-添加/编辑/删除主机用户
     * @return BaseModel基础结果类
     */
    public BaseModel editMainframeUser(String mainframeCode, String adminPhone, int action, String phone, int userType, boolean onlyLocal, List<Integer> userRole){
        // One endpoint serves all three operations. The action int is passed through unchecked, as
        // its decimal text, alongside the target user's fields.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode); // 主机编码
        paramsMap.put("adminPhone", adminPhone);  // 管理员手机号
        paramsMap.put("phone", phone);   // 用户手机号
        paramsMap.put("userType", String.valueOf(userType));  // 用户类型
        // The boolean is sent as "1" or "0" rather than as true or false.
        paramsMap.put("onlyLocal", onlyLocal ? "1" : "0");  // 是否仅限本地登陆
        paramsMap.put("action", String.valueOf(action));  // 操作
        // Gson turns the role list into a JSON array. For example, [1, 4] becomes the text [1,4],
        // an empty list becomes [], and a null list becomes the text null.
        paramsMap.put("userRole", new Gson().toJson(userRole));    // 用户权限
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/editMainframeUser.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("添加主机用户",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求 -删除主机用户
     * @return BaseModel回复信息
     */
    public BaseModel delMainframeUser(String mainframeCode, String adminPhone, String phone) {
        // This is a separate endpoint from editMainframeUser. It needs only the mainframe, the
        // admin phone and the phone of the user being removed.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode); // 主机编码
        paramsMap.put("adminPhone",adminPhone);  // 管理员手机号
        paramsMap.put("phone",phone);  // 用户手机号
        BaseModel delMainFrameUser = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delMainframeUser.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("删除主机用户",data);
                delMainFrameUser = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            delMainFrameUser.setCode(e.getErrCode());
        }
        return delMainFrameUser;
    }
    /**
     * 服务器请求-移交管理员
     * @return BaseModel基础结果类
     */
    public BaseModel handoverAdmin(String mainframeCode,String adminPhone,String newAdminPhone){
        // Sends the current and the new admin phones for one mainframe. The reply only carries a
        // result code through getBaseModel.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("adminPhone",adminPhone);
        paramsMap.put("newAdminPhone",newAdminPhone);
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/handoverAdmin.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("移交管理员",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 服务器请求-添加定时任务
     * @return Mission 定时任务
     */
    public BaseModel addMission(Mission mission) {
        // Each weekday flag is sent as its own field through String.valueOf, next to time, areaId
        // and sceneId. No mission id is sent, unlike changeMission.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(mission.getUserId()));
        paramsMap.put("mainframeCode",mission.getMainframeCode());
        paramsMap.put("time",mission.getTime());
        paramsMap.put("areaId",String.valueOf(mission.getAreaId()));
        paramsMap.put("sceneId",String.valueOf(mission.getSceneId()));
        paramsMap.put("monday",String.valueOf(mission.getMonday()));
        paramsMap.put("tuesday",String.valueOf(mission.getTuesday()));
        paramsMap.put("wednesday",String.valueOf(mission.getWednesday()));
        paramsMap.put("thursday",String.valueOf(mission.getThursday()));
        paramsMap.put("friday",String.valueOf(mission.getFriday()));
        paramsMap.put("saturday",String.valueOf(mission.getSaturday()));
        paramsMap.put("sunday",String.valueOf(mission.getSunday()));
        // Built as a Mission but returned through the BaseModel return type, so a caller needs a
        // cast to reach any Mission field.
        Mission missionResult = new Mission();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/addMission.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("添加任务",data);
                missionResult = ServerTaskFunctions.addMission(data);
            }
        }catch (ExceptionUtil e){
            missionResult.setCode(e.getErrCode());
        }
        return missionResult;
    }
    /**
     * 服务器请求-修改定时任务
     * @return BaseModel基础结果类
     */
    public BaseModel changeMission(Mission mission){
        HashMap<String,String> paramsMap = new HashMap<>();
        // Sends every field that addMission sends, plus the mission id under the key id. The
        // passed Mission must therefore carry the id of an existing mission.
        paramsMap.put("id", String.valueOf(mission.getMissionId()));
        paramsMap.put("userId", String.valueOf(mission.getUserId()));
        paramsMap.put("mainframeCode",mission.getMainframeCode());
        paramsMap.put("time",mission.getTime());
        paramsMap.put("areaId",String.valueOf(mission.getAreaId()));
        paramsMap.put("sceneId",String.valueOf(mission.getSceneId()));
        paramsMap.put("monday",String.valueOf(mission.getMonday()));
        paramsMap.put("tuesday",String.valueOf(mission.getTuesday()));
        paramsMap.put("wednesday",String.valueOf(mission.getWednesday()));
        paramsMap.put("thursday",String.valueOf(mission.getThursday()));
        paramsMap.put("friday",String.valueOf(mission.getFriday()));
        paramsMap.put("saturday",String.valueOf(mission.getSaturday()));
        paramsMap.put("sunday",String.valueOf(mission.getSunday()));
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/changeMission.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("修改任务",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }
    /**
     * 服务器请求-修改定时任务状态（打开or关闭）
     * @return BaseModel基础结果类
     */
    public BaseModel changeMissionState(Mission mission){
        // Sends the identifying fields and state, but no time or weekday flags, so the schedule is
        // not resent when only the state changes.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("id", String.valueOf(mission.getMissionId()));
        paramsMap.put("userId", String.valueOf(mission.getUserId()));
        paramsMap.put("mainframeCode",mission.getMainframeCode());
        paramsMap.put("areaId",String.valueOf(mission.getAreaId()));
        paramsMap.put("sceneId",String.valueOf(mission.getSceneId()));
        paramsMap.put("state",String.valueOf(mission.getState()));
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/changeMissionState.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("修改任务状态",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }
    /**
     * 服务器请求-删除定时任务
     * @return BaseModel回复信息
     */
    public BaseModel delMission(Mission mission) {
        // Only the mission id, userId and mainframeCode are read from the Mission. Its other
        // fields are ignored here.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("id", String.valueOf(mission.getMissionId()));
        paramsMap.put("userId", String.valueOf(mission.getUserId()));
        paramsMap.put("mainframeCode",mission.getMainframeCode());
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delMission.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("删除任务",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }


    /**
     * 服务器请求-新增或者修改用户场景
     * @return Scene 用户情景
     */
    public Scene editUserScene(int userId, String mainframeCode,int areaId,int sceneId, String sceneName, String icon, List<SceneDevInfo> sceneOpers,
                               List<TpdSceneDevInfo> tpdSceneOpers) {
        // A scene is named by the pair areaId and sceneId, and both are sent as decimal text
        // together with the name and the icon.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("areaId",String.valueOf(areaId));
        paramsMap.put("sceneId",String.valueOf(sceneId));
        paramsMap.put("sceneName",sceneName);
        paramsMap.put("icon",icon);
        // The two operation lists are serialized separately with Gson. For example, an empty list
        // becomes [] and a null list becomes the text null.
        paramsMap.put("sceneOpers",new Gson().toJson(sceneOpers));
        paramsMap.put("tpdSceneOpers",new Gson().toJson(tpdSceneOpers));
        Scene scene = new Scene();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/editUserScene.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("添加/修改场景",data);
                // The result is parsed as a Scene by editScene, and this one parser serves both
                // the add and the edit cases.
                scene = ServerTaskFunctions.editScene(data);
            }
        }catch (ExceptionUtil e){
            scene.setCode(e.getErrCode());
        }
        return scene;
    }
    /**
     * 服务器请求-删除用户场景
     * @return BaseModel回复信息
     */
    public BaseModel deleteUserScene(int userId, String mainframeCode,int areaId,int sceneId) {
        // Uses the same four identifying fields as editUserScene, but posts them to
        // delUserScene.action.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("areaId",String.valueOf(areaId));
        paramsMap.put("sceneId",String.valueOf(sceneId));
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delUserScene.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("删除场景",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-修改用户信息
     * @return BaseModel回复信息
     */
    public BaseModel changeUserInfo(User user) {
        // Sends the user id plus four profile fields. Phone and password are not sent, so they
        // can't be changed through this call.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(user.getId()));
        paramsMap.put("sex",String.valueOf(user.getSex()));
        paramsMap.put("birthday",user.getBirthday());
        paramsMap.put("nickname",user.getNickname());
        paramsMap.put("headpic",user.getHeadpic());
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/changeUserInfo.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("修改用户信息",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-获取主机报警信息
     * @return Alarm主机报警信息
     */
    public Alarm getMainframeAlarm(String mainframeCode,int userId){
        // Fetches alarms with only userId and mainframeCode, so no paging fields go with this
        // request.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        Alarm result = new Alarm();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getMainframeAlarm.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取主机报警信息",data);
                result = ServerTaskFunctions.getMainframeAlarm(data);
            }
        }catch (ExceptionUtil e){
            result.setCode(e.getErrCode());
        }
        return result;
    }
    /**
     * 服务器请求-获取主机报警信息
     * @return Alarm主机报警信息
     */
    public Alarm getMainframeAlarm2(String mainframeCode, int userId, long lastId, int limit){
        // Adds lastId and limit to the fields of getMainframeAlarm and posts them to
        // getMainframeAlarm2.action. The reply is parsed by the same getMainframeAlarm routine.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("lastId",String.valueOf(lastId));
        paramsMap.put("limit",String.valueOf(limit));
        Alarm result = new Alarm();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getMainframeAlarm2.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取主机报警信息",data);
                result = ServerTaskFunctions.getMainframeAlarm(data);
            }
        }catch (ExceptionUtil e){
            result.setCode(e.getErrCode());
        }
        return result;
    }
    /**
     * 服务器请求-删除单条主机报警信息
     * @return BaseModel回复信息
     */
    public BaseModel delMainframeAlarm(String mainframeCode, int userId, int alarmId) {
        // Deletes one alarm, named by its int alarmId sent as decimal text.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("alarmId",String.valueOf(alarmId));
        paramsMap.put("mainframeCode",mainframeCode);
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delMainframeAlarm.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("删除主机报警信息",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-删除多条主机报警信息
     * @return BaseModel回复信息
     */
    public BaseModel delMainframeAlarm2(String mainframeCode, int userId, List<Integer> alarmIds) {
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        // The ids go as one JSON array field. For example, a list of 3 and 7 becomes [3,7], so one
        // request removes several alarms.
        paramsMap.put("alarmIds",new Gson().toJson(alarmIds));
        paramsMap.put("mainframeCode",mainframeCode);
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delMainframeAlarm2.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("删除多条主机报警信息",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-设置用户某区域背景图
     * @return Area 返回配置过的Area_pic
     */
    public Area setUserAreaPic(String mainframeCode,int userId,int areaId,String imageUrl){
        // Sends the area and the image URL. The reply is parsed into an Area by setUserAreaPic,
        // not into a plain BaseModel.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("areaId",String.valueOf(areaId));
        paramsMap.put("imageUrl",imageUrl);
        Area area = new Area();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/setUserAreaPic.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("设置用户区域图片",data);
                area = ServerTaskFunctions.setUserAreaPic(data);
            }
        }catch (ExceptionUtil e){
            area.setCode(e.getErrCode());
        }
        return area;
    }
    /**
     * 服务器请求-开启维修模式
     * @return BaseModel回复信息
     */
    public BaseModel openMaintainMode(String mainframeCode,int userId,String maintainPhone) {
        // Besides the user and the mainframe, it sends the phone given for maintenance.
        // closeMaintainMode needs only the first two.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("maintainPhone",maintainPhone);
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/openMaintainMode.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("开启维修模式",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-关闭维修模式
     * @return BaseModel回复信息
     */
    public BaseModel closeMaintainMode(String mainframeCode,int userId) {
        // Sends only userId and mainframeCode. No maintenance phone is needed to turn the mode
        // off.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userId));
        paramsMap.put("mainframeCode",mainframeCode);
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/closeMaintainMode.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("关闭维修模式",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }
    /**
     * 服务器请求-获取服务器内置房间背景图片
     * @return RoomBg 背景图片地址列表集
     */
    public RoomBg getRoomBgList() {
        // The map stays empty, so the post carries no request fields of its own.
        HashMap<String,String> paramsMap = new HashMap<>();
        RoomBg roomBg = new RoomBg();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getNewRoomBgList.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取系统内置房间背景图片",data);
                roomBg = ServerTaskFunctions.getRoomBgList(data);
            }
        }catch (ExceptionUtil e){
            roomBg.setCode(e.getErrCode());
        }
        return roomBg;
    }

    /**
     * 服务器请求-获取天气预报信息
     * @return Weather结果类
     */
    public Weather getWeather(String mainframeCode){
        // Asks by mainframeCode. getWeatherByVoice posts to the same endpoint with an address
        // field instead.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        Weather weather = new Weather();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getWeather.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取天气预报",data);
                weather = ServerTaskFunctions.getWeather(data);
            }
        }catch (ExceptionUtil e){
            weather.setCode(e.getErrCode());
        }
        return weather;
    }
    /**
     * 服务器请求-获取天气预报信息
     * @return Weather结果类
     */
    public Weather getWeatherByVoice(String address){
        // Shares its endpoint and parser with getWeather. Only the address field differs, so the
        // two never send both keys.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("address", address);
        Weather weather = new Weather();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getWeather.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("语音获取天气预报",data);
                weather = ServerTaskFunctions.getWeather(data);
            }
        }catch (ExceptionUtil e){
            weather.setCode(e.getErrCode());
        }
        return weather;
    }
    /**
     * 服务器请求-获取banner横幅广告
     * @return Banner结果类
     */
    public Banner getBanner(){
        // Posts an empty field map, like getRoomBgList, and parses the reply with getBanner.
        HashMap<String,String> paramsMap = new HashMap<>();
        Banner banner = new Banner();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getBanner.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取banner横幅广告",data);
                banner = ServerTaskFunctions.getBanner(data);
            }
        }catch (ExceptionUtil e){
            banner.setCode(e.getErrCode());
        }
        return banner;
    }
    /**
     * 服务器请求-上传文件
     * @return UploadFile结果类
     */
    public UploadFile uploadFile(UploadFile fileUpload){
        // Uses post2ServerNotEncrypt instead of post2Server. The file field is whatever String
        // getFile returns, so the content must already be text when it reaches this map.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("type", String.valueOf(fileUpload.getType()));
        paramsMap.put("file", fileUpload.getFile());
        paramsMap.put("suffix", fileUpload.getSuffix());
        UploadFile file = new UploadFile();
        try{
            String data = OKHttpUtil.post2ServerNotEncrypt("https://api.smarthome.example/uploadFile.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("上传文件",data);
                // Both upload methods share this parser, so their results have the same UploadFile
                // shape.
                file = ServerTaskFunctions.uplodFile(data);
            }
        }catch (ExceptionUtil e){
            file.setCode(e.getErrCode());
        }
        return file;
    }
    /**
     * 服务器请求-上传文件
     * @return UploadFile结果类
     */
    public UploadFile uploadFileOss(UploadFile fileUpload){
        // Same fields, helper and parser as uploadFile. Only the endpoint differs.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("type", String.valueOf(fileUpload.getType()));
        paramsMap.put("file", fileUpload.getFile());
        paramsMap.put("suffix", fileUpload.getSuffix());
        UploadFile file = new UploadFile();
        try{
            String data = OKHttpUtil.post2ServerNotEncrypt("https://api.smarthome.example/uploadFileOss.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("上传文件",data);
                file = ServerTaskFunctions.uplodFile(data);
            }
        }catch (ExceptionUtil e){
            file.setCode(e.getErrCode());
        }
        return file;
    }
    /**
     * 服务器请求-获取门锁绑定的指纹
     * @return DoorLockUsers结果类
     */
    public DoorLockUsers getBoundFingerprint(String mainframeCode, int deviceId){
        // Names the lock by mainframeCode and the int deviceId. The reply is parsed into
        // DoorLockUsers.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("deviceId", String.valueOf(deviceId));
        DoorLockUsers users = new DoorLockUsers();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getBoundFingerprint.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取门锁绑定的指纹",data);
                users = ServerTaskFunctions.getBoundFingerprint(data);
            }
        }catch (ExceptionUtil e){
            users.setCode(e.getErrCode());
        }
        return users;
    }
    /**
     * 服务器请求-获取连续3次开门的指纹id
     * @return OpenFingerprintId结果类
     */
    public OpenFingerprintId getOpenFingerprintId(String mainframeCode, int deviceId, long startTime){
        // startTime is a long and is sent as its full decimal text next to the device identity.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("startTime", String.valueOf(startTime));
        OpenFingerprintId id = new OpenFingerprintId();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getOpenFingerprintId.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取连续3次开门的指纹id",data);
                id = ServerTaskFunctions.getOpenFingerprintId(data);
            }
        }catch (ExceptionUtil e){
            id.setCode(e.getErrCode());
        }
        return id;
    }
    /**
     * 服务器请求-绑定用户指纹信息
     * @return BaseModel结果类
     */
    public BaseModel bindingUserFinger(String mainframeCode, int deviceId, int fingerprintId, String userPhone, int openType,int userFinger){
        // Sends the device, the fingerprint id, the user phone and the two int options openType
        // and userFinger, all as decimal text except the strings.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("fingerprintId", String.valueOf(fingerprintId));
        paramsMap.put("userPhone", userPhone);
        paramsMap.put("openType", String.valueOf(openType));
        paramsMap.put("userFinger", String.valueOf(userFinger));
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/bindingUserFinger.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("绑定用户指纹信息",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }
    /**
     * 服务器请求-解绑用户指纹信息
     * @return BaseModel结果类
     */
    public BaseModel unbundlingUserFinger(String mainframeCode, int deviceId, String userPhone,int userFinger){
        // Unbinding sends no fingerprintId or openType. The finger is named by the user phone and
        // userFinger alone.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("deviceId", String.valueOf(deviceId));
        paramsMap.put("userPhone", userPhone);
        paramsMap.put("userFinger", String.valueOf(userFinger));
        BaseModel model = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/unbundlingUserFinger.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("解绑用户指纹信息",data);
                model = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            model.setCode(e.getErrCode());
        }
        return model;
    }
    /**
     * 服务器请求-获取主机操作记录消息
     * @return MainframeMsg结果类
     */
    public MainframeMsg getMainframeMsg(String mainframeCode, long lastId, int limit){
        // lastId is a long and limit is an int, both sent as decimal text. The reply goes through
        // getMainfrmaeMsg.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("lastId", String.valueOf(lastId));
        paramsMap.put("limit", String.valueOf(limit));
        MainframeMsg msg = new MainframeMsg();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getMainframeMsg.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取主机操作记录信息",data);
                msg = ServerTaskFunctions.getMainfrmaeMsg(data);
            }
        }catch (ExceptionUtil e){
            msg.setCode(e.getErrCode());
        }
        return msg;
    }
    /**
     * 服务器请求-获取区域下的报警摄像机
     * @return AlarmIpc结果类
     */
    public AlarmIpc getAlarmIpc(String mainframeCode, int areaId){
        // Names the area by its int id within one mainframe, and the reply is parsed into
        // AlarmIpc.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("areaId", String.valueOf(areaId));
        AlarmIpc ipc = new AlarmIpc();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getAlarmIpc.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取报警的摄像头信息",data);
                ipc = ServerTaskFunctions.getAlarmIpc(data);
            }
        }catch (ExceptionUtil e){
            ipc.setCode(e.getErrCode());
        }
        return ipc;
    }
    /**
     * 服务器请求-获取服务器当前时间
     * @return SystemTime结果类
     */
    public SystemTime getSystemTime(){
        // Posts with no fields. The parsed SystemTime carries the server's time, or only a code on
        // failure.
        HashMap<String,String> paramsMap = new HashMap<>();
        SystemTime time = new SystemTime();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getSystemTime.action", paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取服务器当前时间信息",data);
                time = ServerTaskFunctions.getSystemTime(data);
            }
        }catch (ExceptionUtil e){
            time.setCode(e.getErrCode());
        }
        return time;
    }
    /**
     * 服务器请求-获取第三方设备配置信息
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @return TpdConfig 第三方设备配置信息
     */
    public TpdConfig getTpdConfig(String mainframeCode){
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        // From this line on, inside this method, the name TpdConfig refers to this local variable
        // rather than to the class.
        TpdConfig TpdConfig = new TpdConfig();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getTpdConfig.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取第三方设备配置信息",data);
                TpdConfig = ServerTaskFunctions.getTpdConfig(data);
            }
        }catch (ExceptionUtil e){
            TpdConfig.setCode(e.getErrCode());
        }
        return TpdConfig;
    }
    /**
     * 服务器请求-获取第三方设备列表
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @return TpdVendorList 第三方设备列表
     */
    public TpdVendor.TpdVendorList getTpdVendorList(){
        // Posts with no fields and parses the vendor list into the nested TpdVendorList type.
        HashMap<String,String> paramsMap = new HashMap<>();
        TpdVendor.TpdVendorList response = new TpdVendor.TpdVendorList();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getTpdVendorList.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取第三方设备配置信息",data);
                response = ServerTaskFunctions.getTpdVendorList(data);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 服务器请求-获取第三方设备配置列表
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @return TpdAccessList 第三方设备配置列表
     */
    public TpdAccess.TpdAccessList getTpdAccessList(int vendorId){
        // vendorId is sent as decimal text, so this list is fetched for one vendor at a time.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("vendorId",String.valueOf(vendorId));
        TpdAccess.TpdAccessList response = new TpdAccess.TpdAccessList();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getTpdAccessList.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取第三方设备配置信息",data);
                response = ServerTaskFunctions.getTpdAccessList(data);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }
    /**
     * 服务器请求-添加第三方设备
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @return AddTpdId 第三方设备添加结果
     */
    public BaseModel addTpd(HashMap paramsMap){
        // The caller supplies the whole raw map, so the fields sent are not fixed by this method.
        // The result is parsed into an AddTpdId but returned as a BaseModel.
        AddTpdId response = new AddTpdId();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/addTpd.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("添加第三方设备",data);
                response = ServerTaskFunctions.getTpdId(data);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 服务器请求-删除第三方设备
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @param tpdId 设备索引号
     * @return BaseModel
     */
    public BaseModel delTpd(String mainframeCode, int tpdId){
        // tpdId is an int sent as decimal text together with the mainframeCode.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("tpdId",String.valueOf(tpdId));
        BaseModel response = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delTpd.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("删除第三方设备",data);
                response = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }
    /**
     * 服务器请求-添加快捷方式
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @param paramsMap 请求参数 <br>
     * @return AreaShortcut 区域快捷方式
     */
    public BaseModel addAreaShortcut(HashMap paramsMap){
        // Like addTpd, it takes the caller's raw map unchanged. The AreaShortcut result is
        // returned through the BaseModel return type, so a cast is needed to reach its fields.
        AreaShortcut response = new AreaShortcut();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/addAreaShortcut.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("添加快捷方式",data);
                response = ServerTaskFunctions.addAreaShortcut(data);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 服务器请求-删除快捷方式
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @param paramsMap 请求参数 <br>
     * @return BaseModel
     */
    public BaseModel delAreaShortcut(HashMap paramsMap){
        // Sends the caller's map as is, and only a result code comes back through getBaseModel.
        BaseModel response = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delAreaShortcut.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("删除快捷方式",data);
                response = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }
    /**
     * 服务器请求-获取快捷方式
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     * @param paramsMap 请求参数 <br>
     * @return AreaShortcutList 区域快捷方式列表
     */
    public AreaShortcut.AreaShortcutList getAreaShortcut(HashMap paramsMap){
        // Sends the caller's map as is, and parses the reply into the nested AreaShortcutList
        // type.
        AreaShortcut.AreaShortcutList response = new AreaShortcut.AreaShortcutList();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getAreaShortcut.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取快捷方式",data);
                response = ServerTaskFunctions.getAreaShortcut(data);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 开放列表查询
     * @param mainframeCode 机器码
     * @param phone 授权人手机号
     */
    public BaseModel AuthorizeApiList(String mainframeCode, String phone){
        // Queries by mainframeCode and phone. The reply is parsed into an AuthorizeDevice, which
        // callers must cast from the BaseModel return type.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("phone",phone);
        AuthorizeDevice authorizeApi = new AuthorizeDevice();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getAuthorizeApi.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("已配置设备列表:",data);
                authorizeApi = ServerTaskFunctions.getAuthorizeDevice(data);
            }
        }catch (ExceptionUtil e){
            authorizeApi.setCode(e.getErrCode());
        }
        return authorizeApi;
    }


    /**
     * 开放列表删除
     * @param mainframeCode 机器码
     * @param phone 授权人手机号
     */
    public BaseModel AuthorizeApiDel(String mainframeCode, String phone,String openApiId, String sn){
        // openApiId and sn are Strings put as given. Together with the mainframe and the phone,
        // they name one authorization to remove on repealAuthorizeApi.action.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("phone",phone);
        paramsMap.put("openApiId",openApiId);
        paramsMap.put("sn",sn);
        BaseModel baseModel = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/repealAuthorizeApi.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("撤销第三方授权",data);
                baseModel = ServerTaskFunctions.getBaseModel(data);
            }
        }catch (ExceptionUtil e){
            baseModel.setCode(e.getErrCode());
        }
        return baseModel;
    }

    /**
     * 服务器请求-获取萤石云token
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     *
     * @return EzAccount 萤石云账号
     */
    public EzAccount getEzToken(String mainframeCode) {
        // Unlike most methods here, this one and the other Ez requests below do not log the reply
        // before parsing it.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);
        EzAccount response = new EzAccount();
        try {
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getEzToken.action", paramsMap);
            if (!TextUtils.isEmpty(data)) {
                response = ServerTaskFunctions.getEzAccount(data);
            }
        } catch (ExceptionUtil e) {
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 服务器请求-添加萤石设备
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     *
     * @return EzAccount 萤石云账号
     */
    public EzAccount addEzDevice(String mainframeCode,String deviceSerial,String validateCode) {
        // The reply is parsed with getEzAccount, the same routine as getEzToken, so the result is
        // an EzAccount and not a device record.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);//主机编码
        paramsMap.put("deviceSerial", deviceSerial);//摄像头序列号
        paramsMap.put("validateCode", validateCode);//验证码
        EzAccount response = new EzAccount();
        try {
                String data = OKHttpUtil.post2Server("https://api.smarthome.example/addEzDevice.action", paramsMap);
                if (!TextUtils.isEmpty(data)) {
                    response = ServerTaskFunctions.getEzAccount(data);
                }
        } catch (ExceptionUtil e) {
            response.setCode(e.getErrCode());
        }
        return response;
    }


    /**
     * 服务器请求-删除萤石设备
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     *
     * @return EzAccount 萤石云账号
     */
    public EzAccount delEzDevice(String mainframeCode,String deviceSerial) {
        // Sends the mainframe and the serial but no validate code. The reply again goes through
        // getEzAccount.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode);//主机编码
        paramsMap.put("deviceSerial", deviceSerial);//摄像头序列号
        EzAccount response = new EzAccount();
        try {
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delEzDevice.action", paramsMap);
            if (!TextUtils.isEmpty(data)) {
                response = ServerTaskFunctions.getEzAccount(data);
            }
        } catch (ExceptionUtil e) {
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 服务器请求-绑定萤石设备到区域
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     *
     * @return EzAccount 萤石云账号
     */
    public EzAccount bindEzArea(String mainframeCode,String deviceSerial, String deviceName, String areaId, String encrypt, String validateCode,String channel,String deviceType) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode", mainframeCode); // 主机编码
        paramsMap.put("deviceSerial", deviceSerial); // 摄像机序列号
        paramsMap.put("deviceName", deviceName); // 别名
        // areaId and encrypt are already Strings, so String.valueOf only changes them when they
        // are null, turning them into the text "null".
        paramsMap.put("areaId", String.valueOf(areaId)); // 区域id
        paramsMap.put("encrypt", String.valueOf(encrypt));  // 码流加密
        paramsMap.put("validateCode", validateCode); // 验证码
        paramsMap.put("channel", channel); // 通道
        paramsMap.put("deviceType", deviceType); // 设备型号
        EzAccount response = new EzAccount();
        try {
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/bindEzArea.action", paramsMap);
            if (!TextUtils.isEmpty(data)) {
                response = ServerTaskFunctions.getEzAccount(data);
            }
        } catch (ExceptionUtil e) {
            response.setCode(e.getErrCode());
        }
        return response;
    }


    /**
     * 服务器请求-获取指定wifi信息的二维码
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     *
     * @return EzQrcode 二维码
     */
    public EzQrcode getEzQrcode(String ssid, String password) {
        // Sends the network name and password as given, and parses the reply into an EzQrcode.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("ssid", ssid);
        paramsMap.put("password", password);
        EzQrcode response = new EzQrcode();
        try {
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getEzQrcode.action", paramsMap);
            if (!TextUtils.isEmpty(data)) {
                response = ServerTaskFunctions.getEzQrcode(data);
            }
        } catch (ExceptionUtil e) {
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 服务器请求-根据设备序列号获取萤石设备
     * 不能在主线程里调用，需要新开线程；请求错误时请调用getCode()查看错误码
     *
     * @return EzDevice 萤石设备
     */
    public EzDevice getEzDevice(String mainframeCode,String deviceSerial) {
        // Looks up one device by mainframe and serial, and is the only Ez method here that parses
        // the reply into an EzDevice.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mainframeCode",mainframeCode);
        paramsMap.put("deviceSerial", deviceSerial);
        EzDevice response = new EzDevice();
        try {
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getEzDevice.action", paramsMap);
            if (!TextUtils.isEmpty(data)) {
                response = ServerTaskFunctions.getEzDevice(data);
            }
        } catch (ExceptionUtil e) {
            response.setCode(e.getErrCode());
        }
        return response;
    }

    /**
     * 服务器请求-获取局域网设备
     * @return LocalDevice
     */
    public LocalDevice getLocalDevice(int userId, String mainframeCode) {
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId",String.valueOf(userId) );
        paramsMap.put("mainframeCode", mainframeCode);
        LocalDevice localDevice = new LocalDevice();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/getLocalDevice.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("获取局域网设备",data);
                // Gson maps the reply straight onto LocalDevice, so the JSON keys must match its
                // field names. A malformed reply makes Gson throw an unchecked exception that this
                // catch does not handle.
                Gson gson = new Gson();
                localDevice = gson.fromJson(data, LocalDevice.class);
            }else{
                // An empty reply is marked CODE_FAIL here, whereas the methods that use
                // ServerTaskFunctions leave the default code in place.
                localDevice.setCode(BaseModel.CODE_FAIL);
            }
        }catch (ExceptionUtil e){
            localDevice.setCode(e.getErrCode());
        }
        return localDevice;
    }

    /**
     * 服务器请求-设置局域网设备
     * @return LocalDeviceInfo
     */
    public LocalDeviceInfo setLocalDevice(int userId, String mainframeCode, int areaId, int type, String protocol, int status) {
        // Sends six fields, with the ints as decimal text. The reply is decoded by Gson into
        // LocalDeviceInfo, and an empty reply is again marked CODE_FAIL.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId",String.valueOf(userId) );
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("areaId", String.valueOf(areaId));
        paramsMap.put("type", String.valueOf(type));
        paramsMap.put("protocol", protocol);
        paramsMap.put("status", String.valueOf(status));
        LocalDeviceInfo localDeviceInfo = new LocalDeviceInfo();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/setLocalDevice.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("设置局域网设备",data);
                Gson gson = new Gson();
                localDeviceInfo = gson.fromJson(data, LocalDeviceInfo.class);
            }else{
                localDeviceInfo.setCode(BaseModel.CODE_FAIL);
            }
        }catch (ExceptionUtil e){
            localDeviceInfo.setCode(e.getErrCode());
        }
        return localDeviceInfo;
    }
    /**
     * 服务器请求-删除局域网设备
     * @return BaseModel
     */
    public BaseModel delLocalDevice(int userId, String mainframeCode, int id) {
        // The entry is named by its int id. The reply is decoded straight into a BaseModel by
        // Gson.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("userId",String.valueOf(userId) );
        paramsMap.put("mainframeCode", mainframeCode);
        paramsMap.put("id", String.valueOf(id));
        BaseModel response = new BaseModel();
        try{
            String data = OKHttpUtil.post2Server("https://api.smarthome.example/delLocalDevice.action",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("设置局域网设备",data);
                Gson gson = new Gson();
                response = gson.fromJson(data, BaseModel.class);
            }else{
                response.setCode(BaseModel.CODE_FAIL);
            }
        }catch (ExceptionUtil e){
            response.setCode(e.getErrCode());
        }
        return response;
    }
    /**
     * 服务器请求-获取上一月份水量信息
     * @return RespBase
     */
    public RespBase getWaterMouth(String userId, int state) {
        // The userId text is sent under the key sn, the only field in this request.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("sn", userId);
        RespBase Response = new RespBase();
        try{
            // Uses post2ServerRest and a path-style endpoint rather than a .action address, like
            // the other three water and electricity methods.
            String data = OKHttpUtil.post2ServerRest("https://api.smarthome.example/mc/fromDevice/getWaterLastMonth",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                // getWater parses both the monthly and the yearly water replies, so the two
                // results share one shape.
                Response = ServerTaskFunctions.getWater(data);
            }
        }catch (ExceptionUtil e){
            Response.setCode(e.getErrCode());
        }
        return Response;
    }
    /**
     * 服务器请求-获取上一年份水量信息
     * @return RespBase
     */
    public RespBase getWaterYear(String userId, int state) {
        // Identical to getWaterMouth except for the LastYear endpoint.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("sn", userId);
        RespBase Response = new RespBase();
        try{
            String data = OKHttpUtil.post2ServerRest("https://api.smarthome.example/mc/fromDevice/getWaterLastYear",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Response = ServerTaskFunctions.getWater(data);
            }
        }catch (ExceptionUtil e){
            Response.setCode(e.getErrCode());
        }
        return Response;
    }
    /**
     * 服务器请求-获取上一月份电量信息
     * @return RespBase
     */
    public RespBase getEleMouth(String userId, int state) {
        // Same request as getWaterMouth on the electricity endpoint. The reply is parsed by getEle
        // rather than getWater.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("sn", userId);
        RespBase Response = new RespBase();
        try{
            String data = OKHttpUtil.post2ServerRest("https://api.smarthome.example/mc/fromDevice/getEleLastMonth",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Response = ServerTaskFunctions.getEle(data);
            }
        }catch (ExceptionUtil e){
            Response.setCode(e.getErrCode());
        }
        return Response;
    }
    /**
     * 服务器请求-获取上一年度电量信息
     * @return RespBase
     */
    public RespBase getEleYear(String userId, int state) {
        // Same as getEleMouth except for the LastYear endpoint. Of the four, this is the only one
        // that logs the reply.
        HashMap<String,String> paramsMap = new HashMap<>();
        paramsMap.put("sn", userId);
        RespBase Response = new RespBase();
        try{
            String data = OKHttpUtil.post2ServerRest("https://api.smarthome.example/mc/fromDevice/getEleLastYear",paramsMap);
            if(!TextUtils.isEmpty(data)) {
                Log.d("---------",data);
                Response = ServerTaskFunctions.getEle(data);
            }
        }catch (ExceptionUtil e){
            Response.setCode(e.getErrCode());
        }
        return Response;
    }
    /**
     * 服务器请求-设置智能设备的开关
     * @return RespBase
     */
    public RespBase setDeviceOnOrOFF(String messageId, String attribute) {
        // Builds a nested map instead of a flat string map. The header and payload maps hold
        // further maps, which is why it is posted through post2baidu rather than the string-map
        // helpers.
        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, Object> header = new HashMap<String, Object>();
        header.put("namespace", "DuerOS.ConnectedHome.Control");
        header.put("name", "ChangeReportRequest");
        // A fresh random UUID fills the header's messageId on every call. The method's messageId
        // argument is not used here.
        header.put("messageId", UUID.randomUUID().toString());
        params.put("header", header);
        HashMap<String, Object> payload = new HashMap<String, Object>();
        payload.put("botId", "YOUR_BOT_ID");
        // The messageId argument ends up in the payload as openUid.
        payload.put("openUid", messageId);
        HashMap<String, Object> appliance = new HashMap<String, Object>();
        appliance.put("applianceId", "YOUR_APPLIANCE_ID");
        // attribute becomes attributeName, while applianceId and botId are fixed strings written
        // into every request.
        appliance.put("attributeName", attribute);
        payload.put("appliance", appliance);
        params.put("payload", payload);
        RespBase Response = new RespBase();
        try {
            String data = OKHttpUtil.post2baidu("https://xiaodu.baidu.com/saiya/smarthome/changereport", params);
            // The reply is only logged and never parsed, so on success the returned RespBase is
            // the default one and only an ExceptionUtil changes its code.
            if (!TextUtils.isEmpty(data)) {
                Log.d("---------",data);
            }
        } catch (ExceptionUtil e) {
            Response.setCode(e.getErrCode());
        }
        return Response;
    }
}
