/*
 * Holds one theme-list entry as six strings (a code, large, middle and area names, a region id and
 * a state name) with getters and setters. It moves across a Parcel by writing the six strings in
 * one order and reading them back in that same order.
 */
package com.sec.android.widgetapp.ap.hero.kweather.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ThemeListInfo implements Parcelable {
	
	String theme_cd;
	String large_nm;
	String middle_nm;
	String area_nm;
	String region_id;
	String state_nm;

    public ThemeListInfo() {
    	super();
    }
    
    /**
     * The fifth argument, named theme_id, is stored in state_nm and read back by getState_Name,
     * and the sixth goes to region_id, so callers pass arguments in this order, not in field
     * order.
     */
    public ThemeListInfo(String theme_cd, String large_nm, String middle_nm, String area_nm, String theme_id, String region_id){
		this.theme_cd = theme_cd;
		this.large_nm = large_nm;
		this.middle_nm = middle_nm;
		this.area_nm = area_nm;
		this.region_id = region_id;
		this.state_nm = theme_id;
		
	}
    
    public String getTheme_Code() {
        return theme_cd;
    }
    
    public String getLarge_Name() {
        return large_nm;
    }
    
    public String getMiddle_Name() {
        return middle_nm;
    }
    
    public String getArea_Name() {
        return area_nm;
    }
    
    public String getRegion_Id() {
        return region_id;
    }
    
    public String getState_Name() {
        return state_nm;
    }
    
    
    
    
    public void setTheme_Code(String theme_cd) {
        this.theme_cd = theme_cd;
    }
    
    public void setLarge_Name(String large_nm) {
    	this.large_nm = large_nm;
    }
    
    public void setMiddle_Name(String Middle_nm) {
        this.middle_nm = Middle_nm;
    }
    
    public void setArea_Name(String Area_nm){
    	this.area_nm = Area_nm;
    }
    
    public void setRegion_Id(String Region_id){
    	this.region_id = Region_id;
    }
    
    public void setState_Name(String State_nm){
    	this.state_nm = State_nm;
    }
    
    
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {


		// The order must match the Parcel constructor. writeString accepts null and readString
		// returns it as null, so unset names survive the round trip.
		dest.writeString(theme_cd);
		dest.writeString(large_nm);
		dest.writeString(middle_nm);
		dest.writeString(area_nm);
		dest.writeString(region_id);
		dest.writeString(state_nm);

		
	}
	
	public static final Parcelable.Creator<ThemeListInfo> CREATOR = new Parcelable.Creator<ThemeListInfo>() {
		@Override
		public ThemeListInfo createFromParcel(Parcel in) {
			return new ThemeListInfo(in);
		}

		@Override
		public ThemeListInfo[] newArray(int size) {
			return new ThemeListInfo[size];
		}
	};
	
	/**
	 * Reads the six strings back in the order writeToParcel wrote them.
	 */
	public ThemeListInfo(Parcel source) {
		this.theme_cd = source.readString();
		this.large_nm = source.readString();
		this.middle_nm = source.readString();
		this.area_nm = source.readString();
		this.region_id = source.readString();
		this.state_nm = source.readString();
	}

}
