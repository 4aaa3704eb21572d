/*
 * Routes each message to a registered listener whose tag equals msg.arg2, passing it what, arg1
 * and obj. Listeners are searched in registration order and only the first match is called. A
 * message whose arg2 matches no listener is dropped.
 */
package com.valravia.intelligent.Lib_Handle;

import android.os.Handler;
import android.os.Message;

import com.valravia.intelligent.HandleInterface.IMainMessage;

import java.util.ArrayList;

public class CMainHandler extends Handler {

	 public ArrayList<IMainMessage> MessageList;
	 public CMainHandler(){
		 MessageList = new ArrayList<IMainMessage>();  	 
	 }
	 
	 @Override
	public void handleMessage(Message msg) {
	
		 for(int i=0; i < MessageList.size(); i++){
			if((MessageList.get(i)).GetTag() == msg.arg2) {
				(MessageList.get(i)).MainMessagedispatch(msg.what, msg.arg1, msg.obj);
				break;
			}
		}
	}
	 public void AddMainMessage(IMainMessage message)
	 {
		 // Listeners are kept until they are removed from MessageList.
		 if(MessageList!=null){
			MessageList.add(message);
		}	 
	 }
}
