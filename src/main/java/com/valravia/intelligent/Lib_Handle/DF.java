/*
 * Static entry point for posting messages to the two shared handlers, which must be registered
 * first through the setters. Each send or remove call does nothing and returns false while its
 * handler is unset. Otherwise it returns true as soon as the call is handed to the handler, and
 * the Handler's own send result is not checked. Callers must put the receiving listener's tag in
 * arg2, since both handlers route on it.
 */
package com.valravia.intelligent.Lib_Handle;

import android.os.Message;

public class DF
{
	public static final int SENDON = 1;
	public static final int SENDOFF = 2;
	
	public static final int  SENDBAIDUQUEST = 22;
	
	public static final int FAIL = 1001;
	
	private static CSubHandler m_SubHandler;
	private static CMainHandler m_MainHandler;
	
	static public void setM_MainHandler(CMainHandler _MainHandlerm) {

		DF.m_MainHandler = _MainHandlerm;
	}
	static public void setM_SubHandler(CSubHandler _SubHandler) {

		DF.m_SubHandler = _SubHandler;
	}
	
	static public boolean SendSubMessage(int what, int arg1, int arg2, Object obj){
		
		if(m_SubHandler==null)return false;
		Message msg = m_SubHandler.obtainMessage(what, arg1, arg2, obj);
		m_SubHandler.sendMessage(msg);
		return true;	
	}
	
	/**
	 * Drops every pending message with this what code from the sub handler's queue, delayed ones
	 * included.
	 */
	static public boolean RemoveSubMessages(int what) {
		
		if(m_SubHandler==null)return false;
		m_SubHandler.removeMessages(what);
		return true;
	}
	
	/**
	 * delay is in milliseconds, as Handler.sendMessageDelayed expects.
	 */
	static public boolean SendSubMessageDelayed(int what, int arg1, int arg2, Object obj,long delay){
		
		if(m_SubHandler==null)return false;
		Message msg = m_SubHandler.obtainMessage(what, arg1, arg2, obj);
		m_SubHandler.sendMessageDelayed(msg, delay);
		return true;	
	}

	static public boolean SendMainMessage(int what, int arg1, int arg2, Object obj){

		if(m_MainHandler==null)return false;
		Message msg = m_MainHandler.obtainMessage(what, arg1, arg2, obj);
		m_MainHandler.sendMessage(msg);
		return true;	
	}
	public static boolean SendMainMessageDelayed(int what, int arg1, int arg2, Object obj,long delay){

		if(m_MainHandler==null)return false;
		Message msg = m_MainHandler.obtainMessage(what, arg1, arg2, obj);
		m_MainHandler.sendMessageDelayed(msg, delay);
		return true;
	}
	static public boolean RemoveMainMessages(int what) {
	
		if(m_MainHandler==null)return false;
		m_MainHandler.removeMessages(what);
		return true;
	}
}
