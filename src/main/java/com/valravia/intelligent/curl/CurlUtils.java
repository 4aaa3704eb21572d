/*
 * Sends a command map to the connected host as encrypted bytes through a native libcurl binding
 * and returns the decrypted reply text. post adds a token from the last connection's admin name
 * and password, serializes the map to JSON with Gson, encrypts it with DecryptUtil and passes the
 * bytes to the native Post. If the first attempt fails while ConnMfManager.selectLocalAddress is
 * set, the flag is cleared and the request is resent once to the URL read again from getConnUrl.
 * The flag is set back if that retry also fails. Native failure codes become IcsErrorCode values
 * thrown as ExceptionUtil.
 */
package com.valravia.intelligent.curl;

import android.util.Log;

import com.valravia.intelligent.decrypt.DecryptUtil;
import com.valravia.intelligent.manager.ConnMfManager;
import com.valravia.intelligent.utils.ExceptionUtil;
import com.valravia.intelligent.utils.IcsErrorCode;
import com.google.gson.Gson;

import java.util.HashMap;

public class CurlUtils {
    static {
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("curl");
        System.loadLibrary("mycurl");
    }

    /**
     * Synchronized on the class, so postHost calls run one at a time; postHostByDim takes no lock
     * and can run alongside them.
     */
    public static synchronized String postHost(HashMap<String, Object> params) throws ExceptionUtil {
        return post(params);
    }

    public static String postHostByDim(HashMap<String, Object> params) throws ExceptionUtil {
        return post(params);
    }

    private static String post(HashMap<String, Object> params) throws ExceptionUtil {

        String password = ConnMfManager.getLast().getAdminName() + "##"
                + ConnMfManager.getLast().getAdminPassword();
        // Writes into the caller's map, so the token stays in params after the call returns.
        params.put("token", password);
        String json = new Gson().toJson(params);

        DecryptUtil.RegisterKey();
        byte[] result = DecryptUtil.EncryptStr(json.getBytes());
        int length = result.length;
        CurlResData res;

        String url = ConnMfManager.getConnUrl();
        // 请求参数含登录凭据，不写入日志
        Log.i("--执行本地请求--", url + "   CMD:" + params.get("cmd").toString());
        // For this fixed address no request is sent and a canned reply with status 0 is returned.
        if (url.equals("https://0.0.0.0:443/")) {
            return "{\"status\":0}";
        }
        res = Post(url, result, length);
        // Only a non-null result with getRes equal to 0 counts as success; anything else takes the
        // failure path.
        if (res != null && res.getRes() == 0) {

            String s = DecryptUtil.DecryptByte(res.getData());
            Log.i("--执行本地请求 返回--", "---" + s);
            return s;
        } else {
            // The retry happens at most once; clearing the flag first means the second getConnUrl
            // call is made with it off.
            if (ConnMfManager.selectLocalAddress) {
                ConnMfManager.selectLocalAddress = false;
                res = Post(ConnMfManager.getConnUrl(), result, length);
                if (res != null && res.getRes() == 0) {
                    String s = DecryptUtil.DecryptByte(res.getData());
                    Log.i("--执行本地请求 返回--", "---" + s);
                    return s;
                } else {
                    // Setting the flag back makes the next call start from the first address
                    // again.
                    ConnMfManager.selectLocalAddress = true;
                    if (res == null) {
                        Log.i("--执行本地请求 返回--", "--异常-返回null");
                        throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
                    }
                    Log.i("--执行本地请求 返回--", "--异常-返回:" + res.getRes());
                    // 55 and 56 become IO_EXCEPTION, 6 UNKNOWN_HOST_EXCEPTION, 28
                    // CONNECT_TIMEOUT_EXCEPTION, 7 CONNECT_EXCEPTION, and every other code
                    // UNKNOWN_EXCEPTION.
                    switch (res.getRes()) {
                        case 55:
                        case 56:
                            throw new ExceptionUtil(IcsErrorCode.IO_EXCEPTION);
                        case 6:
                            throw new ExceptionUtil(IcsErrorCode.UNKNOWN_HOST_EXCEPTION);
                        case 28:
                            throw new ExceptionUtil(IcsErrorCode.CONNECT_TIMEOUT_EXCEPTION);
                        case 7:
                            throw new ExceptionUtil(IcsErrorCode.CONNECT_EXCEPTION);
                        default:
                            throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
                    }
                }
            }
            // Reached only when the flag was not set, so the first attempt's failure is reported
            // without a retry.
            if (res == null) {
                Log.i("--执行本地请求 返回--", "--异常-返回null");
                throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
            }
            Log.i("--执行本地请求 返回--", "--异常-返回:" + res.getRes());
            switch (res.getRes()) {
                case 55:
                case 56:
                    throw new ExceptionUtil(IcsErrorCode.IO_EXCEPTION);
                case 6:
                    throw new ExceptionUtil(IcsErrorCode.UNKNOWN_HOST_EXCEPTION);
                case 28:
                    throw new ExceptionUtil(IcsErrorCode.CONNECT_TIMEOUT_EXCEPTION);
                case 7:
                    throw new ExceptionUtil(IcsErrorCode.CONNECT_EXCEPTION);
                default:
                    throw new ExceptionUtil(IcsErrorCode.UNKNOWN_EXCEPTION);
            }
        }
    }

    /**
     * The length is passed alongside the array; callers treat a null result or a non-zero getRes
     * as failure.
     */
    private static native CurlResData Post(String url, byte[] data, int length);
}
