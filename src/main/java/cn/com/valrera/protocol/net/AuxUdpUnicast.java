/*
 * Sends queries and control commands to hosts over one UDP socket and turns the answers into bean
 * objects and listener callbacks. startWorking must run first; until the socket is open, send
 * drops every request with a log line. Room commands go through sendToRooms, which also stores the
 * rooms in currentRooms, so later commands that name no room (pitch, song, radio) reach the same
 * rooms. With no rooms stored yet, those commands go to the host in controlDeviceEntity. On the
 * receive side, dispatch routes each frame by command to the room decoder, the source decoder, or
 * onListFrame, which gathers entries per command and host until an end packet.
 */
package cn.com.valrera.protocol.net;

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
import cn.com.valrera.protocol.protocol.AuxConfig;
import cn.com.valrera.protocol.protocol.AuxConfig.ResOrReqCommand;
import cn.com.valrera.protocol.util.AuxLog;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 与主机的点对点通信：查询与控制。
 * <p>
 * Packets (AuxFrame) go to the host's AuxUdpBroadcast.HOST_PORT from one local socket; the host
 * answers to that socket, and may also push the same answers there when a room changes. Room
 * commands carry the room id as address; host commands carry address 0. Answers, by command:
 * <ul>
 * <li>Room record, for 0x10 (rooms of the host), 0xFFFB (room online state), and after a set of
 * 0x01 volume, 0x02 source (address of a room), 0x06 on/off, 0x57 name: key 1 online / 0 offline;
 * data [onOff, srcID, volume, high (signed), low (signed), str roomName, str srcName].</li>
 * <li>Source record, for 0x04 play mode, 0x05 play state, 0x0D program name, 0x0A prev/next (and the
 * host answers 0x23 song / 0x21 radio with 0x0D): data [srcID, playMode, playState, str srcName,
 * str programName].</li>
 * <li>Lists, one packet per entry and an end packet with key 0 and no data: 0x02 at address 0
 * sources (key 2: [srcID, str name]); 0x1B play lists (key 1: [contentsID, str name]; key 2:
 * [contentsID, index hi, index lo, str song]); 0x37 radios (key 1: [typeID, str name]; key 2:
 * [typeID, id hi, id lo, str name]); 0x2B net models (key 2: [modelID, str name]).</li>
 * <li>0x2F pitch: data [high, low] (signed dB).</li>
 * </ul>
 * Callbacks run on the receive thread. Each listener slot keeps the listener given last.
 */
public class AuxUdpUnicast {
    private static final String TAG = "AuxUdpUnicast";
    private static final int QUERY = AuxConfig.SetOrQuery.REQUEST_QUERY;
    private static final int SET = AuxConfig.SetOrQuery.REQUEST_SET;
    /**
     * LIST_END closes a list and fires its callback. LIST_GROUP starts a play list or radio
     * category, and LIST_ITEM adds one entry. Sources and net models send every entry with key 2
     * and have no groups.
     */
    private static final int LIST_END = 0;
    private static final int LIST_GROUP = 1;
    private static final int LIST_ITEM = 2;

    /**
     * The one instance from getInstance, so its socket, stored rooms and listener slots are shared
     * by all callers.
     */
    private static AuxUdpUnicast instance;
    /**
     * Assigned only in startWorking. send copies it into a local, so each queued packet keeps the
     * socket that existed when it was built.
     */
    private DatagramSocket socket;
    /** Sends in order, off the caller's (UI) thread. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Volatile because it is written from the caller's thread and read wherever a command falls
     * back to the control host.
     */
    private volatile AuxDeviceEntity controlDeviceEntity;
    /** Rooms of the last room command; playSong, playRadio, pitch and DM858 radio act on them. */
    private volatile AuxRoomEntity[] currentRooms;

    /**
     * Each slot is overwritten by the next request of its kind, so two overlapping requests share
     * the later listener. The slots are volatile because the receive thread reads them.
     */
    private volatile AuxRoomStateChangedListener roomListener;
    private volatile AuxRequestSourceListener sourceListener;
    private volatile AuxRequestPlayListListener playListListener;
    private volatile AuxRequestRadioListener radioListener;
    private volatile AuxRequestNetModelListener netModelListener;
    private volatile AuxRequestHighLowPitchListener pitchListener;
    private volatile AuxControlActionListener.ControlVolumeListener volumeListener;
    private volatile AuxControlActionListener.ControlPlayModeListener playModeListener;
    private volatile AuxControlActionListener.ControlPlayStateListener playStateListener;
    private volatile AuxControlActionListener.ControlProgramNameListener programNameListener;
    /** Lists being received, by command and host IP ("cmd@ip"). */
    private final Map<String, List<Object>> pending = new HashMap<>();

    private AuxUdpUnicast() {
    }

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized AuxUdpUnicast getInstance() {
        if (instance == null) {
            instance = new AuxUdpUnicast();
        }
        return instance;
    }

    /**
     * Opens the socket and its receive thread once; later calls do nothing.
     */
    public synchronized AuxUdpUnicast startWorking() {
        // A socket that is open is left alone, so a second call starts no second receive thread.
        if (socket == null || socket.isClosed()) {
            try {
                // Binds to a free local port; hosts answer to the sender's port, so every answer
                // arrives on this socket.
                socket = new DatagramSocket();
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(socket);
                    }
                }, TAG);
                // Daemon, so the blocked receive loop does not keep the process alive.
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                // If opening fails, the field keeps its previous value; with no earlier socket,
                // every later send is logged and dropped.
                AuxLog.e(TAG, "open: " + e);
            }
        }
        return this;
    }

    public AuxDeviceEntity getControlDeviceEntity() {
        return controlDeviceEntity;
    }

    /** Host that gets the requests which name no IP (radio data, pitch, play commands). */
    public void setControlDeviceEntity(AuxDeviceEntity controlDeviceEntity) {
        this.controlDeviceEntity = controlDeviceEntity;
    }

    // ---- queries ----

    public void requestDeviceRoomList(String ip, AuxRoomStateChangedListener listener) {
        roomListener = listener;
        // Address 0 and key 0 query the host itself. It answers with one room record per room,
        // each passed to onRoomChange or OnRoomOffLine according to its key.
        send(ip, ResOrReqCommand.CMD_CHANORDEVSTATE_QUERY, 0, QUERY, 0, null);
    }

    public void requestDeviceRoomState(String ip, AuxRoomStateChangedListener listener) {
        roomListener = listener;
        // Shares the room listener slot with requestDeviceRoomList, so answers to either go to
        // whichever listener was set last.
        send(ip, ResOrReqCommand.CMD_DEVICE_ISONLINE, 0, QUERY, 0, null);
    }

    public void requestDeviceSourceList(String ip, AuxRequestSourceListener listener) {
        sourceListener = listener;
        // Address 0 marks the source-list query. dispatch uses the same address test to tell this
        // list from a room's answer to setAudioSource, which shares the command.
        send(ip, ResOrReqCommand.CMD_PROSRC_SET_QUERY, 0, QUERY, 0, null);
    }

    public void requestDevicePlayList(String ip, AuxRequestPlayListListener listener) {
        playListListener = listener;
        // The answer comes as group packets (one per list) followed by item packets (one per
        // song), then an end packet.
        send(ip, ResOrReqCommand.CMD_MUSICCONTAINER_QUERY, 0, QUERY, 0, null);
    }

    public void requestRadioData(AuxRequestRadioListener listener) {
        radioListener = listener;
        // Goes to the control host rather than to an IP argument; with no control device set,
        // controlIp returns null and send drops the packet.
        send(controlIp(), ResOrReqCommand.CMD_NETPLAY_MUSIC, 0, QUERY, 0, null);
    }

    public void requestNetModelList(String ip, AuxRequestNetModelListener listener) {
        netModelListener = listener;
        send(ip, ResOrReqCommand.CMD_NETMODE_NAME, 0, QUERY, 0, null);
    }

    public void requestHighLowPitch(AuxRequestHighLowPitchListener listener) {
        pitchListener = listener;
        // The callback receives only the two values, so with several current rooms it fires once
        // per answer with no room attached.
        sendToCurrentRooms(ResOrReqCommand.CMD_EQ_HIGH_LOW_SET_QUERY, QUERY, 0, null);
    }

    public void setVolumeListener(AuxControlActionListener.ControlVolumeListener listener) {
        // The volume listener is kept separately because setVolume takes no listener; onRoomFrame
        // calls it only for volume answers.
        volumeListener = listener;
    }

    /**
     * Asks each room for its play mode, play state and program name.
     */
    public void requestRoomPlayMess(AuxRoomEntity[] rooms,
                                    AuxControlActionListener.ControlPlayModeListener modeListener,
                                    AuxControlActionListener.ControlPlayStateListener stateListener,
                                    AuxControlActionListener.ControlProgramNameListener nameListener) {
        // All three listeners are replaced before any packet goes out, so answers from earlier
        // requests of these kinds also reach the new listeners.
        playModeListener = modeListener;
        playStateListener = stateListener;
        programNameListener = nameListener;
        // Each of the three sendToRooms calls stores rooms as currentRooms, so later pitch, song
        // and radio commands follow this selection. Over UDP the three answers may arrive in any
        // order.
        sendToRooms(rooms, ResOrReqCommand.CMD_PLAYMODE_SET_QUERY, QUERY, 0, null);
        sendToRooms(rooms, ResOrReqCommand.CMD_PLAYSTATE_SET_QUERY, QUERY, 0, null);
        sendToRooms(rooms, ResOrReqCommand.CMD_QUERY_PROGRAM, QUERY, 0, null);
    }

    // ---- control ----

    public void setPlayState(AuxRoomEntity[] rooms, int playState, AuxControlActionListener.ControlPlayStateListener listener) {
        playStateListener = listener;
        // The new state travels as the command key with no data; the host's answer is a source
        // record routed to playStateListener.
        sendToRooms(rooms, ResOrReqCommand.CMD_PLAYSTATE_SET_QUERY, SET, playState, null);
    }

    public void setPlayMode(AuxRoomEntity[] rooms, int playMode, AuxControlActionListener.ControlPlayModeListener listener) {
        playModeListener = listener;
        sendToRooms(rooms, ResOrReqCommand.CMD_PLAYMODE_SET_QUERY, SET, playMode, null);
    }

    public void prevProgram(AuxRoomEntity[] rooms, AuxControlActionListener.ControlProgramNameListener listener) {
        programNameListener = listener;
        // The answer to prev/next is a source record and goes to programNameListener, like a
        // program-name query.
        sendToRooms(rooms, ResOrReqCommand.CMD_PREORNEXT_REQUEST, SET, AuxConfig.PreOrNext.REQUEST_PRE, null);
    }

    public void nextProgram(AuxRoomEntity[] rooms, AuxControlActionListener.ControlProgramNameListener listener) {
        programNameListener = listener;
        sendToRooms(rooms, ResOrReqCommand.CMD_PREORNEXT_REQUEST, SET, AuxConfig.PreOrNext.REQUEST_NEXT, null);
    }

    public void setVolume(AuxRoomEntity[] rooms, int volume) {
        // No listener is taken here. The answer reaches roomListener and, if set, the listener
        // from setVolumeListener.
        sendToRooms(rooms, ResOrReqCommand.CMD_VOLUME_SET_QUERY, SET, volume, null);
    }

    public void setRoomOnOffState(AuxRoomEntity room, boolean on) {
        // Wrapping the single room in an array also makes it the only entry in currentRooms.
        sendToRooms(new AuxRoomEntity[]{room}, ResOrReqCommand.CMD_ONOFFSTATE_SET_QUERY, SET,
                on ? AuxConfig.ChannelState.DEVICE_ON : AuxConfig.ChannelState.DEVICE_OFF, null);
    }

    public void setAudioSource(AuxRoomEntity[] rooms, AuxSourceEntity source) {
        // The room address is non-zero, so dispatch treats the answer as a room record rather than
        // a source-list entry.
        sendToRooms(rooms, ResOrReqCommand.CMD_PROSRC_SET_QUERY, SET, source.getSourceID(), null);
    }

    public void setRoomName(AuxRoomEntity room, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AuxFrame.putStr(out, name);
        // The name is the only data and is cut to MAX_STRING_BYTES by putStr; the key stays 0.
        sendToRooms(new AuxRoomEntity[]{room}, ResOrReqCommand.CMD_SET_CHANNEL_NAME, SET, 0, out.toByteArray());
    }

    public void setBindRoomforNetModel(AuxRoomEntity room, AuxNetModelEntity model) {
        // The mode ID goes as the key; no listener is set, and dispatch has no case for this
        // command's answer.
        sendToRooms(new AuxRoomEntity[]{room}, ResOrReqCommand.CMD_NETPLAY_MODEL, SET, model.getModelID(), null);
    }

    /**
     * @param radioIndex net radio channel 1..12 (source PROGRAM_INT_RAD + radioIndex)
     */
    public void playRadio(int radioIndex, AuxNetRadioEntity radio) {
        // One type byte, then the radio ID big-endian; type 3 with radio 300 gives 03 01 2C.
        // Higher bits are lost in the byte casts.
        byte[] data = {(byte) radio.getTypeID(), (byte) (radio.getRadioID() >> 8), (byte) radio.getRadioID()};
        // radioIndex travels as the command key and selects the net radio channel.
        sendToCurrentRooms(ResOrReqCommand.CMD_PLAY_NETRADIO, SET, radioIndex, data);
    }

    public void playSong(AuxSongEntity song) {
        // The index is split big-endian, so index 258 becomes 01 02; the contents ID goes as the
        // key.
        byte[] data = {(byte) (song.getSongIndex() >> 8), (byte) song.getSongIndex()};
        sendToCurrentRooms(ResOrReqCommand.CMD_MUSICAPPIONT_PLAY, SET, song.getContentsID(), data);
    }

    public void setHighLowPitch(int high, int low) {
        // The byte casts keep two's complement, so -10 goes out as 0xF6, which the receiver turns
        // back into -10 with its signed read.
        sendToCurrentRooms(ResOrReqCommand.CMD_EQ_HIGH_LOW_SET_QUERY, SET, 0, new byte[]{(byte) high, (byte) low});
    }

    /**
     * DM858 radio: key = flag (1/0), data = the two ids, 8 bytes each, big-endian; the host reads
     * them as it defines.
     */
    public void playDM858Radio(boolean flag, long id1, long id2) {
        byte[] data = new byte[16];
        for (int i = 0; i < 8; i++) {
            // Shifts of 56, 48, down to 0 put the most significant byte first; id1 = 1 gives seven
            // zero bytes and then 01.
            data[i] = (byte) (id1 >> (56 - 8 * i));
            data[8 + i] = (byte) (id2 >> (56 - 8 * i));
        }
        sendToCurrentRooms(ResOrReqCommand.CMD_PLAY_RADIO_DM858, SET, flag ? 1 : 0, data);
    }

    // ---- sending ----

    private String controlIp() {
        AuxDeviceEntity device = controlDeviceEntity;
        // Null when no control device is set, which send treats as no host.
        return device == null ? null : device.getDevIP();
    }

    private void sendToRooms(AuxRoomEntity[] rooms, int cmd, int setOrQuery, int key, byte[] data) {
        // Stored before sending, even for an empty array. After that, sendToCurrentRooms sends
        // nothing, because it falls back to the host only when the field is null.
        currentRooms = rooms;
        for (AuxRoomEntity room : rooms) {
            // Each room goes to its own host IP with its own ID as address, so one array may span
            // several hosts.
            send(room.getRoomIP(), cmd, room.getRoomID(), setOrQuery, key, data);
        }
    }

    /** To the rooms of the last room command, or to the control host (address 0) if none. */
    private void sendToCurrentRooms(int cmd, int setOrQuery, int key, byte[] data) {
        AuxRoomEntity[] rooms = currentRooms;
        // Null only until the first room command.
        if (rooms == null) {
            send(controlIp(), cmd, 0, setOrQuery, key, data);
        } else {
            sendToRooms(rooms, cmd, setOrQuery, key, data);
        }
    }

    private void send(final String ip, int cmd, int addr, int setOrQuery, int key, byte[] data) {
        final DatagramSocket s = socket;
        // Nothing is thrown to the caller; the request is logged and lost.
        if (ip == null || s == null) {
            AuxLog.e(TAG, "not sent, no host or not started: cmd " + cmd);
            return;
        }
        // Building here takes the sequence number at call time. The single-thread executor then
        // sends packets in submission order.
        final byte[] buf = AuxFrame.build(cmd, addr, setOrQuery, key, data == null ? new byte[0] : data);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Name lookup and sending run on the executor; a failure is only logged, and
                    // the caller is never told.
                    s.send(new DatagramPacket(buf, buf.length, InetAddress.getByName(ip), AuxUdpBroadcast.HOST_PORT));
                } catch (Exception e) {
                    AuxLog.e(TAG, "send to " + ip + ": " + e);
                }
            }
        });
    }

    // ---- receiving ----

    private void receive(DatagramSocket s) {
        // One buffer is reused for every packet; AuxFrame.parse copies the data out, so earlier
        // frames are unaffected.
        byte[] buf = new byte[1024];
        // Runs until the socket is closed. Any exception from one packet, including a short record
        // read past its data, is logged and the loop carries on.
        while (!s.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                s.receive(packet);
                AuxFrame frame = AuxFrame.parse(packet.getData(), packet.getLength());
                // Null means the packet was shorter than its header and data or failed its
                // checksum.
                if (frame == null) {
                    AuxLog.e(TAG, "bad packet from " + packet.getAddress());
                    continue;
                }
                AuxLog.d(TAG, "cmd " + Integer.toHexString(frame.cmd) + " addr " + frame.addr + " key " + frame.key);
                // The sender's address becomes the host IP on every bean and callback built from
                // this frame.
                dispatch(packet.getAddress().getHostAddress(), frame);
            } catch (Exception e) {
                AuxLog.e(TAG, "receive: " + e);
            }
        }
    }

    private void dispatch(String ip, AuxFrame f) {
        switch (f.cmd) {
            case ResOrReqCommand.CMD_PROSRC_SET_QUERY:
                // Address 0 is an entry or end of the source list; a room address is that room's
                // record after a source change.
                if (f.addr == 0) {
                    onListFrame(ip, f);
                } else {
                    onRoomFrame(ip, f);
                }
                break;
            // Every command in this group answers with the room record layout.
            case ResOrReqCommand.CMD_CHANORDEVSTATE_QUERY:
            case ResOrReqCommand.CMD_DEVICE_ISONLINE:
            case ResOrReqCommand.CMD_VOLUME_SET_QUERY:
            case ResOrReqCommand.CMD_ONOFFSTATE_SET_QUERY:
            case ResOrReqCommand.CMD_SET_CHANNEL_NAME:
                onRoomFrame(ip, f);
                break;
            case ResOrReqCommand.CMD_PLAYMODE_SET_QUERY: {
                // readSource consumes the data; a record shorter than the layout throws, and the
                // receive loop skips the packet.
                AuxSourceEntity src = readSource(f);
                AuxControlActionListener.ControlPlayModeListener l = playModeListener;
                // The packet address is passed as the room ID.
                if (l != null) l.onPlayModel(src, src.getPlayMode(), f.addr, ip);
                break;
            }
            case ResOrReqCommand.CMD_PLAYSTATE_SET_QUERY: {
                AuxSourceEntity src = readSource(f);
                AuxControlActionListener.ControlPlayStateListener l = playStateListener;
                if (l != null) l.onPlayState(src, src.getPlayState(), f.addr, ip);
                break;
            }
            case ResOrReqCommand.CMD_QUERY_PROGRAM:
            // Prev/next answers use the same source record layout as the program-name query.
            case ResOrReqCommand.CMD_PREORNEXT_REQUEST: {
                AuxSourceEntity src = readSource(f);
                AuxControlActionListener.ControlProgramNameListener l = programNameListener;
                if (l != null) l.onProgramName(src, src.getProgramName(), f.addr, ip);
                break;
            }
            // These lists always use address 0, so no address test is needed.
            case ResOrReqCommand.CMD_MUSICCONTAINER_QUERY:
            case ResOrReqCommand.CMD_NETPLAY_MUSIC:
            case ResOrReqCommand.CMD_NETMODE_NAME:
                onListFrame(ip, f);
                break;
            case ResOrReqCommand.CMD_EQ_HIGH_LOW_SET_QUERY: {
                // High is read before low; both are signed, so 0xF6 gives -10.
                int high = f.s8();
                int low = f.s8();
                AuxRequestHighLowPitchListener l = pitchListener;
                if (l != null) l.onHighLowPitch(high, low);
                break;
            }
            default:
                break;
        }
    }

    private void onRoomFrame(String ip, AuxFrame f) {
        // The reads must follow the wire order. For data 01 05 1E F6 03 …, the record is on,
        // source 5, volume 30, high -10, low 3, then the two strings.
        int onOff = f.u8();
        int srcID = f.u8();
        int volume = f.u8();
        int high = f.s8();
        int low = f.s8();
        String name = f.str();
        String srcName = f.str();
        // A new entity for every frame: the room ID comes from the packet address and the IP from
        // the sender.
        AuxRoomEntity room = new AuxRoomEntity(f.addr, ip, name, onOff, srcID, srcName, volume, high, low);
        AuxRoomStateChangedListener l = roomListener;
        if (l != null) {
            // Key 0 means the room is offline; every other key is treated as online or changed.
            if (f.key == 0) {
                l.OnRoomOffLine(room);
            } else {
                l.onRoomChange(room);
            }
        }
        AuxControlActionListener.ControlVolumeListener vl = volumeListener;
        // Only volume answers reach the volume listener, in addition to the room listener above.
        if (f.cmd == ResOrReqCommand.CMD_VOLUME_SET_QUERY && vl != null) {
            // The volume is wrapped in a one-element array.
            vl.onVolume(room, f.addr, new int[]{volume}, ip);
        }
    }

    private AuxSourceEntity readSource(AuxFrame f) {
        // Wire order: three unsigned bytes, then the source name and program name as
        // length-prefixed strings.
        int srcID = f.u8();
        int playMode = f.u8();
        int playState = f.u8();
        String srcName = f.str();
        String programName = f.str();
        return new AuxSourceEntity(srcID, srcName, playMode, playState, programName);
    }

    /**
     * Collects one list entry; on the end packet hands the whole list to its listener.
     */
    private void onListFrame(String ip, AuxFrame f) {
        String slot = f.cmd + "@" + ip;
        List<Object> list;
        synchronized (pending) {
            list = pending.get(slot);
            // A list's first packet creates its slot. An end packet with nothing before it
            // therefore delivers an empty list.
            if (list == null) {
                list = new ArrayList<>();
                pending.put(slot, list);
            }
            // Removed at the end under the lock, so the next entry from the same host starts a
            // fresh list while the local still holds the finished one.
            if (f.key == LIST_END) {
                pending.remove(slot);
            }
        }
        if (f.key != LIST_END) {
            addListEntry(list, f);
            return;
        }
        switch (f.cmd) {
            case ResOrReqCommand.CMD_PROSRC_SET_QUERY: {
                AuxRequestSourceListener l = sourceListener;
                // The unchecked cast holds because this slot is filled only by addListEntry's
                // branch for the same command.
                if (l != null) l.onSourceList(ip, AuxUdpUnicast.<AuxSourceEntity>cast(list));
                break;
            }
            case ResOrReqCommand.CMD_MUSICCONTAINER_QUERY: {
                AuxRequestPlayListListener l = playListListener;
                if (l != null) l.onMusicList(ip, AuxUdpUnicast.<AuxPlayListEntity>cast(list));
                break;
            }
            case ResOrReqCommand.CMD_NETPLAY_MUSIC: {
                AuxRequestRadioListener l = radioListener;
                // The radio callback is not given the host IP, unlike the source and play-list
                // callbacks.
                if (l != null) l.onRadioList(AuxUdpUnicast.<AuxNetRadioTypeEntity>cast(list));
                break;
            }
            case ResOrReqCommand.CMD_NETMODE_NAME: {
                AuxRequestNetModelListener l = netModelListener;
                if (l != null) l.onNetModelList(AuxUdpUnicast.<AuxNetModelEntity>cast(list));
                break;
            }
            default:
                break;
        }
    }

    private void addListEntry(List<Object> list, AuxFrame f) {
        switch (f.cmd) {
            case ResOrReqCommand.CMD_PROSRC_SET_QUERY: {
                int id = f.u8();
                // Source-list entries get mode 0, state 0 and a null program name.
                list.add(new AuxSourceEntity(id, f.str(), 0, 0, null));
                break;
            }
            case ResOrReqCommand.CMD_NETMODE_NAME: {
                int id = f.u8();
                list.add(new AuxNetModelEntity(id, f.str()));
                break;
            }
            case ResOrReqCommand.CMD_MUSICCONTAINER_QUERY: {
                int contentsID = f.u8();
                // Key 1 opens a list and key 2 adds a song. Any other key is ignored, after its
                // contents ID byte has been read.
                if (f.key == LIST_GROUP) {
                    list.add(new AuxPlayListEntity(contentsID, f.str()));
                } else if (f.key == LIST_ITEM) {
                    int index = f.u16();
                    String name = f.str();
                    // A song is added to every list with a matching ID. It is dropped if its group
                    // packet has not arrived yet.
                    for (Object o : list) {
                        // The cast holds because this slot holds only play lists, its key carrying
                        // this command.
                        AuxPlayListEntity playList = (AuxPlayListEntity) o;
                        if (playList.getContentsID() == contentsID) {
                            playList.getMusicEntities().add(new AuxSongEntity(contentsID, index, name));
                        }
                    }
                }
                break;
            }
            case ResOrReqCommand.CMD_NETPLAY_MUSIC: {
                int typeID = f.u8();
                // Same group/item scheme as play lists; a station whose category has not arrived
                // is dropped.
                if (f.key == LIST_GROUP) {
                    list.add(new AuxNetRadioTypeEntity(typeID, f.str()));
                } else if (f.key == LIST_ITEM) {
                    int id = f.u16();
                    String name = f.str();
                    for (Object o : list) {
                        AuxNetRadioTypeEntity type = (AuxNetRadioTypeEntity) o;
                        if (type.getTypeID() == typeID) {
                            type.getNetRadioList().add(new AuxNetRadioEntity(typeID, id, name));
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> cast(List<Object> list) {
        // Casting through List<?> retypes the same list object without copying it.
        return (List<T>) (List<?>) list;
    }
}
