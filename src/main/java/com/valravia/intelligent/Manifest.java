/*
 * Declares the permission name string as a constant that other code can reference.
 */
package com.valravia.intelligent;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.valravia.intelligent.permission.JPUSH_MESSAGE";
	}
}
