/*
 * Mutable static state shared across the app: two action strings, a state flag, two counters and a
 * countdown slot that starts as null.
 */
package com.norsanor.smartled.common;

import com.norsanor.bluetooth.TimeDownReceiver;

public class Common {
   public static String TimeAction="com.norsanor.bhald.time";
   public static String UnTimeAction="com.norsanor.bhald.untime";
   public static boolean BlueState=true;
   public static int timess=0;
   public static int timeM=0;
   public static TimeDownReceiver.MyCount mcount=null;
   private static final String Tag = "Common";
}
