/*
 * Uses the same tag-based routing as CMainHandler, but messages are handled on the Looper given to
 * the public constructor, so listeners run on that Looper's thread. The first listener in
 * MessageList whose tag equals msg.arg2 gets what, arg1 and obj, and later matches are skipped.
 */
package com.valravia.intelligent.Lib_Handle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valravia.intelligent.HandleInterface.ISubMessage;

import java.util.ArrayList;

public class CSubHandler extends Handler
{
	 public ArrayList<ISubMessage> MessageList;
	 private CSubHandler(){
	 }
	 public CSubHandler(ISubMessage cb,Looper loop){
		 super(loop);
		 MessageList = new ArrayList<ISubMessage>(); 
	 }
	@Override
	public void handleMessage(Message msg) {
		for(int i=0; i < MessageList.size(); i++){
			if((MessageList.get(i)).GetTag() == msg.arg2) {
				(MessageList.get(i)).SubMessagedispatch(msg.what, msg.arg1, msg.obj);
				break;
			}
		}
	}
	public void AddSubMessage(ISubMessage message)
	 {
		 if(MessageList!=null){
			 MessageList.add(message);
		  }	 
	 }
}
