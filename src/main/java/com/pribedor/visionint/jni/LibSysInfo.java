/*
 * Gathers device and processor details for callers through static helpers and one native lookup
 * reached via a lazily created singleton. Processor data comes from the first 1024 bytes of
 * /proc/cpuinfo and the cpu0 cpufreq file. Memory comes from /proc/meminfo, the IP from the
 * network interfaces, and build data from Build fields and system properties. setContext must run
 * before the first getInstance call, because getInstance dereferences the stored context to fetch
 * a ContentResolver. getCpuModel and getCpuFeature parse the file again on every call.
 */
package com.pribedor.visionint.jni;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.pribedor.visionint.common.HVUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONObject;

public class LibSysInfo {

    /**
     * Shared by every caller and set only through setContext; getInstance reads it once, when it
     * first fills contentResolver.
     */
    private static Context mContext;

    /**
     * Mutable result holder filled by parseCPUInfo and getCPUInfo; its type and feature constants
     * are bit masks tested with &.
     */
    public static class CPUInfo {
        public static final int CPU_TYPE_UNKNOWN    = 0;
        /**
         * Type bits sit four apart, so each one has its own hex digit: ARMV5TE is 0x001, ARMV6 is
         * 0x010 and ARMV7 is 0x100.
         */
        public static final int CPU_TYPE_ARMV5TE    = 1 << 0;
        public static final int CPU_TYPE_ARMV6      = 1 << 4; 
        public static final int CPU_TYPE_ARMV7      = 1 << 8;

        public static final int CPU_FEATURE_UNKNOWS = 0;
        public static final int CPU_FEATURE_VFP     = 1 << 0;
        public static final int CPU_FEATURE_VFPV3   = 1 << 4;
        public static final int CPU_FEATURE_NEON    = 1 << 8;

        public int      mCPUCount;
        public int      mCPUType;
        public int      mCPUFeature;
        public double   mBogoMips;
        /**
         * Copied from the cpu0 cpuinfo_max_freq file, which Linux cpufreq reports in kHz; it is 0
         * when that file can't be read.
         */
        public long     mCPUMaxFreq;
    }

    private LibSysInfo() {

    }

    /**
     * The ContentResolver is fetched only while the static field is still null, so a later
     * setContext with a different context doesn't replace it.
     */
    public static LibSysInfo getInstance() {

        if (sInstance == null) {
            sInstance = new LibSysInfo();
        }

        if (contentResolver == null) {
            contentResolver = LibSysInfo.getContext().getContentResolver();
        }
        
        return sInstance;
    }
    
    public static void setContext(Context context) {
        LibSysInfo.mContext = context;
    }
    
    public static Context getContext() {
        return LibSysInfo.mContext;
    }
    
    /**
     * Only the listed product codes reach the native getInfo; any other code returns the empty
     * string without a native call. For example, 17 (PRODUCT_TYPE) goes native, while 9 returns
     * "".
     */
    public String getSysInfo(int infoType) {

        String result = "";

        switch (infoType) {
        case PRODUCT_NAME:
        case PRODUCT_SWPN:
        case PRODUCT_SWVER:
        case PRODUCT_HWPN:
        case PRODUCT_HWVER:
        case PRODUCT_HC_SWPN:
        case PRODUCT_HC_SWVER:
        case PRODUCT_HC_HWPN:
        case PRODUCT_HC_HWVER:
        case PRODUCT_TYPE:
            result = getInfo(infoType);
            break;
        default:
            break;

        }
        return result;
    }

    public String getSysProperty(String value) {
        return HVUtil.getSysProperty(value);
    }

    /**
     * Builds a JSON object from Build's declared fields by reflection, mapping each field name to
     * its value's toString(). If any access throws, for instance on a null value, the loop stops
     * and only the fields added so far are returned.
     */
    public static String getMobileInfo() {

        JSONObject jObj = new JSONObject();
        try {

            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                jObj.put(field.getName(), field.get(null).toString());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    /**
     * If the file can't be read or yields no text, parseCPUInfo returns null, and a bare CPUInfo
     * with a count of 1 and type and feature 0 is used instead. The maximum frequency is filled in
     * on both paths.
     */
    public static CPUInfo getCPUInfo() {

        String cpuInfo = "";
        try {
            byte[] bytes = new byte[1024];
            RandomAccessFile file = new RandomAccessFile("/proc/cpuinfo", "r");
            file.read(bytes);
            file.close();
            cpuInfo = new String(bytes);
            // The buffer is 1024 bytes, so a shorter read leaves trailing zero chars; cutting at
            // the first one keeps only the bytes actually read.
            int firstNull = cpuInfo.indexOf((char) 0);
            if (firstNull != -1)
                cpuInfo = cpuInfo.substring(0, firstNull);
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        CPUInfo info = parseCPUInfo(cpuInfo);
        if (info == null) {
            info = new CPUInfo();
            info.mCPUCount = 1;
        }
        info.mCPUMaxFreq = getMaxCpuFreq();

        return info;
    }

    /**
     * parseCPUInfo sets at most one type bit, so this chain returns that type's name, or "unknown"
     * when no ARM version string was found.
     */
    public static String getCpuModel() {

        String result = "unknown";

        CPUInfo info = getCPUInfo();

        if ((info.mCPUType & CPUInfo.CPU_TYPE_ARMV5TE) == CPUInfo.CPU_TYPE_ARMV5TE) {
            result = "armv5";
        } else if ((info.mCPUType & CPUInfo.CPU_TYPE_ARMV6) == CPUInfo.CPU_TYPE_ARMV6) {
            result = "armv6";
        } else if ((info.mCPUType & CPUInfo.CPU_TYPE_ARMV7) == CPUInfo.CPU_TYPE_ARMV7) {
            result = "armv7";
        }

        return result;
    }

    /**
     * Several feature bits can be set, and the first test wins: mask 0x111 gives "neon" and mask
     * 0x011 gives "vfpv3".
     */
    public static String getCpuFeature() {

        String result = "unknown";

        CPUInfo info = getCPUInfo();

        if ((info.mCPUFeature & CPUInfo.CPU_FEATURE_NEON) == CPUInfo.CPU_FEATURE_NEON) {
            result = "neon";
        } else if ((info.mCPUFeature & CPUInfo.CPU_FEATURE_VFPV3) == CPUInfo.CPU_FEATURE_VFPV3) {
            result = "vfpv3";
        } else if ((info.mCPUFeature & CPUInfo.CPU_FEATURE_VFP) == CPUInfo.CPU_FEATURE_VFP) {
            result = "vfp";
        }

        return result;
    }
    
    /**
     * Combines architecture and feature into one string such as "armv7_neon". On an x86 ABI,
     * getCpuString returns just "Intel", so no feature matches and the result is "x86_none". Text
     * matching no architecture returns "unknown" with no suffix.
     */
    public static String getCpuType() {
        
        String cpuInfo = "unknown";

        String cpuString = getCpuString();

        if (cpuString.contains(CPUInfo.CPU_TYPE_ARMV5TE>>0 == 1 ? "ARMv5" : "ARMv5")) {
            cpuInfo = "armv5";
        } else if (cpuString.contains(CPUInfo.CPU_TYPE_ARMV6>>0 == 1 ? "ARMv6" : "ARMv6")) {
            cpuInfo = "armv6";
        } else if (cpuString.contains(CPUInfo.CPU_TYPE_ARMV7>>0 == 1 ? "ARMv7" : "ARMv7")) {
            cpuInfo = "armv7";
        } else if (cpuString.contains("Intel")) {
            cpuInfo = "x86";
        } else {
            return cpuInfo;
        }
        
        if (cpuString.contains(CPUInfo.CPU_FEATURE_NEON>>0 == 1 ? "neon" : "neon")) {
            cpuInfo = cpuInfo + "_neon";
        } else if (cpuString.contains(CPUInfo.CPU_FEATURE_VFPV3>>0 == 1 ? "vfpv3" : "vfpv3")) {
            cpuInfo = cpuInfo + "_vfpv3";
        } else if (cpuString.contains(CPUInfo.CPU_FEATURE_VFP>>0 == 1 ? " vfp" : " vfp")) {
            cpuInfo = cpuInfo + "_vfp";
        } else {
            cpuInfo = cpuInfo + "_none";
        }

        return cpuInfo;
    }

	/**
	 * Skips the file on an x86 ABI and returns the marker that getCpuType tests for. Otherwise it
	 * returns at most the first 1024 bytes of /proc/cpuinfo, or "" if reading fails.
	 */
	public static String getCpuString() {
		
		if (Build.CPU_ABI.equalsIgnoreCase("x86"))
			return "Intel";
		
		String cpuInfo = "";
		try {
			byte[] bytes = new byte[1024];
			RandomAccessFile file = new RandomAccessFile("/proc/cpuinfo", "r");
			file.read(bytes);
			cpuInfo = new String(bytes);
			int firstNull = cpuInfo.indexOf((char) 0);
			if (firstNull != -1)
				cpuInfo = cpuInfo.substring(0, firstNull);
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return cpuInfo;
	}
	
	/**
	 * Every non-loopback address on every interface overwrites ip, so the result is the last one
	 * enumerated, whether IPv4 or IPv6. It is null when there is none or when enumeration throws a
	 * SocketException. The context parameter is not read.
	 */
	public static String getIpAddress(Context context) {

		String ip = null;
		try {

			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();

				for (Enumeration<InetAddress> enumIpAddress = intf
						.getInetAddresses(); enumIpAddress.hasMoreElements();) {

					InetAddress inetAddress = enumIpAddress.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ip = inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException e) {

			return null;
		}

		Log.d(TAG, "ip address:" + ip);
		return ip;

	}	

    /**
     * Reads only the first line of /proc/meminfo, which is MemTotal in kB, and converts its second
     * token to MB. For example, "MemTotal:  2048000 kB" gives 2048000 / 1024 = 2000. An I/O
     * failure returns -1.
     */
    public static long getTotalMemory() {

        long totalMemory = 0;
        try {
            String meminfo_path = "/proc/meminfo";
            String line;
            FileReader fileReader = new FileReader(meminfo_path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            line = bufferedReader.readLine();
            if (line != null) {
                totalMemory = Integer.valueOf(line.split("\\s+")[1]) / 1024;
            }
            bufferedReader.close();
        } catch (IOException e) {
            totalMemory = -1;
        }

        return totalMemory;
    }

    /**
     * Each property is prefixed by a newline and a bracketed key, so the result starts with "\n"
     * and lists one key-value pair per line in a fixed order.
     */
    private String getProductInfo() {
        String sHardware = "\n[hardware]" + HVUtil.getSysProperty("ro.hardware");
        String sRevision = "\n[revision]" + HVUtil.getSysProperty("ro.revision");
        String sBuildId = "\n[build_id]" + HVUtil.getSysProperty("ro.build.id");
        String sBuildDisplayId = "\n[build_display_id]" + HVUtil.getSysProperty("ro.build.display.id");
        String sBuildVersionSdk = "\n[build_version_sdk]" + HVUtil.getSysProperty("ro.build.version.sdk");
        String sBuildVersionRelease = "\n[build_version_release]" + HVUtil.getSysProperty("ro.build.version.release");
        String sBuildVersionCodename = "\n[build_version_codename]" + HVUtil.getSysProperty("ro.build.version.codename");
        String sBuildDate = "\n[build_date]" + HVUtil.getSysProperty("ro.build.date");
        String sBuildHost = "\n[build_host]" + HVUtil.getSysProperty("ro.build.host");
        String sProductModel = "\n[product_model]" + HVUtil.getSysProperty("ro.product.model");
        String sProductBrand = "\n[product_brand]" + HVUtil.getSysProperty("ro.product.brand");
        String sProductName = "\n[product_name]" + HVUtil.getSysProperty("ro.product.name");
        String sProductDevice = "\n[product_device]" + HVUtil.getSysProperty("ro.product.device");
        String sProductBoard = "\n[product_board]" + HVUtil.getSysProperty("ro.product.board");
        String sProductCpuAbi = "\n[product_cpu_abi]" + HVUtil.getSysProperty("ro.product.cpu.abi");
        String sBuildDescription = "\n[build_description]" + HVUtil.getSysProperty("ro.build.description");

        String result =
            sHardware + sRevision + sBuildId + sBuildDisplayId + sBuildVersionSdk + sBuildVersionRelease
                + sBuildVersionCodename + sBuildDate + sBuildHost + sProductModel + sProductBrand + sProductName
                + sProductDevice + sProductBoard + sProductCpuAbi + sBuildDescription;

        return result;
    }

    private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * Returns 0 when the file is missing, empty or unreadable. Both reader and wrapper are closed
     * in finally, whichever step failed.
     */
    private static int getMaxCpuFreq() {

        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(kCpuInfoMaxFreqFilePath);
            br = new BufferedReader(fr);
            String text = br.readLine();
            if (text != null) {
                result = Integer.parseInt(text.trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null)
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return result;
    }

    /**
     * Type and feature are found by substring search. Type takes the first match in v5, v6, v7
     * order, while feature bits are OR-ed, so "neon" and "vfpv3" together give 0x110. An empty or
     * null input yields null, which getCPUInfo replaces with a default.
     */
    private static CPUInfo parseCPUInfo(String cpuInfo) {

        if (cpuInfo == null || "".equals(cpuInfo)) {
            return null;
        }

        CPUInfo cpuInfoObj = new CPUInfo();
        cpuInfoObj.mCPUType = CPUInfo.CPU_TYPE_UNKNOWN;
        cpuInfoObj.mCPUFeature = CPUInfo.CPU_FEATURE_UNKNOWS;
        cpuInfoObj.mCPUCount = 1;
        cpuInfoObj.mBogoMips = 0;

        if (cpuInfo.contains(CPUInfo.CPU_TYPE_ARMV5TE>>0 == 1 ? "ARMv5" : "ARMv5")) {
            cpuInfoObj.mCPUType = CPUInfo.CPU_TYPE_ARMV5TE;
        } else if (cpuInfo.contains(CPUInfo.CPU_TYPE_ARMV6>>0 == 1 ? "ARMv6" : "ARMv6")) {
            cpuInfoObj.mCPUType = CPUInfo.CPU_TYPE_ARMV6;
        } else if (cpuInfo.contains(CPUInfo.CPU_TYPE_ARMV7>>0 == 1 ? "ARMv7" : "ARMv7")) {
            cpuInfoObj.mCPUType = CPUInfo.CPU_TYPE_ARMV7;
        }

        if (cpuInfo.contains(CPUInfo.CPU_FEATURE_NEON>>0 == 1 ? "neon" : "neon")) {
            cpuInfoObj.mCPUFeature = cpuInfoObj.mCPUFeature | CPUInfo.CPU_FEATURE_NEON;
        }
        if (cpuInfo.contains(CPUInfo.CPU_FEATURE_VFPV3>>0 == 1 ? "vfpv3" : "vfpv3")) {
            cpuInfoObj.mCPUFeature = cpuInfoObj.mCPUFeature | CPUInfo.CPU_FEATURE_VFPV3;
        }
        if (cpuInfo.contains(CPUInfo.CPU_FEATURE_VFP>>0 == 1 ? " vfp" : " vfp")) {
            cpuInfoObj.mCPUFeature = cpuInfoObj.mCPUFeature | CPUInfo.CPU_FEATURE_VFP;
        }

        final String split = "\n";
        final String cpu_processor_string = "processor";
        final String bogo_mips = "BogoMIPS";

        // Each "processor" line overwrites the count, so the last one wins. "processor\t: 3" gives
        // 3 + 1 = 4. Only processor lines within the 1024 bytes read are seen.
        String[] infoText = cpuInfo.split(split);
        for (String s : infoText) {
            if (s.startsWith(cpu_processor_string) == true) {
                int index = s.indexOf(": ");
                if (index >= 0) {
                    index = index + 2;
                    String sCPUNum = s.substring(index);
                    try {
                        // The value is the zero-based processor index, so the last line gives the count.
                        cpuInfoObj.mCPUCount = Integer.decode(sCPUNum.trim()) + 1;
                        // Only a decoded value of -1 lands here, and it is raised to 1 so the
                        // count stays positive; Integer.decode also accepts hex, so "0x3" gives 4.
                        if (cpuInfoObj.mCPUCount == 0) {
                            cpuInfoObj.mCPUCount = 1;
                        }
                    } catch (NumberFormatException e) {
                        cpuInfoObj.mCPUCount = 1;
                    }
                }

            } else if (s.contains(bogo_mips) == true) {
                int index = s.indexOf(": ");
                if (index >= 0) {
                    index = index + 2;
                    String sbm = s.substring(index);
                }

            }

        }

        return cpuInfoObj;
    }

    /**
     * Codes accepted by getSysInfo; any value outside this set makes getSysInfo return "" without
     * calling getInfo.
     */
    public static final int PRODUCT_NAME = 0;
    public static final int PRODUCT_SWPN = 1;
    public static final int PRODUCT_SWVER = 2;
    public static final int PRODUCT_HWPN = 3;
    public static final int PRODUCT_HWVER = 4;
    public static final int PRODUCT_HC_SWPN = 5;
    public static final int PRODUCT_HC_SWVER = 6;
    public static final int PRODUCT_HC_HWPN = 7;
    public static final int PRODUCT_HC_HWVER = 8;
    public static final int PRODUCT_TYPE = 17;

    private static final String TAG = "LibSysInfo";

    /**
     * Implemented in native code that this class does not load itself, so the library has to be
     * loaded before getSysInfo passes it a listed code.
     */
    private native String getInfo(int infoType);

    /**
     * Created lazily by getInstance with no locking.
     */
    private static LibSysInfo sInstance;
    private static ContentResolver contentResolver;
}
