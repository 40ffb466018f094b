/*
 * Declares a utility class with no fields or methods.
 */
package com.norsanor.smartled.utils;

public class BluetoothUtil {
 
}
