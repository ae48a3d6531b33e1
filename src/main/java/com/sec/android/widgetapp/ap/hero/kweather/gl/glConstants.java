/*
 * Holds only shared numeric constants and no methods, so there is no state to manage and no call
 * order to respect. The groups are: bit flags for effect types; frame and snow timings; a gap-free
 * run of slot numbers from 0 to 110 for positions, scales, depths and sensor tuning; command
 * codes; blend modes; day and night weather indices; object counts and array sizes; widget sizes
 * and spans; flick and orientation flags; and sun texture ids. Values in different groups overlap,
 * so a number alone does not say which group it belongs to.
 */
package com.sec.android.widgetapp.ap.hero.kweather.gl;

public class glConstants {
	
    /**
     * Each type from EF_TYPE_RAIN through EF_TYPE_WAIT takes its own single bit, so types can be
     * combined with bitwise OR and tested with AND. EF_TYPE_NO_EFFECT is zero and sets no bit.
     * EF_TYPE_ICON is the one value here that is not a single bit: 0x204 is 0x200 plus 0x004.
     */
    static public final int EF_TYPE_NO_EFFECT   = 0x0000000;
	static public final int EF_TYPE_RAIN 		= 0x0000001;
	static public final int EF_TYPE_SNOW 		= 0x0000002;
	static public final int EF_TYPE_SUNNY 		= 0x0000004;
	static public final int EF_TYPE_CLOUDY  	= 0x0000008;	
	static public final int EF_TYPE_THUNDER  	= 0x0000010;	
	static public final int EF_TYPE_SUNNY_CLOUDY = 0x0000020;
    static public final int EF_TYPE_CHANGE_CITY = 0x0000040;    
    static public final int EF_TYPE_BLUR_BG     = 0x0000080; 
    static public final int EF_TYPE_SCALE_DOWN_BG = 0x0000100;
    static public final int EF_TYPE_WAIT 		= 0x0000200;	
    static public final int EF_TYPE_ICON 		= 0x0000204;	
	
	/**
	 * 40 milliseconds per frame works out to 1000 / 40 = 25 frames per second.
	 */
	static public final int FPS_DEFAULT_MSEC 	= 40;	

	/**
	 * The finish value of 12500 is exactly five times the disappear value of 2500.
	 */
	static public final long SNOW_DURATION_DISAPPEAR_TIME	= 2500L;
	static public final long SNOW_DURATION_FINISH_TIME		= 12500L;
	
	static public final int MAX_SNOW_OBJECT 		= 60;

	/**
	 * Only USE_SENSOR is nonzero, so a plain zero test tells the two apart.
	 */
	static public final int USE_SENSOR 				= 0x01;
	static public final int NO_USE_SENSOR 			= 0x00;
	static public final int SENSOR_SLEEP_MAX_TIME	= 3000;
	
	/**
	 * The slot numbers from GL_CAMERAPOS to REFRESH_TOUCH_AREA_SHIFT form one sequence, 0 to 110,
	 * with no gaps and no repeats. A new entry in this set takes 111. Inserting one in the middle
	 * would mean renumbering every later slot.
	 */
	static public final int GL_CAMERAPOS 	= 0;
	static public final int GL_BGSCALE_X 	= 1;
	static public final int GL_BGSCALE_Y 	= 2;
	static public final int GL_REFRESH_POS_X 	= 3;
	static public final int GL_REFRESH_POS_Y 	= 4;
	static public final int GL_REFRESH_SCALE 	= 5;
	static public final int GL_CONDITION_SCALE_X 	= 6;
	static public final int GL_CONDITION_SCALE_Y 	= 7;
	static public final int GL_CONDITION_OFFSET_Y 	= 8;
	static public final int GL_BG_Z 		= 9;
	static public final int GL_ICON_POS_X   = 10;
	static public final int GL_ICON_POS_Y   = 11;
	static public final int GL_ICON_DROP_POS_OFFSET_Y   = 12;
	static public final int GL_ICON_DROP_POS_OFFSET_Y2   = 13;
	static public final int GL_ICON_SCALE   = 14;
	
	static public final int SUNNY_PARTICLE_CENTER_X   = 15;
	static public final int SUNNY_PARTICLE_CENTER_Y   = 16;
	static public final int SUNNY_LIGHT_EF_Z		= 17;
	static public final int SUNNY_LIGHT_FLARE_EF_Z	= 18;
	static public final int SUNNY_LIGHT_FLARE_SCALE_RATE	= 19;
	static public final int SUNNY_LIGHT_FLARE_ALPHA	= 20;

	static public final int SUNNY_FLARE_START_OFFSET_X	= 21;
	static public final int SUNNY_FLARE_START_OFFSET_Y	= 22;
	static public final int SUNNY_FLARE_END_OFFSET_X	= 23;
	static public final int SUNNY_FLARE_END_OFFSET_Y	= 24;
	
	static public final int SUN_SCALE_X		= 25;
	static public final int SUN_SCALE_Y		= 26;
	static public final int SUN_OFFSET_X	= 27;
	static public final int SUN_OFFSET_Y	= 28;
	
	static public final int SUNNY_CLOUDY_EF1_OFFSET_X	= 29;
	static public final int SUNNY_CLOUDY_EF1_OFFSET_Y	= 30;
	static public final int SUNNY_CLOUDY_EF2_OFFSET_X	= 31;
	static public final int SUNNY_CLOUDY_EF2_OFFSET_Y	= 32;
	static public final int SUNNY_CLOUDY_EF_MARGIN_Y	= 33;
	static public final int SUNNY_CLOUDY_SCALE_RATE		= 34;
	static public final int SUNNY_CLOUDY_EF1_SCALE_X	= 35;
	static public final int SUNNY_CLOUDY_EF1_SCALE_Y	= 36;
	static public final int SUNNY_CLOUDY_EF2_SCALE_X	= 37;
	static public final int SUNNY_CLOUDY_EF2_SCALE_Y	= 38;

	/**
	 * SNOW_COUNT sits among the slot numbers but is not one of them. Its value 3 repeats
	 * GL_REFRESH_POS_X, and the sequence carries on at 39 after GL_SNOW... entries end at 38.
	 */
	static public final int SNOW_COUNT		= 3;
	
	static public final int SLOWDOWN   		= 39;
	static public final int SNOW_DISAPEAR_LEVEL 	= 40;
	static public final int SNOW_UNDER_DISAPPEAR_LEVEL 	= 41;
	static public final int SNOW_UNDER_APPEAR_LEVEL 	= 42;
	static public final int SNOW_UNDER_SCALE_X 		= 43;
	static public final int SNOW_UNDER_SCALE_Y 		= 44;
	
	static public final int SNOW_PHYSICS_SNOW_SCALE = 45;
	static public final int SNOW_PHYSICS_VER_VALUE  = 46;
	static public final int SNOW_PHYSICS_VELOCITY   = 47;
	
	static public final int RAIN_WINDOW_APPEAR_LEVEL = 48;

	static public final int RAIN_EFFECT_Z = 49;
	static public final int RAIN_WINDOW_SCALE_X 	= 50;
	static public final int RAIN_WINDOW_SCALE_Y 	= 51;
	
	public static final int WATER_WAVE_TIME 	= 52;
	public static final int WATER_WAVE_FLAG 	= 53;
	public static final int WATER_WAVE_XDELTA 	= 54;
	public static final int WATER_WAVE_TIMEDELTA	= 55;
	public static final int WATER_WAVE_ANGLE 	= 56;
	public static final int WATER_WAVE_EF_Z 	= 57;
	public static final int WATER_WAVE_SCALE_X	= 58;
	public static final int WATER_WAVE_POS_Y	= 59;

	public static final int RAIN_EF1_OFFSET_X	= 60;
	public static final int RAIN_EF1_OFFSET_Y	= 61;
	public static final int RAIN_EF2_OFFSET_X	= 62;;
	public static final int RAIN_EF2_OFFSET_Y	= 63;
	public static final int RAIN_EF3_OFFSET_X	= 64;
	public static final int RAIN_EF3_OFFSET_Y	= 65;

	static public final int WATER_DROP_SCALE_X  = 66;
	static public final int WATER_DROP_SCALE_Y  = 67;
	static public final int RAIN_EF1_END_OFFSET_Y = 68;
	static public final int RAIN_EF2_END_OFFSET_Y = 69;;
	static public final int RAIN_EF3_END_OFFSET_Y = 70;
	
	static public final int THUNDER_EF_Z		= 71;
	
	static public final int THUNDER_EF1_OFFSET_X 	= 72;
	static public final int THUNDER_EF1_OFFSET_Y 	= 73;
	static public final int THUNDER_EF2_OFFSET_X 	= 74;
	static public final int THUNDER_EF2_OFFSET_Y 	= 75;
	static public final int THUNDER_EF3_OFFSET_X 	= 76;
	static public final int THUNDER_EF3_OFFSET_Y 	= 77;
	static public final int THUNDER_TEX_SCALE_X     = 78;
	static public final int THUNDER_TEX_SCALE_Y     = 79;
	
	static public final int CLOUDY_EF_Z			= 80;
	static public final int CLOUDY_SHADOW_EF_Z	= 81;
	static public final int CLOUDY_EF1_OFFSET_X 	= 82;
	static public final int CLOUDY_EF1_OFFSET_Y 	= 83;
	static public final int CLOUDY_EF2_OFFSET_X 	= 84;
	static public final int CLOUDY_EF2_OFFSET_Y 	= 85;
	static public final int CLOUDY_EF_MARGIN_Y  	= 86;
	static public final int CLOUDY_SCALE_RATE   	= 87;
	static public final int CLOUDY_EF1_SCALE_X	  	= 88;
	static public final int CLOUDY_EF1_SCALE_Y	  	= 89;
	static public final int CLOUDY_EF2_SCALE_X	  	= 90;
	static public final int CLOUDY_EF2_SCALE_Y	  	= 91;

	static public final int SENSOR_CLOUDY_CONSTANT_X	= 92;
	static public final int SENSOR_CLOUDY_CONSTANT_Y	= 93;
	static public final int SENSOR_RAIN_CONSTANT_X		= 94;
	static public final int SENSOR_SUNLIGHT_CONSTANT_X	= 95;
	static public final int SENSOR_MAX_RANGE			= 96;
	static public final int SENSOR_MIN_RANGE			= 97;
	static public final int SENSOR_RAIN_MAX_RANGE		= 98;
	static public final int SENSOR_SLEEP_EVENT_RANGE 	= 99;
	static public final int SENSOR_FLARE_OFFSET_X_LEVEL	= 100;
	static public final int SENSOR_FLARE_OFFSET_Y_LEVEL	= 101;
	static public final int SENSOR_FLARE_ALPHA_LEVEL	= 102;
    static public final int INNERLINE_Z  	  	    = 103;
    static public final int INNERLINE_SCALE_X  	  	    = 104;
    static public final int INNERLINE_SCALE_Y  	  	    = 105;
    static public final int INNERLINE_OFFSET_Y  	  	= 106;
	static public final int SHADOW_OFFSET_Y		  	    = 107;
	
	static public final int REFRESH_TOUCH_AREA_WIDTH	= 108;
	static public final int REFRESH_TOUCH_AREA_HEIGHT	= 109;
	static public final int REFRESH_TOUCH_AREA_SHIFT	= 110;
	
	/**
	 * Twelve is the number of day indices (0 to 5) plus night indices (6 to 11), and also the
	 * length of WEATHER_IDX.
	 */
	static public final int GL_WEATHER_SIZE    			= 12;
	/**
	 * Being negative, this value cannot collide with any index of 0 or more.
	 */
	static public final int GL_NONE_TEXTURE             = -1;			
	
	/**
	 * These codes run from 512 to 518, and no constant in this class takes 514. 512 and 516
	 * coincide with EF_TYPE_WAIT and EF_TYPE_ICON.
	 */
	static public final int GL_START			        = 512;
	static public final int GL_STOP				        = 513;
	static public final int GL_PAUSE				    = 515;			
	static public final int GL_RESUME					= 516;			
	static public final int GL_REFRESH					= 517;			
	static public final int GL_TOUCH_WIDGET				= 518;			
	
	/**
	 * The blend modes start at 1, so none of them equals zero.
	 */
	static public final int BLEND_DEFAULT         		= 1;
	static public final int BLEND_ONE_N_SRC_COLOR 		= 2;
	public static final int BLEND_ONE_N_ONE       		= 3;			
	
	static public final float GL_CONDITION_LAYER_RATIO 		= 0.7f;
	static public final float GL_ICON_START_DELAY			= 0.55f;
	
	static public final int MAX_LENSFLARE_OBJECT			= 16;
  
    /**
     * Each night index is its day index plus 6. For example, SUNNY_IDX 2 gives SUNNY_NIGHT_IDX 8,
     * and SUNNY_CLOUDY_IDX 5 gives SUNNY_CLOUDY_NIGHT_IDX 11. DEFAULT_IDX shares the value 6 with
     * RAIN_NIGHT_IDX.
     */
    static public final int SUNNY_NIGHT_IDX             = 8;
    static public final int RAIN_NIGHT_IDX              = 6;
    static public final int SNOW_NIGHT_IDX              = 7;
    static public final int SUNNY_CLOUDY_NIGHT_IDX      = 11;
    static public final int THUNDER_NIGHT_IDX           = 10;
    static public final int CLOUDY_NIGHT_IDX            = 9;
    static public final int DEFAULT_IDX                 = 6;
    
    static public final int RAIN_IDX   				= 0;
    static public final int SNOW_IDX   				= 1;
    static public final int SUNNY_IDX   			= 2;
    static public final int CLOUDY_IDX  			= 3;
    static public final int THUNDER_IDX 			= 4;
    static public final int SUNNY_CLOUDY_IDX 		= 5;
    
	/**
	 * These three values run from 0 to 2.
	 */
	static public final int RAIN_WATER_NORMAL		= 0;
	static public final int RAIN_WATER_RIGHT		= 1;
	static public final int RAIN_WATER_LEFT			= 2;
    
	/**
	 * Object counts and array sizes are set separately and need not match. Sunny uses 4 objects
	 * but an array size of 8, while cloudy uses 4 for both.
	 */
	static public final int RAIN_OBJ_CNT 			= 5;
	static public final int EF_ARRAY_SIZE_RAIN 	= 1;
	static public final int EF_ARRAY_SIZE_SNOW 		= 5;
	static public final int SUNNY_OBJ_CNT 			= 4;
	static public final int EF_ARRAY_SIZE_SUNNY 	= 8;
	static public final int CLOUDY_OBJ_CNT 			= 4;
	static public final int EF_ARRAY_SIZE_CLOUDY 	= 4;
	static public final int EF_ARRAY_SIZE_THUNDER 	= 18;
	static public final int SUNNY_CLOUDY_OBJ_CNT 	= 4;
	static public final int EF_ARRAY_SIZE_SUNNY_CLOUDY = 4;
	
    /**
     * Each position holds its own number. A lookup with any i from 0 to 11 returns i, and any
     * other i throws ArrayIndexOutOfBoundsException. The array is public and its elements are not
     * final, so any code can overwrite them.
     */
    static public final int[] WEATHER_IDX = 
    	{ 
	    	0,
		    1,
		    2,
		    3 ,
		    4, 
		    5,
		    6,
		    7,
		    8,
		    9,
		    10,
		    11
    	};
    
    /**
     * The size ids run from 0 to 5 in the order listed. The digits in each name match the span
     * constants below: for example, WIDGET_SIZE_5X3 pairs with WIDGET_SPANX_5 and WIDGET_SPANY_3.
     */
    static public final int WIDGET_SIZE_4X2 			= 0;
    static public final int WIDGET_SIZE_4X3 			= 1;
    static public final int WIDGET_SIZE_4X6 			= 2;
    static public final int WIDGET_SIZE_5X2 			= 3;
    static public final int WIDGET_SIZE_5X3 			= 4;
    static public final int WIDGET_SIZE_6X3 			= 5;

    /**
     * Each span constant equals the digit in its name, so WIDGET_SPANX_4 and WIDGET_SPANY_4 are
     * both 4.
     */
    static public final int WIDGET_SPANX_4 				= 4;
    static public final int WIDGET_SPANY_2 				= 2;
    static public final int WIDGET_SPANY_3 				= 3;
    static public final int WIDGET_SPANY_4 				= 4;
    static public final int WIDGET_SPANX_5 				= 5;
    static public final int WIDGET_SPANX_6 				= 6;

    /**
     * FLICK_UP and FLICK_DOWN take separate bits, so both can be set in one value. FLICK_NONE is
     * zero and sets neither.
     */
    static public final int FLICK_NONE		= 0;
    static public final int FLICK_UP		= 0x01;
    static public final int FLICK_DOWN		= 0x02;
    
    /**
     * The two orientation values take separate bits, and neither is zero.
     */
    static public final int WIDGET_PORTMODE      	    = 0x01;
    static public final int WIDGET_LANDMODE      	    = 0x02;
    
    /**
     * The sun texture ids run from 0 to 4 with no gaps.
     */
    static public final int SUNNY_TEXTURE_BLUE      	= 0x00;
    static public final int SUNNY_TEXTURE_GREEN      	= 0x01;
    static public final int SUNNY_TEXTURE_OREANGE      	= 0x02;
    static public final int SUNNY_TEXTURE_HALF      	= 0x03;
    static public final int SUNNY_TEXTURE_FLARE      	= 0x04;
    
}
