/*
 * Listener that CSubHandler calls with a message's code, result and payload when its tag matches.
 */
package com.valravia.intelligent.HandleInterface;

public interface ISubMessage extends ITage{

	void SubMessagedispatch(int id,int result,Object obj);
}
