/*
 * Int constants numbered 0 through 28 with no gaps. Each one names an action, such as loading a
 * URL, picking, cropping or uploading images, recording and playing audio, payment, dialogs, menus
 * or fetching device and SDK info. A new action should take the next free number, 29, so each
 * value stays unique.
 */
package com.talrovio.module.h5sdk.utils;

public class HandlerCons {
	public static final int WEBVIEW_LOADURL = 0;
	public static final int PLAY_VIDEO = 1;//播放视频
	public static final int SHARE = 2;//分享
	public static final int SHOW_DIALOG = 3;
	public static final int PICK_IMAGE = 4;
	public static final int OPEN_CAMERA = 5;
	public static final int PAY = 6;
	public static final int CLOSE = 7;
	public static final int GET_INFO = 8;
	public static final int UPLOAD_IMAGE = 9;
	public static final int START_RECORD = 10;//开始录制
	public static final int STOP_RECORD = 11;//停止录制
	public static final int PLAY_RECORD_START = 12;//开始播放录音
	public static final int PLAY_RECORD_PAUSE = 13;//暂停播放录音
	public static final int PLAY_RECORD_STOP = 14;//停止播放录音
	public static final int UP_LOAD_RECORD = 15;//上传录音
	public static final int CROP_IMAGE = 16;//裁剪图片
	public static final int SHOW_MENU = 17;//底部菜单显示
	public static final int HIDE_MENU = 18;//隐藏底部菜单
	public static final int HIDE_ALL = 19;//隐藏底部菜单和webView
	public static final int PAY_PROTOCOL = 20;//支付协议
	public static final int COMMON_PROTOCOL = 21;//通用协议接口
	public static final int JOIN_QQ_GROUP_CHAT = 22;//加入qq群聊天
	public static final int H5_LOADING_COUNT = 23;//H5加载次数
	public static final int OPEN_BROWSER = 24;//打开浏览器
	public static final int ERROR_VIEW_STATE = 25;//webView加载失败发送消息给H5
	public static final int GET_UUID = 26;//获取设备的标识码
	public static final int GET_SDK_INFO = 27;//获取SDK包的信息
	public static final int GET_CONFIG_VALUE = 28;//获取关键字value值
}
