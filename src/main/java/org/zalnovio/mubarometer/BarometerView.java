/*
 * Draws a round barometer dial: a background disc and border, a tick scale with number labels, a
 * green arc for the normal range, optional weather icons, the current value text with units, and
 * needles for the current value and an optional marked value. Constructors call commonInit to
 * build paints and bitmaps, and setBarBounds stores the range and formats. onMeasure makes the
 * view square and caches all geometry in fields, which onDraw then reads. setCurrentValue and
 * setMarkedValue update the values and invalidate the view. onDraw reads mValueFormat,
 * mUnitsString and mCurValueText, which only setBarBounds and setCurrentValue assign.
 */
package org.zalnovio.mubarometer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

import org.zalnovio.mubarometer.pro.R;

public class BarometerView extends View {
    public OnValueClickListener mValueClickListener = null;

    public float mMinValue;  // Minimun barometer value to draw at the scale
    public float mMaxValue;  // Maximum barometer value to draw at the scale

    // Area for the value text
    public RectF mValueRect = new RectF();
    /**
     * The full 360 degrees stands for this many value units. It is 1.1 times max minus min, so the
     * scale itself covers 360/1.1 ≈ 327.27 degrees and a gap is left at the bottom.
     */
    public float mRange;     // Barometer range
    public float mCenterX;   // The x coordinate of the barometer center.
    public float mCenterY;   // The y coordinate of the barometer center.
    public float mSize = 0f; // The side length of the barometer view
    public Paint mScalePaint, mMarkedPaint, mNormalSectionPaint, mBackgroundPaint, mValueTextPaint, mArrowPaint, mDash1Paint,
            mBorderPaint;
    public RectF mNormalSectionOval = new RectF();
    public float mBorderRadius = 0f;
    public float mScaleY, mScaleY1, mScaleY2;
    public float mScaleTextY1, mScaleTextY2;
    public float mTickDelta; // Value delta for each tick to be drawn in the scale
    public String mValueFormat; // Format to be used for the scale text numbers
    public DecimalFormat mTextValueFormatter;
    public int mNumSections = 100;
    /**
     * Ticks with an index strictly between mStartTopHalf and mEndTopHalf lie on the upper half of
     * the dial, and their labels are flipped there.
     */
    public int mStartTopHalf = 25;
    public int mEndTopHalf = 75;
    public float mDeltaRotate = 3.6f;      // Degrees delta to rotate the canvas between scale points
    public float mCurValue;
    public String mCurValueText, mDiffValueText = "";
    /**
     * A marked value that is not positive counts as "no mark". The -1 start value keeps the red
     * needle and the diff text hidden.
     */
    public float mMarkedValue = -1, mMarkedTimeStampY, mMarkedDiffValueY;
    public String mMarkedTimeStamp = "";
    public float mNormalStartAngle;
    public float mNormalSizeAngle;
    public float mCurValueY;
    public String mUnitsString;
    public float mUnitsStringX, mUnitsStringY;
    public Path mArrowPath;

    public class Pt {
        public float x, y;

        public Pt(float x, float y) {
            this.x = x;
            this.y = y;
        }

    }

    /**
     * These are the needle's four corners in its unrotated pose, pointing straight down from the
     * center. onMeasure fills them in.
     */
    public Pt[] mArrowPoints = new Pt[]{new Pt(0, 0), new Pt(0, 0), new Pt(0, 0), new Pt(0, 0)};
    public boolean mShowWeatherIcons = true;
    public Bitmap mBMPSun, mBMPRain, mBMPCloudy;
    /**
     * An X of 0 means "do not draw this icon". calcIconsPositions sets it for pressures outside
     * the scale, and drawScale checks it.
     */
    public float mBMPSunX, mBMPSunY, mBMPCloudyX, mBMPCloudyY, mBMPRainX, mBMPRainY;
    public float mBMPSunPressureValue = 0f;
    public float mBMPCloudyPressureValue = 0f;
    public float mBMPRainPressureValue = 0f;
    public Rect mTextRect = new Rect();

    public BarometerView(Context context) {
        super(context);
        commonInit(context);
    }

    public BarometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit(context);
    }

    public BarometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        commonInit(context);
    }

    public void setBarBounds(float minValue, float maxValue, float tickDelta, int numSections,
                             String valueFormat, DecimalFormat textValueFormatter, String unitsString, float normalMinValue,
                             float normalMaxValue, boolean showWeatherIcons, float sunPressureValue, float cloudyPressureValue,
                             float rainPressureValue) {
        mMinValue = minValue;
        mMaxValue = maxValue;
        // When min equals max the range becomes 1, which avoids a division by zero in every angle
        // formula. Example: min 950 and max 1050 give a range of 110.
        mRange = mMaxValue == mMinValue ? 1f : (mMaxValue - mMinValue) * 1.1f;
        mTickDelta = tickDelta;
        mValueFormat = valueFormat;
        mTextValueFormatter = textValueFormatter;
        mUnitsString = unitsString;
        mNumSections = numSections;
        // With 100 sections this gives 23 and 77, so labels 24 to 76 are drawn rotated.
        mStartTopHalf = mNumSections / 4 - 2;
        mEndTopHalf = mNumSections - mStartTopHalf;
        // Spreads numSections steps over the same 327.27 degrees that the value range covers. The
        // labels only line up with the needle when numSections * tickDelta / 10 equals max - min,
        // for example 100 * 10 / 10 = 100 for 950 to 1050.
        mDeltaRotate = 327.2727f / mNumSections;
        // 106.2 is 90 + 16.2. drawArc measures from 3 o'clock, so this matches the scale start,
        // which is 16.2 degrees clockwise from straight down.
        mNormalStartAngle = 106.2f;
        if (normalMinValue > mMinValue)
            mNormalStartAngle += 360f * (normalMinValue - mMinValue) / mRange;
        // Example: a normal range of 1000 to 1030 on a 950 to 1050 scale starts at 106.2 +
        // 360*50/110 ≈ 269.8 degrees and sweeps 360*30/110 ≈ 98.2 degrees.
        mNormalSizeAngle = 360f * (Math.min(normalMaxValue, mMaxValue) - Math.max(normalMinValue, mMinValue)) / mRange;

        // bitmaps
        mShowWeatherIcons = showWeatherIcons;
        mBMPSunPressureValue = sunPressureValue;
        mBMPCloudyPressureValue = cloudyPressureValue;
        mBMPRainPressureValue = rainPressureValue;

        // Recalulate icons positions
        if (mSize != 0) {
            calcIconsPositions();
            calcUnitsStringPosition();
        }
    }

    public void setCurrentValue(float value, String valueText) {
        // The raw argument is compared with the stored value, which has already been clamped. A
        // repeated out-of-range value is therefore clamped and redrawn again.
        if (mCurValue != value) {
            if (value > mMaxValue)
                value = mMaxValue;
            mCurValue = value < mMinValue ? mMinValue : value;
            mCurValueText = valueText;
            if (mMarkedValue > 0)
                updateDiffValueText();
            invalidate();
        }
    }

    public void setMarkedValue(float value, String timeStamp) {
        // A non-empty time stamp forces a redraw even when the value is unchanged, because the
        // time stamp text may have changed.
        boolean repaint = value != mMarkedValue || timeStamp.length() > 0;
        mMarkedValue = value;
        mMarkedTimeStamp = timeStamp;
        updateDiffValueText();
        if (repaint)
            invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int
            heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Uses 95% of the smaller side. A 1000x800 area gives a 760x760 view.
        float smallestSide = 95f * Math.min(width, height) / 100f;

        setMeasuredDimension((int) smallestSide, (int) smallestSide);

        if (smallestSide == mSize)
            // Avoid recalculating it unecessarily since onMeasure method
            // can be called multiple times by the OS
            return;

        mSize = smallestSide;

        mCenterX = mSize / 2;
        mCenterY = mCenterX;
        // Radius of the scale ticks
        float tickRadius = 0.45f * mSize;

        // The background and border circle sit near the view edge. The stroke width is subtracted,
        // and then 4 px are added back.
        mBorderRadius = mCenterX - mBorderPaint.getStrokeWidth() + 4;
        // The inset is 5% of the size, so the oval's radius equals tickRadius. The arcs and the
        // tick bases therefore share the same circle.
        float diff = (mSize - 2f * tickRadius) / 2f;
        mNormalSectionOval.set(diff, diff, mSize - diff, mSize - diff);

        float ylen = mSize / 20f;
        // This is the base of the tick drawn at 6 o'clock. Every other tick is this same line
        // drawn on a rotated canvas. Long ticks reach up by ylen and medium and short ones by half
        // of that.
        mScaleY = mCenterY + tickRadius - 5;
        mScaleY1 = mScaleY - ylen;
        mScaleY2 = mScaleY - ylen / 2f;
        // The height of "1" is the text unit for the label rows here. calcUnitsStringPosition
        // reuses it from mTextRect.
        mScalePaint.getTextBounds("1", 0, 1, mTextRect);
        float textHeight = mTextRect.height();
        mScaleTextY1 = mScaleY1 - textHeight / 2f;
        // The second label row is one text height further in. Flipped labels use it, because
        // rotating by 180 degrees about the baseline point moves the glyphs to the other side of
        // that point.
        mScaleTextY2 = mScaleTextY1 - textHeight;

        // Recalulate icons positions
        calcIconsPositions();
        calcUnitsStringPosition();

        // Arrow points
        float arrowLen = mSize / 50f;
        float tipY = tickRadius + mCenterY - 2 * arrowLen;
        mArrowPoints[0].x = mCenterX - arrowLen;
        mArrowPoints[0].y = mCenterY;
        mArrowPoints[1].x = mCenterX - 1;
        mArrowPoints[1].y = tipY;
        mArrowPoints[2].x = mCenterX + 1;
        mArrowPoints[2].y = tipY;
        mArrowPoints[3].x = mCenterX + arrowLen;
        mArrowPoints[3].y = mCenterY;
        // Clearing the path makes drawArrow rebuild it from the new corner points.
        mArrowPath = null;

        float rectSize = smallestSide / 4f;
        // Touch target below the center: half the view wide and a quarter of it tall, covering the
        // value text.
        mValueRect.set(mCenterX - rectSize, mCenterY, mCenterX + rectSize, mCenterY + rectSize);

    }

    public void setOnValueClickListener(OnValueClickListener listener) {
        mValueClickListener = listener;
        if (mValueClickListener == null)
            setOnTouchListener(null);
        else
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();
                        // Only a touch that starts inside mValueRect calls the listener.
                        // performClick runs for every ACTION_DOWN, and returning false leaves the
                        // event unconsumed.
                        if (x >= mValueRect.left && x <= mValueRect.right && y >= mValueRect.top
                                && y <= mValueRect.bottom)
                            mValueClickListener.onValueClick(v);
                        v.performClick();
                    }
                    return false;
                }
            });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBorder(canvas);
        drawScale(canvas);
        if (mMarkedValue > 0) {
            // The marked needle is drawn before the current one, so the blue needle stays on top
            // where they overlap.
            drawArrow(canvas, mMarkedValue, Color.RED);
            float x = mCenterX - mMarkedPaint.measureText(mMarkedTimeStamp) / 2f;
            canvas.drawText(mMarkedTimeStamp, x, mMarkedTimeStampY, mMarkedPaint);
            x = mCenterX - mMarkedPaint.measureText(mDiffValueText) / 2f;
            canvas.drawText(mDiffValueText, x, mMarkedDiffValueY, mMarkedPaint);
        }
        drawArrow(canvas, mCurValue, Color.BLUE);
    }

    public final void commonInit(Context context) {
        Resources res;

        // The theme picks the text color and whether the light or the dark set of weather bitmaps
        // is used.
        boolean isDarkTheme = ThemeManager.isDarkSimpleTheme(PreferenceManager
                .getDefaultSharedPreferences(context));
        int textColor;
        res = context.getResources();
        if (isDarkTheme) {
            textColor = Color.LTGRAY;
            mBMPSun = BitmapFactory.decodeResource(res, R.drawable.sun_light);
            mBMPRain = BitmapFactory.decodeResource(res, R.drawable.rain_light);
            mBMPCloudy = BitmapFactory.decodeResource(res, R.drawable.cloudy_light);
        } else {
            textColor = Color.BLACK;
            mBMPSun = BitmapFactory.decodeResource(res, R.drawable.sun);
            mBMPRain = BitmapFactory.decodeResource(res, R.drawable.rain);
            mBMPCloudy = BitmapFactory.decodeResource(res, R.drawable.cloudy);
        }

        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(Color.BLACK);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setStrokeWidth(1);
        // The system display density scales the stroke widths, so lines keep a similar physical
        // thickness across screens.
        float appDensity = Resources.getSystem().getDisplayMetrics().density;

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        if (isDarkTheme) {
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStrokeWidth(6f * appDensity);
        } else {
            // The light theme gets an embossed border and a tiled brass texture as the dial
            // background. The dark theme keeps a plain black fill.
            mBorderPaint.setStrokeWidth(8f * appDensity);
            mBorderPaint.setColor(res.getColor(R.color.barometerBorder));
            mBorderPaint.setMaskFilter(new EmbossMaskFilter(new float[]{0f, 1f, .5f}, 0.8f, 3f,
                    5f));
            // background
            BitmapShader bs = new BitmapShader(BitmapFactory.decodeResource(res, R.drawable.brass),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            mBackgroundPaint.setShader(bs);
        }

        // Scale paint object
        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setColor(textColor);
        mScalePaint.setStrokeWidth(3f);
        mScalePaint.setTextSize(res.getDimensionPixelSize(R.dimen.barometer_scale_text_size));

        // Marked value paint object
        mMarkedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkedPaint.setColor(Color.RED);
        mMarkedPaint.setStrokeWidth(2f);
        mMarkedPaint
                .setTextSize(res.getDimensionPixelSize(R.dimen.barometer_marked_timestamp_text_size));

        // Value text
        mValueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mValueTextPaint.setColor(textColor);
        mValueTextPaint.setStrokeWidth(5f);
        mValueTextPaint.setTextSize(res
                .getDimensionPixelSize(R.dimen.barometer_scale_value_text_size));

        // Normal section paint
        mNormalSectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalSectionPaint.setColor(Color.parseColor("#055c35"));
        mNormalSectionPaint.setStyle(Paint.Style.STROKE);
        mNormalSectionPaint.setStrokeWidth(5f * appDensity);

        // Dashes
        mDash1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDash1Paint.setColor(textColor);
        mDash1Paint.setStyle(Paint.Style.STROKE);
        mDash1Paint.setStrokeWidth(3f * appDensity);

        // Arrow
        mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArrowPaint.setStyle(Paint.Style.FILL);
        mArrowPaint.setStrokeWidth(2f);
        mArrowPaint.setShadowLayer(10, 0, 2, Color.BLACK);
        // Required for shadow to work
        setLayerType(View.LAYER_TYPE_SOFTWARE, mArrowPaint);

        // Resetting mSize makes the first onMeasure compute the geometry instead of returning
        // early.
        mScaleY = 0;
        mSize = 0;
    }

    public final void drawBorder(Canvas canvas) {
        // The fill is drawn first and then the border stroke on the same radius, so the border
        // covers the fill's edge.
        canvas.drawCircle(mCenterX, mCenterY, mBorderRadius, mBackgroundPaint);
        canvas.drawCircle(mCenterX, mCenterY, mBorderRadius, mBorderPaint);
    }

    public final void drawScale(Canvas canvas) {
        // counter starts at ticksPerLabel, so tick 0 is long and carries mMinValue as its label.
        int ticksPerLabel = 10;
        mScalePaint.setStyle(Paint.Style.STROKE);
        // Outer scale arc on the tick circle. It starts at the scale start and sweeps 327 degrees.
        canvas.drawArc(mNormalSectionOval, 106.2f, 327f, false, mScalePaint);

        // Draw bitmaps
        if (mShowWeatherIcons) {
            if (mBMPSunX != 0)
                canvas.drawBitmap(mBMPSun, mBMPSunX, mBMPSunY, null);
            if (mBMPCloudyX != 0f)
                canvas.drawBitmap(mBMPCloudy, mBMPCloudyX, mBMPCloudyY, null);
            if (mBMPRainX != 0f)
                canvas.drawBitmap(mBMPRain, mBMPRainX, mBMPRainY, null);
        }

        int counter = ticksPerLabel;
        float curScaleValue = mMinValue;
        mScalePaint.setStyle(Paint.Style.FILL);

        canvas.save();
        // One tick per section: every tenth tick is long and labelled with
        // the next scale value, every fifth one is medium, the rest are short.
        // Labels on the top half are rotated to stay readable.
        canvas.rotate(16.2f, mCenterX, mCenterY);
        // Draws mNumSections + 1 ticks, from 16.2 degrees to about 343.5 degrees. The counter
        // resets only when a label is drawn. Once the next label value passes mMaxValue, the
        // counter runs past 5 and 10 for good, so every later tick is short.
        for (int i = 0; i <= mNumSections; i++) {
            float x = mCenterX;
            if (counter == ticksPerLabel / 2 || counter == ticksPerLabel) {
                canvas.drawLine(x, mScaleY,
                        x, counter == ticksPerLabel / 2 ? mScaleY2 : mScaleY1, mDash1Paint);
                if (counter >= ticksPerLabel && curScaleValue <= mMaxValue) {
                    counter = 0;
                    String text = String.format(mValueFormat, curScaleValue);
                    float scaleTextWidth = mScalePaint.measureText(text);
                    float y = mScaleTextY1;
                    x -= scaleTextWidth / 2f;
                    if (i > mStartTopHalf && i < mEndTopHalf) {
                        y = mScaleTextY2;
                        canvas.save();
                        // Flips the label about its own start point. The x shift that follows puts
                        // the flipped text back over the tick.
                        canvas.rotate(180f, x, y);
                        x -= scaleTextWidth;
                    }
                    canvas.drawText(text, x, y, mScalePaint);
                    if (i > mStartTopHalf && i < mEndTopHalf)
                        canvas.restore();
                    // Each label advances by one mTickDelta, so each section stands for mTickDelta
                    // / 10 in value.
                    curScaleValue += mTickDelta;
                }
            } else
                canvas.drawLine(x, mScaleY, x, mScaleY2,
                        mScalePaint);

            // The rotations add up along the loop, and the save and restore around the loop undo
            // them all.
            canvas.rotate(mDeltaRotate, mCenterX, mCenterY);
            counter++;
        }
        canvas.restore();

        // Normal section arc
        canvas.drawArc(mNormalSectionOval, mNormalStartAngle, mNormalSizeAngle, false,
                mNormalSectionPaint);

        // Current text value
        float x = mCenterX - mValueTextPaint.measureText(mCurValueText) / 2f;
        canvas.drawText(mCurValueText, x, mCurValueY, mValueTextPaint);

        canvas.drawText(mUnitsString, mUnitsStringX, mUnitsStringY, mScalePaint);
    }

    public final void drawArrow(Canvas canvas, float value, int color) {
        // Matches the scale and icon mapping. Example: 1000 on a 950 to 1050 scale gives
        // 360*50/110 + 16.2 ≈ 179.8 degrees, which points the needle straight up.
        float angle = 360f * (value - mMinValue) / mRange + 16.2f;
        // The path is built lazily, because onMeasure only fills the corner points and then clears
        // the path.
        if (mArrowPath == null) {
            mArrowPath = new Path();
            mArrowPath.moveTo(mArrowPoints[0].x, mArrowPoints[0].y);
            for (int i = 1; i < mArrowPoints.length; i++)
                mArrowPath.lineTo(mArrowPoints[i].x, mArrowPoints[i].y);
        }
        canvas.save();
        canvas.rotate(angle, mCenterX, mCenterY);
        mArrowPaint.setColor(color);
        canvas.drawPath(mArrowPath, mArrowPaint);
        canvas.restore();
        // The hub is drawn at (mCenterX, mCenterX), which works because the view is square. It
        // uses the needle color, and a black dot is drawn on top. Every call sets the paint color
        // again before drawing.
        canvas.drawCircle(mCenterX, mCenterX, 25, mArrowPaint);
        mArrowPaint.setColor(Color.BLACK);
        canvas.drawCircle(mCenterX, mCenterX, 7, mArrowPaint);
    }

    public final void calcUnitsStringPosition() {
        float height = mTextRect.height();
        // The text rows stack downward from the center in units of the "1" height: value, units,
        // marked time stamp and diff text.
        mCurValueY = mCenterY + 3f * height;
        mUnitsStringY = mCurValueY + 1.5f * height;
        mUnitsStringX = mCenterX - mScalePaint.measureText(mUnitsString) / 2f;
        mMarkedTimeStampY = mUnitsStringY + height;
        mMarkedDiffValueY = mMarkedTimeStampY + 1.1f * height;
    }

    public final void calcIconsPositions() {
        if (!mShowWeatherIcons)
            return;
        // A sun pressure that is not positive selects fixed icon spots around the center instead
        // of placing the icons on the scale.
        if (mBMPSunPressureValue <= 0f) {
            // no predetermined position from user
            mBMPSunX = mCenterX + mSize / 10f;
            mBMPSunY = mCenterY - mSize / 4f;
            mBMPCloudyX = mCenterX - mSize / 7f;
            mBMPCloudyY = mCenterY - mSize / 3.5f;
            mBMPRainX = mCenterX - mSize / 3.5f;
            mBMPRainY = mCenterY - mSize / 12f;
        } else {
            // Position based on predetermined value
            float[] pos = new float[2];
            Matrix mat = new Matrix();
            float deltaAngle = 360f / mRange;
            // The rain bitmap's half height is used as the offset for all three icons.
            float bmpHalfSize = mBMPRain.getHeight() / 2f;
            // The icons sit on a circle just inside the flipped label row.
            float posY = mScaleTextY2 - bmpHalfSize - 5;
            // Icons whose pressure lies outside the scale are hidden by setting X to 0.
            if (mBMPSunPressureValue < mMinValue || mBMPSunPressureValue > mMaxValue)
                mBMPSunX = 0f;
            else {
                pos[1] = posY;
                float angle = (mBMPSunPressureValue - mMinValue) * deltaAngle;
                calcIconPosition(angle, mat, bmpHalfSize, pos);
                mBMPSunX = pos[0];
                mBMPSunY = pos[1];
            }
            if (mBMPCloudyPressureValue < mMinValue || mBMPCloudyPressureValue > mMaxValue)
                mBMPCloudyX = 0f;
            else {
                pos[1] = posY;
                float angle = (mBMPCloudyPressureValue - mMinValue) * deltaAngle;
                calcIconPosition(angle, mat, bmpHalfSize, pos);
                mBMPCloudyX = pos[0];
                mBMPCloudyY = pos[1];
            }
            if (mBMPRainPressureValue < mMinValue || mBMPRainPressureValue > mMaxValue)
                mBMPRainX = 0f;
            else {
                pos[1] = posY;
                float angle = (mBMPRainPressureValue - mMinValue) * deltaAngle;
                calcIconPosition(angle, mat, bmpHalfSize, pos);
                mBMPRainX = pos[0];
                mBMPRainY = pos[1];
            }
        }
    }

    public final void calcIconPosition(float angle, Matrix mat, float offset, float[] pos) {
        // The point starts straight below the center at pos[1], the same direction as the scale's
        // zero before its 16.2 degree start offset.
        pos[0] = mCenterX;
        mat.reset();
        angle += 16.2f;
        mat.setRotate(angle, mCenterX, mCenterY);
        mat.mapPoints(pos);
        // Moves from the icon's center to its top-left corner, which drawBitmap expects.
        pos[0] -= offset;
        pos[1] -= offset;
    }

    public final void updateDiffValueText() {
        float diffValue = mCurValue - mMarkedValue;
        // The difference is current minus marked, so a pressure rise shows as positive, wrapped in
        // parentheses. It needs mTextValueFormatter from setBarBounds.
        mDiffValueText = "(" + mTextValueFormatter.format(diffValue) + ")";
    }

    public interface OnValueClickListener {
        void onValueClick(View view);
    }
}
