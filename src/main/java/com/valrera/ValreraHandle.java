/*
 * Discovers audio devices over UDP broadcast, keeps a list of rooms, and sends playback, volume,
 * source and naming commands through the unicast channel. Discovery results arrive in
 * onSreachDevice, which makes each device the control device and asks it for rooms, sources,
 * playlists, radio data and net models. The replies come back through the protocol callbacks
 * below, which fill per-IP caches and the rooms built from them, and each change is forwarded to
 * the single ValreraChangeListener. init must run first, and a listener set later gets no replay
 * of earlier events.
 */
package com.valrera;

import android.text.TextUtils;

import cn.com.valrera.protocol.bean.AuxDeviceEntity;
import cn.com.valrera.protocol.bean.AuxNetModelEntity;
import cn.com.valrera.protocol.bean.AuxNetRadioEntity;
import cn.com.valrera.protocol.bean.AuxNetRadioTypeEntity;
import cn.com.valrera.protocol.bean.AuxPlayListEntity;
import cn.com.valrera.protocol.bean.AuxRoomEntity;
import cn.com.valrera.protocol.bean.AuxSongEntity;
import cn.com.valrera.protocol.bean.AuxSourceEntity;
import cn.com.valrera.protocol.interfaces.AuxControlActionListener;
import cn.com.valrera.protocol.interfaces.AuxRequestHighLowPitchListener;
import cn.com.valrera.protocol.interfaces.AuxRequestNetModelListener;
import cn.com.valrera.protocol.interfaces.AuxRequestPlayListListener;
import cn.com.valrera.protocol.interfaces.AuxRequestRadioListener;
import cn.com.valrera.protocol.interfaces.AuxRequestSourceListener;
import cn.com.valrera.protocol.interfaces.AuxRoomStateChangedListener;
import cn.com.valrera.protocol.interfaces.AuxSreachDeviceListener;
import cn.com.valrera.protocol.net.AuxUdpBroadcast;
import cn.com.valrera.protocol.net.AuxUdpUnicast;
import cn.com.valrera.protocol.util.AuxLog;

import com.valravia.intelligent.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide hub that owns the room list and caches per-device data. It turns protocol callbacks
 * into ValreraChangeListener events.
 */
public class ValreraHandle implements AuxSreachDeviceListener,
        AuxRoomStateChangedListener,
        AuxRequestPlayListListener,
        AuxRequestRadioListener,
        AuxRequestSourceListener,
        AuxControlActionListener.ControlVolumeListener,
        AuxRequestNetModelListener,
        AuxControlActionListener.ControlProgramNameListener,
        AuxControlActionListener.ControlPlayStateListener,
        AuxControlActionListener.ControlPlayModeListener,
        AuxRequestHighLowPitchListener {
    public static final int PLAY_STATE_PLAYING = 1;
    public static final int PLAY_STATE_PAUSE = 2;
    /**
     * Single instance, created on the first getInstace call and kept for the process.
     */
    private static ValreraHandle instace;
    /**
     * Devices seen in discovery, each kept once by List.contains, which relies on the entity's
     * equals.
     */
    private List<AuxDeviceEntity> auxDeviceList = new ArrayList<>();
    /**
     * Rooms built in onRoomChange; adds and removals run inside synchronized(this) blocks.
     */
    private List<AuxRoom> auxRooms = new ArrayList<>();
    private ValreraChangeListener listener;
    /**
     * Source lists keyed by device IP, filled by onSourceList and copied into rooms created later
     * for the same IP.
     */
    private HashMap<String, List<AuxSourceEntity>> auxSourceList = new HashMap<>();
    /**
     * Playlists keyed by device IP, filled by onMusicList and read by initPlayList and
     * onRoomChange.
     */
    private HashMap<String, List<AuxPlayListEntity>> auxPlayList = new HashMap<>();
    /**
     * Net models from onNetModelList; the first entry is bound to a room before play, previous and
     * next commands.
     */
    private List<AuxNetModelEntity> auxNetModeList = new ArrayList<>();
    /**
     * Radio types from onRadioList; every room is given this same list object rather than a copy.
     */
    private List<AuxNetRadioTypeEntity> radioTypeEntities = new ArrayList<>();

    private ValreraHandle() {
    }

    public static ValreraHandle getInstace() {
        if (instace == null) {
            instace = new ValreraHandle();
        }
        return instace;
    }

    /**
     * Sets the protocol log level and starts the broadcast search with period 200 and this handle
     * as the result listener. It then starts the unicast socket that the command methods send
     * through.
     */
    public void init() {
        AuxLog.mCurrentLevel = 1;
        AuxUdpBroadcast.getInstace().startWorking().setSearchDevicePeriod(200).searchDevice(this);
        AuxUdpUnicast.getInstance().startWorking();

    }

    public void setListener(ValreraChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the listener, then asks the room's device for its current play information, passing
     * this handle for all three callback arguments.
     */
    public void setListener(AuxRoom room, ValreraChangeListener listener) {
        this.listener = listener;
        AuxUdpUnicast.getInstance().requestRoomPlayMess(new AuxRoomEntity[]{room.getEntity()}, this, this, this);
    }

    /**
     * Linear scan that returns the first room whose entity name equals roomName, or null when no
     * room matches or the list is empty.
     */
    public AuxRoom getRoom(String roomName) {
        if (!ListUtils.isEmpty(auxRooms)) {
            for (int i = 0; i < auxRooms.size(); i++) {
                if (auxRooms.get(i).getEntity().getRoomName().equals(roomName)) {
                    return auxRooms.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Takes the cached playlist for the room's device IP; the room gets null when nothing is
     * cached for that IP yet.
     */
    public void initPlayList(AuxRoom room) {
        room.setPlayList(auxPlayList.get(room.getDevice().getDevIP()));
    }

    /**
     * Gives the room the shared radio list, which stays empty until onRadioList replaces it.
     */
    public void initRadioList(AuxRoom room) {
        room.setRadioList(radioTypeEntities);
    }

    public List<AuxRoom> getRooms() {
        return auxRooms;
    }

    /**
     * Works only on the device last made control device, usually by onSreachDevice; when none is
     * set it does nothing. This handle is registered as the listener for each reply.
     */
    public void requestDeviceList() {
        AuxDeviceEntity controlDeviceEntity = AuxUdpUnicast.getInstance().getControlDeviceEntity();
        if (controlDeviceEntity != null) {
            AuxUdpUnicast.getInstance().setControlDeviceEntity(controlDeviceEntity);
            AuxUdpUnicast.getInstance().requestDevicePlayList(controlDeviceEntity.getDevIP(), this);
            AuxUdpUnicast.getInstance().requestRadioData(this);
            AuxUdpUnicast.getInstance().setVolumeListener(this);
            AuxUdpUnicast.getInstance().requestNetModelList(controlDeviceEntity.getDevIP(), this);
            AuxUdpUnicast.getInstance().requestHighLowPitch(this);
        }
    }

    /**
     * Follows the same control-device rule as requestDeviceList, but asks only for room state.
     */
    public void sreachRoomState() {
        AuxDeviceEntity controlDeviceEntity = AuxUdpUnicast.getInstance().getControlDeviceEntity();
        if (controlDeviceEntity != null) {
            AuxUdpUnicast.getInstance().setControlDeviceEntity(controlDeviceEntity);
            AuxUdpUnicast.getInstance().requestDeviceRoomState(controlDeviceEntity.getDevIP(), this);
        }
    }

    public void setVolume(AuxRoomEntity entity, int volume) {
        AuxUdpUnicast.getInstance().setVolume(new AuxRoomEntity[]{entity}, volume);
    }

    public void setPower(AuxRoomEntity entity, boolean onOff) {
        AuxUdpUnicast.getInstance().setRoomOnOffState(entity, onOff);
    }

    /**
     * When net models are known, the room is bound to the first one before the command is sent.
     * Any exception is printed and swallowed, so the caller gets no sign of failure.
     */
    public void setPlayState(AuxRoom room, int playState) {
        try {
            if (!ListUtils.isEmpty(auxNetModeList)) {
                AuxUdpUnicast.getInstance().setBindRoomforNetModel(room.getEntity(), auxNetModeList.get(0));
            }
            // This one-off listener updates the room passed in directly, rather than searching by
            // ID and IP as onPlayState does, then forwards the result.
            AuxUdpUnicast.getInstance().setPlayState(new AuxRoomEntity[]{room.getEntity()}, playState, new AuxControlActionListener.ControlPlayStateListener() {
                @Override
                public void onPlayState(AuxSourceEntity sourceEntity, int playMode, int roomId, String roomIp) {
                    room.setSourceEntity(sourceEntity);
                    if (listener != null) {
                        listener.onPlayState(sourceEntity, playMode, roomId, roomIp);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same binding and exception handling as setPlayState, with this handle as the reply
     * listener.
     */
    public void prevProgram(AuxRoom room) {
        try {
            if (!ListUtils.isEmpty(auxNetModeList)) {
                AuxUdpUnicast.getInstance().setBindRoomforNetModel(room.getEntity(), auxNetModeList.get(0));
            }
            AuxUdpUnicast.getInstance().prevProgram(new AuxRoomEntity[]{room.getEntity()}, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void nextProgram(AuxRoom room) {
        try {
            if (!ListUtils.isEmpty(auxNetModeList)) {
                AuxUdpUnicast.getInstance().setBindRoomforNetModel(room.getEntity(), auxNetModeList.get(0));
            }
            AuxUdpUnicast.getInstance().nextProgram(new AuxRoomEntity[]{room.getEntity()}, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles the mode through 1 to 5: the current mode plus one wraps to 1 past 5, so 2 becomes 3
     * and 5 becomes 1. The room must already hold a source entity from a play callback.
     */
    public void setPlayMode(AuxRoom room) {
        int playMode = room.getSourceEntity().getPlayMode() + 1;
        if (playMode > 5) {
            playMode = 1;
        }
        //设置播放模式
        AuxUdpUnicast.getInstance().setPlayMode(new AuxRoomEntity[]{room.getEntity()}, playMode, this);
    }

    public void setAudioSource(AuxRoom room, AuxSourceEntity sourceEntity) {
        AuxUdpUnicast.getInstance().setAudioSource(new AuxRoomEntity[]{room.getEntity()}, sourceEntity);
    }

    public void setRoomName(AuxRoom room, String roomName) {
        AuxUdpUnicast.getInstance().setRoomName(room.getEntity(), roomName);
    }

    public void playRadio(int radioIndex, AuxNetRadioEntity auxNetRadioEntity) {
        AuxUdpUnicast.getInstance().playRadio(radioIndex, auxNetRadioEntity);
    }

    public void playSong(AuxSongEntity songEntity) {
        AuxUdpUnicast.getInstance().playSong(songEntity);
    }

    public void setHighLowPitch(int high, int low) {
        AuxUdpUnicast.getInstance().setHighLowPitch(high, low);
    }

    /**
     * For every device in every type group, records it if new, makes it the control device, and
     * asks it for rooms and sources. requestDeviceList and sreachRoomState then act on that same
     * device, so with several devices each is queried in turn and the last stays control device.
     */
    @Override
    public void onSreachDevice(Map<Integer, List<AuxDeviceEntity>> map) {
        for (Map.Entry<Integer, List<AuxDeviceEntity>> entry : map.entrySet()) {
            Integer devType = entry.getKey();
            List<AuxDeviceEntity> list = entry.getValue();
            for (AuxDeviceEntity device : list) {
                if (!auxDeviceList.contains(device)) {
                    auxDeviceList.add(device);
                }
                AuxUdpUnicast.getInstance().setControlDeviceEntity(device);
                AuxUdpUnicast.getInstance().requestDeviceRoomList(device.getDevIP(), this);
                AuxUdpUnicast.getInstance().requestDeviceSourceList(device.getDevIP(), this);
                requestDeviceList();
                sreachRoomState();
            }
        }
    }

    /**
     * Matches a stored room by room ID and IP, and a match just takes the new entity. Otherwise a
     * new room is assembled from the caches: the device whose IP equals the room IP (the last one
     * if several), the sources and playlist cached for that IP, and the shared net model and radio
     * lists. The listener hears onRoomChange in both cases, while the lock is held.
     */
    @Override
    public void onRoomChange(AuxRoomEntity auxRoomEntity) {
        AuxRoom auxRoom = null;
        boolean saved = false;
        synchronized (this) {
            for (int i = 0; i < auxRooms.size(); i++) {
                auxRoom = auxRooms.get(i);
                if (auxRoom.getEntity().getRoomID() == auxRoomEntity.getRoomID() && auxRoom.getEntity().getRoomIP().equals(auxRoomEntity.getRoomIP())) {
                    saved = true;
                    auxRoom.setEntity(auxRoomEntity);
                    break;
                }
            }
            if (!saved) {
                auxRoom = new AuxRoom();
                auxRoom.setEntity(auxRoomEntity);
                for (int j = 0; j < auxDeviceList.size(); j++) {
                    if (auxRoomEntity.getRoomIP().equals(auxDeviceList.get(j).getDevIP())) {
                        auxRoom.setDevice(auxDeviceList.get(j));
                    }
                }
                // A fresh room has no source list, so this falls through to the cache keyed by
                // room IP.
                if (ListUtils.isEmpty(auxRoom.getSourceList())) {
                    if (auxSourceList.containsKey(auxRoomEntity.getRoomIP())) {
                        auxRoom.setSourceList(auxSourceList.get(auxRoomEntity.getRoomIP()));
                    }
                }
                auxRoom.setModelEntities(auxNetModeList);
                // The playlist is looked up by the attached device's IP, which equals the room IP
                // when a device matched above.
                if (auxPlayList.containsKey(auxRoom.getDevice().getDevIP())) {
                    auxRoom.setPlayList(auxPlayList.get(auxRoom.getDevice().getDevIP()));
                }
                if (!ListUtils.isEmpty(radioTypeEntities)) {
                    auxRoom.setRadioList(radioTypeEntities);
                }
                auxRooms.add(auxRoom);
            }
            if (listener != null) {
                listener.onRoomChange(auxRoom);
            }
        }
    }

    /**
     * A room counts as the same only when name, ID and IP all agree. Only the first match is
     * removed and reported, and TextUtils.equals treats two null names as equal.
     */
    @Override
    public void OnRoomOffLine(AuxRoomEntity auxRoomEntity) {
        synchronized (this) {
            for (int i = 0; i < auxRooms.size(); i++) {
                AuxRoom auxRoom = auxRooms.get(i);
                if (TextUtils.equals(auxRoom.getEntity().getRoomName(), auxRoomEntity.getRoomName()) &&
                        auxRoom.getEntity().getRoomID() == auxRoomEntity.getRoomID() && auxRoom.getEntity().getRoomIP().equals(auxRoomEntity.getRoomIP())) {
                    auxRooms.remove(auxRoom);
                    if (listener != null) {
                        listener.onRoomOffline(auxRoom);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Caches the list for the IP, then gives it to every room whose device has that IP, sending
     * one onRoomChange per updated room.
     */
    @Override
    public void onMusicList(String ip, List<AuxPlayListEntity> list) {
        auxPlayList.put(ip, list);
        for (int i = 0; i < auxRooms.size(); i++) {
            if (ip.equals(auxRooms.get(i).getDevice().getDevIP())) {
                auxRooms.get(i).setPlayList(list);
                if (listener != null) {
                    listener.onRoomChange(auxRooms.get(i));
                }
            }
        }
    }

    /**
     * Replaces the shared list and gives it to every room. The listener call sits inside the loop,
     * so it fires once per room: three times with three rooms, and not at all when there are none.
     */
    @Override
    public void onRadioList(List<AuxNetRadioTypeEntity> list) {
        radioTypeEntities = list;
        for (int i = 0; i < auxRooms.size(); i++) {
            auxRooms.get(i).setRadioList(list);
            if (listener != null) {
                listener.onRadioList(list);
            }
        }

    }

    /**
     * Follows the same pattern as onMusicList, for source lists.
     */
    @Override
    public void onSourceList(String ip, List<AuxSourceEntity> list) {
        auxSourceList.put(ip, list);
        for (int i = 0; i < auxRooms.size(); i++) {
            if (ip.equals(auxRooms.get(i).getDevice().getDevIP())) {
                auxRooms.get(i).setSourceList(list);
                if (listener != null) {
                    listener.onRoomChange(auxRooms.get(i));
                }
            }
        }
    }

    /**
     * Replaces the shared list and hands it to every room. No listener event is sent, so the
     * listener sees the new models only on a later room event.
     */
    @Override
    public void onNetModelList(List<AuxNetModelEntity> list) {
        auxNetModeList = list;
        for (AuxRoom room : auxRooms) {
            room.setModelEntities(list);
        }

    }

    /**
     * Each room with this IP and ID records the source's ID, name and entity. The listener is
     * called after the lock is released, and even when no room matched.
     */
    @Override
    public void onPlayModel(AuxSourceEntity sourceEntity, int playMode, int roomID, String roomIp) {
        synchronized (this) {
            for (AuxRoom room : auxRooms) {
                if (roomIp.equals(room.getEntity().getRoomIP()) && roomID == room.getEntity().getRoomID()) {
                    room.getEntity().setSrcID(sourceEntity.getSourceID());
                    room.getEntity().setRoomSrcName(sourceEntity.getSourceName());
                    room.setSourceEntity(sourceEntity);
                }
            }
        }
        if (listener != null) {
            listener.onPlayMode(sourceEntity, playMode, roomID, roomIp);
        }

    }

    /**
     * Makes the same update as onPlayModel, forwarding the play state instead.
     */
    @Override
    public void onPlayState(AuxSourceEntity sourceEntity, int playState, int roomID, String roomIp) {
        synchronized (this) {
            for (AuxRoom room : auxRooms) {
                if (roomIp.equals(room.getEntity().getRoomIP()) && roomID == room.getEntity().getRoomID()) {
                    room.getEntity().setSrcID(sourceEntity.getSourceID());
                    room.getEntity().setRoomSrcName(sourceEntity.getSourceName());
                    room.setSourceEntity(sourceEntity);
                }
            }
        }
        if (listener != null) {
            listener.onPlayState(sourceEntity, playState, roomID, roomIp);
        }
    }

    /**
     * Makes the same update as onPlayModel, forwarding the program name.
     */
    @Override
    public void onProgramName(AuxSourceEntity sourceEntity, String programName, int roomID, String roomIp) {
        synchronized (this) {
            for (AuxRoom room : auxRooms) {
                if (roomIp.equals(room.getEntity().getRoomIP()) && roomID == room.getEntity().getRoomID()) {
                    room.getEntity().setSrcID(sourceEntity.getSourceID());
                    room.getEntity().setRoomSrcName(sourceEntity.getSourceName());
                    room.setSourceEntity(sourceEntity);
                }
            }
        }
        if (listener != null) {
            listener.onProgramName(sourceEntity, programName, roomID, roomIp);
        }
    }

    @Override
    public void onVolume(AuxRoomEntity auxroom, int roomTime, int[] volumes, String wholeMac) {

    }

    @Override
    public void onHighLowPitch(int high, int low) {

    }

}
