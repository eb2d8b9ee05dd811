/*
 * Declares an empty utility class with no members.
 */
package com.dravivan.commonlibs.utils;

public class SdFileUtils {
}
