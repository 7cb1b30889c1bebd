/*
 * Catalogue of server endpoints, each pairing a relative path with the HTTP method to send it
 * with. Callers read getHttpMethod to choose how to send a request and getUrl to build the full
 * address. Every endpoint is placed under F.domain plus an "api/" prefix, except SMS_SEND, which
 * is resolved against F.juheDomain instead.
 */
package com.dradetia.app.constants;

import com.dradetia.app.F;

public enum API {

    /**用户礼物接口*/
    GIFT_ALL("gift/all", HttpMethod.GET),
    GIFT_GIVE("gift/give", HttpMethod.POST),
    GIFT_SPEAKER_MSG("gift/speakerMsg", HttpMethod.POST),

    KSYUN_AUTHENTICATION("ksyun/authentication", HttpMethod.POST),

    /**直播接口*/
    LIVE_PRE_SALE_PUBLISH("live/presale/publish",HttpMethod.POST),
    LIVE_PRESALE_CLOSE("live/presale/close", HttpMethod.POST),
    LIVE_LINKMIC_REFUSE("live/linkmic/refuse", HttpMethod.POST),
    LIVE_LINKMIC_SUCCESS("live/linkmic/success", HttpMethod.POST),
    LIVE_LINKMIC_REQUEST("live/linkmic/request", HttpMethod.POST),
    LIVE_TIP_OFF("live/tipoff", HttpMethod.POST),

    /**直播列表*/
    LIVE_ROOMS("live/rooms", HttpMethod.GET),

    /**直播日志接口*/
    LIVE_LOG_LIST("live/log/list", HttpMethod.GET),

    /**搜索*/
    SEARCH_ROOMS("search/rooms", HttpMethod.POST),

    /**是否需付费进入收费直播间。 POST*/
    LIVE_IS_PAY_TICKET("live/isPayTicket", HttpMethod.POST),

    /**管理员设置相关接口*/
    LIVE_MANAGERS("live/managers", HttpMethod.POST),
    LIVE_SET_MANAGER("live/setManager", HttpMethod.POST),
    LIVE_BAN("live/ban", HttpMethod.POST),
    LIVE_OUT_ROOM("live/outRoom", HttpMethod.POST),
    LIVE_ENTER_ROOM("live/enterRoom", HttpMethod.POST),

    /**直播结束*/
    LIVE_STOP("live/stop", HttpMethod.POST),

    /**获取云点播视频通用接口*/
    LIVE_GET_VDOID("live/getVdoid", HttpMethod.POST),

    /**
     * 视频直播
     * */
    LIVE_START("live/start2", HttpMethod.POST),
    LIVE_HISTORY("live/history", HttpMethod.POST),
    HISTORY_DELETE("live/history/delete", HttpMethod.POST),
    LIVE_SAVE("live/save", HttpMethod.POST),

    /**进入房间通知*/
    LIVE_ENTER_ROOM_NOTICE("live/enterRoomNotice", HttpMethod.POST),

    /**向多端发送广播*/
    LEANCLOUD_SEND_BROADCAST("leanCloud/send/broadcast", HttpMethod.POST),
    LEANCLOUD_SEND_TEXT_MSG_TO_ROOM("leanCloud/send/textMsgToRoom", HttpMethod.POST),

    WITHDRAW_WECHAT("user/withdraw/weixin", HttpMethod.POST),

    USER_LOGIN("user/login", HttpMethod.POST),
    USER_CONTRIBUTION_TOTAL("user/contribution/total", HttpMethod.GET),
    USER_CONTRIBUTION_DAILY("user/contribution/daily", HttpMethod.GET),
    FEEDBACK_COMMIT("feedBack/commit", HttpMethod.POST),
    USER_APPLY_LIVE("user/applyLive", HttpMethod.POST),
    USER_INFO("user/info", HttpMethod.GET),
    USER_ROBOT_INFO("user/robotInfo", HttpMethod.GET),
    USER_MODIFY("user/modify", HttpMethod.POST),

    USER_VERIFIED("user/verified", HttpMethod.POST),
    USER_ATTENTION("user/attention", HttpMethod.POST),
    USER_CANCEL_ATTENTION("user/cancelAttention", HttpMethod.POST),
    USER_GET_ATTENTIONS("user/getAttentions", HttpMethod.GET),
    USER_GET_FANS("user/getFans", HttpMethod.GET),

    USER_CHECK_STATUS("user/checkStatus", HttpMethod.POST),
    USER_LIVE_HOME("user/liveHome", HttpMethod.GET),

    /**获取自己最新的手机号*/
    USER_GET_NUMERAL("user/getNumeral", HttpMethod.POST),

    /**授权登陆*/
    USER_AUTH_LOGIN("user/authLogin", HttpMethod.POST),

    /**联系客服*/
    USER_COMMIT_CONTACT("user/commitContact", HttpMethod.POST),


    QINIU_UP_TOKEN("qiniu/upToken", HttpMethod.GET),
    QINIU_DELETE("qiniu/delete", HttpMethod.POST),
    /**
     * This is the only constant that getUrl joins to F.juheDomain, and it gets no "api/" prefix,
     * giving F.juheDomain + "sms/send".
     */
    SMS_SEND("sms/send", HttpMethod.GET),

    /**获取微信预付款*/
    GET_WECHAT_PAY_INFO("weixinPay/getPayRequest", HttpMethod.POST),

    /**获取支付宝相关信息*/
    ALIPAY_GET_PAY_REQUEST("alipay/getPayRequest", HttpMethod.POST),

    /**彩虹支付订单*/
    RAINBOW_PAY("rainbowPay/order", HttpMethod.POST),
    RAINBOW_PAY_RECHARGE("rainbowPay/recharge", HttpMethod.POST),
    RAINBOW_PAY_MEMBER("rainbowPay/member", HttpMethod.POST),

    /**彩虹币充值*/
    RECHARGE_COMMIT("recharge/commit", HttpMethod.POST),
    RECHARGE_LIST("user/recharge/list", HttpMethod.GET),
    RECHARGE_OPTIONS("recharge/options", HttpMethod.GET),

    /**
     * 微信授权充值
     * */
    WECHAT_AUTH("user/weixinCert/order/commit", HttpMethod.POST),

    /**分享成功上报*/
    USER_SHARE_SUCCESS("static/share/success", HttpMethod.POST),

    /**充值成功上报*/
    USER_PAY_SUCCESS("static/pay/success", HttpMethod.POST),

    /**兑换表*/
    EXCHANGE_GET("exchange/get", HttpMethod.GET),

    /**兑换*/
    EXCHANGE_DO("exchange/do", HttpMethod.GET),

    /**提现*/
    WITHDRAWAL_APPLY("withdraw/apply", HttpMethod.GET),

    /**广告*/
    BANNER_ALL("banner/all", HttpMethod.GET),
    /**广告*/
    BANNER_STATION_ALL("banner/station/all", HttpMethod.GET);

    /**
     * Path relative to the API root, with no leading slash; getUrl appends it directly after the
     * prefix, so a leading slash here would produce a double slash.
     */
    String method;
    /**
     * Take the method from this field and do not infer it from the name, because EXCHANGE_DO and
     * WITHDRAWAL_APPLY, for example, are GET.
     */
    HttpMethod httpMethod;

    API(String method, HttpMethod httpMethod) {
        this.method = method;
        this.httpMethod = httpMethod;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    /**
     * Concatenates without inserting a separator, so F.domain must end with a slash; for
     * USER_LOGIN this returns F.domain + "api/user/login".
     */
    public String getUrl() {
        return this == SMS_SEND ? F.juheDomain + method : F.domain + "api/" + method;
    }
}
