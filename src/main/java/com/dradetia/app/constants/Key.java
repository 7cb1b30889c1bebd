/*
 * String keys shared between screens for intent extras and result data, covering payment results,
 * photo and video selection, and live-room state. The side that puts a value and the side that
 * reads it must use the same constant, or the lookup finds nothing.
 */
package com.dradetia.app.constants;

/**
 * 键
 *
 */
public class Key {

	/**
	 * The private constructor keeps this constants-only class from ever being instantiated.
	 */
	private Key() {
	}

	public static final String WECHAT_PAY_ERR_CODE = "wechat_pay_err_code";
	public static final String WECHAT_PAY_ERR_STR = "wechat_pay_err_str";

	/** 默认可获取图片的数量*/
	public static final String MAX_NUMBER_SELECTABLE = "max_number_selectable";
	/** 指向预览图片的第一张图片的uri*/
	public static final String SELECT_PHOTO_PATH = "select_photo_path";
	/** 选取的照片路径*/
	public static final String IMAGE_ADD_URL = "image_add_url";

	/** 选择图片时，需传递 值：返回图片的路径的code RequestCode.SELECT_PHOTO*/
	public static final String SELECT_PHOTO_CODE = "select_photo_code";

	/** 选择视频时，需传递 值：返回视频的路径的code  RequestCode.SELECT_VIDEO*/
	public static final String SELECT_FOLDER_PATH = "select_folder_path";

	/** 是否已关闭 */
	public static final String LIVE = "live";
	/** 否有余额     */
	public static final String CAN_WITHDRAWAL = "can_withdrawal";
	/** 返回数据*/
	public static final String LATEST_COUNT= "latest_count";
	/** 返回数据 */
	public static final String LATEST_FIRST_IMG = "latest_first_img";
	/** 跳转页面 */
	public static final String PLAY_BACK = "play_back";

	/** 直播房间信息，包含房间的rid、vdoid、liveUrl 在KsyunLiveStartActivity中传递 */
	public static final String LIVE_ROOM = "live_room";
	/** 直播结束后，返回的直播结果(房间名、用户总数、礼物总数、关注数、直播时长 liveTime)，在KsyunLiveResultActivity */
	public static final String LIVE_RESULT = "live_result";
	public static final String LIVE_ENTER_ROOM = "live_enter_room";
	//根据rid获取vdoid获取云点播视频通用接口
	public static final String LIVE_VDOID = "live_vdoid";
}
