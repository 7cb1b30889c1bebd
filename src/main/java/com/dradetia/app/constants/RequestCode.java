package com.dradetia.app.constants;

/**
 * 请求码，用于Activity返回时传递过来的数据的标识
 *
 */
public class RequestCode {

	/** 打开系统相机拍照 */
	public static final int CAPTURE_PHOTO = 1;

	/** 从本地相册选择照片 */
	public static final int SELECT_PHOTO = 2;

	/** 选择地址 */
	public static final int SELECT_ADDRESS = 3;

	/** 选择地区 */
	public static final int SELECT_REGION = 4;

    /** 打开系统相机录制视频 */
    public static final int CAPTURE_VIDEO = 5;

    /** 从本地相册选择视频 */
    public static final int SELECT_VIDEO = 6;
}
