/*
 * Setting keys as string constants; FloatView reads B_HINT_WINDOW from MyApplication.appData as a
 * boolean that defaults to false.
 */
package com.minetra.recordscreen.bean;

public class SPKey {
	//快速录制时，隐藏悬浮窗
	public static final String B_HINT_WINDOW = "录制时隐藏悬浮窗";
	//息屏录制
	public static final String B_SCREENSTOP = "息屏录制";
	//摇一摇停止录屏
	public static final String B_SHAKESTOP = "摇一摇停止";

	//录屏倒计时秒数
	public static final String I_COUNTDOWN = "录屏倒计时";

	//视频质量
	public static final String S_VIDEO_QUALITY = "视频质量";
}
