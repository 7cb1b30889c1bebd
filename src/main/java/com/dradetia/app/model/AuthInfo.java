/*
 * Holds six identity strings and makes them Parcelable, so they can be passed through an Intent or
 * Bundle. Apart from parceling, the getters are the only access.
 */
package com.dradetia.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 实名认证信息
 */
public class AuthInfo implements Parcelable {

	private String petname;
	private String realname;
	private String idcard;
	private String wxcount;
	private String zfbcount;
	private String wxpic;

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Changing only one of the
	 * two orders would shift values into the wrong fields.
	 */
	protected AuthInfo(Parcel in) {
		petname = in.readString();
		realname = in.readString();
		idcard = in.readString();
		wxcount = in.readString();
		zfbcount = in.readString();
		wxpic = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(petname);
		dest.writeString(realname);
		dest.writeString(idcard);
		dest.writeString(wxcount);
		dest.writeString(zfbcount);
		dest.writeString(wxpic);
	}

	@Override
	public int describeContents() {
		// Nothing written is a file descriptor, so this is 0.
		return 0;
	}

	/**
	 * Android finds this field by name to rebuild instances from a Parcel, so it must stay public
	 * static final.
	 */
	public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
		@Override
		public AuthInfo createFromParcel(Parcel in) {
			return new AuthInfo(in);
		}

		@Override
		public AuthInfo[] newArray(int size) {
			return new AuthInfo[size];
		}
	};

	public String getPetname() {
		return petname;
	}

	public String getRealname() {
		return realname;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getWxcount() {
		return wxcount;
	}

	public String getZfbcount() {
		return zfbcount;
	}

	public String getWxpic() {
		return wxpic;
	}
}
