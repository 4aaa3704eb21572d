package com.pribedor.visionint.bean;

/**
 * Plain record of one unlock log entry, passed to and from the native library. No Java code here reads or
 * writes its fields, so it declares none.
 */
public class AccessUnlockLogInfo {
}
