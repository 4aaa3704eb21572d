/*
 * Listener that CMainHandler calls with a message's code, status and payload when its tag matches.
 */
package com.valravia.intelligent.HandleInterface;

public interface IMainMessage extends ITage {

	void MainMessagedispatch(int id,int isOk,Object _object);
}
