// Stand-in for the Tencent XG push SDK's XGPushRegisterResult (push cloud client, not served as a jar): the device
// token a registration gave.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult{token=" + token + "}";
    }
}
