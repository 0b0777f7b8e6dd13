/*
 * Lays out and draws rich text without using TextView's own layout. setMText flattens a
 * CharSequence into single code-point strings and span objects. onMeasure runs
 * measureContentHeight to pack that list into lines of measured width. onDraw paints each line
 * element by element, with separate drawing for each span type. Line breaks keep the rest of an
 * English word together, split text-style spans at the line edge, and let fixed-width line and
 * blank spans force a wrap. While drawing, positions of clickable, image and replace spans are
 * written back into their objects, and plain text runs are recorded as rectangles once a
 * setMutuallyText call has created the location list.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.fillblank.ReplaceSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.NewFillQuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.ClickableLineSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.ClickableMovementMethod;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.MyImageSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.PointSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.WavyLineSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span.XesTextSpan;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers extending the platform TextView directly instead of its AppCompat
 * variant.
 */
@SuppressLint("AppCompatCustomView")
public class MTextView extends TextView {

    /**
     * Shared by all instances and keyed by the full text string. Soft references let the runtime
     * reclaim entries under memory pressure, after which getCachedData treats them as misses.
     */
    private static HashMap<String, SoftReference<MeasuredData>> measuredData = new HashMap<>();
    private static int hashIndex = 0;

    /**
     * Paint for superscript and subscript runs, with its size fixed at 8sp in initPaint.
     */
    Paint mSubPaint;
    /**
     * Paint for the dot under PointSpan text and the underline under UnderlineSpan text.
     */
    Paint mCirclePaint;
    /**
     * Lines produced by measureContentHeight, or restored from the cache, and walked by onDraw.
     */
    ArrayList<LINE> contentList = new ArrayList<>();
    /**
     * Used for both measuring and drawing. onMeasure sets its size and colour before layout, so
     * layout widths and drawn glyphs come from the same settings.
     */
    private TextPaint paint = new TextPaint();
    private Context mContext;
    /**
     * Out parameter filled by DynamicDrawableSpan.getSize; its top and bottom give a drawable
     * span's height during layout.
     */
    private Paint.FontMetricsInt mSpanFmInt = new Paint.FontMetricsInt();
    private Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();
    /**
     * maxWidth, maxHeight and minHeight copy the values given to the size setters and are applied
     * as caps and floor in onMeasure. minHeight starts at 16dp from init, and a maxHeight of 0
     * means no cap.
     */
    private int maxWidth;
    private int maxHeight;
    private int minHeight;
    /**
     * Given to paint on every measure, and copied into mSubPaint once in initPaint.
     */
    private int textColor = 0xFF000000;

    /**
     * Pixel gap between lines, converted from lineSpacingDP in init. measureContentHeight has a
     * local of the same name that sums the total height.
     */
    private float lineSpacing;
    private DisplayMetrics displayMetrics;
    private int lineSpacingDP = 8;

    //文章段间距
    private int paragraphSpacing = -1;

    /**
     * Stays -1 unless the last layout produced at most one line. Then it holds that line's width
     * plus horizontal compound padding, which onMeasure uses as the width and onDraw uses to
     * centre the line vertically.
     */
    private int oneLineWidth = -1;

    /**
     * measureContentHeight only raises this value and does not reset it, so it can keep a width
     * from earlier text.
     */
    private float lineWidthMax = -1;

    /**
     * Null until a setMutuallyText call creates it. After that, onDraw refills it on each draw.
     */
    private List<NormalElementLocation> locationList;

    /**
     * Flattened content from setMText: one String per code point outside spans, and one SpanObject
     * per span. Layout may overwrite span entries with the remaining parts of split spans.
     */
    private ArrayList<Object> obList = new ArrayList<>();

    /**
     * When true, measuring and drawing fall back to TextView. setMText always sets it back to
     * false.
     */
    private boolean useDefault = false;

    /**
     * Text last passed to setMText. Drawable span offsets are looked up in it, and its string form
     * is the cache key.
     */
    public CharSequence text = "";



    public MTextView(Context context) {
        super(context);
        init(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int maxImageWidthPx = 0;

    public void setMaxImageWidth(int width) {
        maxImageWidthPx = width;
    }

    public int getMaxImageWidthPx() {
        return maxImageWidthPx;
    }

    /**
     * Called from every constructor. Converts the 8dp line spacing and 16dp minimum height to
     * pixels with the current density, then creates the span paints.
     */
    public void init(Context context) {
        mContext = context;
        paint.setAntiAlias(true);

        lineSpacing = dip2px(mContext, lineSpacingDP);
        minHeight = dip2px(mContext, 16);

        displayMetrics = new DisplayMetrics();

        setFocusable(true);
        setClickable(true);

        initPaint();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 5dp at density 1.5
     * gives 7.5 + 0.5 = 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * The field copy is what onMeasure reads, and only a positive value caps the width.
     */
    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        maxWidth = maxpixels;
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        super.setMaxHeight(maxHeight);
        this.maxHeight = maxHeight;
    }

    @Override
    public void setMinHeight(int minHeight) {
        super.setMinHeight(minHeight);
        this.minHeight = minHeight;
    }

    /**
     * Takes the width from the spec and runs line layout at that width, then shrinks the width to
     * the widest line. The height is the laid-out content height unless the spec is exact; padding
     * is then added and the result is clamped by minHeight and maxHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useDefault) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int measureWidth = 0;
        int measureHeight = 0;

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            measureWidth = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.UNSPECIFIED) { //如果没有指定大小，就设置为默认大小
            // mContext must be an Activity; any other context makes this cast throw
            // ClassCastException. With no size given, the full display width is the layout limit.
            Activity activty = (Activity) mContext;
            activty.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            measureWidth = displayMetrics.widthPixels;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            measureWidth = widthSpecSize;
        }
        if (maxWidth > 0) {
            measureWidth = Math.min(measureWidth, maxWidth);
        }

        // Layout measures with paint, so its size and colour must be set before
        // measureContentHeight runs.
        paint.setTextSize(getTextSize());
        paint.setColor(textColor);

        // Fills contentList, lineWidthMax and oneLineWidth, which the next steps read.
        int cacheheight = measureContentHeight(measureWidth);

        int measureWidthPad = getCompoundPaddingLeft() + getCompoundPaddingRight();
        // Shrinks the width to the widest laid-out line plus padding. Example: spec 1000,
        // lineWidthMax 620 and padding 20 give 640.
        measureWidth = Math.min(measureWidth, (int) lineWidthMax + measureWidthPad);

        // Single-line content gets its line width, which already includes padding, plus 10 px,
        // even when that exceeds the spec size.
        if (oneLineWidth > -1) {
            measureWidth = oneLineWidth + 10;
        }

        if (heightSpecMode == MeasureSpec.EXACTLY) {
            measureHeight = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            measureHeight = cacheheight;
        }

        // Padding is added even to an EXACTLY height, so the result can exceed the spec size.
        int measureHeightPad = getCompoundPaddingTop() + getCompoundPaddingBottom();
        measureHeight += measureHeightPad;
        measureHeight = Math.max(measureHeight, minHeight);

        if (maxHeight != 0) {
            measureHeight = Math.min(measureHeight, maxHeight);
        }

        // With a movement method, the view registers itself as a pre-draw listener and sets
        // TextView's private mPreDrawRegistered flag to true through reflection. If the field
        // cannot be found or set, the exception is ignored and measuring continues.
        if (getMovementMethod() != null) {
            ViewTreeObserver vto = getViewTreeObserver();
            vto.addOnPreDrawListener(this);
            try {
                Field field = TextView.class.getDeclaredField("mPreDrawRegistered");
                field.setAccessible(true);
                field.set(this, true);
            } catch (Exception e) {
            }
        } else {
            // Without a movement method, any scroll offset is reset so content draws from the
            // top-left corner.
            scrollTo(0, 0);
        }

        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Truncates instead of rounding. Example: 16sp at scaled density 1.3 is 20.8, returned as 20.
     */
    public int Sp2Px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale);
    }

    // 测量紧随其后的英文单词剩余部分的宽度，避免单词被拆行
    private int getLastChar(List<Object> obList, int position, Paint cpPaint) {
        StringBuilder lastChar = new StringBuilder();
        int index = 0;
        // Scans the elements after position and stops at the first span element, or at the first
        // String that is not an ASCII letter or apostrophe.
        for (int i = position + 1; i < obList.size(); ++i) {
            ++index;
            Object ob = obList.get(i);
            if (!(ob instanceof String)) {
                break;
            }
            // Reaching a 31st following element drops the collected word and returns width 0, so
            // very long letter sequences may break anywhere.
            if (index > 30) {
                lastChar = new StringBuilder();
                break;
            }
            // Only the first char is checked. setMText puts one code point in each String, so that
            // char is the whole element.
            char cs = ((String) ob).charAt(0);
            if ((cs >= 'A' && cs <= 'Z') || (cs >= 'a' && cs <= 'z') ||
                    ob.equals("'") || ob.equals("’")) {
                lastChar.append(cs);
            } else {
                break;
            }
        }
        // Example: for "cat," with position at 'c', the letters "at" are collected and their width
        // returned; the comma ends the scan.
        int wordWidth = (int) cpPaint.measureText(lastChar.toString());
        return wordWidth;
    }

    /**
     * Bounds of one drawn plain text run in view pixels: left and right cover the run's width, and
     * top and bottom go from the line top to the baseline plus descent.
     */
    class NormalElementLocation {
        public float left;
        public float right;
        public float top;
        public float bottom;
    }

    /**
     * Replays contentList line by line. Within a line, startx advances by each element's width
     * from layout; after each line, contentY advances by the line height plus lineSpacing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (useDefault) {
            super.onDraw(canvas);
            return;
        }

        // Cleared before the empty check, so a draw with no content also leaves no rectangles from
        // earlier draws.
        if (locationList != null) {
            locationList.clear();
        }

        if (contentList.isEmpty()) return;

        int contentX = getCompoundPaddingLeft();// 内容起始坐标
        int pad = getCompoundPaddingTop();
        float contentY = 0; // 内容起始坐标
        contentY += pad;

        // Layout counted one lineSpacing above the first line, so drawing starts below it.
        contentY += lineSpacing;
        // Single-line content is centred vertically instead. Example: measured height 100 and line
        // height 40 give contentY 30.
        if (oneLineWidth != -1) {
            contentY = getMeasuredHeight()/2 - contentList.get(0).height / 2f;
        }


        for (LINE line : contentList) {
            float startx = contentX;
            for (int i = 0; i < line.line.size(); ++i) {
                Object ob = line.line.get(i);
                int wordWidth = line.widthList.get(i);

                this.paint.getFontMetrics(mFontMetrics);

                // bt is the line's baseline (line bottom less the paint's descent), ct is bt less
                // the line height, and b is bt plus the descent. Spans receive these as top,
                // baseline and bottom.
                float bt = contentY + line.height - this.paint.getFontMetrics().descent;
                float ct = bt - line.height;
                float b = bt + mFontMetrics.descent;

                // Reset for each element because the StyleSpan branch below changes the shared
                // paint's typeface.
                this.paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                if (ob instanceof String) {
                    //文字的高度
                    int textHeight = Sp2Px(mContext, 16);
                    // Centres a 16sp font height in the line and lifts it 10 px, whatever the
                    // view's text size. Example: line height 60 and font height 50 give bt - 5 -
                    // 10 = bt - 15.
                    float newBottom = bt - (bt - ct - getFontHeight(textHeight))/2;
                    newBottom = newBottom - 10;
                    String text = (String) ob;
                    canvas.drawText(text, startx, newBottom, this.paint);
                    float endx = startx + wordWidth;

                    NormalElementLocation normalElementLocation = new NormalElementLocation();
                    normalElementLocation.left = startx;
                    normalElementLocation.right = endx;
                    normalElementLocation.top = ct;
                    normalElementLocation.bottom = b;
                    // locationList exists only after one of the setMutuallyText calls. It is
                    // rebuilt on every draw with one rectangle per drawn text run.
                    if (locationList != null) {
                        locationList.add(normalElementLocation);
                    }

                    startx = endx;

                } else if (ob instanceof SpanObject) {
                    SpanObject spanOb = (SpanObject) ob;
                    // The text is drawn like plain text, plus a 5 px dot 20 px below the lifted
                    // baseline under the text's centre. The centre is measured at 16sp with a
                    // fresh Paint.
                    if (spanOb.span instanceof PointSpan) {
                        //文字的高度
                        int textHeight = Sp2Px(mContext, 16);
                        float newBottom = bt - (bt - ct - getFontHeight(textHeight))/2;
                        newBottom = newBottom - 10;

                        canvas.drawText(spanOb.source.toString(), startx, newBottom, this.paint);
                        float endx = startx + wordWidth;

                        //画圆点
                        float originX = startx + getFontWidth(spanOb.source.toString(), Sp2Px(mContext, 16)) / 2f;
                        float originY = newBottom + 20;
                        canvas.drawCircle(originX, originY, 5, mCirclePaint);

                        startx = endx;

                    } else if (spanOb.span instanceof UnderlineSpan) {
                        //文字的高度
                        int textHeight = Sp2Px(mContext, 16);
                        // The underline sits 15 px below the lifted baseline. Its length is the
                        // text measured at 16sp, which can differ from wordWidth measured with the
                        // view's paint.
                        float newBottom = bt - (bt - ct - getFontHeight(textHeight))/2;
                        newBottom = newBottom - 10;

                        canvas.drawText(spanOb.source.toString(), startx, newBottom, this.paint);
                        float endx = startx + wordWidth;

                        //画下划线
                        float startX = startx;
                        float width = getFontWidth(spanOb.source.toString(), Sp2Px(mContext, 16));
                        float newStartX= startX + width;
                        canvas.drawLine(startX, newBottom+15, newStartX, newBottom+15, mCirclePaint);
                        startx = endx;

                    } else if (spanOb.span instanceof ClickableLineSpan) {

                        //文字的高度
                        int textHeight = Sp2Px(mContext, 16);
                        float newBottom = bt - (bt - ct - getFontHeight(textHeight))/2;
                        newBottom = newBottom - 10;

                        float endx = startx + wordWidth;

                        // No text is drawn. The span draws a 140dp line with a 3 px stroke at the
                        // underline position, matching the 140dp width reserved in layout.
                        Paint mLinePaint = new Paint();
                        mLinePaint.setStrokeWidth(3);
                        // 画下划线
                        ClickableLineSpan clickableLineSpan = ((ClickableLineSpan)spanOb.span);

                        clickableLineSpan.drawLine(canvas, startx, newBottom+15, startx+ XesDensityUtils.dp2px(140), newBottom+15, mLinePaint);

                        // Writes the drawn position into both the SpanObject and the span: x is
                        // the run start and y is the line baseline. These values are overwritten
                        // on every draw.
                        spanOb.x = (int) startx;
                        spanOb.y = (int)bt;
                        spanOb.width = clickableLineSpan.lineWidth;
                        spanOb.height = clickableLineSpan.lineHeight;
                        clickableLineSpan.x = spanOb.x;
                        clickableLineSpan.y = spanOb.y;

                        startx = endx;

                    } else if (spanOb.span instanceof DynamicDrawableSpan) {
                        // The cast to Spannable holds because SpanObjects are only created from a
                        // Spannable text in setMText.
                        int start = ((Spannable) text).getSpanStart(spanOb.span);
                        int end = ((Spannable) text).getSpanEnd(spanOb.span);
                        // Wavy line spans get the same lifted baseline as plain text rather than
                        // bt.
                        if (spanOb.span instanceof WavyLineSpan) {
                            //文字的高度
                            int textHeight = Sp2Px(mContext, 16);
                            float newBottom = bt - (bt - ct - getFontHeight(textHeight))/2;
                            newBottom = newBottom - 10;

                            int top = (int) ct;
                            int bottom = (int) b;
                            float endx = startx + wordWidth;

                            int newBottom1 = (int) newBottom;

                            ((WavyLineSpan) spanOb.span).draw(canvas, text, start, end, (int) startx, top, newBottom1, bottom, this.paint);
                            startx = endx;
                        } else {
                            // Any other DynamicDrawableSpan must be a MyImageSpan, since its size
                            // and position fields are read through that cast after drawing.
                            float endx = startx + wordWidth;
                            ((DynamicDrawableSpan) spanOb.span).draw(canvas, this.text, start, end, (int) startx, (int) ct,
                                    (int) bt, (int) b, this.paint);

                            spanOb.x = (int) startx;
                            // y is the middle of ct to b plus half the image height. Example: ct
                            // 100, b 160 and imgHeight 40 give 130 + 20 = 150.
                            spanOb.y = (int) (ct + (b - ct) / 2) + ((MyImageSpan) spanOb.span).imgHeight / 2;
                            spanOb.width = ((MyImageSpan) spanOb.span).imgWidth;
                            spanOb.height = ((MyImageSpan) spanOb.span).imgHeight;
                            ((MyImageSpan) spanOb.span).x = spanOb.x;
                            ((MyImageSpan) spanOb.span).y = (int) bt;
                            startx = endx;
                        }
                    } else if (spanOb.span instanceof BackgroundColorSpan) {
                        // Background spans reuse one Paint and one Rect field, overwriting their
                        // colour and bounds on each use.
                        textBgColorPaint.setColor(((BackgroundColorSpan) spanOb.span).getBackgroundColor());
                        textBgColorPaint.setStyle(Paint.Style.FILL);

                        textBgColorRect.left = (int) startx;
                        int textSize = (int)getTextSize();
                        // The box runs from one text size above the baseline down to lineSpacing
                        // below it, so it covers the gap under the line. The text sits on the
                        // plain baseline bt, without the 10 px lift used by other runs.
                        textBgColorRect.top = (int) (contentY + line.height - textSize - mFontMetrics.descent);
                        textBgColorRect.right = textBgColorRect.left + wordWidth;
                        textBgColorRect.bottom = (int) (contentY + line.height + lineSpacing - mFontMetrics.descent);

                        canvas.drawRect(textBgColorRect, textBgColorPaint);

                        canvas.drawText(spanOb.source.toString(), startx, contentY + line.height - mFontMetrics.descent, this.paint);

                        startx += wordWidth;

                    } else if(spanOb.span instanceof StyleSpan){

                        //文字的高度
                        int textHeight = Sp2Px(mContext, 16);
                        float newBottom = bt - (bt - ct - getFontHeight(textHeight))/2;
                        newBottom = newBottom - 10;

                        // Puts the span's typeface on the shared paint; the reset at the top of
                        // the loop restores NORMAL for the next element.
                        this.paint.setTypeface(Typeface.defaultFromStyle(((StyleSpan)spanOb.span).getStyle()));
                        canvas.drawText(spanOb.source.toString(), startx, newBottom, this.paint);

                        startx += wordWidth;
                    } else if(spanOb.span instanceof SuperscriptSpan){
                        //文字的高度
                        int textHeight = getFontHeight(Sp2Px(mContext, 16));
                        float newBottom = bt - (bt - ct - textHeight)/2;
                        newBottom = newBottom - 10;
                        int subscripHeight = getFontHeight(Sp2Px(mContext, 8));
                        newBottom = newBottom - textHeight + subscripHeight;

                        canvas.drawText(spanOb.source.toString(), startx, newBottom, mSubPaint);

                        startx += wordWidth;

                    } else if(spanOb.span instanceof ReplaceSpan){
                        CharSequence text=this.text;

                        // start and end are passed as pixel x positions 80dp apart, not text
                        // offsets, and start is also the x argument. The 80dp matches the width
                        // reserved in layout.
                        int start = (int) (startx);
                        int end = (int) (startx + XesDensityUtils.dp2px(80));
                        int contentTop = (int) ct;
                        int contentEnd = (int) b;
                        int baseline = (int) (bt);

                        ((ReplaceSpan)spanOb.span).draw(canvas, text, start, end, start, contentTop, baseline, contentEnd,
                                this.paint);

                        // Records an 80dp by 15dp box at the baseline on both the SpanObject and
                        // the span.
                        spanOb.x = (int) startx;
                        spanOb.y = (int)bt;
                        spanOb.width = XesDensityUtils.dp2px(80);
                        spanOb.height = XesDensityUtils.dp2px(15);
                        ((ReplaceSpan)spanOb.span).x = spanOb.x;
                        ((ReplaceSpan)spanOb.span).y = spanOb.y;

                        ((ReplaceSpan)spanOb.span).lineWidth = XesDensityUtils.dp2px(80);
                        ((ReplaceSpan)spanOb.span).lineHeight = XesDensityUtils.dp2px(15);

                        startx += wordWidth;
                    } else {
                        // Other spans, including SubscriptSpan, draw on the plain baseline; only
                        // SubscriptSpan uses the 8sp paint.
                        canvas.drawText(spanOb.source.toString(), startx, contentY + line.height - mFontMetrics.descent,
                                spanOb.span instanceof SubscriptSpan ? mSubPaint : this.paint);
                        startx += wordWidth;
                    }
                }
            }
            // The same per-line gap that measureContentHeight adds after each line.
            contentY += line.height + lineSpacing;
        }
    }

    /**
     * Keeps the colour for paint, which onMeasure applies. mSubPaint keeps the colour it got in
     * initPaint.
     */
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        textColor = color;
    }
    /**
     * Orders by start offset only; subtraction cannot overflow for non-negative text offsets.
     * Spans with equal starts keep their getSpans order because Collections.sort is stable.
     */
    class SpanObjectComparator implements Comparator<SpanObject> {

        @Override
        public int compare(SpanObject lhs, SpanObject rhs) {
            return lhs.start - rhs.start;
        }

    }
    /**
     * One span element. source is the spanned text and start and end are its offsets. x, y, width
     * and height are filled while drawing clickable line, image and replace spans.
     */
    public class SpanObject {
        public CharSequence source;
        public Object span;
        public int start;
        public int end;
        public int x;
        public int y;
        public int width;
        public int height;
    }
    /**
     * line and widthList are parallel: each width is the truncated pixel width of the element at
     * the same index. height is set from layout's running height each time an element is added.
     */
    public class LINE {
        public ArrayList<Object> line = new ArrayList<>();
        public ArrayList<Integer> widthList = new ArrayList<>();
        public float height;
    }

    /**
     * Packs obList greedily into lines at the given width minus horizontal padding. Returns the
     * total content height: each line's height plus lineSpacing, or plus paragraphSpacing after a
     * line ending in a newline. It rebuilds contentList, sets oneLineWidth, may raise
     * lineWidthMax, and may rewrite obList entries when a span is split.
     */
    private int measureContentHeight(int width) {

        // A cache hit restores the lines and widths and skips layout; a miss returns -1.
        int cacheheight = getCachedData(text.toString(), width);
        if (cacheheight > 0) {
            return cacheheight;
        }

        float textSize = getTextSize();

        // height is the height given to the current line. It starts at the font's top-to-bottom
        // extent, grows when a drawable span is taller, and on each break is set to the h of the
        // element that opens the new line.
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.bottom - fm.top;
        // This local shadows the field and accumulates the total height; this.lineSpacing stays
        // the per-line gap.
        float lineSpacing = this.lineSpacing;
        float h = 0;
        int paddingLeft = getCompoundPaddingLeft();
        int paddingRight = getCompoundPaddingRight();
        width = width - paddingLeft - paddingRight;
        float lineWidth = 0;
        boolean wrap = false;
        // Reset so onMeasure and onDraw only see single-line mode when this pass ends with at most
        // one line.
        oneLineWidth = -1;

        contentList.clear();
        LINE line = new LINE();

        for (int i = 0; i < obList.size(); ++i) {
            Object ob = obList.get(i);
            // Measures in the normal typeface unless the StyleSpan branch changes it for its own
            // element.
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            float wordWidth = 0;
            if (ob instanceof String) {
                wordWidth = paint.measureText((String) ob);
                // A newline is given the full width, so it cannot share a line with earlier
                // content, and its height is textSize/8. Example: "ab\ncd" closes the "ab" line
                // and opens a thin line holding only the newline; its full width then forces "c"
                // onto another line.
                if ("\n".equals(ob)) {
                    wordWidth = (float) width;
                    h = textSize / 8;
                } else {
                    h = textSize;
                }
            } else if (ob instanceof SpanObject) {
                SpanObject spanOb = (SpanObject) ob;
                // Wavy lines use the span's reported width but a plain text height.
                if (spanOb.span instanceof WavyLineSpan) {
                    int start = ((Spannable) text).getSpanStart(spanOb.span);
                    int end = ((Spannable) text).getSpanEnd(spanOb.span);
                    wordWidth = ((WavyLineSpan) spanOb.span).getSize(getPaint(), text, start, end, mSpanFmInt);
                    h = textSize;

                } else if (spanOb.span instanceof DynamicDrawableSpan) {
                    // Drawable spans report their size and fill mSpanFmInt. A drawable taller than
                    // the current height raises height for this line.
                    int start = ((Spannable) text).getSpanStart(spanOb.span);
                    int end = ((Spannable) text).getSpanEnd(spanOb.span);
                    wordWidth = ((DynamicDrawableSpan) spanOb.span).getSize(getPaint(), text, start, end, mSpanFmInt);
                    h = Math.abs(mSpanFmInt.top) + Math.abs(mSpanFmInt.bottom);
                    if (h > height) {
                        height = h;
                    }
                } else if (spanOb.span instanceof BackgroundColorSpan) {
                    String text = spanOb.source.toString();
                    wordWidth = paint.measureText(text);

                    int endIndex = text.length() - 1;
                    // Drops one trailing character per pass until the prefix fits or one character
                    // is left. Example: "abcd" with room for three characters measures "abc", ends
                    // with endIndex 2, and splits into "abc" and "d".
                    while ((width - lineWidth < wordWidth) && endIndex > 0) {
                        wordWidth = paint.measureText(text.substring(0, endIndex));
                        --endIndex;
                    }

                    // A split happened only if endIndex moved. The left piece goes out in this
                    // pass and stays on the current line. The right piece replaces
                    // the original in obList. Decrementing i makes the next pass measure that
                    // remainder again, so one long span may be split several times.
                    if (endIndex < text.length() - 1) {
                        SpanObject newObLeft = new SpanObject();
                        newObLeft.start = spanOb.start;
                        newObLeft.end = newObLeft.start + endIndex;
                        newObLeft.source = text.substring(0, endIndex + 1);
                        newObLeft.span = spanOb.span;
                        ob = newObLeft;
                        SpanObject newObRight = new SpanObject();
                        newObRight.start = newObLeft.end;
                        newObRight.end = spanOb.end;
                        newObRight.source = text.substring(endIndex + 1, text.length());
                        newObRight.span = spanOb.span;

                        obList.set(i, newObRight);
                        --i;
                    }
                    h = textSize;
                } else if(spanOb.span instanceof StyleSpan){
                    String text = spanOb.source.toString();
                    // Same split as background spans, but measured in the span's typeface.
                    paint.setTypeface(Typeface.defaultFromStyle(((StyleSpan)spanOb.span).getStyle()));

                    wordWidth = paint.measureText(text);

                    int endIndex = text.length() - 1;
                    while ((width - lineWidth < wordWidth) && endIndex > 0) {
                        wordWidth = paint.measureText(text.substring(0, endIndex));
                        --endIndex;
                    }

                    if (endIndex < text.length() - 1) {
                        SpanObject newObLeft = new SpanObject();
                        newObLeft.start = spanOb.start;
                        newObLeft.end = newObLeft.start + endIndex;
                        newObLeft.source = text.substring(0, endIndex + 1);
                        newObLeft.span = spanOb.span;
                        ob = newObLeft;
                        SpanObject newObRight = new SpanObject();
                        newObRight.start = newObLeft.end;
                        newObRight.end = spanOb.end;
                        newObRight.source = text.substring(endIndex + 1, text.length());
                        newObRight.span = spanOb.span;

                        obList.set(i, newObRight);
                        --i;
                    }
                    h = textSize;
                } else if (spanOb.span instanceof UnderlineSpan) {
                    // Same split again, measured in the normal typeface.
                    String text = spanOb.source.toString();
                    wordWidth = paint.measureText(text);

                    int endIndex = text.length() - 1;
                    while ((width - lineWidth < wordWidth) && endIndex > 0) {
                        wordWidth = paint.measureText(text.substring(0, endIndex));
                        --endIndex;
                    }

                    if (endIndex < text.length() - 1) {
                        SpanObject newObLeft = new SpanObject();
                        newObLeft.start = spanOb.start;
                        newObLeft.end = newObLeft.start + endIndex;
                        newObLeft.source = text.substring(0, endIndex + 1);
                        newObLeft.span = spanOb.span;
                        ob = newObLeft;
                        SpanObject newObRight = new SpanObject();
                        newObRight.start = newObLeft.end;
                        newObRight.end = spanOb.end;
                        newObRight.source = text.substring(endIndex + 1, text.length());
                        newObRight.span = spanOb.span;

                        obList.set(i, newObRight);
                        --i;
                    }
                    h = textSize;
                } else if ((spanOb.span instanceof ClickableLineSpan)) {
                    // Clickable line spans reserve a fixed 140dp and are never split. If that does
                    // not fit, wrap forces the break below.
                    wordWidth = XesDensityUtils.dp2px(140);
                    if ((width - lineWidth < wordWidth)) {
                        SpanObject newObRight = new SpanObject();
                        newObRight.start = spanOb.start;

                        wrap = true;
                    }
                    h = textSize;
                } else if (spanOb.span instanceof SuperscriptSpan || spanOb.span instanceof SubscriptSpan) {
                    // Super- and subscripts are measured with the 8sp paint, but their h is twice
                    // the text size. That h only becomes a line's height when the element opens a
                    // new line.
                    String text = spanOb.source.toString();
                    wordWidth = mSubPaint.measureText(text);

                    h = textSize  * 2;

                    int endIndex = text.length() - 1;
                    while ((width - lineWidth < wordWidth) && endIndex > 0) {
                        wordWidth = mSubPaint.measureText(text.substring(0, endIndex));
                        --endIndex;
                    }

                    if (endIndex < text.length() - 1) {
                        SpanObject newObLeft = new SpanObject();
                        newObLeft.start = spanOb.start;
                        newObLeft.end = newObLeft.start + endIndex;
                        newObLeft.source = text.substring(0, endIndex + 1);
                        newObLeft.span = spanOb.span;
                        ob = newObLeft;
                        SpanObject newObRight = new SpanObject();
                        newObRight.start = newObLeft.end;
                        newObRight.end = spanOb.end;
                        newObRight.source = text.substring(endIndex + 1, text.length());
                        newObRight.span = spanOb.span;

                        obList.set(i, newObRight);
                        --i;
                    }
                }else if(spanOb.span instanceof ReplaceSpan){
                    // Replace spans reserve a fixed 80dp and force a break when that does not fit.
                    wordWidth = dip2px(mContext, 80);
                    if ((width - lineWidth < wordWidth) ) {
                        wrap = true;
                    }
                    h = textSize;

                } else {
                    // Other spans are measured whole and never split, so they are placed even when
                    // wider than the available width.
                    String text = spanOb.source.toString();
                    wordWidth = paint.measureText(text);
                    h = textSize;
                }
            }

            // wordWidth2 adds the width of the English letters that follow, so a word moves to the
            // next line as a whole instead of breaking mid-word. The i >= 0 guard covers a split
            // at index 0, which leaves i at -1.
            int wordWidth2 = 0;
            if (i >= 0 && obList.get(i) instanceof String) {
                char cs = ((String) obList.get(i)).charAt(0);
                if ((cs >= 'A' && cs <= 'Z') || (cs >= 'a' && cs <= 'z')) {
                    wordWidth2 = getLastChar(obList, i, paint);
                }
            }

            // Closes the line when the element plus any rest of the English word after it does not
            // fit, or when a fixed-width span asked for a break. The element itself then
            // opens the new line.
            if ((width - lineWidth < wordWidth + wordWidth2) || wrap) {
                // The finished line is stored before its height is added to the running total.
                contentList.add(line);
                wrap = false;
                if (lineWidth > lineWidthMax) {
                    lineWidthMax = lineWidth;
                }
                int size = line.line.size();
                // With a positive paragraphSpacing, a line ending in a newline is followed by
                // paragraphSpacing instead of the normal gap; the default -1 turns this off.
                if (paragraphSpacing > 0 && size > 0 && line.line.get(size - 1) instanceof String
                        && "\n".equals(line.line.get(size - 1))) {
                    lineSpacing += (line.height + paragraphSpacing);
                } else {
                    lineSpacing += (line.height + this.lineSpacing);
                }

                line = new LINE();
                // The new line's height starts from the h of the element that caused the break.
                height = h;
                lineWidth = 0;
            }
            // The element's width is counted before it is added, including when it has just opened
            // a new line.
            lineWidth += wordWidth;

            // Consecutive plain strings on a line merge into one run with the summed width, so
            // onDraw makes one drawText call and one location rectangle per run. Example: 'a' at
            // 10 px then 'b' at 12 px become "ab" at 22 px.
            if (ob instanceof String && line.line.size() > 0 && line.line.get(line.line.size() - 1) instanceof String) {
                String newString = line.line.get(line.line.size() - 1) + (String) ob;
                wordWidth += line.widthList.get(line.widthList.size() - 1);
                line.line.set(line.line.size() - 1, newString);
                line.widthList.set(line.widthList.size() - 1, (int) wordWidth);
                line.height = (int) height;
            } else {
                line.line.add(ob);
                line.widthList.add((int) wordWidth);
                line.height = (int) height;
            }
        }
        // The last line's width also counts toward lineWidthMax.
        if (lineWidth > lineWidthMax) {
            lineWidthMax = lineWidth;
        }

        // The trailing line is kept only if it has elements, and its height comes from the running
        // height.
        if (line.line.size() > 0) {
            contentList.add(line);
            lineSpacing += (height + this.lineSpacing);
        }

        // With one line or none, the total becomes one line height plus two gaps, above and below.
        // oneLineWidth records the line width plus padding; empty content gives the padding alone.
        if (contentList.size() <= 1) {
            oneLineWidth = (int) lineWidth + paddingLeft + paddingRight;

            lineSpacing = height + this.lineSpacing + this.lineSpacing;
        }

        // Truncated to whole pixels.
        return (int) lineSpacing;
    }

    /**
     * Returns the stored height only if the entry survives and both the text size and the width
     * match. On a hit it also restores lineWidthMax, oneLineWidth and a shallow copy of the cached
     * lines; the LINE objects stay shared with the cache.
     */
    private int getCachedData(String contentString, int width) {
        int hIndex = -1;
        // Looked up by the text's string form alone, so equal text with different spans maps to
        // the same entry.
        SoftReference<MeasuredData> softReference = measuredData.get(contentString);
        if (softReference == null)
            return hIndex;

        MeasuredData mData = softReference.get();
        if (mData == null)
            return hIndex;

        if (mData.textSize != getTextSize() || width != mData.width)
            return hIndex;

        lineWidthMax = mData.lineWidthMax;
        this.contentList = (ArrayList<LINE>) mData.contentList.clone();
        oneLineWidth = mData.oneLineWidth;
        hIndex = mData.measuredHeight;

        return hIndex;
    }

    private void cacheData(int width, int measuredHeight) {
        MeasuredData mData = new MeasuredData();

        mData.contentList = (ArrayList<LINE>) this.contentList.clone();
        mData.textSize = getTextSize();
        mData.lineWidthMax = lineWidthMax;
        mData.oneLineWidth = oneLineWidth;
        mData.measuredHeight = measuredHeight;
        mData.width = width;
        mData.hashIndex = ++hashIndex;

        SoftReference softReference = new SoftReference(mData);
        measuredData.put(text.toString(), softReference);
    }

    /**
     * Snapshot of one layout result, stored in measuredData under its text. A hit needs equal
     * textSize and width.
     */
    class MeasuredData {
        ArrayList<LINE> contentList;
        public float textSize;
        public float lineWidthMax;
        public int width;
        public int oneLineWidth;
        public int measuredHeight;
        public int hashIndex;
    }

    /**
     * Delegates to TextView; this is the listener that onMeasure registers when a movement method
     * is set.
     */
    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }


    /**
     * Replaces the content, flattens it into obList, and requests layout so onMeasure rebuilds the
     * lines. Only CharacterStyle spans are collected.
     */
    public void setMText(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getText());
        builder.append(text);
        this.text = text;

        obList.clear();

        List<SpanObject> spanList = new ArrayList<>();
        useDefault = false;
        // Only a Spannable text yields span elements; any other CharSequence becomes plain code
        // points.
        if (text instanceof Spannable) {
            Spannable complete = (Spannable) text;

            CharacterStyle[] character = complete.getSpans(0, text.length(), CharacterStyle.class);

            for (int i = 0; i < character.length; ++i) {
                int start = complete.getSpanStart(character[i]);
                int end = complete.getSpanEnd(character[i]);
                SpanObject newOb = new SpanObject();
                newOb.span = character[i];
                newOb.start = start;
                newOb.end = end;
                newOb.source = text.subSequence(start, end);

                spanList.add(newOb);
            }
        }

        // Sorting by start lets the walk below meet spans in text order.
        Collections.sort(spanList, new SpanObjectComparator());

        String textString = text.toString();

        int iPos = 0;
        int iNext = 0;
        // Walks the text once. Characters before the next span become one String per code point;
        // reaching a span's start adds the whole span and jumps past its end. A span that starts
        // inside an earlier span's range is still added whole, so overlapping text appears in both
        // elements.
        while (iPos < text.length()) {

            if (iNext < spanList.size()) {
                SpanObject ob = spanList.get(iNext);
                if (iPos < ob.start) {
                    int codePoint = textString.codePointAt(iPos);
                    // A surrogate pair advances two chars, so a supplementary character stays one
                    // element.
                    if (Character.isSupplementaryCodePoint(codePoint)) {
                        iPos = iPos + 2;
                    } else {
                        iPos++;
                    }
                    obList.add(new String(Character.toChars(codePoint)));
                } else if (iPos >= ob.start) {
                    obList.add(ob);
                    ++iNext;
                    iPos = Math.max(iPos, ob.end);
                }

            } else {
                int codePoint = textString.codePointAt(iPos);
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    iPos = iPos + 2;
                } else {
                    iPos++;
                }
                obList.add(new String(Character.toChars(codePoint)));
            }

        }
        // Triggers onMeasure, which lays out the new obList.
        requestLayout();
    }

    /**
     * 指定字号下一行文字的高度（ascent 到 descent），另加 2 像素
     */
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent) + 2;
    }

    /**
     * Measures str at fontSize with a fresh default Paint, so the view's typeface and text size
     * are ignored.
     */
    private float getFontWidth(String str, float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = this.paint.getFontMetrics();

        return paint.measureText(str);
    }

    /**
     * Called once from init. mSubPaint's 8sp size and colour are fixed here.
     */
    private void initPaint() {
        mCirclePaint = new Paint();
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setAntiAlias(true);

        mSubPaint = new Paint();
        mSubPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSubPaint.setAntiAlias(true);
        mSubPaint.setTextSize(Sp2Px(mContext, 8));
        mSubPaint.setColor(textColor);
    }

    private Paint textBgColorPaint = new Paint();
    private Rect textBgColorRect = new Rect();

    /**
     * Returns the live list, not a copy. The next layout may clear and refill it, or replace it
     * with a restored copy.
     */
    public ArrayList<LINE> getContentList() {
        return contentList;
    }

    /**
     * Uses 16sp and whatever normalListener was set earlier.
     */
    public void setMutuallyText(List<MutuallyTextEntity> textList){
        setMutuallyText(textList, null, null, false, false, null, null, null);
    }

    /**
     * textRId is passed to setTextSize as a size.
     */
    public void setMutuallyText(int textRId, List<MutuallyTextEntity> textList){
        setMutuallyText(textRId, textList, null, null, false, false, null, null, null);
    }

    /**
     * Stores the listener first, so the movement method installed at the end receives it; the
     * listener stays for later calls.
     */
    public void setMutuallyText(List<MutuallyTextEntity> textList, ClickableMovementMethod.OnNormalTxtAreaListener normalTxtAreaListener){
        this.normalListener = normalTxtAreaListener;
        setMutuallyText(textList, null, null, false, false, null, null, null);
    }

    /**
     * Creating locationList turns on rectangle recording in onDraw. The method then sets the size,
     * scales image entities, passes the list and this view to XesTextSpan, and installs a
     * ClickableMovementMethod with the current normalListener last.
     */
    public void setMutuallyText(int textRId, List<MutuallyTextEntity> textList, Map<String, String> soundTips, List<String> pics,
                              boolean isHasShowAnim, boolean needJudge, QuestionPager.OnQuestionPageEvent onQuestionPageEvent, QuestionEntity questionEntity, QuestionPager questionPager){

        if (locationList == null) {
            locationList = new ArrayList<>();
        }
        locationList.clear();

        // setTextSize(float) treats the value as sp.
        setTextSize(textRId);
        processText(textList);
        XesTextSpan.getInstance().getSpan(mContext, textList, this);
        setMovementMethod(ClickableMovementMethod.getInstance(normalListener));

    }

    private ClickableMovementMethod.OnNormalTxtAreaListener normalListener;
    /**
     * Same sequence as the textRId overload, with a fixed 16sp size.
     */
    public void setMutuallyText(List<MutuallyTextEntity> textList, Map<String, String> soundTips, List<String> pics,
                                boolean isHasShowAnim, boolean needJudge, QuestionPager.OnQuestionPageEvent onQuestionPageEvent, QuestionEntity questionEntity, QuestionPager questionPager){

        if (locationList == null) {
            locationList = new ArrayList<>();
        }
        locationList.clear();

        setTextSize(16);
        processText(textList);
        XesTextSpan.getInstance().getSpan(mContext, textList, this);
        setMovementMethod(ClickableMovementMethod.getInstance(normalListener));

    }

    /**
     * Scales type-9 entities that are not zoomable by half the screen density, in place and only
     * once: isResize marks them so later calls leave them alone. Example: 300 x 200 at density 3
     * becomes 450 x 300.
     */
    private void processText(List<MutuallyTextEntity> textList) {

        if (textList != null && textList.size() != 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            for (MutuallyTextEntity entity : textList) {
                switch (entity.getType()) {
                    case 9:
                        if (!entity.isEnableZoom()) {
                            if (!entity.isResize()) {
                                int scaleWidth = (int) (entity.getWidth() * dm.density / 2);
                                int scaleheight = (int) (entity.getHeight() * dm.density / 2);
                                entity.setWidth(scaleWidth);
                                entity.setHeight(scaleheight);
                                entity.setResize(true);
                            }

                        }
                        break;
                }
            }
        }
    }

    /**
     * Same sequence, but also passes a NewFillQuestionPager to XesTextSpan.
     */
    public void setMutuallyText(List<MutuallyTextEntity> textList, NewFillQuestionPager newFillQuestionPager){

        if (locationList == null) {
            locationList = new ArrayList<>();
        }
        locationList.clear();

        setTextSize(16);
        processText(textList);
        XesTextSpan.getInstance().getSpan(mContext, textList, this, newFillQuestionPager);
        setMovementMethod(ClickableMovementMethod.getInstance(normalListener));

    }

    public XesTextSpan getXesTextSpan() {
        return XesTextSpan.getInstance();
    }

    /**
     * Content made only of plain strings, including no content, returns false for every touch, so
     * the event is not consumed here. Content with any span goes through TextView's handling,
     * where the movement method sees it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isAllString = true;
        for (int i = 0; i < obList.size(); i++) {
            Object ob = obList.get(i);
            if (!(ob instanceof String)) {
                isAllString = false;
                break;
            }
        }
        if (isAllString) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
