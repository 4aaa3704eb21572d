/*
 * Names the numeric result codes. 1 means success; small positive ranges cover general, account,
 * host, mission, name-clash, push and ICS failures; 301–502 cover area, scene and weather; the two
 * negatives cover validation; and the 100000xx block covers request exceptions. Every value is
 * distinct, so a code identifies exactly one constant.
 */
package com.valravia.intelligent.utils;

/**
 * The fields are static but not final, so they are not compile-time constants. They cannot serve
 * as switch case labels, and an assignment anywhere changes the value seen by every reader.
 */
public class ServerErrorCode {
	public static int SUCCESS = 1; // 成功
	public static int SERVER_ERROR = 2; // 请求失败
	public static int PARAM_ERROR = 3; // 参数错误
	public static int NOT_INTERFACE = 4; // 接口不存在
	public static int USER_OTHER_DEVICE_LOGIN = 5; // 用户已异地登录
	public static int HAVE_NEW_APP_VERSION = 6; // 有新版本
	public static int DATA_EMPTY = 7; // 数据为空
	public static int SMS_SEND_ERROR = 8; // 获取验证码失败
	
	public static int WEATHER_GET_CITY_LIST = 501; // 获取城市列表失败
	public static int WEATHER_ADDRESS_ERROR = 502; // 地区错误
	
	public static int USER_NOT_EXIST = 11; // 用户不存在
	public static int PASSWORD_ERROR = 12; // 账号或密码错误
	public static int MAINFRAME_NOT_EXIST = 13; // 主机不存在
	public static int NOT_MAINFRAME_ROLE = 14; // 该主机不是您的角色
	public static int NOT_MAINFRAME_ADMIN = 15; // 该主机非管理员
	public static int NOT_MAINFRAME_SECURITY = 16;
	
	public static int TARGET_NOT_MAINFRAME_ROLE = 17; //该主机角色用户不存在
	public static int MAINFRAME_EXIST = 18; // 主机已存在
	public static int MAINFRAME_ADMIN_EXIST = 19; // 设备主人已存在
	public static int TARGET_USER_NOT_EXIST = 20; // 新增主机时，目标用户不存在
	public static int USER_REGISTER_EXIST = 21; // 用户注册已存在
	public static int VERIFICATION_CODE_CEILING = 22; // 验证码错误达上线
	public static int VERIFICATION_CODE_EROR = 23; // 验证码错误或不存在
	
	/**
	 * Declaration order here does not follow numeric order, since 33 is declared before 31 and 32.
	 */
	public static int MAINFRAME_LOCATION_UNKNOWN = 33;
	public static int MAINFRAME_USE_MODE_NOT_NONACTIVATED = 31; // 使用模式=未激活
	public static int MAINFRAME_USE_MODE_NOT_MAINTAIN = 32; // 使用模式=维护
	

	public static int AREA_NOT_EXIST = 301; // 区域不存在

	public static int MISSION_NOT_EXIST = 51; // 任务不存在
	public static int MISSION_NOT_BELONG = 52; // 任务不属于您
	
	/**
	 * The repetition codes interleave across three device kinds. Names take 61 (IPC), 62 (NVR) and
	 * 63 (BGM), and local addresses take 64, 65 and 66 in the same order, so each address code is
	 * its name code plus 3.
	 */
	public static int BGM_NAME_REPETITION = 63;
	public static int BGM_LOCAL_ADDRESS_REPETITION = 66;
	
	public static int IPC_NAME_REPETITION = 61;
	public static int IPC_LOCAL_ADDRESS_REPETITION = 64;
	
	public static int NVR_NAME_REPETITION = 62;
	public static int NVR_LOCAL_ADDRESS_REPETITION = 65;
	
	public static int SCENE_NAME_REPETITION = 401; // 情景名称重复

	public static int SCENE_NOT_EXIST = 402; // 情景不存在

	public static int PUSH_NOT_EXIST = 71; // 推送device_id不存在

	public static int ICS_NET_ERROR = 101;
	public static int ICS_IO_ERROR = 102;
	public static int ICS_CONN_ERROR = 103; // 主机不在线或未选择主机
	public static int ICS_ZONE_LIST_ERROR = 111; // 查询主机分区失败
	public static int ICS_ZONE_DEVICES_ERROR = 112;
	public static int ICS_DEVICE_ABILITIES_ERROR = 113; // 获取指定设备能力错误
	public static int ICS_SCENE_LIST_ERROR = 114; // 获取情景列表错误
	public static int ICS_SCENE_CONTEXT_ERROR = 115;

	public static int ICS_ADD_SCENE_ERROR = 151; // 添加情景失败
	public static int ICS_CHANGE_SCENE_ERROR = 152; // 编辑修改情景失败
	public static int ICS_DEL_SCENE_ERROR = 153; // 删除情景失败
	public static int ICS_CHANGE_PWD_ERROR = 154; // 设备密码修改失败

	public static int CHECK_TIME_ERROR = -2; // 验证时间时出错
	public static int PARAM_VERIFY_ERROR = -1; // 参数验证出错

	/**
	 * UNKNOWN_EXCEPTION sits apart from the 10000002–10000007 run, leaving 10000001 and
	 * 10000008–10000098 unused in this class.
	 */
	public static int UNKNOWN_EXCEPTION = 10000099;
	public static int RESP_EXCEPTION = 10000002; // 请求时出现异常
	public static int UNKNOWN_HOST_EXCEPTION = 10000003; // 请求时出现异常
	public static int IO_EXCEPTION = 10000004; // 请求时出现异常
	public static int CONNECT_TIMEOUT_EXCEPTION = 10000005; // 请求时出现异常
	public static int CONNECT_EXCEPTION = 10000006; // 请求时出现异常
	public static int SOCKET_TIMEOUT_EXCEPTION = 10000007; // 请求时出现异常
}
