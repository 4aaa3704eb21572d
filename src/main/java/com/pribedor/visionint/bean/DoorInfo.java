/*
 * Holds a door's id, type and name; fields start at 0 and "".
 */
package com.pribedor.visionint.bean;

public class DoorInfo {
    public int mID = 0;
    public int mType = 0;
    public String mName = "";
}
