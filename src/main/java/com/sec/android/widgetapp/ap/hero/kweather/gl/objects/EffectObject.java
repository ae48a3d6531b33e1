/*
 * Describes one effect drawn by the renderer: a single background DisplayInfo inside its own
 * nested DisplayInfoGroup, two texture handles, a resource id, a rotate flag and an optional array
 * of effect texture ids. Its offset, sampleDist and reset methods write straight into that
 * background DisplayInfo, like the matching CityWeather methods but without text or refresh
 * elements. The nested DisplayInfoGroup is a different class from CityWeather.DisplayInfoGroup, so
 * the two cannot be used in place of each other.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl.objects;

public class EffectObject {
	boolean mIsRotate;
    int mResId = -1;
    DisplayInfoGroup mDisplayInfos = new DisplayInfoGroup();
    String mObjName;

    /**
     * Both handles start at -1 and change only through their setters.
     */
    int mBackgroundTexture = -1;
    int mConditionsTextTexture = -1;
    
    /**
     * Null until setEffectTexture runs; the caller's array is stored by reference, so later
     * changes to it show through getEffectTexture.
     */
    int[] mTexId_Effect;
    
    /**
     * Field initialisers have already built the display group, so resetAlphas can write into it
     * here.
     */
    public EffectObject(String objName) {
    	mIsRotate = false;
        mObjName = objName;
        resetAlphas();
    }

    public void setIsRotate(boolean is) {
    	mIsRotate = is;
    }
    
    public boolean isRotate() {
        return mIsRotate;
    }
    
    public void setResId(int n) {
        mResId = n;
    }

    public int getResId() {
        return mResId;
    }

    public DisplayInfoGroup getDisplayInfos() {
        return mDisplayInfos;
    }

    public void setDisplayInfos(DisplayInfoGroup displayInfos) {
        mDisplayInfos = displayInfos;
    }

    public int getBackgroundTexture() {
        return mBackgroundTexture;
    }

    public void setBackgroundTexture(int mBackgroundTexture) {
        this.mBackgroundTexture = mBackgroundTexture;
    }

    public int getConditionsTextTexture() {
        return mConditionsTextTexture;
    }

    public void setConditionsTextTexture(int mConditionsTextTexture) {
        this.mConditionsTextTexture = mConditionsTextTexture;
    }

    /**
     * Leaves alpha untouched; resetAlphas is the only method here that writes it.
     */
    public void resetBackgroundDisplayInfo() {
        mDisplayInfos.mBackgroundInfo.offsetX=0;
        mDisplayInfos.mBackgroundInfo.offsetY=0;  
        mDisplayInfos.mBackgroundInfo.scaleX=1;
        mDisplayInfos.mBackgroundInfo.scaleY=1;
        mDisplayInfos.mBackgroundInfo.texOffsetX=0;
        mDisplayInfos.mBackgroundInfo.texOffsetY=0; 
        mDisplayInfos.mBackgroundInfo.texScaleX=1;
        mDisplayInfos.mBackgroundInfo.texScaleY=1;
        mDisplayInfos.mBackgroundInfo.sampleDist=0;
    }
    
    public void setOffsetX(float dist) {
    	mDisplayInfos.mBackgroundInfo.offsetX = dist;
    }
    
    public void setOffsetY(float dist) {
    	mDisplayInfos.mBackgroundInfo.offsetY = dist;
    }

    public void setSampleDist(float dist) {
    	mDisplayInfos.mBackgroundInfo.sampleDist = dist;
    }

    public void resetAlphas() {
        mDisplayInfos.mBackgroundInfo.alpha = 1f;
    }
    
    public static class DisplayInfoGroup {
        public DisplayInfoGroup () {}

        public DisplayInfoGroup (DisplayInfoGroup group) {
            this.copy(group);
        }
        
        /**
         * Copies values into the existing background DisplayInfo, so references taken from
         * getBackgroundInfo stay valid.
         */
        public void copy (DisplayInfoGroup group) {
            mBackgroundInfo.copy(group.mBackgroundInfo);
            z = group.z;
        }

        public DisplayInfo getBackgroundInfo() {
            return mBackgroundInfo;
        }

        public void setBackgroundInfo(DisplayInfo backgroundInfo) {
            mBackgroundInfo = backgroundInfo;
        }

        public float getZ() {
            return z;
        }

        public void setZ(float z) {
            this.z = z;
        }

        DisplayInfo mBackgroundInfo = new DisplayInfo();
        float z = 0.0f;
    }
    
    public void setEffectTexture(int[] tex) {
    	mTexId_Effect = tex;
    }
    
    /**
     * Needs setEffectTexture to have run first and 0 <= i < the array length; otherwise
     * NullPointerException or ArrayIndexOutOfBoundsException is thrown.
     */
    public int getEffectTexture(int i) {
    	return mTexId_Effect[i];
    }
}
