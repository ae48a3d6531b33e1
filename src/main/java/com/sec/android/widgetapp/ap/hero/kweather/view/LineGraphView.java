/*
 * Draws a two-line temperature chart, with high values in red and low values in blue, and animates
 * it into view. When the view gets its size, onSizeChanged builds a pixel grid and draws the
 * connecting lines into lineBitmap and the marker images with their labels into dotBitmap. It then
 * crops dotBitmap to the band that holds the markers and cuts that band into six equal-width
 * columns. Each value's y comes from an anchor row that holds the midpoint temperature, offset by
 * mLineGap pixels per degree. onDraw slides and fades the columns down to their resting y one
 * after another, reveals lineBitmap from left to right once the fourth column shows, and calls
 * invalidate until the line is complete. onClear recycles the bitmaps and drops the data.
 */
package com.sec.android.widgetapp.ap.hero.kweather.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.sec.android.widgetapp.ap.hero.kweather.R;
import com.sec.android.widgetapp.ap.hero.kweather.common.Util;
import com.sec.android.widgetapp.ap.hero.kweather.slog.SLog;

public class LineGraphView extends View {

    /**
     * Per-column y at which each of the six column images is drawn; each animated frame moves it
     * one pixel toward dotHeightStart.
     */
    private int[] dotMoveY;
    /**
     * Per-column fade counter: normally the pixels still to travel, giving alpha 255/(2*value); it
     * starts at 10 and counts down by one per frame only when the resting y is 0.
     */
    private int[] alphaValue;

    private Bitmap highTempImg;
    private int[] mHighTemp;
    private Bitmap lowTempImg;
    private int[] mLowTemp;
    private Bitmap backgroundTempImg;
    private Bitmap lineBitmap;
    private Bitmap dotBitmap;

    private Bitmap dotImg_0;
    private Bitmap dotImg_1;
    private Bitmap dotImg_2;
    private Bitmap dotImg_3;
    private Bitmap dotImg_4;
    private Bitmap dotImg_5;
    /**
     * Top of the band cropped from dotBitmap, and also the resting y of every column.
     */
    private int dotHeightStart;
    /**
     * Height of that band, used as a height rather than as a y coordinate.
     */
    private int dotHeightEnd;
    /**
     * Column width, dotBitmap width / 6; e.g. 994 / 6 = 165, which leaves the 4 rightmost pixels
     * out of every column.
     */
    private int mIntervel;

    private Paint graphPaint;
    private Paint bitmapPaint;

    private int mHorlabels;
    private int mVerlabels;
    private int tempScale;

    /**
     * Width of lineBitmap revealed so far; it starts at 1.
     */
    private int lineMoveX;

    /**
     * Set after the first animated frame applies the optional start offset; only onClear clears
     * it.
     */
    Boolean setflag = false;
    /**
     * Set once the line is fully revealed; from then on onDraw draws everything at rest and stops
     * invalidating.
     */
    Boolean drewflag = false;
    /**
     * Set once the fourth column is visible, which starts the line reveal.
     */
    Boolean Lineflag = false;

    Canvas lineCanvas;
    Canvas dotCanvas;
    Canvas cutDotCanvas;

    /**
     * x of the first column, half of one column step.
     */
    private float mLineStart;
    private float mTextSize;
    private float mLineSize;

    /**
     * Compared against fixed values to choose per-resolution pixel offsets for column x and label
     * x.
     */
    private int mResolution;
    private Context mContext;
    /**
     * Pixels per degree, equal to the spacing of two grid rows and set by getLineValues;
     * createLineandDotBitmap and both anchor finders need it set first.
     */
    private int mLineGap;
    /**
     * x of each column; only the first mHorlabels entries are filled, and temperature index i
     * reads entry i.
     */
    private int[] mHorLineValues;
    /**
     * y of each grid row, from 0 downward.
     */
    private int[] mVerLineValues;
    private int mMaxWidth;
    private int mMaxHeight;

    /**
     * A view made this way has no grid arrays, so onSizeChanged returns early and onDraw draws
     * nothing.
     */
    public LineGraphView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor allocates the grid arrays; both temperature arrays must be non-null by
     * the time the view is sized, because the drawing code reads them directly.
     */
    public LineGraphView(Context context, int[] high_values, int[] low_values, int horlabels, int verlabels, int tempscale) {
        super(context);
        mContext = context;

        lineCanvas = new android.graphics.Canvas();
        dotCanvas = new android.graphics.Canvas();
        cutDotCanvas = new android.graphics.Canvas();
        graphPaint = new Paint();
        bitmapPaint = new Paint();

        dotMoveY = new int[6];
        alphaValue = new int[6];
        if(high_values != null){
            mHighTemp = high_values;
        }
        if(low_values != null){
            mLowTemp = low_values;
        }
        mHorlabels = horlabels;
        mVerlabels = verlabels;
        tempScale = tempscale;

        mHorLineValues = new int[mHorlabels+1];
        mVerLineValues = new int[mVerlabels+1];

        mResolution = Util.getSystemResolution(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mMaxWidth = w;
        mMaxHeight = h;
        if (mMaxWidth <= 0) mMaxWidth = 0;
        if (mMaxHeight <= 0) mMaxHeight = 0;

        // The arrays are null after onClear or with the one-argument constructor, and then nothing
        // is rebuilt.
        if( mHorLineValues == null || mVerLineValues == null) return;
        // weather app graph
        setLineGraphViewInit();

        // The canvases must be bound to the new bitmaps before anything is drawn, and
        // getLineValues must run before drawing because it sets the grid and mLineGap.
        if (lineBitmap != null) {
            setClearBitMap();
        } // end of if (lineBitmap != null)

        getLineValues((int) mLineStart, mMaxWidth, mMaxHeight);

        if (lineBitmap != null) {
            createLineandDotBitmap();
        }

        // Runs last because it crops the finished dotBitmap and then recycles it.
        createViewDotImgBitmap();
    }

    private void createViewDotImgBitmap() {
        int highRadius = getImgRadius(highTempImg);
        int highPositionIndex = getCenterHighTempPosition(mVerLineValues, mHighTemp);
        int mCenterHighTemp = getCenterTemp(mHighTemp);

        int lowRadius = getImgRadius(lowTempImg);
        int lowPositionIndex = getCenterLowTempPosition(mVerLineValues, mLowTemp);
        int mCenterLowTemp = getCenterTemp(mLowTemp);

        // Top of the highest high marker: the max value sits (max - center) * gap above the anchor
        // row, less two radii; e.g. anchor 141, max 24, center 22, gap 47, radius 10 gives 141 -
        // (94 + 20) = 27.
        dotHeightStart = (mVerLineValues[highPositionIndex] - ((Util.getMaxTemp(mHighTemp) - mCenterHighTemp) * mLineGap + highRadius * 2));
        // Bottom of the lowest low label: the min value sits (center - min) * gap below its
        // anchor, and its text is 4 radii lower; e.g. 235 + 94 + 40 = 369, which is then used as
        // the band height.
        dotHeightEnd = (mVerLineValues[lowPositionIndex] + ((mCenterLowTemp - Util.getMinTemp(mLowTemp)) * mLineGap + lowRadius * 4));

        if (dotBitmap != null) {
            // Bitmap.createBitmap requires y + height to fit inside the source, so the height is
            // capped at the view height, the start is pulled up to make room, and the start is
            // then kept at 0 or more.
            if (dotHeightEnd > dotBitmap.getHeight()) {
                dotHeightEnd = mMaxHeight;
            }

            if (dotHeightStart + dotHeightEnd > dotBitmap.getHeight()) {
                dotHeightStart = dotBitmap.getHeight() - dotHeightEnd;
            }

            if (dotHeightStart <= 0) {
                dotHeightStart = 0;
            }

            mIntervel = dotBitmap.getWidth() / 6;

            // Columns are cut at fixed sixths of the width, whatever mHorlabels is.
            Bitmap ani_DotGraphImage = Bitmap.createBitmap(dotBitmap, 0, dotHeightStart, dotBitmap.getWidth(), dotHeightEnd);
            if (ani_DotGraphImage != null) {
                dotImg_0 = Bitmap.createBitmap(ani_DotGraphImage, 0, 0, mIntervel, ani_DotGraphImage.getHeight());
                dotImg_1 = Bitmap.createBitmap(ani_DotGraphImage, mIntervel, 0, mIntervel, ani_DotGraphImage.getHeight());
                dotImg_2 = Bitmap.createBitmap(ani_DotGraphImage, mIntervel * 2, 0, mIntervel, ani_DotGraphImage.getHeight());
                dotImg_3 = Bitmap.createBitmap(ani_DotGraphImage, mIntervel * 3, 0, mIntervel, ani_DotGraphImage.getHeight());
                dotImg_4 = Bitmap.createBitmap(ani_DotGraphImage, mIntervel * 4, 0, mIntervel, ani_DotGraphImage.getHeight());
                dotImg_5 = Bitmap.createBitmap(ani_DotGraphImage, mIntervel * 5, 0, mIntervel, ani_DotGraphImage.getHeight());
                ani_DotGraphImage.recycle();
                ani_DotGraphImage = null;
            }
            // From here the dot content lives only in the six column images.
            dotBitmap.recycle();
            dotBitmap = null;

        }
    };

    @Override
    protected void onDraw(Canvas canvas) {

        final int DELAY_COMMON_BASE = 25;
        final int DRAW_SPEED_BASE = 10;

        int setLineSpeed;
        int setDotSpeed;
        int setMoveSpeed;

        setLineSpeed = DELAY_COMMON_BASE;
        setDotSpeed = DRAW_SPEED_BASE;
        setMoveSpeed = DRAW_SPEED_BASE;


        // Nothing is drawn until the column images exist.
        if (checkBitMapArrays()) {
            int finishPoint, speed;
            if (drewflag == false) {
                // Every column comes to rest at dotHeightStart, the y it was cut from, so the
                // finished frame matches dotBitmap.
                finishPoint = dotHeightStart;

                // speed control
                speed = finishPoint / 10;
                if (speed <= 1) {
                    speed = 2;
                }

                // Example: a resting y of 157 gives speed 15, a line step of 25/15 = 1 pixel per
                // frame, and a dot gate and start offset of 150.
                setLineSpeed = setLineSpeed / speed;
                setDotSpeed = setDotSpeed * speed;
                setMoveSpeed = setMoveSpeed * speed;
                if (setflag == false) {
                    SLog.d("", "od mw = " + mMaxWidth + ", gw = " + getWidth());
                    SLog.d("", "od mh = " + mMaxHeight + ", gh = " + getHeight());

                    // When the band starts below the marker height plus the line width, every
                    // column starts at the offset (150 for a resting y of 157), so only the last 7
                    // pixels are animated; otherwise all columns start at 0.
                    if (finishPoint > highTempImg.getHeight() + mLineSize) {
                        for (int i = 0; i < dotMoveY.length; i++) {
                            dotMoveY[i] = setMoveSpeed;
                        }
                    }
                    setflag = true;
                } // end of setflag == false
                // draw Line
                if (lineBitmap != null) {
                    if (Lineflag == true) {
                        int graphheight = lineBitmap.getHeight();
                        // Draws only the revealed left part of the line; once lineMoveX passes the
                        // width, the whole bitmap is drawn and the animation ends.
                        if (lineMoveX < lineBitmap.getWidth()) {
                            canvas.drawBitmap(lineBitmap, new Rect(0, 0, lineMoveX, graphheight), new Rect(0, 0, lineMoveX, graphheight), null);
                            lineMoveX += setLineSpeed;
                        } else {
                            canvas.drawBitmap(lineBitmap, 0, 0, null);
                            drewflag = true;
                        }
                    }
                }

                // draw Dot
                if (finishPoint == 0) {
                    // With a resting y of 0 there is no travel to fade over, so the counter counts
                    // down from 10 instead; the first frame gives alpha 255/18 = 14.
                    alphaValue[0] = alphaValue[0] - 1;
                } else {
                    alphaValue[0] = finishPoint - dotMoveY[0];
                }
                // Once the column has arrived, the paint is dropped for full opacity; before that,
                // alpha rises as the distance shrinks, e.g. 7 pixels left gives 255/14 = 18 and 1
                // left gives 127.
                if (alphaValue[0] * 2 <= 0) {
                    canvas.drawBitmap(dotImg_0, 0, dotMoveY[0], null);
                } else {
                    bitmapPaint.setAlpha(255 / (alphaValue[0] * 2));
                    canvas.drawBitmap(dotImg_0, 0, dotMoveY[0], bitmapPaint);
                }

                if (dotMoveY[0] < finishPoint) {
                    dotMoveY[0] = dotMoveY[0] + 1;
                }

                // Each later column starts only when the one before it reaches the same
                // setDotSpeed-sized bucket as the resting y; with resting y 40 and gate 40, column
                // 1 waits until column 0 reaches 40, while with offset 150 and resting y 157 all
                // columns start together.
                if (finishPoint / setDotSpeed <= dotMoveY[0] / setDotSpeed) {
                    if (finishPoint == 0) {
                        alphaValue[1] = alphaValue[1] - 1;
                    } else {
                        alphaValue[1] = finishPoint - dotMoveY[1];
                    }
                    if (alphaValue[1] * 2 <= 0) {
                        canvas.drawBitmap(dotImg_1, mIntervel, dotMoveY[1], null);
                    } else {
                        bitmapPaint.setAlpha(255 / (alphaValue[1] * 2));
                        canvas.drawBitmap(dotImg_1, mIntervel, dotMoveY[1], bitmapPaint);
                    }

                    if (dotMoveY[1] < finishPoint) {
                        dotMoveY[1] = dotMoveY[1] + 1;
                    }
                }

                if (finishPoint / setDotSpeed <= dotMoveY[1] / setDotSpeed) {
                    if (finishPoint == 0) {
                        alphaValue[2] = alphaValue[2] - 1;
                    } else {
                        alphaValue[2] = finishPoint - dotMoveY[2];
                    }
                    if (alphaValue[2] * 2 <= 0) {
                        canvas.drawBitmap(dotImg_2, mIntervel * 2, dotMoveY[2], null);
                    } else {
                        bitmapPaint.setAlpha(255 / (alphaValue[2] * 2));
                        canvas.drawBitmap(dotImg_2, mIntervel * 2, dotMoveY[2], bitmapPaint);
                    }

                    if (dotMoveY[2] < finishPoint) {
                        dotMoveY[2] = dotMoveY[2] + 1;
                    }
                }

                if (finishPoint / setDotSpeed <= dotMoveY[2] / setDotSpeed) {
                    if (finishPoint == 0) {
                        alphaValue[3] = alphaValue[3] - 1;
                    } else {
                        alphaValue[3] = finishPoint - dotMoveY[3];
                    }
                    if (alphaValue[3] * 2 <= 0) {
                        canvas.drawBitmap(dotImg_3, mIntervel * 3, dotMoveY[3], null);
                    } else {
                        bitmapPaint.setAlpha(255 / (alphaValue[3] * 2));
                        canvas.drawBitmap(dotImg_3, mIntervel * 3, dotMoveY[3], bitmapPaint);
                    }

                    if (dotMoveY[3] < finishPoint) {
                        dotMoveY[3] = dotMoveY[3] + 1;
                    }
                    // The line reveal begins on the first frame in which the fourth column is
                    // shown.
                    Lineflag = true;
                }

                if (finishPoint / setDotSpeed <= dotMoveY[3] / setDotSpeed) {
                    if (finishPoint == 0) {
                        alphaValue[4] = alphaValue[4] - 1;
                    } else {
                        alphaValue[4] = finishPoint - dotMoveY[4];
                    }
                    if (alphaValue[4] * 2 <= 0) {
                        canvas.drawBitmap(dotImg_4, mIntervel * 4, dotMoveY[4], null);
                    } else {
                        bitmapPaint.setAlpha(255 / (alphaValue[4] * 2));
                        canvas.drawBitmap(dotImg_4, mIntervel * 4, dotMoveY[4], bitmapPaint);
                    }

                    if (dotMoveY[4] < finishPoint) {
                        dotMoveY[4] = dotMoveY[4] + 1;
                    }
                }

                if (finishPoint / setDotSpeed <= dotMoveY[4] / setDotSpeed) {
                    if (finishPoint == 0) {
                        alphaValue[5] = alphaValue[5] - 1;
                    } else {
                        alphaValue[5] = finishPoint - dotMoveY[5];
                    }
                    if (alphaValue[5] * 2 <= 0) {
                        canvas.drawBitmap(dotImg_5, mIntervel * 5, dotMoveY[5], null);
                    } else {
                        bitmapPaint.setAlpha(255 / (alphaValue[5] * 2));
                        canvas.drawBitmap(dotImg_5, mIntervel * 5, dotMoveY[5], bitmapPaint);
                    }

                    if (dotMoveY[5] < finishPoint) {
                        dotMoveY[5] = dotMoveY[5] + 1;
                    }
                }
            } else {
                // The animation has finished, so the line and every column draw at rest.
                if (lineBitmap != null) {
                    // Every column is drawn at its crop position, rebuilding the dotBitmap layout
                    // beneath the full line.
                    canvas.drawBitmap(lineBitmap, 0, 0, null);
                }
                canvas.drawBitmap(dotImg_0, 0, dotHeightStart, null);
                canvas.drawBitmap(dotImg_1, mIntervel, dotHeightStart, null);
                canvas.drawBitmap(dotImg_2, mIntervel * 2, dotHeightStart, null);
                canvas.drawBitmap(dotImg_3, mIntervel * 3, dotHeightStart, null);
                canvas.drawBitmap(dotImg_4, mIntervel * 4, dotHeightStart, null);
                canvas.drawBitmap(dotImg_5, mIntervel * 5, dotHeightStart, null);
            } // end of if (drewflag == false)

            // Keeps redrawing each frame until the line is complete.
            if (!drewflag) {
                invalidate();
            }
        }
    }

    /**
     * True once any column image exists; all six are created together and cleared together.
     */
    private boolean checkBitMapArrays() {
        return dotImg_0 != null || dotImg_1 != null || dotImg_2 != null || dotImg_3 != null || dotImg_4 != null || dotImg_5 != null;
    }

    /**
     * Row i sits at (height / rows) * i + 2i and column i at (width / columns) * i + 2i +
     * horstart, then adjusted by resolution; e.g. height 457 with 10 rows gives rows 47 apart (0
     * to 470), and width 994 with 6 columns and horstart 82 puts column 1 at 249.
     */
    private void getLineValues(final int horstart, int graphwidth, int graphheight) {
        int hors, vers;
        graphPaint.setStrokeWidth(3);
        graphPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        int i;
        vers = mVerlabels;
        for (i = 0; i < mVerlabels + 1; i++) {
            int y = ((graphheight / vers) * i + i * 2);
            mVerLineValues[i] = y;
        }

        // Row 2 must exist, so mVerlabels must be at least 2.
        mLineGap = mVerLineValues[2] - mVerLineValues[1];

        hors = mHorlabels;
        for (i = 0; i < mHorlabels; i++) {
            int x = ((graphwidth / hors) * i + i * 2 + horstart);
            x = getLineHorPointValue(x, i);
            mHorLineValues[i] = x;
        }
    }


    /**
     * Shifts a column x by a fixed amount for each known resolution, some also by 2 pixels per
     * column index; with no match, column 1 at 249 becomes 249 - 7 + 1 = 243.
     */
    private int getLineHorPointValue(int hor, int index) {
        int result = hor;

        if(mResolution == 921600) {
            result -= 7;
            if (index >= 1) {
                result += (index * 2);
            }
        }else if(mResolution == 384000){
            result += 3;
            if (index >= 1) {
                result -= (index * 2);
            }
        }else if(mResolution == 518400){
            result -= 3;
        }else if(mResolution == 852480 || mResolution == 861120){
            result+=1;
            if (index >= 1) {
                result -= (index * 2);
            }
        }else{

            result -= 7;
            if (index >= 1) {
                result += index;
            }
        }

        return result;
    }


    /**
     * Draws through the canvases that setClearBitMap bound: for each value a marker image centred
     * on (column x, y) with its label 4 radii below, and a segment to the next value on the line
     * canvas.
     */
    private void createLineandDotBitmap() {

        // draw High line
        graphPaint.setColor(Color.RED);
        graphPaint.setStrokeWidth(mLineSize);
        graphPaint.setTextSize(mTextSize);
        graphPaint.setAntiAlias(true);

        int highRadius = getImgRadius(highTempImg);
        int highPositionIndex = getCenterHighTempPosition(mVerLineValues, mHighTemp);
        int mCenterHighTemp = getCenterTemp(mHighTemp);

        for (int i = 0; i < mHighTemp.length; i++) {
            // Labels show the value converted with tempScale, while positions use the raw value.
            int temp = Util.convertTemp(0, tempScale, mHighTemp[i]);
            int temp_position = getTempPosition(temp);

            // Higher values sit higher, at y = anchor - (value - center) * gap; e.g. with anchor
            // 141, center 22 and gap 47, 24 lands at 47 and 20 at 235.
            dotCanvas.drawBitmap(highTempImg, mHorLineValues[i] - highRadius, mVerLineValues[highPositionIndex] - ((mHighTemp[i] - mCenterHighTemp) * mLineGap) - highRadius, graphPaint);
            dotCanvas.drawText(String.valueOf(temp), mHorLineValues[i] - highRadius + temp_position, mVerLineValues[highPositionIndex] - ((mHighTemp[i] - mCenterHighTemp) * mLineGap) + highRadius * 4, graphPaint);

            if (i + 1 < mHighTemp.length) {
                lineCanvas.drawLine(mHorLineValues[i], mVerLineValues[highPositionIndex] - (mHighTemp[i] - mCenterHighTemp) * mLineGap, mHorLineValues[i + 1], mVerLineValues[highPositionIndex] - (mHighTemp[i + 1] - mCenterHighTemp) * mLineGap, graphPaint);
            }
        }

        // draw Low line
        graphPaint.setColor(Color.BLUE);
        graphPaint.setStrokeWidth(mLineSize);
        graphPaint.setTextSize(mTextSize);
        graphPaint.setAntiAlias(true);

        int lowRadius = getImgRadius(lowTempImg);
        int lowPositionIndex = getCenterLowTempPosition(mVerLineValues, mLowTemp);
        int mCenterLowTemp = getCenterTemp(mLowTemp);
        for (int i = 0; i < mLowTemp.length; i++) {
            int temp = Util.convertTemp(0, tempScale, mLowTemp[i]);
            int temp_position = getTempPosition(temp);

            // Low values are placed the same way but measured down from their own anchor and
            // midpoint: y = anchor + (center - value) * gap.
            dotCanvas.drawBitmap(lowTempImg, mHorLineValues[i] - lowRadius, mVerLineValues[lowPositionIndex] + (mCenterLowTemp - mLowTemp[i]) * mLineGap - lowRadius, graphPaint);
            dotCanvas.drawText(String.valueOf(temp), mHorLineValues[i] - lowRadius + temp_position, mVerLineValues[lowPositionIndex] + ((mCenterLowTemp - mLowTemp[i]) * mLineGap + lowRadius * 4), graphPaint);

            if (i + 1 < mLowTemp.length) {
                lineCanvas.drawLine(mHorLineValues[i], mVerLineValues[lowPositionIndex] + (mCenterLowTemp - mLowTemp[i]) * mLineGap, mHorLineValues[i + 1], mVerLineValues[lowPositionIndex] + ((mCenterLowTemp - mLowTemp[i + 1]) * mLineGap), graphPaint);
            }
        }

        // Rebinding to the same bitmaps keeps the drawn content in lineBitmap and dotBitmap.
        lineCanvas.setBitmap(lineBitmap);
        dotCanvas.setBitmap(dotBitmap);
    }

    /**
     * Left shift for a label based on its width in characters, for two resolutions only; all
     * others get 0. For the first, 0 to 9 gives 0, 10 to 99 or -9 to -1 gives -5, and anything
     * else gives -10; the second uses 0, -4 and -8.
     */
    public int getTempPosition(int temp) {
        int value = 0;

        if(mResolution == 384000){

            if(temp < 100 && temp > -10){
                if(temp < 10 && temp >-1){
                    value = 0;
                }else{
                    value = -5;
                }
            }else{
            value = -10;
            }
        }else if(mResolution == 518400){
            if(temp < 100 && temp > -10){
                if(temp < 10 && temp >-1){
                    value = 0;
                }else{
                value = -4;
                }
            }else{
                value = -8;
            }
        }

        return value;
    }

    /**
     * Returns the first row past row 0 + 20 + (max - center) * gap, so the highest value stays
     * more than 20 pixels below the top, or 0 if no row qualifies; e.g. rows 47 apart, max 24 and
     * center 22 give threshold 114, so row 3 at 141 is chosen.
     */
    public int getCenterHighTempPosition(int[] mVerLineValues, int[] tempValue) {
        int index = 0;
        int result = mVerLineValues[0] + 20;
        int mMaxTemp = Util.getMaxTemp(tempValue);
        int mCenterTemp = getCenterTemp(tempValue);

        for (int i = 1; i < mVerLineValues.length; i++) {
            if (mVerLineValues[i] > result + (mMaxTemp - mCenterTemp) * mLineGap) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Takes the last row not below mMaxHeight - 4 * radius as the base, then walks up to the first
     * row above base - (center - min) * gap; e.g. height 457, radius 10 and rows 47 apart give
     * base row 8 at 376, threshold 282, and row 6 at 282 fails the strict test, so row 5 is
     * returned.
     */
    public int getCenterLowTempPosition(int[] mVerLineValues, int[] tempValue) {
        int index = 0;
        int high = mMaxHeight;
        int result = 0;
        int startIndex = 0;
        int lowRadius = getImgRadius(lowTempImg);
        for (int i = 0; i < mVerLineValues.length; i++) {
            if (mVerLineValues[i] > high - lowRadius * 4) {
                result = mVerLineValues[i - 1];
                startIndex = i - 1;
                break;
            }
        }
        int mLowTemp = Util.getMinTemp(tempValue);
        int mCenterTemp = getCenterTemp(tempValue);
        // If no row passed the limit, startIndex stays 0, this loop does not run, and 0 is
        // returned.
        for (int i = startIndex; i > 0; i--) {
            if (mVerLineValues[i] < result - (mCenterTemp - mLowTemp) * mLineGap) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Integer half of the image width; the image must already be decoded by setLineGraphViewInit.
     */
    public int getImgRadius(Bitmap img) {
        return img.getWidth() / 2;
    }

    /**
     * Integer midpoint truncated toward zero; e.g. max 0 and min -3 give -1.
     */
    public int getCenterTemp(int[] values) {
        int mMaxTemp = Util.getMaxTemp(values);
        int mMinTemp = Util.getMinTemp(values);
        return (mMaxTemp + mMinTemp) / 2;
    }

    private void setLineGraphViewInit(){
        // Integer division before widening to float, e.g. 994 / 6 / 2 = 82; it is computed before
        // the width fallback below, so a zero width falls back to 83.
        mLineStart = mMaxWidth / mHorlabels / 2;

        mTextSize = mContext.getResources().getDimension(R.dimen.line_graph_text_size);
        mLineSize = mContext.getResources().getDimension(R.dimen.line_graph_line_size);
        if (mTextSize <= 0) {
            SLog.d("", "Don`t get Ts");
            mTextSize = 42f;
        }
        if (mLineSize <= 0) {
            SLog.d("", "Don`t get Ls");
            mLineSize = 6f;
        }
        if (mLineStart <= 0) {
            SLog.d("", "Don`t get Hs");
            mLineStart = 83f;
        }
        SLog.d("", "Ts = " + mTextSize + ", Ls = " + mLineSize + ", Hs = " + mLineStart);

        // Bitmap.createBitmap rejects a zero width or height, so fixed sizes per orientation are
        // used instead.
        if (mMaxWidth <= 0 || mMaxHeight <= 0) {
            SLog.d("", "Don`t get width or height size!!");
            if (Util.getOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mMaxWidth = 994;
                mMaxHeight = 457;
            } else {
                mMaxWidth = 994;
                mMaxHeight = 463;
            }
        }
        // Resets the animation: the line reveal restarts at 1 pixel, the columns at y 0, and the
        // fade counters at 10.
        mIntervel = 0;
        lineMoveX = 1;
        for (int i = 0; i < dotMoveY.length; i++) {
            dotMoveY[i] = 0;
        }
        for (int i = 0; i < alphaValue.length; i++) {
            alphaValue[i] = 10;
        }

        highTempImg = BitmapFactory.decodeResource(getResources(), R.drawable.weather_graph_high_tem);
        lowTempImg = BitmapFactory.decodeResource(getResources(), R.drawable.weather_graph_low_tem);
        // Blank bitmap of the view size, drawn over both canvases by setClearBitMap.
        backgroundTempImg = Bitmap.createBitmap(mMaxWidth, mMaxHeight, Bitmap.Config.ARGB_8888);

        // All three bitmaps share the view size, so the crop clamps can treat mMaxHeight as the
        // dot bitmap height.
        lineBitmap = Bitmap.createBitmap(mMaxWidth, mMaxHeight, Bitmap.Config.ARGB_8888);
        dotBitmap = Bitmap.createBitmap(mMaxWidth, mMaxHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Binds lineCanvas and dotCanvas to the current lineBitmap and dotBitmap, recreating either
     * canvas if onClear nulled it; this must run before createLineandDotBitmap draws.
     */
    public void setClearBitMap() {

        if (lineCanvas != null) {
            lineCanvas.drawBitmap(backgroundTempImg, 0, 0, null);
        } else {
            lineCanvas = new Canvas();
        }
        lineCanvas.setBitmap(lineBitmap);
        if (dotCanvas != null) {
            dotCanvas.drawBitmap(backgroundTempImg, 0, 0, null);
        } else {
            dotCanvas = new Canvas();
        }
        dotCanvas.setBitmap(dotBitmap);

    }

    /**
     * With the grid arrays null, a later onSizeChanged returns early, and with no column images
     * onDraw draws nothing. Only setflag is reset; drewflag and Lineflag keep their values.
     */
    public void onClear() {
        if (mHighTemp != null) {
            mHighTemp = null;
        }
        if (mLowTemp != null) {
            mLowTemp = null;
        }
        if(mHorLineValues != null){
            mHorLineValues = null;
        }
        if(mVerLineValues != null){
            mVerLineValues = null;
        }
        if (highTempImg != null) {
            highTempImg.recycle();
            highTempImg = null;
        }
        if (lowTempImg != null) {
            lowTempImg.recycle();
            lowTempImg = null;
        }
        if (backgroundTempImg != null) {
            backgroundTempImg.recycle();
            backgroundTempImg = null;
        }
        if (lineBitmap != null) {
            lineBitmap.recycle();
            lineBitmap = null;
        }
        if (dotBitmap != null) {
            dotBitmap.recycle();
            dotBitmap = null;
        }
        if (dotImg_0 != null) {
            dotImg_0.recycle();
            dotImg_0 = null;
        }
        if (dotImg_1 != null) {
            dotImg_1.recycle();
            dotImg_1 = null;
        }
        if (dotImg_2 != null) {
            dotImg_2.recycle();
            dotImg_2 = null;
        }
        if (dotImg_3 != null) {
            dotImg_3.recycle();
            dotImg_3 = null;
        }
        if (dotImg_4 != null) {
            dotImg_4.recycle();
            dotImg_4 = null;
        }
        if (dotImg_5 != null) {
            dotImg_5.recycle();
            dotImg_5 = null;
        }
        if (cutDotCanvas != null) {
            cutDotCanvas = null;
        }
        if (lineCanvas != null) {
            lineCanvas = null;
        }
        if (dotCanvas != null) {
            dotCanvas = null;
        }
        setflag = false;
    }
}
