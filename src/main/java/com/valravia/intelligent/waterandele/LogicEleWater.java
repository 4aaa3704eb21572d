/*
 * Runs server requests for the water and electricity screen on a dedicated HandlerThread. The
 * constructor starts the thread, builds a CSubHandler on its looper and registers itself to
 * receive sub messages. Codes 94 to 97 each call a ServerApi fetch, and IsSuccess posts the result
 * back under the screen's tag. Code 22 turns a device on or off according to arg1 and sends no
 * reply.
 */
package com.valravia.intelligent.waterandele;

import android.os.HandlerThread;

import com.valravia.intelligent.HandleInterface.ISubMessage;
import com.valravia.intelligent.Lib_Handle.CSubHandler;
import com.valravia.intelligent.Lib_Handle.CTagID;
import com.valravia.intelligent.Lib_Handle.DF;
import com.valravia.intelligent.api.ServerApi;
import com.valravia.intelligent.model.RespBase;

public class LogicEleWater implements ISubMessage {

	private  CSubHandler m_SubHandler;
	private HandlerThread m_SubHandlerThread;

	private CTagID m_TagID;
	/**
	 * The screen's tag passed in by the constructor, attached to every reply. It differs from
	 * m_TagID, which is this object's own tag.
	 */
	private int tag_Id;

	public LogicEleWater(int tag_Id) {
		this.tag_Id = tag_Id;
		m_TagID = new CTagID();
		// The thread is named after this object's own tag and must be started before getLooper is
		// called.
		m_SubHandlerThread = new HandlerThread("Activity_handlerThread_ID_" + m_TagID.GetTag());
		m_SubHandlerThread.start();
		m_SubHandler = new CSubHandler(this,
				m_SubHandlerThread.getLooper());
		m_SubHandler.AddSubMessage(this);
	}

	public CSubHandler getM_SubHandler() {
		return m_SubHandler;
	}

	@Override
	public void SubMessagedispatch(int what, int arg1, Object massage) {
		// For codes 94 to 97, the message is passed to ServerApi as a string along with arg1, so a
		// null message throws here.
		switch (what) {
		case 95:
			// 获取电量月数据
			IsSuccess(what,ServerApi.getInstance().getEleMouth(massage.toString(), arg1));
			break;
			case 97:
				// 获取电量年数据
				IsSuccess(what,ServerApi.getInstance().getEleYear(massage.toString(), arg1));
				break;
			case 94:
				// 获取水量月数据
				IsSuccess(what,ServerApi.getInstance().getWaterMouth(massage.toString(), arg1));
				break;
			case 96:
				// 获取水量年数据
				IsSuccess(what,ServerApi.getInstance().getWaterYear(massage.toString(), arg1));
				break;
			case 22:
				switch (arg1){
					case 1:// 开
						ServerApi.getInstance().setDeviceOnOrOFF("DEVICE_ID_PLACEHOLDER", "turnOn");
						break;
					case 2:// 关
						ServerApi.getInstance().setDeviceOnOrOFF("DEVICE_ID_PLACEHOLDER", "turnOff");
						break;
					default:
						break;
				}
				break;
		default:
			break;
		}
	}

	/**
	 * A response code of 1 sends its data back under the original code. Any other code sends 1001
	 * with the response's message.
	 */
	private void IsSuccess(int massage_Type, RespBase resp){
		if (resp.getCode() == 1) {
			DF.SendMainMessage(massage_Type, 0, tag_Id, resp.getDate());
		} else {
			DF.SendMainMessage(1001, 0, tag_Id,resp.getMsg());
		}
	}

	@Override
	public int GetTag() {
		return m_TagID.GetTag();
	}
}
