/*
 * Converts JSON response bodies from the server into the app's model objects, with one static
 * method per kind of response. Nearly every method follows the same path. It parses the body with
 * org.json, copies the top-level "code" through the private getBaseModel helper, and reads payload
 * fields only when that code equals BaseModel.CODE_SUCCESS, skipping any key that is absent or
 * JSON null. List payloads are built either by hand, field by field, or by passing each array
 * element through Gson. Parse failures never escape: most methods return a freshly constructed
 * model, some keep what was set before the failure, and getWater and getEle go through geCode,
 * which hands back a RespBase carrying the raw "date" object that they then replace with a typed
 * model.
 */
package com.valravia.intelligent.api;

import com.valravia.intelligent.model.Ability;
import com.valravia.intelligent.model.AddTpdId;
import com.valravia.intelligent.model.Alarm;
import com.valravia.intelligent.model.AlarmIpc;
import com.valravia.intelligent.model.Area;
import com.valravia.intelligent.model.AreaShortcut;
import com.valravia.intelligent.model.AuthorizeDevice;
import com.valravia.intelligent.model.Banner;
import com.valravia.intelligent.model.BaseModel;
import com.valravia.intelligent.model.CheckUpgrade;
import com.valravia.intelligent.model.Device;
import com.valravia.intelligent.model.DoorLockUsers;
import com.valravia.intelligent.model.Ele;
import com.valravia.intelligent.model.EleDay;
import com.valravia.intelligent.model.EzAccount;
import com.valravia.intelligent.model.EzDevice;
import com.valravia.intelligent.model.EzQrcode;
import com.valravia.intelligent.model.Ipc;
import com.valravia.intelligent.model.Mainframe;
import com.valravia.intelligent.model.MainframeConfig;
import com.valravia.intelligent.model.MainframeMsg;
import com.valravia.intelligent.model.MainframeUser;
import com.valravia.intelligent.model.Mission;
import com.valravia.intelligent.model.Nvr;
import com.valravia.intelligent.model.OpenFingerprintId;
import com.valravia.intelligent.model.RespBase;
import com.valravia.intelligent.model.RoomBg;
import com.valravia.intelligent.model.Scene;
import com.valravia.intelligent.model.SceneOperation;
import com.valravia.intelligent.model.Sign;
import com.valravia.intelligent.model.SystemTime;
import com.valravia.intelligent.model.Tpd;
import com.valravia.intelligent.model.TpdAccess;
import com.valravia.intelligent.model.TpdCmd;
import com.valravia.intelligent.model.TpdConfig;
import com.valravia.intelligent.model.TpdErr;
import com.valravia.intelligent.model.TpdSceneOperation;
import com.valravia.intelligent.model.TpdVendor;
import com.valravia.intelligent.model.UploadFile;
import com.valravia.intelligent.model.User;
import com.valravia.intelligent.model.Water;
import com.valravia.intelligent.model.WaterDay;
import com.valravia.intelligent.model.Weather;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields. Every method works only on its argument and its own locals, so calls share no
 * state.
 */
public class ServerTaskFunctions
{


	/**
	 * Every parser calls this before testing for CODE_SUCCESS. When "code" is absent the model
	 * keeps its constructor's code, so the payload is left unread unless that default equals
	 * CODE_SUCCESS.
	 */
	private static void getBaseModel(JSONObject json, BaseModel model) throws JSONException
	{
		// isNull is true both for a missing key and for an explicit JSON null, and this guard
		// pattern is used for every optional key in the class.
		if (!json.isNull("code"))
		{
			// getInt throws JSONException when the value cannot be read as a number, and the
			// exception propagates to the caller's catch block.
			model.setCode(json.getInt("code"));
		}
	}

	/**
	 * Public entry for responses that carry only a status code. A body that is not valid JSON, or
	 * a non-numeric "code", is swallowed by the empty catch, and the default-constructed model
	 * comes back.
	 */
	public static BaseModel getBaseModel(String responseBody)
	{
		BaseModel baseModel = new BaseModel();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			ServerTaskFunctions.getBaseModel(json, baseModel);
		} catch (Exception e)
		{
		}
		return baseModel;
	}


	/**
	 * Parses the sign-in response. The update and notice fields are read only on success.
	 */
	public static Sign sign(String responseBody)
	{
		Sign sign = new Sign();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, sign);
			if (sign.getCode() == BaseModel.CODE_SUCCESS)
			{
				// Keys are matched exactly, so the spelling "compleUpdate" here and in
				// checkUpgrade has to match the body character for character.
				if (!json.isNull("compleUpdate"))
				{
					sign.setCompleUpdate(json.getInt("compleUpdate"));
				}
				if (!json.isNull("otherLoginTime"))
				{
					sign.setOtherLoginTime(json.getString("otherLoginTime"));
				}
				if (!json.isNull("updateUrl"))
				{
					sign.setUpdateUrl(json.getString("updateUrl"));
				}
				if (!json.isNull("newAppVersion"))
				{
					sign.setNewAppVersion(json.getString("newAppVersion"));
				}
				if (!json.isNull("needUpdate"))
				{
					sign.setNeedUpdate(json.getInt("needUpdate"));
				}
				if (!json.isNull("msg"))
				{
					sign.setMsg(json.getString("msg"));
				}
			}
		} catch (Exception e)
		{
			// Replacing the object also resets the code. A malformed payload therefore gives the
			// caller a default code instead of the server's code.
			sign = new Sign();
		}
		return sign;
	}

	/**
	 * Same shape as sign, but it reads "hint" instead of "otherLoginTime" and "msg". Any failure
	 * again returns a new CheckUpgrade with its default code.
	 */
	public static CheckUpgrade checkUpgrade(String responseBody)
	{
		CheckUpgrade upgrade = new CheckUpgrade();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, upgrade);
			if (upgrade.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("compleUpdate"))
				{
					upgrade.setCompleUpdate(json.getInt("compleUpdate"));
				}
				if (!json.isNull("updateUrl"))
				{
					upgrade.setUpdateUrl(json.getString("updateUrl"));
				}
				if (!json.isNull("newAppVersion"))
				{
					upgrade.setNewAppVersion(json.getString("newAppVersion"));
				}
				if (!json.isNull("needUpdate"))
				{
					upgrade.setNeedUpdate(json.getInt("needUpdate"));
				}
				if (!json.isNull("hint"))
				{
					upgrade.setHint(json.getString("hint"));
				}
			}
		} catch (Exception e)
		{
			upgrade = new CheckUpgrade();
		}
		return upgrade;
	}

	/**
	 * Builds a User from the nested "user" object. The top level supplies only the code, and every
	 * other field comes from inside "user".
	 */
	public static User login(String responseBody)
	{
		User user = new User();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, user);
			if (user.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("user"))
				{
					// Reassigning json drops the reference to the top-level object, so every read
					// below sees only the nested user fields.
					json = json.getJSONObject("user");
					if (!json.isNull("id"))
					{
						user.setId(json.getInt("id"));
					}
					if (!json.isNull("nickname"))
					{
						user.setNickname(json.getString("nickname"));
					}
					if (!json.isNull("birthday"))
					{
						user.setBirthday(json.getString("birthday"));
					}
					if (!json.isNull("headpic"))
					{
						user.setHeadpic(json.getString("headpic"));
					}
					if (!json.isNull("sex"))
					{
						// The boolean sex is mapped onto the User constants: true gives
						// USER_SEX_MALE and false gives USER_SEX_FEMALE. A value getBoolean cannot
						// read throws and discards the whole User.
						user.setSex(json.getBoolean("sex") ? User.USER_SEX_MALE : User.USER_SEX_FEMALE);
					}
					if (!json.isNull("phone"))
					{
						user.setPhone(json.getString("phone"));
					}
					if (!json.isNull("password"))
					{
						user.setPassword(json.getString("password"));
					}
				}
			}
		} catch (Exception e)
		{
			user = new User();
		}
		return user;
	}

	/**
	 * Reads only the code. Even on success no user fields are filled in, and a parse failure
	 * leaves the model as constructed because the catch is empty.
	 */
	public static User register(String responseBody)
	{
		User user = new User();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, user);
		} catch (Exception e)
		{
		}
		return user;
	}

	/**
	 * Builds one MainframeInfo per element of "mainframes". Unlike most parsers here, the catch is
	 * empty and the list is attached after it, so partial results survive a failure.
	 */
	public static Mainframe getUserMainframes(String responseBody)
	{
		Mainframe mainframe = new Mainframe();
		List<Mainframe.MainframeInfo> mfis = new ArrayList<>();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, mainframe);
			if (mainframe.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("mainframes"))
				{
					JSONArray array = json.getJSONArray("mainframes");
					for (int i = 0; i < array.length(); i++)
					{
						// getJSONObject throws if an element is not an object, and that ends the
						// whole loop, not just this element.
						JSONObject child = array.getJSONObject(i);
						Mainframe.MainframeInfo mfi = new Mainframe.MainframeInfo();
						if (!child.isNull("mainframeCode"))
						{
							mfi.setMainframeCode(child.getString("mainframeCode"));
						}
						if (!child.isNull("mainframeName"))
						{
							mfi.setMainframeName(child.getString("mainframeName"));
						}
						if (!child.isNull("localAddress"))
						{
							mfi.setLocalAddress(child.getString("localAddress"));
						}
						if (!child.isNull("internetAddress"))
						{
							mfi.setInternetAddress(child.getString("internetAddress"));
						}
						if (!child.isNull("localPort"))
						{
							mfi.setLocalPort(child.getInt("localPort"));
						}
						if (!child.isNull("internetPort"))
						{
							mfi.setInternetPort(child.getInt("internetPort"));
						}
						if (!child.isNull("adminName"))
						{
							mfi.setAdminName(child.getString("adminName"));
						}
						if (!child.isNull("adminPassword"))
						{
							mfi.setAdminPassword(child.getString("adminPassword"));
						}
						if (!child.isNull("userType"))
						{
							mfi.setUserType(child.getInt("userType"));
						}
						if (!child.isNull("useMode"))
						{
							mfi.setUseMode(child.getInt("useMode"));
						}
						if (!child.isNull("icstype"))
						{
							mfi.setIcstype(child.getString("icstype"));
						}
						if (!child.isNull("hwver"))
						{
							mfi.setHwver(child.getString("hwver"));
						}
						if (!child.isNull("swver"))
						{
							mfi.setSwver(child.getString("swver"));
						}
						if (!child.isNull("onlyLocal"))
						{
							mfi.setOnlyLocal(child.getBoolean("onlyLocal"));
						}
						// Roles are copied in array order as integers. An empty array gives an
						// empty list, while a missing key leaves roles unset on this entry.
						if (!child.isNull("roles"))
						{
							JSONArray roles = child.getJSONArray("roles");
							List<Integer> integers = new ArrayList<>();
							for (int j = 0; j < roles.length(); j++)
							{
								integers.add(roles.getInt(j));
							}
							mfi.setRoles(integers);
						}
						// The entry is added only after all its fields are read. An exception
						// part-way through an element therefore drops that element entirely.
						mfis.add(mfi);
					}
				}
			}
		} catch (Exception e)
		{
		}
		// Runs after the catch, so the result always carries a list: empty on a non-success code,
		// or holding the entries parsed before an exception. For example, if the third element has
		// a non-numeric localPort, the first two entries are returned and the rest are lost.
		mainframe.setInfos(mfis);
		return mainframe;
	}

	/**
	 * Parses one mainframe's full configuration: its own info plus areas, devices, abilities,
	 * scenes, scene operations, tpd scene operations, NVRs, IPCs and missions, each read only if
	 * its key is present. All nine lists start empty and are attached after the catch, so every
	 * list getter on the result returns a list even when the body fails to parse.
	 */
	public static MainframeConfig getMainframeConfig(String responseBody)
	{
		MainframeConfig mfc = new MainframeConfig();
		List<Area> areas = new ArrayList<>();
		List<Device> devices = new ArrayList<>();
		List<Ability> abilities = new ArrayList<>();
		List<Scene> scenes = new ArrayList<>();
		List<SceneOperation> sceneOpers = new ArrayList<>();
		List<TpdSceneOperation> tpdSceneOpers = new ArrayList<>();
		List<Nvr.NvrInfo> nvrs = new ArrayList<>();
		List<Ipc.IpcInfo> ipcs = new ArrayList<>();
		List<Mission> missions = new ArrayList<>();
		// One Gson instance serves every element of "tpdSceneOpers".
		Gson g = new Gson();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, mfc);
			if (mfc.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("mainframe"))
				{
					JSONObject mainframe = json.getJSONObject("mainframe");
					// Reads the same fields as getUserMainframes except icstype, hwver, swver and
					// roles. mf is attached only when "mainframe" is present, so otherwise the
					// config's mainframe stays at its default.
					Mainframe.MainframeInfo mf = new Mainframe.MainframeInfo();
					if (!mainframe.isNull("mainframeCode"))
					{
						mf.setMainframeCode(mainframe.getString("mainframeCode"));
					}
					if (!mainframe.isNull("mainframeName"))
					{
						mf.setMainframeName(mainframe.getString("mainframeName"));
					}
					if (!mainframe.isNull("localAddress"))
					{
						mf.setLocalAddress(mainframe.getString("localAddress"));
					}
					if (!mainframe.isNull("internetAddress"))
					{
						mf.setInternetAddress(mainframe.getString("internetAddress"));
					}
					if (!mainframe.isNull("localPort"))
					{
						mf.setLocalPort(mainframe.getInt("localPort"));
					}
					if (!mainframe.isNull("internetPort"))
					{
						mf.setInternetPort(mainframe.getInt("internetPort"));
					}
					if (!mainframe.isNull("adminName"))
					{
						mf.setAdminName(mainframe.getString("adminName"));
					}
					if (!mainframe.isNull("adminPassword"))
					{
						mf.setAdminPassword(mainframe.getString("adminPassword"));
					}
					if (!mainframe.isNull("userType"))
					{
						mf.setUserType(mainframe.getInt("userType"));
					}
					if (!mainframe.isNull("useMode"))
					{
						mf.setUseMode(mainframe.getInt("useMode"));
					}
					if (!mainframe.isNull("onlyLocal"))
					{
						mf.setOnlyLocal(mainframe.getBoolean("onlyLocal"));
					}
					mfc.setMainframe(mf);
				}
				// Sections are read in a fixed order inside one try, so an exception in any
				// section stops all later ones while earlier lists keep their entries. For
				// example, a non-object element in "devices" leaves areas complete, devices
				// holding the elements before it, and abilities through missions empty, with
				// pcctVersion and countTpd unset.
				if (!json.isNull("areas"))
				{
					JSONArray array = json.getJSONArray("areas");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject area = array.getJSONObject(i);
						Area area1 = new Area();
						if (!area.isNull("mainframeCode"))
						{
							area1.setMainframeCode(area.getString("mainframeCode"));
						}
						if (!area.isNull("areaId"))
						{
							area1.setAreaId(area.getInt("areaId"));
						}
						if (!area.isNull("floor"))
						{
							area1.setFloor(area.getInt("floor"));
						}
						if (!area.isNull("areaName"))
						{
							area1.setAreaName(area.getString("areaName"));
						}
						if (!area.isNull("areaPic"))
						{
							area1.setAreaPic(area.getString("areaPic"));
						}
						areas.add(area1);
					}
				}
				if (!json.isNull("devices"))
				{
					JSONArray array = json.getJSONArray("devices");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject device = array.getJSONObject(i);
						// A device is added even when none of its keys are present, so the list
						// length matches the array length whenever parsing succeeds.
						Device device1 = new Device();
						if (!device.isNull("mainframeCode"))
						{
							device1.setMainframeCode(device.getString("mainframeCode"));
						}
						if (!device.isNull("areaId"))
						{
							device1.setAreaId(device.getInt("areaId"));
						}
						if (!device.isNull("deviceDes"))
						{
							device1.setDeviceDes(device.getString("deviceDes"));
						}
						if (!device.isNull("deviceId"))
						{
							device1.setDeviceId(device.getInt("deviceId"));
						}
						if (!device.isNull("subType"))
						{
							device1.setSubType(device.getInt("subType"));
						}
						if (!device.isNull("type"))
						{
							device1.setType(device.getInt("type"));
						}
						devices.add(device1);
					}
				}
				if (!json.isNull("abilities"))
				{
					JSONArray array = json.getJSONArray("abilities");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject ability = array.getJSONObject(i);
						Ability ability1 = new Ability();
						if (!ability.isNull("mainframeCode"))
						{
							ability1.setMainframeCode(ability.getString("mainframeCode"));
						}
						if (!ability.isNull("deviceId"))
						{
							ability1.setDeviceId(ability.getInt("deviceId"));
						}
						if (!ability.isNull("attribute"))
						{
							ability1.setAttribute(ability.getString("attribute"));
						}
						if (!ability.isNull("keyword"))
						{
							ability1.setKeyword(ability.getString("keyword"));

						}
						if (!ability.isNull("type"))
						{
							ability1.setType(ability.getString("type"));
						}
						if (!ability.isNull("sigtype"))
						{
							ability1.setSigtype(ability.getString("sigtype"));
						}
						if (!ability.isNull("scope"))
						{
							// The "scope" value is stored through setInterval.
							ability1.setInterval(ability.getString("scope"));
						}
						abilities.add(ability1);
					}
				}

				if (!json.isNull("scenes"))
				{
					JSONArray array = json.getJSONArray("scenes");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject scene = array.getJSONObject(i);
						Scene scene1 = new Scene();
						if (!scene.isNull("mainframeCode"))
						{
							scene1.setMainframeCode(scene.getString("mainframeCode"));
						}
						if (!scene.isNull("areaId"))
						{
							scene1.setAreaId(scene.getInt("areaId"));
						}
						if (!scene.isNull("sceneId"))
						{
							scene1.setSceneId(scene.getInt("sceneId"));
						}
						if (!scene.isNull("sceneName"))
						{
							// The name and picture go through setName and setPic. The picture key
							// is spelled "secnePic", so a body using any other spelling leaves the
							// picture unset.
							scene1.setName(scene.getString("sceneName"));
						}
						if (!scene.isNull("secnePic"))
						{
							scene1.setPic(scene.getString("secnePic"));
						}
						if (!scene.isNull("createTime"))
						{
							scene1.setCreateTime(scene.getString("createTime"));
						}
						scenes.add(scene1);
					}
				}

				if (!json.isNull("sceneOpers"))
				{
					JSONArray array = json.getJSONArray("sceneOpers");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject sceneOper = array.getJSONObject(i);
						SceneOperation sceneOper1 = new SceneOperation();
						if (!sceneOper.isNull("mainframeCode"))
						{
							sceneOper1.setMainframeCode(sceneOper.getString("mainframeCode"));
						}
						if (!sceneOper.isNull("sceneId"))
						{
							sceneOper1.setSceneId(sceneOper.getInt("sceneId"));
						}
						if (!sceneOper.isNull("deviceId"))
						{
							sceneOper1.setDeviceId(sceneOper.getInt("deviceId"));
						}
						if (!sceneOper.isNull("keyword"))
						{
							sceneOper1.setKeyword(sceneOper.getString("keyword"));
						}
						// dlytime and value are read as integers. A fractional or textual value
						// that getInt cannot read aborts this and every later section.
						if (!sceneOper.isNull("dlytime"))
						{
							sceneOper1.setDlytime(sceneOper.getInt("dlytime"));
						}
						if (!sceneOper.isNull("value"))
						{
							sceneOper1.setValue(sceneOper.getInt("value"));
						}
						sceneOpers.add(sceneOper1);
					}
				}

				if (!json.isNull("tpdSceneOpers"))
				{
					JSONArray array = json.getJSONArray("tpdSceneOpers");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject tpdSceneOper = array.getJSONObject(i);
						TpdSceneOperation tpdSceneOper1 = new TpdSceneOperation();
						if (!tpdSceneOper.isNull("mainframeCode"))
						{
							tpdSceneOper1.setMainframeCode(tpdSceneOper.getString("mainframeCode"));
						}
						if (!tpdSceneOper.isNull("sceneId"))
						{
							tpdSceneOper1.setSceneId(tpdSceneOper.getInt("sceneId"));
						}
						if (!tpdSceneOper.isNull("devId"))
						{
							tpdSceneOper1.setDevId(tpdSceneOper.getInt("devId"));
						}
						if (!tpdSceneOper.isNull("cmd"))
						{
							tpdSceneOper1.setCmd(tpdSceneOper.getString("cmd"));
						}
						if (!tpdSceneOper.isNull("dlytime"))
						{
							tpdSceneOper1.setDlytime(tpdSceneOper.getInt("dlytime"));
						}
						if (!tpdSceneOper.isNull("arg"))
						{
							// Gson parses the text that getString returns for "arg" into an
							// untyped list, turning JSON numbers into Double and nested objects
							// into maps. For example, [1,"on"] becomes [1.0, "on"]. The anonymous
							// TypeToken subclass keeps the List<Object> type available at runtime.
							List<Object> args = g.fromJson(tpdSceneOper.getString("arg"), new TypeToken<List<Object>>()
							{
							}.getType());
							tpdSceneOper1.setArg(args);
						}
						tpdSceneOpers.add(tpdSceneOper1);
					}
				}
				if (!json.isNull("nvrs"))
				{
					JSONArray array = json.getJSONArray("nvrs");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject nvr = array.getJSONObject(i);
						Nvr.NvrInfo nvr1 = new Nvr.NvrInfo();
						// The JSON "id" is stored as the NVR id, just as "id" becomes the IPC id
						// and the mission id further down.
						if (!nvr.isNull("id"))
						{
							nvr1.setNvrId(nvr.getInt("id"));
						}
						if (!nvr.isNull("mainframeCode"))
						{
							nvr1.setMainframeCode(nvr.getString("mainframeCode"));
						}
						if (!nvr.isNull("brand"))
						{
							nvr1.setBrand(nvr.getInt("brand"));
						}
						if (!nvr.isNull("nvrName"))
						{
							nvr1.setNvrName(nvr.getString("nvrName"));
						}
						if (!nvr.isNull("localAddress"))
						{
							nvr1.setLocalAddress(nvr.getString("localAddress"));
						}
						if (!nvr.isNull("localPort"))
						{
							nvr1.setLocalPort(nvr.getInt("localPort"));
						}
						if (!nvr.isNull("internetPort"))
						{
							nvr1.setInternetPort(nvr.getInt("internetPort"));
						}
						if (!nvr.isNull("adminName"))
						{
							nvr1.setAdminName(nvr.getString("adminName"));
						}
						if (!nvr.isNull("adminPassword"))
						{
							nvr1.setAdminPassword(nvr.getString("adminPassword"));
						}
						nvrs.add(nvr1);
					}
				}
				if (!json.isNull("ipcs"))
				{
					JSONArray array = json.getJSONArray("ipcs");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject ipc = array.getJSONObject(i);
						Ipc.IpcInfo ipc1 = new Ipc.IpcInfo();
						if (!ipc.isNull("id"))
						{
							ipc1.setIpcId(ipc.getInt("id"));
						}
						if (!ipc.isNull("mainframeCode"))
						{
							ipc1.setMainframeCode(ipc.getString("mainframeCode"));
						}
						if (!ipc.isNull("brand"))
						{
							ipc1.setBrand(ipc.getInt("brand"));
						}
						if (!ipc.isNull("areaId"))
						{
							ipc1.setAreaId(ipc.getInt("areaId"));
						}
						if (!ipc.isNull("pbFlag")) ipc1.setPbFlag(ipc.getInt("pbFlag"));
						if (!ipc.isNull("nvrId"))
						{
							ipc1.setNvrId(ipc.getInt("nvrId"));
						}
						if (!ipc.isNull("channel"))
						{
							ipc1.setChannel(ipc.getInt("channel"));
						}
						if (!ipc.isNull("ipcName"))
						{
							ipc1.setIpcName(ipc.getString("ipcName"));
						}
						if (!ipc.isNull("localAddress"))
						{
							ipc1.setLocalAddress(ipc.getString("localAddress"));
						}
						if (!ipc.isNull("localPort"))
						{
							ipc1.setLocalPort(ipc.getInt("localPort"));
						}
						if (!ipc.isNull("internetPort"))
						{
							ipc1.setInternetPort(ipc.getInt("internetPort"));
						}
						if (!ipc.isNull("mrespath"))
						{
							ipc1.setMrespath(ipc.getString("mrespath"));
						}
						if (!ipc.isNull("srespath"))
						{
							ipc1.setSrespath(ipc.getString("srespath"));
						}
						if (!ipc.isNull("adminName"))
						{
							ipc1.setAdminName(ipc.getString("adminName"));
						}
						if (!ipc.isNull("adminPassword"))
						{
							ipc1.setAdminPassword(ipc.getString("adminPassword"));
						}
						ipcs.add(ipc1);
					}
				}
				if (!json.isNull("missions"))
				{
					JSONArray array = json.getJSONArray("missions");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject mission = array.getJSONObject(i);
						Mission mission1 = new Mission();
						if (!mission.isNull("id"))
						{
							mission1.setMissionId(mission.getInt("id"));
						}
						if (!mission.isNull("mainframeCode"))
						{
							mission1.setMainframeCode(mission.getString("mainframeCode"));
						}
						if (!mission.isNull("areaId"))
						{
							mission1.setAreaId(mission.getInt("areaId"));
						}
						if (!mission.isNull("userId"))
						{
							mission1.setUserId(mission.getInt("userId"));
						}
						if (!mission.isNull("sceneId"))
						{
							mission1.setSceneId(mission.getInt("sceneId"));
						}
						if (!mission.isNull("time"))
						{
							mission1.setTime(mission.getString("time"));
						}
						// Each weekday boolean is stored as 1 or 0. For example,
						// {"monday":true,"tuesday":false} sets monday to 1 and tuesday to 0, while
						// a missing "wednesday" leaves that day at the Mission default.
						if (!mission.isNull("monday"))
						{
							mission1.setMonday(mission.getBoolean("monday") ? 1 : 0);
						}
						if (!mission.isNull("tuesday"))
						{
							mission1.setTuesday(mission.getBoolean("tuesday") ? 1 : 0);
						}
						if (!mission.isNull("wednesday"))
						{
							mission1.setWednesday(mission.getBoolean("wednesday") ? 1 : 0);
						}
						if (!mission.isNull("thursday"))
						{
							mission1.setThursday(mission.getBoolean("thursday") ? 1 : 0);
						}
						if (!mission.isNull("friday"))
						{
							mission1.setFriday(mission.getBoolean("friday") ? 1 : 0);
						}
						if (!mission.isNull("saturday"))
						{
							mission1.setSaturday(mission.getBoolean("saturday") ? 1 : 0);
						}
						if (!mission.isNull("sunday"))
						{
							mission1.setSunday(mission.getBoolean("sunday") ? 1 : 0);
						}
						if (!mission.isNull("state"))
						{
							// state uses the same true-to-1, false-to-0 mapping as the weekdays.
							mission1.setState(mission.getBoolean("state") ? 1 : 0);
						}
						missions.add(mission1);
					}
				}
				// These top-level scalars are read last, so a failure in any list section above
				// leaves them unset.
				if (!json.isNull("pcctVersion"))
				{
					mfc.setPcctVersion(json.getString("pcctVersion"));
				}
				if (!json.isNull("pcctUpdTime"))
				{
					mfc.setPcctUpdTime(json.getString("pcctUpdTime"));
				}
				json.isNull("hikTerrace");
				// countTpd is read with getInt and skipped when absent or null, leaving the
				// config's default count.
				if (!json.isNull("countTpd"))
				{
					mfc.setCountTpd(json.getInt("countTpd"));
				}
			}
		} catch (Exception e)
		{
			// Unlike most parsers here, the failure is logged and the partly built config is kept
			// rather than replaced.
			e.printStackTrace();
		}
		// Reached on every path, so a non-success code yields a config with nine empty lists and
		// no mainframe info.
		mfc.setAreas(areas);
		mfc.setDevices(devices);
		mfc.setAbilities(abilities);
		mfc.setIpcs(ipcs);
		mfc.setNvrs(nvrs);
		mfc.setSceneOpers(sceneOpers);
		mfc.setTpdSceneOpers(tpdSceneOpers);
		mfc.setScenes(scenes);
		mfc.setMissions(missions);
		return mfc;
	}

	/**
	 * A status-only parse with the same effect as getBaseModel(String).
	 */
	public static BaseModel replyUserPush(String responseBody)
	{
		BaseModel model = new BaseModel();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, model);
		} catch (Exception e)
		{
		}
		return model;
	}

	/**
	 * On success, setInfos runs even when "users" is absent, giving an empty list. On a
	 * non-success code it never runs, so the infos stay at the MainframeUser default.
	 */
	public static MainframeUser getMainframeUsers(String responseBody)
	{
		MainframeUser mainframeUser = new MainframeUser();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, mainframeUser);
			if (mainframeUser.getCode() == BaseModel.CODE_SUCCESS)
			{
				List<MainframeUser.MainframeUserInfo> mfui = new ArrayList<>();
				if (!json.isNull("users"))
				{
					JSONArray users = json.getJSONArray("users");
					for (int i = 0; i < users.length(); i++)
					{
						MainframeUser.MainframeUserInfo user = new MainframeUser.MainframeUserInfo();
						JSONObject u = users.getJSONObject(i);
						// Roles are read first. A malformed roles array throws before this user is
						// added, and the catch then discards every user parsed so far by returning
						// a new MainframeUser.
						if (!u.isNull("roles"))
						{
							List<Integer> roles = new ArrayList<>();
							JSONArray r = u.getJSONArray("roles");
							for (int j = 0; j < r.length(); j++)
							{
								roles.add(r.getInt(j));
							}
							user.setRoles(roles);
						}
						if (!u.isNull("headpic"))
						{
							user.setHeadpic(u.getString("headpic"));
						}
						if (!u.isNull("nickname"))
						{
							user.setNickname(u.getString("nickname"));
						}
						if (!u.isNull("phone"))
						{
							user.setPhone(u.getString("phone"));
						}
						if (!u.isNull("userType"))
						{
							user.setUserType(u.getInt("userType"));
						}
						if (!u.isNull("onlyLocal"))
						{
							user.setOnlyLocal(u.getBoolean("onlyLocal"));
						}
						mfui.add(user);
					}
				}
				mainframeUser.setInfos(mfui);
			}
		} catch (Exception e)
		{
			mainframeUser = new MainframeUser();
		}
		return mainframeUser;
	}

	/**
	 * Returns a Mission carrying only the code and, on success, the new id taken from the
	 * top-level "id" key.
	 */
	public static Mission addMission(String responseBody)
	{
		Mission mission = new Mission();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, mission);
			if (mission.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("id"))
				{
					mission.setMissionId(json.getInt("id"));
				}
			}
		} catch (Exception e)
		{
			mission = new Mission();
		}
		return mission;
	}

	/**
	 * On success only sceneId and createTime are copied, and no other scene fields are read.
	 */
	public static Scene editScene(String responseBody)
	{
		Scene scene = new Scene();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, scene);
			if (scene.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("sceneId"))
				{
					scene.setSceneId(json.getInt("sceneId"));
				}
				if (!json.isNull("createTime"))
				{
					scene.setCreateTime(json.getString("createTime"));
				}
			}
		} catch (Exception e)
		{
			scene = new Scene();
		}
		return scene;
	}

	/**
	 * Builds alarm records from "alarms". Each record's own fields are copied by hand, while each
	 * entry of its nested "ipcs" array is mapped by Gson into an AlarmIpc.
	 */
	public static Alarm getMainframeAlarm(String responseBody)
	{
		Alarm alarm = new Alarm();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, alarm);
			Gson g = new Gson();
			if (alarm.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("alarms"))
				{
					List<Alarm.AlarmRecord> records = new ArrayList<>();
					JSONArray rs = json.getJSONArray("alarms");
					for (int i = 0; i < rs.length(); i++)
					{
						JSONObject j = rs.getJSONObject(i);
						Alarm.AlarmRecord r = new Alarm.AlarmRecord();
						if (!j.isNull("alarmTime"))
						{
							// alarmTime is read with getLong, so values beyond int range are kept
							// whole.
							r.setAlarmTime(j.getLong("alarmTime"));
						}
						if (!j.isNull("alarmType"))
						{
							r.setAlarmType(j.getInt("alarmType"));
						}
						if (!j.isNull("areaId"))
						{
							r.setAreaId(j.getInt("areaId"));
						}
						if (!j.isNull("areaName"))
						{
							r.setAreaName(j.getString("areaName"));
						}
						if (!j.isNull("id"))
						{
							r.setId(j.getInt("id"));
						}
						if (!j.isNull("mainframeCode"))
						{
							r.setMainframeCode(j.getString("mainframeCode"));
						}
						if (!j.isNull("ipcs"))
						{
							JSONArray ipcs = j.getJSONArray("ipcs");
							List<AlarmIpc> ais = new ArrayList<>();
							for (int k = 0; k < ipcs.length(); k++)
							{
								// Gson parses the text that getString returns for element k. An
								// element Gson cannot map throws, and the catch then replaces the
								// whole Alarm, dropping every record.
								AlarmIpc ai = g.fromJson(ipcs.getString(k), AlarmIpc.class);
								ais.add(ai);
							}
							r.setIpcs(ais);
						}
						records.add(r);
					}
					alarm.setAlarms(records);
				}
			}
		} catch (Exception e)
		{
			alarm = new Alarm();
		}
		return alarm;
	}

	/**
	 * The "imageUrl" value is stored as the area's picture. Only the code and that picture are
	 * set.
	 */
	public static Area setUserAreaPic(String responseBody)
	{
		Area area = new Area();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, area);
			if (area.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("imageUrl"))
				{
					area.setAreaPic(json.getString("imageUrl"));
				}
			}
		} catch (Exception e)
		{
			area = new Area();
		}
		return area;
	}

	/**
	 * Each image entry yields a thumbnail and a full image string. An entry missing both is still
	 * added as an empty RoomBgInfo, so on success the list length matches the array length.
	 */
	public static RoomBg getRoomBgList(String responseBody)
	{
		RoomBg roomBg = new RoomBg();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, roomBg);
			if (roomBg.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("images"))
				{
					List<RoomBg.RoomBgInfo> rbis = new ArrayList<>();
					JSONArray array = json.getJSONArray("images");
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject j = array.getJSONObject(i);
						RoomBg.RoomBgInfo rbi = new RoomBg.RoomBgInfo();
						if (!j.isNull("thumbnail"))
						{
							rbi.setThumbnail(j.getString("thumbnail"));
						}
						if (!j.isNull("image"))
						{
							rbi.setImage(j.getString("image"));
						}
						rbis.add(rbi);
					}
					roomBg.setInfos(rbis);
				}
			}
		} catch (Exception e)
		{
			roomBg = new RoomBg();
		}
		return roomBg;
	}

	/**
	 * The "weather" value is read as a string and handed to Gson. WeatherInfo's field names
	 * therefore decide which keys are kept, and Gson ignores keys with no matching field.
	 */
	public static Weather getWeather(String responseBody)
	{
		Weather w = new Weather();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, w);
			if (w.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("weather"))
				{
					String weather = json.getString("weather");
					Gson g = new Gson();
					Weather.WeatherInfo wi = g.fromJson(weather, Weather.WeatherInfo.class);
					w.setInfo(wi);
				}
			}
		} catch (Exception e)
		{
			w = new Weather();
		}

		return w;
	}

	/**
	 * One Gson instance maps every banner. If any element fails, the catch returns a fresh Banner
	 * with no list, not a shorter list.
	 */
	public static Banner getBanner(String responseBody)
	{
		Banner b = new Banner();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, b);
			if (b.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("banners"))
				{
					JSONArray banners = json.getJSONArray("banners");
					List<Banner.BannerInfo> bannerInfos = new ArrayList<>();
					Gson gson = new Gson();
					for (int i = 0; i < banners.length(); i++)
					{
						String s = banners.getString(i);
						bannerInfos.add(gson.fromJson(s, Banner.BannerInfo.class));
					}
					b.setInfos(bannerInfos);
				}
			}
		} catch (Exception e)
		{
			b = new Banner();
		}
		return b;
	}

	/**
	 * Reads only the code and, on success, the uploaded file's "url".
	 */
	public static UploadFile uplodFile(String responseBody)
	{
		UploadFile uf = new UploadFile();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, uf);
			if (uf.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("url"))
				{
					uf.setUrl(json.getString("url"));
				}
			}
		} catch (Exception e)
		{
			uf = new UploadFile();
		}
		return uf;
	}

	/**
	 * 拥有的门锁用户
	 *
	 * @param responseBody
	 * @return
	 */
	public static DoorLockUsers getBoundFingerprint(String responseBody)
	{
		// Each element of "doorLockUsers" is mapped by Gson into a DoorLockUsersInfo. An absent
		// key on success leaves the infos unset rather than empty.
		DoorLockUsers dlu = new DoorLockUsers();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, dlu);
			if (dlu.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("doorLockUsers"))
				{
					JSONArray dluArray = json.getJSONArray("doorLockUsers");
					List<DoorLockUsers.DoorLockUsersInfo> dluis = new ArrayList<>();
					Gson gson = new Gson();
					for (int i = 0; i < dluArray.length(); i++)
					{
						dluis.add(gson.fromJson(dluArray.getString(i), DoorLockUsers.DoorLockUsersInfo.class));
					}
					dlu.setInfos(dluis);
				}
			}
		} catch (Exception e)
		{
			dlu = new DoorLockUsers();
		}
		return dlu;
	}

	/**
	 * 开始录指纹，返回指纹ID
	 *
	 * @param responseBody
	 * @return
	 */
	public static OpenFingerprintId getOpenFingerprintId(String responseBody)
	{
		// Reads the mainframe code and device id along with the list of fingerprint ids.
		OpenFingerprintId ofi = new OpenFingerprintId();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, ofi);
			if (ofi.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("mainframeCode"))
				{
					ofi.setMainframeCode(json.getString("mainframeCode"));
				}
				if (!json.isNull("deviceId"))
				{
					ofi.setDeviceId(json.getInt("deviceId"));
				}
				if (!json.isNull("fingerprintId"))
				{
					// Ids are kept in array order, so [3,7] gives the list [3, 7]. An element
					// getInt cannot read throws, and the result is replaced by a new
					// OpenFingerprintId.
					List<Integer> ids = new ArrayList<>();
					JSONArray array = json.getJSONArray("fingerprintId");
					for (int i = 0; i < array.length(); i++)
					{
						ids.add(array.getInt(i));
					}
					ofi.setFingerprintId(ids);
				}
			}
		} catch (Exception e)
		{
			ofi = new OpenFingerprintId();
		}
		return ofi;
	}

	/**
	 * Same pattern as getBoundFingerprint. Each element of "logs" becomes a MainframeMsgInfo, and
	 * the list is stored through setLogs.
	 */
	public static MainframeMsg getMainfrmaeMsg(String responseBody)
	{
		MainframeMsg mainfrmaeMsg = new MainframeMsg();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, mainfrmaeMsg);
			if (mainfrmaeMsg.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("logs"))
				{
					JSONArray array = json.getJSONArray("logs");
					List<MainframeMsg.MainframeMsgInfo> mmis = new ArrayList<>();
					Gson gson = new Gson();
					for (int i = 0; i < array.length(); i++)
					{
						mmis.add(gson.fromJson(array.getString(i), MainframeMsg.MainframeMsgInfo.class));
					}
					mainfrmaeMsg.setLogs(mmis);
				}
			}
		} catch (Exception e)
		{
			mainfrmaeMsg = new MainframeMsg();
		}
		return mainfrmaeMsg;
	}

	/**
	 * Unlike the per-record ipcs in getMainframeAlarm, each "ipcs" element here becomes an
	 * AlarmIpc.AlarmIpcInfo. The list is stored on the returned AlarmIpc itself.
	 */
	public static AlarmIpc getAlarmIpc(String responseBody)
	{
		AlarmIpc ai = new AlarmIpc();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, ai);
			if (ai.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("ipcs"))
				{
					JSONArray ipcs = json.getJSONArray("ipcs");
					Gson gson = new Gson();
					List<AlarmIpc.AlarmIpcInfo> aiis = new ArrayList<>();
					for (int i = 0; i < ipcs.length(); i++)
					{
						String ipc = ipcs.getString(i);
						aiis.add(gson.fromJson(ipc, AlarmIpc.AlarmIpcInfo.class));
					}
					ai.setList(aiis);
				}
			}
		} catch (Exception e)
		{
			ai = new AlarmIpc();
		}
		return ai;
	}

	/**
	 * 拿去配置表
	 *
	 * @param responseBody
	 * @return
	 */
	public static TpdConfig getTpdConfig(String responseBody)
	{
		// Reads tpds, tpdCmds and tpdErrs in that order with one Gson instance, and each array is
		// optional. An element that fails to map discards all three, because the catch replaces
		// the whole TpdConfig.
		TpdConfig tpdConfig = new TpdConfig();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, tpdConfig);
			if (tpdConfig.getCode() == BaseModel.CODE_SUCCESS)
			{
				Gson gson = new Gson();
				if (!json.isNull("tpds"))
				{
					JSONArray tpds1 = json.getJSONArray("tpds");
					List<Tpd> tpds2 = new ArrayList<>();
					for (int i = 0; i < tpds1.length(); i++)
					{
						tpds2.add(gson.fromJson(tpds1.getString(i), Tpd.class));
					}
					tpdConfig.setTpds(tpds2);
				}
				if (!json.isNull("tpdCmds"))
				{
					JSONArray tpdCmds1 = json.getJSONArray("tpdCmds");
					List<TpdCmd> tpdCmds2 = new ArrayList<>();
					for (int i = 0; i < tpdCmds1.length(); i++)
					{
						tpdCmds2.add(gson.fromJson(tpdCmds1.getString(i), TpdCmd.class));
					}
					tpdConfig.setTpdCmds(tpdCmds2);
				}
				if (!json.isNull("tpdErrs"))
				{
					JSONArray tpdErrs1 = json.getJSONArray("tpdErrs");
					List<TpdErr> tpdErrs2 = new ArrayList<>();
					for (int i = 0; i < tpdErrs1.length(); i++)
					{
						tpdErrs2.add(gson.fromJson(tpdErrs1.getString(i), TpdErr.class));
					}
					tpdConfig.setTpdErrs(tpdErrs2);
				}
			}
		} catch (Exception e)
		{
			tpdConfig = new TpdConfig();
		}
		return tpdConfig;
	}

	/**
	 * 拿去可绑定品牌表
	 *
	 * @param responseBody
	 * @return
	 */
	public static TpdVendor.TpdVendorList getTpdVendorList(String responseBody)
	{
		// The TpdVendorList wrapper carries the code, and each "tpdVendorList" element is mapped
		// by Gson into a TpdVendor.
		TpdVendor.TpdVendorList tpdVendorList = new TpdVendor.TpdVendorList();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, tpdVendorList);
			if (tpdVendorList.getCode() == BaseModel.CODE_SUCCESS)
			{
				Gson gson = new Gson();
				if (!json.isNull("tpdVendorList"))
				{
					JSONArray tpdVendorList1 = json.getJSONArray("tpdVendorList");
					List<TpdVendor> tpdVendorList2 = new ArrayList<>();
					for (int i = 0; i < tpdVendorList1.length(); i++)
					{
						tpdVendorList2.add(gson.fromJson(tpdVendorList1.getString(i), TpdVendor.class));
					}
					tpdVendorList.setTpdVendorList(tpdVendorList2);
				}
			}
		} catch (Exception e)
		{
			tpdVendorList = new TpdVendor.TpdVendorList();
		}
		return tpdVendorList;
	}

	/**
	 * 拿去接入表
	 *
	 * @param responseBody
	 * @return
	 */
	public static TpdAccess.TpdAccessList getTpdAccessList(String responseBody)
	{
		// Mirrors getTpdVendorList: the TpdAccessList wrapper carries the code, and each
		// "tpdAccessList" element becomes a TpdAccess.
		TpdAccess.TpdAccessList tpdAccessList = new TpdAccess.TpdAccessList();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, tpdAccessList);
			if (tpdAccessList.getCode() == BaseModel.CODE_SUCCESS)
			{
				Gson gson = new Gson();
				if (!json.isNull("tpdAccessList"))
				{
					JSONArray tpdAccessList1 = json.getJSONArray("tpdAccessList");
					List<TpdAccess> tpdAccessList2 = new ArrayList<>();
					for (int i = 0; i < tpdAccessList1.length(); i++)
					{
						tpdAccessList2.add(gson.fromJson(tpdAccessList1.getString(i), TpdAccess.class));
					}
					tpdAccessList.setTpdAccessList(tpdAccessList2);
				}
			}
		} catch (Exception e)
		{
			tpdAccessList = new TpdAccess.TpdAccessList();
		}
		return tpdAccessList;
	}

	/**
	 * 添加设备后拿回的设备数据
	 *
	 * @param responseBody
	 * @return
	 */
	public static AddTpdId getTpdId(String responseBody)
	{
		// Reads both "tpdId" and "id" from the top level. Either may be missing on its own, in
		// which case it stays at its default.
		AddTpdId addTpdId = new AddTpdId();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, addTpdId);
			if (addTpdId.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("tpdId"))
				{
					addTpdId.setTpdId(json.getInt("tpdId"));
				}
				if (!json.isNull("id"))
				{
					addTpdId.setId(json.getInt("id"));
				}
			}
		} catch (Exception e)
		{
			addTpdId = new AddTpdId();
		}
		return addTpdId;
	}


	public static SystemTime getSystemTime(String responseBody)
	{
		// The "time" value is read with getLong, so numbers beyond int range are kept whole.
		SystemTime systemTime = new SystemTime();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, systemTime);
			if (systemTime.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("time"))
				{
					systemTime.setTime(json.getLong("time"));
				}
			}
		} catch (Exception e)
		{
			systemTime = new SystemTime();
		}
		return systemTime;
	}


	/**
	 * 添加快捷方式后的数据
	 *
	 * @param add
	 * @return
	 */
	public static AreaShortcut addAreaShortcut(String add)
	{
		// The parameter holds the response body. On success it yields the new shortcut's id and
		// its createTime, read as a long.
		AreaShortcut areaShortcut = new AreaShortcut();
		try
		{
			JSONObject json = new JSONObject(add);
			getBaseModel(json, areaShortcut);
			if (areaShortcut.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("id"))
				{
					areaShortcut.setId(json.getInt("id"));
				}
				if (!json.isNull("createTime"))
				{
					areaShortcut.setCreateTime(json.getLong("createTime"));
				}
			}
		} catch (Exception e)
		{
			areaShortcut = new AreaShortcut();
		}
		return areaShortcut;
	}

	/**
	 * 获取用户所在区域下的所有快捷方式
	 *
	 * @param responseBody
	 * @return
	 */
	public static AreaShortcut.AreaShortcutList getAreaShortcut(String responseBody)
	{
		// Each "shortcuts" element is mapped by Gson into an AreaShortcut, the same type
		// addAreaShortcut fills by hand, and gathered in the AreaShortcutList wrapper.
		AreaShortcut.AreaShortcutList sl = new AreaShortcut.AreaShortcutList();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, sl);
			if (sl.getCode() == BaseModel.CODE_SUCCESS)
			{
				Gson gson = new Gson();
				if (!json.isNull("shortcuts"))
				{
					JSONArray shortcuts = json.getJSONArray("shortcuts");
					List<AreaShortcut> areaShortcuts = new ArrayList<>();
					for (int i = 0; i < shortcuts.length(); i++)
					{
						areaShortcuts.add(gson.fromJson(shortcuts.getString(i), AreaShortcut.class));
					}
					sl.setAreaShortcutList(areaShortcuts);
				}
			}
		} catch (Exception e)
		{
			sl = new AreaShortcut.AreaShortcutList();
		}
		return sl;
	}

	/**
	 * 添加设备的数据
	 *
	 * @param responseBody
	 * @return
	 */
	public static AuthorizeDevice getAuthorizeDevice(String responseBody)
	{
		// The code is checked with org.json first. On success the instance built above is
		// discarded, and the result comes entirely from Gson mapping the whole body onto
		// AuthorizeDevice. A failure is logged and a new AuthorizeDevice is returned.
		AuthorizeDevice ad = new AuthorizeDevice();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, ad);
			if (ad.getCode() == BaseModel.CODE_SUCCESS)
			{
				Gson gson = new Gson();
				// Whatever the returned object holds, including its code, now depends only on how
				// Gson maps the body onto AuthorizeDevice's fields.
				ad = gson.fromJson(responseBody, AuthorizeDevice.class);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			ad = new AuthorizeDevice();
		}
		return ad;
	}

	/**
	 * Reads the nested "ezAccount" object. accountId and accessToken are strings, while expireTime
	 * is read as a long.
	 */
	public static EzAccount getEzAccount(String responseBody)
	{
		EzAccount ezAccount = new EzAccount();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, ezAccount);
			if (ezAccount.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("ezAccount"))
				{
					JSONObject ea = json.getJSONObject("ezAccount");
					if (!ea.isNull("id"))
					{
						ezAccount.setId(ea.getInt("id"));
					}
					if (!ea.isNull("mainframeCode"))
					{
						ezAccount.setMainframeCode(ea.getString("mainframeCode"));
					}
					if (!ea.isNull("accountId"))
					{
						ezAccount.setAccountId(ea.getString("accountId"));
					}
					if (!ea.isNull("accessToken"))
					{
						ezAccount.setAccessToken(ea.getString("accessToken"));
					}
					if (!ea.isNull("expireTime"))
					{
						ezAccount.setExpireTime(ea.getLong("expireTime"));
					}
				}
			}
		} catch (Exception e)
		{
			ezAccount = new EzAccount();
		}
		return ezAccount;
	}

	public static EzQrcode getEzQrcode(String responseBody)
	{
		EzQrcode ezQrcode = new EzQrcode();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, ezQrcode);
			if (ezQrcode.getCode() == BaseModel.CODE_SUCCESS)
			{
				// The QR text comes from the key spelled "qrcoe" and is stored through setQrcoe.
				if (!json.isNull("qrcoe"))
				{
					ezQrcode.setQrcoe(json.getString("qrcoe"));
				}
			}
		} catch (Exception e)
		{
			ezQrcode = new EzQrcode();
		}
		return ezQrcode;
	}

	/**
	 * Builds the device list by hand from "ezDevices". channel and areaId must be numeric, because
	 * a value getInt cannot read throws and the catch replaces the whole EzDevice.
	 */
	public static EzDevice getEzDevice(String responseBody)
	{
		EzDevice ezDevice = new EzDevice();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			getBaseModel(json, ezDevice);
			if (ezDevice.getCode() == BaseModel.CODE_SUCCESS)
			{
				if (!json.isNull("ezDevices"))
				{
					List<EzDevice.EzDeviceModel> ezDeviceModels = new ArrayList<>();
					JSONArray devices = json.getJSONArray("ezDevices");
					for (int i = 0; i < devices.length(); i++)
					{
						JSONObject device = devices.getJSONObject(i);
						EzDevice.EzDeviceModel ezDeviceModel = new EzDevice.EzDeviceModel();
						if (!device.isNull("id"))
						{
							ezDeviceModel.setId(device.getInt("id"));
						}
						if (!device.isNull("mainframeCode"))
						{
							ezDeviceModel.setMainframeCode(device.getString("mainframeCode"));
						}
						if (!device.isNull("areaId"))
						{
							ezDeviceModel.setAreaId(device.getInt("areaId"));
						}
						if (!device.isNull("areaName"))
						{
							ezDeviceModel.setAreaName(device.getString("areaName"));
						}
						if (!device.isNull("deviceSerial"))
						{
							ezDeviceModel.setDeviceSerial(device.getString("deviceSerial"));
						}
						if (!device.isNull("deviceName"))
						{
							ezDeviceModel.setDeviceName(device.getString("deviceName"));
						}
						if (!device.isNull("channel"))
						{
							ezDeviceModel.setChannel(device.getInt("channel"));
						}
						if (!device.isNull("deviceType"))
						{
							ezDeviceModel.setDeviceType(device.getString("deviceType"));
						}
						ezDeviceModels.add(ezDeviceModel);
					}
					ezDevice.setEzList(ezDeviceModels);
				}
			}
		} catch (Exception e)
		{
			ezDevice = new EzDevice();
		}
		return ezDevice;
	}

	/**
	 * Uses a different contract from the other parsers. geCode reads code, msg and the raw "date"
	 * object, and the success test is the literal code 1 rather than BaseModel.CODE_SUCCESS. Only
	 * with code 1 and a clean parse is the date replaced by a Water; otherwise it stays as geCode
	 * left it, so callers must check the date's type before casting.
	 */
	public static RespBase getWater(String responseBody)
	{
		RespBase respBase = geCode(responseBody);
		if (respBase.getCode() == 1)
		{
			try
			{
				Water water = new Water();
				// If no date object was stored, the cast or the reads below throw. The empty catch
				// then returns respBase without a Water.
				JSONObject date = (JSONObject) respBase.getDate();
				if (!date.isNull("waterCur"))
				{
					water.setWaterCur(date.getInt("waterCur"));
				}
				if (!date.isNull("waterDays"))
				{
					List<WaterDay> days = new ArrayList<>();
					JSONArray waterDays = date.getJSONArray("waterDays");
					for (int i = 0; i < waterDays.length(); i++)
					{
						JSONObject waterDay = waterDays.getJSONObject(i);
						WaterDay day = new WaterDay();
						if (!waterDay.isNull("waterTime"))
						{
							day.setWaterTime(waterDay.getString("waterTime"));
						}
						if (!waterDay.isNull("waterValue"))
						{
							// The double is passed through its string form into Float.valueOf. For
							// example, 12.5 becomes "12.5" and then 12.5f, while 0.1 becomes "0.1"
							// and then the nearest float to 0.1.
							String waterValue = waterDay.getDouble("waterValue") + "";
							day.setWaterValue(Float.valueOf(waterValue));
						}
						days.add(day);
					}
					water.setWaterDays(days);
				}
				// The date is replaced only after every field is read, so a failure part-way
				// leaves no half-built Water in respBase.
				respBase.setDate(water);
			} catch (Exception e)
			{
			}
		}
		return respBase;
	}

	/**
	 * Same contract as getWater. It reads eleCur, eleDv and eleDa as integers plus the per-day
	 * list, and replaces the date with an Ele only on code 1 and a clean parse.
	 */
	public static RespBase getEle(String responseBody)
	{
		RespBase respBase = geCode(responseBody);
		if (respBase.getCode() == 1)
		{
			try
			{
				Ele ele = new Ele();
				JSONObject date = (JSONObject) respBase.getDate();
				if (!date.isNull("eleCur"))
				{
					ele.setEleCur(date.getInt("eleCur"));
				}
				if (!date.isNull("eleDv"))
				{
					ele.setEleDv(date.getInt("eleDv"));
				}
				if (!date.isNull("eleDa"))
				{
					ele.setEleDa(date.getInt("eleDa"));
				}
				if (!date.isNull("eleDays"))
				{
					List<EleDay> days = new ArrayList<>();
					JSONArray eleDays = date.getJSONArray("eleDays");
					for (int i = 0; i < eleDays.length(); i++)
					{
						JSONObject eleDay = eleDays.getJSONObject(i);
						EleDay day = new EleDay();
						if (!eleDay.isNull("eleTime"))
						{
							day.setEleTime(eleDay.getString("eleTime"));
						}
						if (!eleDay.isNull("eleValue"))
						{
							// Same double-to-string-to-float conversion as waterValue. An integer
							// JSON value such as 3 gives "3.0" and then 3.0f.
							String eleValue = eleDay.getDouble("eleValue") + "";
							day.setEleValue(Float.valueOf(eleValue));
						}
						days.add(day);
					}
					ele.setEleDays(days);
				}
				respBase.setDate(ele);
			} catch (Exception e)
			{
			}
		}
		return respBase;
	}

	/**
	 * Unlike getBaseModel, this also copies "msg" and keeps "date" as a JSONObject for the caller
	 * to convert. If the body is not valid JSON or "date" is not an object, a fresh RespBase is
	 * returned and the code read so far is lost.
	 */
	private static RespBase geCode(String responseBody)
	{
		RespBase respBase = new RespBase();
		try
		{
			JSONObject json = new JSONObject(responseBody);
			if (!json.isNull("code"))
			{
				respBase.setCode(json.getInt("code"));
			}
			if (!json.isNull("msg"))
			{
				respBase.setMsg(json.getString("msg"));
			}
			if (!json.isNull("date"))
			{
				JSONObject date = json.getJSONObject("date");
				respBase.setDate(date);
			}
		} catch (Exception e)
		{
			respBase = new RespBase();
		}
		return respBase;
	}
}
