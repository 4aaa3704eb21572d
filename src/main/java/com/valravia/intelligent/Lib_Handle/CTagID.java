/*
 * Gives each new instance a tag one above the previous instance's: the first gets 1, the next 2,
 * and so on.
 */
package com.valravia.intelligent.Lib_Handle;

import com.valravia.intelligent.HandleInterface.ITage;

public class CTagID implements ITage {

	static int TagID;
	protected int m_TagID = -1;
	
	public CTagID(){

		TagID++;
		m_TagID = TagID; 
	}

	@Override
	public int GetTag() {

		return m_TagID;
	}
}
