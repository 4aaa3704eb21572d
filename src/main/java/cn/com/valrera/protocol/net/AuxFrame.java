package cn.com.valrera.protocol.net;

import cn.com.valrera.protocol.protocol.AuxConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * One packet in the layout of AuxConfig.requestPackage, used in both directions: 9 header bytes
 * (command hi/lo, sequence, 12-bit address + chip, 0, 0x20|set-or-query, command key, data length),
 * the data, and the XOR checksum of the data (0 when there is none). The address is a room (channel)
 * id; 0 means the host itself. Strings in the data are one length byte plus UTF-8 bytes.
 */
final class AuxFrame {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Longest string sent, so that a frame's data stays within the one-byte length. */
    private static final int MAX_STRING_BYTES = 120;

    final int cmd;
    final int addr;
    final int key;
    final byte[] data;
    private int pos;

    private AuxFrame(int cmd, int addr, int key, byte[] data) {
        this.cmd = cmd;
        this.addr = addr;
        this.key = key;
        this.data = data;
    }

    static byte[] build(int cmd, int addr, int setOrQuery, int key, byte[] data) {
        // requestPackage bumps the shared sequence counter, so packets are built one at a time.
        synchronized (AuxConfig.class) {
            return AuxConfig.requestPackage(cmd, addr, 0, setOrQuery, key, data.length, data);
        }
    }

    /**
     * @return the frame, or null when the packet is short or its checksum is wrong
     */
    static AuxFrame parse(byte[] buf, int len) {
        if (len < AuxConfig.packageHeaderSize + 1) return null;
        int dataLength = buf[8] & 0xFF;
        if (len < AuxConfig.packageHeaderSize + dataLength + 1) return null;
        byte sum = dataLength == 0 ? 0 : AuxConfig.getCheckSum(buf, 9, dataLength);
        if (buf[9 + dataLength] != sum) return null;
        byte[] data = new byte[dataLength];
        System.arraycopy(buf, 9, data, 0, dataLength);
        return new AuxFrame(AuxConfig.combineCommand(buf[0], buf[1]),
                AuxConfig.getDeveiceIDResponse(buf[3], buf[4]), buf[7] & 0xFF, data);
    }

    int u8() {
        return data[pos++] & 0xFF;
    }

    /** Signed byte, for pitch values -10..10. */
    int s8() {
        return data[pos++];
    }

    int u16() {
        return (u8() << 8) | u8();
    }

    String str() {
        int n = u8();
        String s = new String(data, pos, n, UTF8);
        pos += n;
        return s;
    }

    /** Appends s as a length byte and its UTF-8 bytes, cut at a character boundary if too long. */
    static void putStr(ByteArrayOutputStream out, String s) {
        if (s == null) s = "";
        byte[] b = s.getBytes(UTF8);
        while (b.length > MAX_STRING_BYTES) {
            s = s.substring(0, s.length() - 1);
            b = s.getBytes(UTF8);
        }
        out.write(b.length);
        out.write(b, 0, b.length);
    }
}
