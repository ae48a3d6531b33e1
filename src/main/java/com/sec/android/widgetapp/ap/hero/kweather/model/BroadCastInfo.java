/*
 * Holds one broadcast entry. It is either a link with a title, an image path and a new-flag, or a
 * video entry with a group, a video URL, a title and raw image bytes, optionally with a category
 * and a bitmap attached later through setBitmap. Each constructor fills a different subset of
 * fields and leaves the rest null. Only mUrl, mTitle, mImage, mVodUrl and mVod go through a
 * Parcel, and the other fields come back null in a copy.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class BroadCastInfo implements Parcelable {
	String mUrl;
	String mTitle;
	String mImage;
	String mCategory;
	/**
	 * Set only through setBitmap; no constructor fills it, and it is not parceled.
	 */
	Bitmap bitmap;
	/**
	 * The image as raw bytes, filled only by the two group constructors; getImgbyte returns this
	 * same array, so a caller's changes to it show here.
	 */
	byte[] imgByte;
	String mVodUrl;
	String mVod;
	String mIsNew;
	String mGroup;

	public BroadCastInfo() {

	}

	public BroadCastInfo(String vodurl, String vod) {
		this.mVodUrl = vodurl;
		this.mVod = vod;
	}

	public BroadCastInfo(String url, String title, String image, String isnew) {
		this.mUrl = url;
		this.mTitle = title;
		this.mImage = image;
		this.mIsNew = isnew;

	}

	public BroadCastInfo(String url, String title, String image, String isnew, String category) {
		this.mUrl = url;
		this.mTitle = title;
		this.mImage = image;
		this.mIsNew = isnew;
		this.mCategory = category;
	}

	public BroadCastInfo(String group, String vodurl, String vod, String title, byte[] imgbyte) {

		this.mGroup = group;
		this.mVodUrl = vodurl;
		this.mVod = vod;
		this.mTitle = title;
		this.imgByte = imgbyte;
	}

	public BroadCastInfo(String group, String vodurl, String vod, String title, byte[] imgbyte, String category) {

		this.mGroup = group;
		this.mVodUrl = vodurl;
		this.mVod = vod;
		this.mTitle = title;
		this.imgByte = imgbyte;
		this.mCategory = category;
	}

	public String getGroup() {
		return mGroup;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getImage() {
		return mImage;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public byte[] getImgbyte() {
		return imgByte;
	}

	public String getVodUrl() {
		return mVodUrl;
	}

	public String getVod() {
		return mVod;
	}

	public String getIsNew() {
		return mIsNew;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public void setGroup(String group) {
		this.mGroup = group;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setImage(String mImage) {
		this.mImage = mImage;
	}

	public void setBitmap(Bitmap mBitmap) {
		this.bitmap = mBitmap;
	}

	public void setVodUrl(String mVodUrl) {
		this.mVodUrl = mVodUrl;
	}

	public void setVod(String mVod) {
		this.mVod = mVod;
	}

	public void setIsNew(String mIsNew) {
		this.mIsNew = mIsNew;
	}

	/**
	 * Returns zero, as no special objects such as file descriptors are written to the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes five strings in a fixed order that the Parcel constructor reads back one for one; a
	 * new field must go at the same position in both.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mUrl);
		out.writeString(mTitle);
		out.writeString(mImage);
		out.writeString(mVodUrl);
		out.writeString(mVod);
	}

	public static final Parcelable.Creator<BroadCastInfo> CREATOR = new Creator<BroadCastInfo>() {
		public BroadCastInfo[] newArray(int size) {
			return new BroadCastInfo[size];
		}

		public BroadCastInfo createFromParcel(Parcel in) {
			return new BroadCastInfo(in);
		}
	};

	/**
	 * Reads the five strings in the order writeToParcel wrote them; reading them in another order
	 * would put, say, the title into mUrl.
	 */
	public BroadCastInfo(Parcel source) {

		mUrl = source.readString();
		mTitle = source.readString();
		mImage = source.readString();
		mVodUrl = source.readString();
		mVod = source.readString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		String className = "BroadCastInfo >> \n";

		return className + builder.toString();
	}
}
