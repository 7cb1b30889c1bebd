package com.dradetia.app.utils;

/**
 * 服务器地址和接口路径。IP comes from the setting "dradetia.server" (a system property), which points it at
 * the backend on this machine.
 */
public class Contant {
	public static final String IP = System.getProperty("dradetia.server", "http://127.0.0.1:8090/");

	public static final String USER_SUFFIX = "newapi/user.php?";
	public static final String GOODS_SUFFIX = "newapi/goods.php?";
	public static final String FLOW_SUFFIX = "newapi/flow.php?";
	public static final String QINIU_SUFFIX = "newapi/qiniu.php?";
	public static final String AUTH_SUFFIX = "newapi/auth.php?";
	public static final String WX_SUFFIX = "newapi/wx.php?";
	public static final String OTHER_SUFFIX = "newapi/other.php?";
	public static final String CHECK_UPDATE_SUFFIX = "newapi/version.php?";
	/** 头条文章，完整路径 */
	public static final String ARTICLE_SUFFIX = "newapi/article.php";

	/** 图片上传 */
	public static final String IMAGE_UPLOAD = IP + "newapi/upload.php";
	/** 头像上传 */
	public static final String USER_PHOTO_IMAGE_UPLOAD = IP + "newapi/user_photo.php";
	/** 分享链接 */
	public static final String ShareUrl = IP + "share.html";
}
