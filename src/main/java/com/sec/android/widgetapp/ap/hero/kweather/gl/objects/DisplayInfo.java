/*
 * Holds one drawable element's screen offset and scale, texture-coordinate window, opacity, sample
 * distance, pixel size and rotation as public mutable fields that callers read and write directly.
 * copy and init overwrite an existing instance in place, so objects shared by reference pick up
 * the new values without being replaced.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.objects;

public class DisplayInfo {
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float scaleX = 1f;
    public float scaleY = 1f;
    
    public float texOffsetX = 0f;
    public float texOffsetY = 0f;
    public float texScaleX = 1f;
    public float texScaleY = 1f;
    /**
     * CityWeather's show and hide helpers write 1 or 0 here.
     */
    public float alpha = 1f;
    public float sampleDist = 0f;
    
    public int width = 0;
    public int height = 0;
    
    public float mRotateX = 0f;
    public float mRotateY = 0f;
    public float mRotateZ = 0f;
    public float mRotateOffsetX = 0f;
    public float mRotateOffsetY = 0f;
    
    
    public DisplayInfo (){
        
    }
    
    public DisplayInfo (DisplayInfo info) {
        this.copy(info);
    }
    
    /**
     * Overwrites this instance field by field and only reads the source, so anything already
     * holding this instance sees the source's values.
     */
    public void copy(DisplayInfo info) {
        offsetX=info.offsetX;offsetY=info.offsetY;
        scaleX=info.scaleX;scaleY=info.scaleY;
        texOffsetX=info.texOffsetX;texOffsetY=info.texOffsetY;
        texScaleX=info.texScaleX;texScaleY=info.texScaleY;
        
        alpha=info.alpha;
        sampleDist=info.sampleDist;
        
        width=info.width;
        height=info.height;
        
        mRotateZ=info.mRotateZ;
        mRotateOffsetX=info.mRotateOffsetX;
        mRotateOffsetY=info.mRotateOffsetY;
    }
    
    /**
     * Writes back the values the field initialisers give, for the same fields that copy transfers,
     * so an instance can be reused rather than reallocated.
     */
    public void init() {
        offsetX=0;offsetY=0;
        scaleX=1;scaleY=1;
        texOffsetX=0;texOffsetY=0;
        texScaleX=1;texScaleY=1;
        alpha=1;
        sampleDist=0;
        width=0;
        height=0;
        
        mRotateZ=0;
        mRotateOffsetX=0;
        mRotateOffsetY=0;
    }

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
