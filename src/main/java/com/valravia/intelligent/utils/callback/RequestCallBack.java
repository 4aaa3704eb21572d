/*
 * Passes a request's outcome back: onSuccess with the returned data, onFailer with the error.
 */
package com.valravia.intelligent.utils.callback;

/**
 * 功能：网络访问异步操作返回的数据的回调方法
 */
public interface RequestCallBack {
    public void onSuccess(Object data);
    public void onFailer(Object error);
}
