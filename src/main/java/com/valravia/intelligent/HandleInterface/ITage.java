/*
 * Supplies the integer tag that both handlers compare with a message's arg2 to pick a listener.
 */
package com.valravia.intelligent.HandleInterface;

public interface ITage {

	int GetTag();
}
