/*
 * Defines the numeric codes of a device control protocol, and builds and parses its request
 * packets. Callers pass requestPackage a command from ResOrReqCommand, a device address, a chip
 * address, a set-or-query flag and a payload. It splits the command into two bytes, stamps the
 * shared cmdSequence counter, packs the address, marks the request kind and appends an XOR
 * checksum of the payload. combineCommand and getDeveiceIDResponse undo the command and address
 * packing on received bytes. Each requestPackage call advances cmdSequence, so sequence numbers
 * depend on the order of calls across the whole program.
 */
package cn.com.valrera.protocol.protocol;

public class AuxConfig {
    /**
     * Shared by every request. requestPackage pre-increments it, so the first package carries 1.
     * As a signed byte it wraps from 127 to -128 and later passes 0 again.
     */
    public static byte cmdSequence = 0x00;

    public static class ProgramSource {
        public static final int PROGRAM_NONE = 0x00;
        public static final int PROGRAM_INTERNAL = 0x01;
        public static final int PROGRAM_TUNER = 0x21;
        public static final int PROGRAM_TV = 0x31;
        public static final int PROGRAM_AUX = 0x51;
        public static final int PROGRAM_AUX2 = 0x52;
        public static final int PROGRAM_DVD = 0x41;
        public static final int PROGRAM_PC = 0x61;
        public static final int PROGRAM_IPOD = 0x71;
        public static final int PROGRAM_BLUET = 0xa1;
        public static final int PROGRAM_SD = 0x91;
        /**
         * Network source groups use a base code whose low nibble is 0, then indexes 1 to 12 in the
         * low nibble. For example, DLNA10 is 0xb0 + 10 = 0xba. The AOD and RAD groups below follow
         * the same scheme.
         */
        public static final int PROGRAM_DLNA = 0xb0;
        public static final int PROGRAM_DLNA1 = 0xb1;
        public static final int PROGRAM_DLNA2 = 0xb2;
        public static final int PROGRAM_DLNA3 = 0xb3;
        public static final int PROGRAM_DLNA4 = 0xb4;
        public static final int PROGRAM_DLNA5 = 0xb5;
        public static final int PROGRAM_DLNA6 = 0xb6;
        public static final int PROGRAM_DLNA7 = 0xb7;
        public static final int PROGRAM_DLNA8 = 0xb8;
        public static final int PROGRAM_DLNA9 = 0xb9;
        public static final int PROGRAM_DLNA10 = 0xba;
        public static final int PROGRAM_DLNA11 = 0xbb;
        public static final int PROGRAM_DLNA12 = 0xbc;
        public static final int PROGRAM_MP3_USB = 0x81;
        public static final int PROGRAM_FM = 0x11;
        public static final int PROGRAM_NETRADIO = 0xc1;
        /**
         * Shares 0xd1 with PROGRAM_INT_AOD1, and PROGRAM_NETRADIO shares 0xc1 with
         * PROGRAM_INT_RAD1. A received code cannot tell either pair apart, and a switch cannot use
         * both as separate case labels.
         */
        public static final int PROGRAM_NETMUSIC = 0xd1;//手机端网络音乐
        public static final int PROGRAM_INT_AOD1 = 0xd1;
        public static final int PROGRAM_INT_AOD2 = 0xd2;
        public static final int PROGRAM_INT_AOD3 = 0xd3;
        public static final int PROGRAM_INT_AOD4 = 0xd4;
        public static final int PROGRAM_INT_AOD5 = 0xd5;
        public static final int PROGRAM_INT_AOD6 = 0xd6;
        public static final int PROGRAM_INT_AOD7 = 0xd7;
        public static final int PROGRAM_INT_AOD8 = 0xd8;
        public static final int PROGRAM_INT_AOD9 = 0xd9;
        public static final int PROGRAM_INT_AOD10 = 0xda;
        public static final int PROGRAM_INT_AOD11 = 0xdb;
        public static final int PROGRAM_INT_AOD12 = 0xdc;
        public static final int PROGRAM_INT_AOD = 0xd0;//手机端网络音乐
        public static final int PROGRAM_INT_RAD1 = 0xc1;
        public static final int PROGRAM_INT_RAD2 = 0xc2;
        public static final int PROGRAM_INT_RAD3 = 0xc3;
        public static final int PROGRAM_INT_RAD4 = 0xc4;
        public static final int PROGRAM_INT_RAD5 = 0xc5;
        public static final int PROGRAM_INT_RAD6 = 0xc6;
        public static final int PROGRAM_INT_RAD7 = 0xc7;
        public static final int PROGRAM_INT_RAD8 = 0xc8;
        public static final int PROGRAM_INT_RAD9 = 0xc9;
        public static final int PROGRAM_INT_RAD10 = 0xca;
        public static final int PROGRAM_INT_RAD11 = 0xcb;
        public static final int PROGRAM_INT_RAD12 = 0xcc;
        public static final int PROGRAM_INT_RAD = 0xc0;//硬件电台管理
    }

    public static class AddOrDel {
        public static final int REQUEST_ADD = 0x01;
        public static final int REQUEST_DEL = 0x00;
    }

    public static class PreOrNext {
        public static final int REQUEST_PRE = 0x01;       //上一曲
        public static final int REQUEST_NEXT = 0x10;         //下一曲
    }

    /**
     * requestPackage places one of these flags in byte 6 by way of getBuf6Data.
     */
    public static class SetOrQuery {
        public static final int REQUEST_QUERY = 0x80;         //查询
        public static final int REQUEST_SET = 0x08;           //设置
    }

    public static class MuteStatus {
        public static final int notMute = 0x01; //解除静音
        public static final int isMute = 0x10;  //静音
    }

    public static class ChannelState {
        public static final int DEVICE_OFF = 0x00;
        public static final int DEVICE_ON = 0x01;
    }

    public static class PlayEQ {
        public static final int EQ_NORMAL = 1;         //普通
        public static final int EQ_POP = 2;          //流行
        public static final int EQ_CLASSIC = 3;          //古典
        public static final int EQ_JAZZ = 4;         //爵士
        public static final int EQ_ROCK = 5;         //摇滚
        public static final int EQ_VOCAL = 6;         //人声
        public static final int EQ_METAL = 7;       //金属
        public static final int EQ_SENTIMENTAL = 8;       //伤感
        public static final int EQ_DANCE = 9;       //舞曲
        public static final int EQ_CUSTOM = 10;       //自定义
    }

    public static class PlayMode {
        public static final int PLAY_ONLY_ONE = 0x01;      //播放当前
        public static final int PLAY_ONE_CYCLE = 0x02;          //单曲循环
        public static final int PLAY_ORDER_NOCYCLE = 0x3;         //顺序播放
        public static final int PLAY_LIST_CYCLE = 0x04;        //列表循环
        public static final int PLAY_RANDOM = 0x05;        //随机播放
    }

    public static class USBState {
        public static final int USB_IN = 0x01;
        public static final int USB_OUT = 0x00;
    }

    public static class DeciveModel {
        public static final int DEVICE_DM836 = 0x02;
        public static final int DEVICE_DM838 = 0x07;
        public static final int DEVICE_AM8328 = 0x05;
        public static final int DEVICE_AM8318 = 0x06;
        public static final int DEVICE_DM858 = 0x08;
    }


    public static class ResourceType{
        public static final byte RESOURCE_TYPE_MUSIC = 0x00;
        public static final byte RESOURCE_TYPE_RADIO = 0x01;
    }

    public static class PresetList{
        public static final byte CMD_QUERY_SET_CLOUD_PLATFORM = 0x50;
        public static final byte CMD_QUERY_PRESET_LIST_PACKAGE_ID = 0x51;
        public static final byte CMD_QUERY_PRESET_LIST_CONTENT = 0x52;
        public static final byte CMD_ADD_DELECT_PRESET_LIST_CONTENT = 0x53;
        public static final byte CMD_PRESET_LIST_CHANGE = 0x54;
        public static final byte CMD_PRESET_LIST_CONTENT_REPLACE = 0x55;
    }

    public static class SetChannelVolume {
        public static final int SET_LEFT_CHANNEL = 0x00;         //当前通道左声道
        public static final int SET_RIGHT_CHANNEL = 0x01;          //当前通道右声道
        public static final int SET_STEREO = 0x02;          //当前通道立体声
    }

    /**
     * 响应或询问指令
     */
    public static class ResOrReqCommand {
        public static final int CMD_VOLUME_SET_QUERY = 0x01;      //音量设置或查询
        public static final int CMD_PROSRC_SET_QUERY = 0x02;      //节目源设置或查询
        public static final int CMD_SOUNDTRACK_SET_QUERY = 0x03;//声道设置查询
        public static final int CMD_PLAYMODE_SET_QUERY = 0x04;    //播放模式查询设置
        public static final int CMD_PLAYSTATE_SET_QUERY = 0x05;   //播放状态设置或查询
        public static final int CMD_ONOFFSTATE_SET_QUERY = 0x06;  //开关机状态设置或查询
        public static final int CMD_MUTESTATE_SET_QUERY = 0x07;   //静音状态设置或查询
        public static final int CMD_PREORNEXT_REQUEST = 0x0A;     //音乐控制 控制
        public static final int CMD_QUERY_PROGRAM = 0x0D;   //节目名称查询
        public static final int CMD_QUERY_CHANNELNAME = 0x0E;       //当前通道的名称查询
        public static final int CMD_QUERY_PLAYTIME = 0x0F;//播放时间查询
        public static final int CMD_CHANORDEVSTATE_QUERY = 0x10;//在线通道或在线设备查询
        public static final int CMD_DEVICE_VERSION_QUERY = 0x11;   //设备信息
        public static final int CMD_ADDORDEL_RADIOADDRESS = 0x20;   //网络电台添加或删除地址
        public static final int CMD_SOURCE_NAME = 0x22;   //第三方程序的名字（应用于手机端一键监听）
        public static final int CMD_PLAY_NETRADIO = 0x21;   //第三方程序播放状态
        public static final int CMD_MUSICCONTAINER_QUERY = 0x1B;   //查询容器内容
        public static final int CMD_MUSICAPPIONT_PLAY = 0x23;   //点播音乐
        public static final int CMD_MUSICMSG_QUERY = 0x24;   //查询当前节目信息（CD音乐）
        public static final int CMD_SRCCHANGE_BROADCAST = 0x25;   //节目源改变广播
        public static final int CMD_PLAYMODECHANGE_RES = 0x26;   //播放模式更改响应
        public static final int CMD_USB_STATE_RES = 0x27;   //USB插拔状态响应
        public static final int CMD_NETMODE_BROADCAST = 0x2A;   //获取局域网网络广播内容
        public static final int CMD_NETMODE_NAME = 0x2B;  //获取网络模式的名字
        public static final int CMD_SD_CHANGED = 0x2C;  //SD卡
        public static final int CMD_EQ_STATE = 0x34;  //设置EQ模式
        public static final int CMD_RADIO_STATE = 0x33; //设置电台模式
        public static final int CMD_EQ_HIGH_LOW_SET_QUERY = 0x2F; //设置EQ高低调节
        public static final int CMD_NETPLAY_MODEL =   0x35;           //网络电台模式
        public static final int CMD_NETPLAY_MODEL_BROADCAST =   0x36;           //局域网电台模式获取
        public static final int CMD_NETPLAY_MUSIC =   0x37;           //局域网电台文件
        public static final int CMD_BULE_SETTING =   0x38;           //蓝牙设置
        public static final int CMD_CHANELMODEL_TYPE_QUERY_SET =   0x39;           //多声道模式
        public static final int CMD_CUSTOM_CHANELMODEL_ATTR_QUERY_SET =   0x3a;           //多声道模式自定义设置1以上
        public static final int CMD_GATE_XIAOHUA_SERAIL_NUM_QUERY_SET =   0x3b;           //音调晓花序列号
        public static final int CMD_PLAY_RADIO_DM858 =   0x3c;           //电台模式，DM858

        public static final int CMD_SET_VOLUME_CHANNEL = 0x56;         //某个通道音量调节
        public static final int CMD_SET_CHANNEL_NAME = 0x57;         //通道重命名

        /**
         * Codes above 0xFF use both command bytes, so separateCommand writes 0xFFFE as 0xFF, 0xFE.
         * The one-byte codes above get a high byte of 0.
         */
        public static final int CMD_SEARCH_HOST_RESPONSE = 0xFFFE;   //搜索主机或获取主机信息
        public static final int CMD_DEVICE_ON = 0xFFFD;   //开启某个设备
        public static final int CMD_DEVICE_ISONLINE = 0xFFFB;   //是否开启
        public static final int CMD_CHANNEL_ON = 0xFFFC;     //开启某个通道
    }

    /**
     * Splits the low 16 bits of cmd big-endian, high byte first, and drops any bits above 16. For
     * example, 0x0A gives {0x00, 0x0A} and 0xFFFD gives {0xFF, 0xFD}.
     */
    public static byte[] separateCommand(int cmd){
        byte[] command = new byte[2];
        command[0] = (byte)(cmd >>> 8);
        command[1] = (byte)(cmd & 0x00FF);
        return command;
    }

    /**
     * 构建请求包
     * @param cmd 请求指令
     * @param devAddr 设备地址
     * @param chipAddr 芯片地址
     * @param setOrQuery 查询或设置状态
     * @param commandKey 设置的命令值
     * @param dataLength 命令长度
     * @param data 命令数据
     * @return 请求数据包
     */
    public static byte[] requestPackage(final int cmd, final int devAddr,final int chipAddr,
                                        int setOrQuery,final int commandKey,
                                        final int dataLength, final byte[] data){
        // Sized for packageHeaderSize header bytes, dataLength payload bytes and one trailing
        // checksum byte. data must hold at least dataLength bytes, and a dataLength above 255 does
        // not fit the one-byte length field at index 8.
        byte[] request = new byte[packageHeaderSize + dataLength + 1];
        byte[] command = separateCommand(cmd);
        request[0] = command[0];
        request[1] = command[1];
        request[2] = ++cmdSequence;//序列号
        // devAddr is treated as a 12-bit address: its top 8 bits go here, and its low 4 bits go to
        // the high nibble of byte 4, with chipAddr in the low nibble. For example, devAddr 0x123
        // and chipAddr 0x5 give 0x12 and 0x35. chipAddr must stay within 0 to 15, or it overwrites
        // devAddr's bits.
        request[3] = (byte)(devAddr >> 4); //高八位，十六进制表现为XX
        request[4] = (byte)((devAddr << 4) | chipAddr);  //低四位 高四位顺序不能反过来
        request[5] = (byte)(0);
        request[6] = getBuf6Data(setOrQuery);
        // Only the low 8 bits of commandKey are kept.
        request[7] = (byte)(commandKey);
        request[8] = (byte)dataLength;
        if(dataLength > 0){
            for(int i=0;i<dataLength;i++){
                request[8 + 1 + i] = data[i];
            }
        }
        // The checksum covers only the payload from index 9 onward, not the header. With
        // dataLength 0, getCheckSum reads index 9, which is this still-zero checksum slot, so the
        // checksum is 0.
        request[dataLength + 9] = getCheckSum(request, 9, dataLength);
        return request;
    }

    /**
     * 对接收的数据进行校验和
     *
     * @param bs  接受的数据
     * @param offset bs中的指定位置
     * @param length 校验的长度
     * @return 校验和的数据
     */
    public static byte getCheckSum(byte[] bs, int offset, int length) {

        // Seeds the sum with the first byte and XORs in the rest, so bs needs a byte at offset
        // even when length is 0 or 1; in those cases the result is just bs[offset]. For example,
        // 0x01, 0x02, 0x03 give 0x01 ^ 0x02 ^ 0x03 = 0x00.
        byte sum = bs[offset];
        for (int i = offset + 1; i < offset + length; i++) {
            sum = (byte) (sum ^ bs[i]);
        }
        return (byte)(sum & 0xFF);
    }

    /**
     * 合并命令位为2个字节
     * @param highCamano 高位命令
     * @param lowCamano 低位命令
     * @return 2字节命令
     */
    public static int combineCommand(byte highCamano,byte lowCamano){
        // Inverse of separateCommand. Here & binds tighter than |, and both masks undo the sign
        // extension of the byte arguments. A high byte of 0xFF (-1) shifts to 0xFFFFFF00 and is
        // masked to 0xFF00, while a low byte of 0xFE is masked to 0xFE, giving 0xFFFE.
        int cmd = (highCamano << 8)  & 0x00FFFF | lowCamano & 0xFF;
        return cmd;
    }

    /**
     * 解析数据
     * @param highAddr 地址高位
     * @param lowAddr 地址低位
     * @return 响应的设备id
     */
    public static int getDeveiceIDResponse(byte highAddr, byte lowAddr){
        // Inverse of the address packing in requestPackage: the high byte gives the top 8 bits of
        // a 12-bit ID, and the high nibble of the low byte gives its bottom 4 bits. The masks
        // remove sign extension, so bytes 0x12 and 0x35 give 0x120 | 0x3 = 0x123. The chip address
        // in the low nibble is discarded.
        int addr = ((highAddr << 4) & 0xFFF) | ((lowAddr >> 4)&0x0F);
        return addr;
    }

    /**
     * Sets bit 0x20 on the flag, so a query (0x80) becomes 0xA0 and a set (0x08) becomes 0x28.
     */
    public static byte getBuf6Data(int setOrQuery ){
        int data = 0x20 | setOrQuery;
        return (byte)data;
    }

    /**
     * requestPackage writes the header at fixed indexes 0 to 8 and the payload from index 9. This
     * value must stay 9 for the array size to match those indexes.
     */
    public static int packageHeaderSize = 9;
}
