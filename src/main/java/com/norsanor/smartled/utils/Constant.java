package com.norsanor.smartled.utils;

/**
 * 常量
 */
public class Constant {
	//开始或暂停
	public static final String ACTION_PLAY = "com.norsanor.smartled.ACTION_PLAY";
	//上一曲
	public static final String ACTION_PREVIOUS = "com.norsanor.smartled.ACTION_PREVIOUS";
	//下一曲
	public static final String ACTION_NEXT = "com.norsanor.smartled.ACTION_NEXT";
	//播放指定位置的歌曲
	public static final String ACTION_JUMP = "com.norsanor.smartled.ACTION_JUMP";

}
