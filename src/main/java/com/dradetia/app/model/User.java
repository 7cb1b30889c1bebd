/*
 * Holds a user's profile, balances, membership, live and login state, and an auth token as one
 * mutable object. Most accessors are plain, but a few derive values: a display id offset from the
 * numeric id, whole days left on membership from the end time, and boolean views of 0/1 integer
 * flags. update copies every field from another User except the auth token, so the token already
 * held survives that call.
 */
package com.dradetia.app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class User {

    /**
     * Gson maps the JSON key userId onto this field; getShowId builds the displayed id from it.
     */
    @SerializedName("userId")
    private long id;
    private boolean isLogin;
    private String liveNo;
    private String phone;
    private String signature;
    private long dradetiaCurrency;
    private long dradetiaCurrencyGive;
    private String nickName;
    private String headImage;
    private long createTime;
    private String gender;
    private String name;
    private String idNo;
    private int isVerified;
    private Live live;
    private int isLive;
    private String city;
    private int level;
    private int isMember;
    private int crown;
    private int weixinCert;

    private long memberBeginDate; // 会员开始时间
    private long memberEndDate;   // 会员到期时间

    private List<String> channels;

    /**
     * Not copied by update, so it keeps its value when a profile is merged in through that method.
     */
    private String  authToken;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLiveNo() {
		return liveNo;
	}

	public void setLiveNo(String liveNo) {
		this.liveNo = liveNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public long getDradetiaCurrency() {
		return dradetiaCurrency;
	}

	public void setDradetiaCurrency(long dradetiaCurrency) {
		this.dradetiaCurrency = dradetiaCurrency;
	}

	public long getDradetiaCurrencyGive() {
		return dradetiaCurrencyGive;
	}


	public void setDradetiaCurrencyGive(long dradetiaCurrencyGive) {
		this.dradetiaCurrencyGive = dradetiaCurrencyGive;
	}


	/**
	 * Returns an empty string in place of null or empty, so callers can use the result without a
	 * null check.
	 */
	public String getHeadImage() {
		return TextUtils.isEmpty(headImage) ? "" : headImage;
	}


	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}


	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}


	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}


    /**
     * Adds 100000 to the id before turning it into text, e.g. id 42 gives "100042"; the sum is
     * taken first because the int and long are added before the empty string joins.
     */
    public String getShowId() {
        return 100000 + id + "";
    }

    public int getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(int isVerified) {
        this.isVerified = isVerified;
    }

	public int getIsLive() {
		return isLive;
	}

	public void setIsLive(int isLive) {
		this.isLive = isLive;
	}

    /**
     * Like getHeadImage, maps null or empty to an empty string.
     */
    public String getCity() {
        return TextUtils.isEmpty(city) ? "" : city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

    /**
     * Treats only the value 1 as membership; 0 or any other number reads as false.
     */
    public boolean isMember() {
        return isMember == 1;
    }

    public int getCrown() {
        return crown;
    }

    public void setCrown(int crown) {
        this.crown = crown;
    }


    /**
     * Same rule as isMember: only 1 counts as having the crown.
     */
    public boolean hasCrown(){
        return crown == 1;
    }

    public int getWeixinCert() {
        return weixinCert;
    }

    public void setWeixinCert(int weixinCert) {
        this.weixinCert = weixinCert;
    }

    /**
     * Same 0/1 rule: only a weixinCert value of 1 reads as authorized.
     */
    public boolean hasWechatAuthed(){
        return weixinCert == 1;
    }

    public long getMemberBeginDate() {
        return memberBeginDate;
    }

    public void setMemberBeginDate(long memberBeginDate) {
        this.memberBeginDate = memberBeginDate;
    }

    public long getMemberEndDate() {
        return memberEndDate;
    }

    public void setMemberEndDate(long memberEndDate) {
        this.memberEndDate = memberEndDate;
    }

    /**
     * memberEndDate must be epoch milliseconds for this to mean days. The remaining milliseconds
     * are divided down to whole days, truncating toward zero: 2.5 days left gives 2, half a day
     * past the end gives 0, and two days past gives -2.
     */
    public int leftVipDays(){
        return (int)((memberEndDate - System.currentTimeMillis()) / 1000 / 3600 / 24);
    }

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    /**
     * 用户是否已登录
     */
    public boolean isLogin(){
        return isLogin;
    }

    public void setLogin(boolean isLogin){
        this.isLogin=isLogin;
    }
    /**
     * Takes the amount from dradetiaCurrency, not dradetiaCurrencyGive. There is no lower bound,
     * so the balance can drop below zero.
     */
    public void subGiftCoin(long cnt) {
        setDradetiaCurrency(dradetiaCurrency - cnt);
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    /**
     * data must not be null. Values pass through the getters, so a null head image or city in data
     * becomes an empty string here. channels and live are assigned by reference, so both users
     * then share the same list and Live object.
     */
    public void update(User data) {
        setId(data.getId());
        setLiveNo(data.getLiveNo());
        setPhone(data.getPhone());
        setDradetiaCurrency(data.getDradetiaCurrency());
        setDradetiaCurrencyGive(data.getDradetiaCurrencyGive());
        setHeadImage(data.getHeadImage());
        setNickName(data.getNickName());
        setSignature(data.getSignature());
        setCreateTime(data.getCreateTime());
        setGender(data.getGender());
        setName(data.getName());
        setIdNo(data.getIdNo());
        setIsVerified(data.getIsVerified());
        setIsLive(data.getIsLive());
        setCity(data.getCity());
        setLevel(data.getLevel());
        setIsMember(data.getIsMember());
        setCrown(data.getCrown());
        setWeixinCert(data.getWeixinCert());
        setMemberBeginDate(data.getMemberBeginDate());
        setMemberEndDate(data.getMemberEndDate());
        setChannels(data.getChannels());
        setLive(data.getLive());
        setLogin(data.isLogin());
    }
}
