/*
 * A custom text view that lays out and draws rich text itself instead of relying on TextView's
 * layout. setMText flattens a CharSequence into obList, where each element is either a
 * one-code-point String or a SpanObject covering a whole span. requestLayout then leads to
 * onMeasure, which calls measureContentHeight to wrap obList greedily into LINE rows (contentList)
 * and to size the view. onDraw walks those rows and paints each element according to its span
 * type. Layout results can be reused from a static per-text cache, and setting useDefault sends
 * measuring and drawing back to plain TextView behaviour.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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

import androidx.appcompat.widget.AppCompatTextView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span.MyImageSpan;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span.PointSpan;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span.ReplaceSpan;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span.WavyLineSpan;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span.XesTextSpan;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.utils.ClickableMovementMethod;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Draws from its own row model; TextView's own measure and draw run only when useDefault is true.
 */
public class MTextView extends AppCompatTextView {

  /**
   * Bounding box of one plain-text run as it was last drawn, in view coordinates; left and right
   * come from the run's x and measured width, top and bottom from the row's text box.
   */
  class NormalElementLocation {

    public float left;
    public float right;
    public float top;
    public float bottom;
  }

  /**
   * Stays null until setMutuallyText creates it; onDraw clears and refills it on every pass only
   * when it exists.
   */
  private List<NormalElementLocation> locationList;
  /**
   * Rows produced by measureContentHeight or restored from the cache; onDraw draws nothing while
   * it is empty.
   */
  ArrayList<LINE> contentList = new ArrayList<>();
  /**
   * Used both to measure and to draw normal text; onMeasure sets its size and colour before every
   * layout.
   */
  private TextPaint paint = new TextPaint();
  /**
   * Zero means no limit, because onMeasure applies it only when positive.
   */
  private int maxWidth;
  /**
   * Zero means no cap on the measured height.
   */
  private int maxHeight;
  /**
   * Starts at 16dp and is replaced by the text size in pixels whenever setTextSize(unit, size)
   * runs.
   */
  private int minHeight;
  private Paint.FontMetricsInt mSpanFmInt = new Paint.FontMetricsInt();
  private Paint.FontMetrics mFontMetrics = new Paint.FontMetrics();
  private Context mContext;
  /**
   * Widest single String element measured so far; it only grows, and non-Latin characters narrower
   * than it are given this width so they take equal cells.
   */
  private float maxSingleCharWidth;
  private int textColor = Color.BLACK;
  /**
   * Pixel value of lineSpacingDP, e.g. 6dp at density 3 gives (int)(18 + 0.5) = 18.
   */
  private float lineSpacing;
  private int lineSpacingDP = 6;
  /**
   * Gap added after a row whose last element is "\n", used in place of lineSpacing; it starts at
   * -1.
   */
  private int paragraphSpacing = -1;
  /**
   * -1 unless the last layout produced at most one row; then it holds that row's width plus
   * horizontal padding, and onMeasure and onDraw switch to single-row sizing and centring.
   */
  private int oneLineWidth = -1;
  /**
   * Widest row width in pixels recorded by layout, used by onMeasure to shrink the view.
   */
  private float lineWidthMax = -1;
  private DisplayMetrics displayMetrics;
  /**
   * Flattened content built by setMText; layout may replace a span element with its unplaced
   * remainder when that span is split across rows.
   */
  private ArrayList<Object> obList = new ArrayList<>();
  /**
   * When true, measuring and drawing go to TextView; setMText resets it to false.
   */
  private boolean useDefault = false;
  private ClickableMovementMethod.OnNormalTxtAreaListener normalListener;
  /**
   * Draws emphasis dots and underlines; its colour is not set here, so it keeps Paint's default.
   */
  Paint mCirclePaint;
  /**
   * Half the text size and the text colour, used for superscript and subscript runs.
   */
  Paint mSubPaint;
  /**
   * Last value given to setMText; it is the cache key, and span start and end offsets are looked
   * up in it.
   */
  public CharSequence text = "";

  /**
   * Each constructor calls init after the super constructor, so getTextSize already reflects any
   * XML attributes when initPaint sizes mSubPaint.
   */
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

  /**
   * Must run before any measuring: it converts spacing to pixels, sets the 16dp minimum height,
   * makes the view focusable and clickable so touches reach onTouchEvent, and builds the helper
   * paints.
   */
  public void init(Context context) {
    this.mContext = context;
    paint.setAntiAlias(true);
    lineSpacing = dip2px(mContext, lineSpacingDP);
    minHeight = dip2px(mContext, 16);
    displayMetrics = new DisplayMetrics();
    this.setFocusable(true);
    this.setClickable(true);

    initPaint();
  }

  /**
   * Rounds to the nearest pixel, e.g. 6dp at density 2.75 gives (int)(16.5 + 0.5) = 17.
   */
  public static int dip2px(Context context, float dpValue) {
    float density = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * density + 0.5F);
  }

  @Override
  public void setMaxWidth(int maxWidth) {
    super.setMaxWidth(maxWidth);
    // A copy is kept because onMeasure applies the limit itself.
    this.maxWidth = maxWidth;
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

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (useDefault) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // Width comes from the spec, is capped by maxWidth and then by the widest laid-out row; height
    // is the laid-out content height unless an exact height is given.
    int wMode = MeasureSpec.getMode(widthMeasureSpec);
    int hMode = MeasureSpec.getMode(heightMeasureSpec);
    int wSize = MeasureSpec.getSize(widthMeasureSpec);
    int hSize = MeasureSpec.getSize(heightMeasureSpec);
    int wMeasureSize = 0;
    int hMeasureSize = 0;
    switch (wMode) {
      case MeasureSpec.AT_MOST:
      case MeasureSpec.EXACTLY:
        wMeasureSize = wSize;
        break;
      case MeasureSpec.UNSPECIFIED:
        // An unspecified width falls back to the screen width, so the context must be an Activity
        // or this cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        wMeasureSize = displayMetrics.widthPixels;
        break;
    }
    if (maxWidth > 0) {
      wMeasureSize = Math.min(wMeasureSize, maxWidth);
    }
    // The paint must carry the current size before layout, since measureContentHeight measures
    // text with it.
    paint.setTextSize(getTextSize());
    paint.setColor(textColor);

    // Runs layout or restores it from the cache; this fills contentList, lineWidthMax and
    // oneLineWidth, which are read just below.
    int contentHeight = measureContentHeight(wMeasureSize);

    int leftPadding = getCompoundPaddingLeft();
    int rightPadding = getCompoundPaddingRight();

    // Shrinks to the widest row plus padding, e.g. 1000 available, widest row 620 and padding 20 +
    // 20 gives 660.
    wMeasureSize = Math.min(wMeasureSize, (int) lineWidthMax + leftPadding + rightPadding);
    // With one row, the width becomes that row's width plus padding plus 10px, even when this is
    // larger than the spec allowed.
    if (oneLineWidth > -1) {
      wMeasureSize = oneLineWidth + 10;
    }

    switch (hMode) {
      case MeasureSpec.AT_MOST:
      case MeasureSpec.UNSPECIFIED:
        hMeasureSize = contentHeight;
        break;
      case MeasureSpec.EXACTLY:
        hMeasureSize = hSize;
        break;
    }

    // Padding is added first, then the result is clamped to minHeight and, when set, to maxHeight.
    hMeasureSize = hMeasureSize + getCompoundPaddingTop() + getCompoundPaddingBottom();
    hMeasureSize = Math.max(hMeasureSize, minHeight);
    if (maxHeight != 0) {
      hMeasureSize = Math.min(hMeasureSize, maxHeight);
    }

    // With a movement method the view registers itself as a pre-draw listener and sets TextView's
    // private mPreDrawRegistered field to true by reflection to match; any reflection failure is
    // swallowed.
    if (getMovementMethod() != null) {
      ViewTreeObserver vto = getViewTreeObserver();
      vto.addOnPreDrawListener(this);
      try {
        Class c = TextView.class;
        Field field = c.getDeclaredField("mPreDrawRegistered");
        field.setAccessible(true);
        field.set(this, true);
      } catch (Exception e) {
      }
    } else {
      // Without a movement method the scroll position is reset to the origin.
      scrollTo(0, 0);
    }

    setMeasuredDimension(wMeasureSize, hMeasureSize);
  }

  /**
   * Truncates rather than rounds, e.g. 16sp at scaledDensity 2.75 gives 44.
   */
  public int Sp2Px(Context context, float spValue) {
    float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * scaledDensity);
  }

  /**
   * Returns the width of the rest of the word that follows element i. It collects the first
   * character of each following String as long as it is a Latin letter or an apostrophe; at "h" in
   * "hello" it measures "ello". Layout adds this width so that a word is not split across rows.
   */
  private int getLastChar(List<Object> obList, int i, Paint paint) {
    int next = i + 1;
    StringBuilder word = new StringBuilder();
    int wordLength = 0;
    int maxWordLength = 30;
    for (int j = next; j < obList.size(); j++) {
      wordLength++;
      Object o = obList.get(j);

      if (o instanceof String) {
        // After more than 30 elements the word is dropped and 0 is returned, so very long words
        // may still break mid-word.
        if (wordLength > maxWordLength) {
          word = new StringBuilder();
          break;
        }
        char[] ch = ((String) o).toCharArray();
        if ((ch[0] >= 'A' && ch[0] <= 'Z')
            || (ch[0] >= 'a' && ch[0] <= 'z')
            || o.equals("\'")
            || o.equals("’")) {
          word.append(ch[0]);
        } else {
          break;
        }
      } else {
        break;
      }
    }
    String result = word.toString();
    return (int) paint.measureText(result);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (useDefault) {
      super.onDraw(canvas);
      return;
    }
    // Location entries are rebuilt on every draw.
    if (locationList != null) {
      locationList.clear();
    }
    if (contentList.isEmpty()) {
      return;
    }

    // 初始坐标

    int width = 0;

    int marginLeft = getCompoundPaddingLeft();
    // The first row starts one lineSpacing below the top padding, because width is always 0 here.
    float y = width + lineSpacing + getCompoundPaddingTop();
    // A single row is centred vertically, e.g. measured height 100 and row height 40 give y = 30.
    if (oneLineWidth != -1) {
      y = this.getMeasuredHeight() / 2 - (contentList.get(0).height / 2F);
    }
    // 逐行遍历，逐个元素遍历绘制
    for (LINE line : contentList) {
      float x = marginLeft;
      boolean newLine = false;
      // 遍历元素
      for (int i = 0; i < line.line.size(); i++) {
        Object aLine = line.line.get(i);
        int eleWidth = line.widthList.get(i);
        // y轴的偏移是以当前文字的Baseline为标准来进行调整的。文字的基本计算是这样：
        // 绘制一行文字时，y坐标指向baseLine基准线，ascent和top，descent和bottom坐标是相对与baseline坐标而言的。
        this.paint.getFontMetrics(mFontMetrics);

        // upLine is the row bottom, DrawY the baseline one descent above it, and textTop one row
        // height above that; e.g. y 18, height 48 and descent 10 give 66, 56 and 8.
        float upLine = y + line.height;
        float descent = this.paint.getFontMetrics().descent;
        float DrawY = upLine - descent;
        float textTop = DrawY - line.height;
        float textBottom = DrawY + mFontMetrics.descent;
        // The view typeface is restored for every element, so a StyleSpan's typeface affects only
        // its own run.
        paint.setTypeface(getTypeface());
        if (aLine instanceof String) {
          // The baseline is centred for a fixed 16sp font height rather than the actual text size
          // and raised 10px; e.g. DrawY 56, textTop 8 and fh 60 give 56 + 6 - 10 = 52.
          int fontHeightPx = Sp2Px(mContext, 16F);

          canvas.drawText(aLine.toString(), x,
              (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10,
              paint);

          // A String that ends in "\n" and is the row's last element makes the next row use
          // paragraphSpacing.
          if (aLine.toString().endsWith("\n")) {
            if (i == line.line.size() - 1) {
              newLine = true;
            }
          }
          NormalElementLocation location = new NormalElementLocation();
          location.left = x;
          location.right = x + eleWidth;
          location.top = textTop;
          location.bottom = textBottom;
          // Entries are rebuilt on every draw.
          if (locationList != null) {
            locationList.add(location);
          }

          x = x + eleWidth;
        } else if (aLine instanceof SpanObject) {
          Object span = ((SpanObject) aLine).span;
          // The text is followed by a radius-5 dot centred under it, 20px below the text baseline;
          // the centre is taken from the text's width at a fixed 16sp.
          if (span instanceof PointSpan) {
            int fontHeightPx = Sp2Px(mContext, 16F);

            canvas.drawText(((SpanObject) aLine).source.toString(), x,
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10,
                paint);

            if (((SpanObject) aLine).source.toString().endsWith("\n")) {
              if (i == line.line.size() - 1) {
                newLine = true;
              }
            }
            canvas.drawCircle(x + getFontWidth(((SpanObject) aLine).source.toString(),
                Sp2Px(mContext, 16F)) / 2F,
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10 + 20,
                5, mCirclePaint);
            x = x + eleWidth;
          } else if (span instanceof UnderlineSpan) {
            int fontHeightPx = Sp2Px(mContext, 16F);
            canvas.drawText(((SpanObject) aLine).source.toString(), x,
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10,
                paint);

            if (((SpanObject) aLine).source.toString().endsWith("\n")) {
              if (i == line.line.size() - 1) {
                newLine = true;
              }
            }
            canvas.drawLine(x,
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10 + 15,
                x + getFontWidth(((SpanObject) aLine).source.toString(),
                    Sp2Px(mContext, 16F)),
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10 + 15,
                mCirclePaint);
            x = x + eleWidth;
          } else if (span instanceof DynamicDrawableSpan) {
            int start = ((Spannable) text).getSpanStart(span);
            int end = ((Spannable) text).getSpanEnd(span);

            // A wavy line receives the centred text baseline, not DrawY.
            if (span instanceof WavyLineSpan) {
              int fontHeightPx = Sp2Px(mContext, 16F);
              ((WavyLineSpan) span).draw(canvas, text, start, end, (int) x, (int) textTop, (int) (
                  DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F - 10),
                  (int) textBottom, paint);
              x = x + eleWidth;
            } else {
              ((DynamicDrawableSpan) span).draw(canvas, text, start, end, (int) x, (int) textTop,
                  (int) DrawY, (int) textBottom, paint);
              ((SpanObject) aLine).x = (int) x;
              x = x + eleWidth;
              ((SpanObject) aLine).y = (int) (textTop + (textBottom - textTop) / 2F);
              ((SpanObject) aLine).y += ((MyImageSpan) span).imgHeight / 2;
              ((SpanObject) aLine).width = ((MyImageSpan) span).imgWidth;
              ((SpanObject) aLine).height = ((MyImageSpan) span).imgHeight;
              ((MyImageSpan) span).x = ((SpanObject) aLine).x;
              ((MyImageSpan) span).y = (int) DrawY;
            }
          } else if (span instanceof BackgroundColorSpan) {
            // The fill spans from textSize plus descent above the row bottom down into the line
            // gap below; the text itself uses the plain baseline y + height - descent.
            textBgColorPaint.setColor(((BackgroundColorSpan) span).getBackgroundColor());
            textBgColorPaint.setStyle(Paint.Style.FILL);
            textBgColorRect.left = (int) x;
            int textSize = (int) getTextSize();
            textBgColorRect.top = (int) (y + line.height - textSize - mFontMetrics.descent);
            textBgColorRect.right = textBgColorRect.left + eleWidth;
            textBgColorRect.bottom = (int) (y
                + line.height
                + lineSpacing
                - mFontMetrics.descent);
            canvas.drawRect(textBgColorRect, textBgColorPaint);
            canvas.drawText(((SpanObject) aLine).source.toString(), x,
                y + line.height - mFontMetrics.descent, paint);
            x = x + eleWidth;
          } else if (span instanceof StyleSpan) {
            int fontHeightPx = Sp2Px(mContext, 16F);
            // The style's typeface stays on the paint only until the next element resets it.
            Typeface mTypeface =
                Typeface.defaultFromStyle(((StyleSpan) span).getStyle());
            paint.setTypeface(mTypeface);

            canvas.drawText(((SpanObject) aLine).source.toString(), x,
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10,
                paint);
            x = x + eleWidth;
          } else if (span instanceof SuperscriptSpan) {

            // Drawn with the half-size paint and raised by the difference between the 16sp and 8sp
            // font heights.
            int fontHeightPx = Sp2Px(mContext, 16F);

            canvas.drawText(((SpanObject) aLine).source.toString(), x,
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F)
                    - 10
                    - getFontHeight(fontHeightPx)
                    + getFontHeight(Sp2Px(mContext, 8F))
                , mSubPaint);
            x = x + eleWidth;
          } else if (span instanceof SubscriptSpan) {
            int fontHeightPx = Sp2Px(mContext, 16F);
            canvas.drawText(((SpanObject) aLine).source.toString(), x,
                (DrawY - (DrawY - textTop - getFontHeight(fontHeightPx)) / 2F) - 10, mSubPaint);
            x = x + eleWidth;
          } else if (span instanceof ReplaceSpan) {
            ((ReplaceSpan) span).draw(canvas, text, (int) x, (int) (x + XesDensityUtils.dp2px(80F)),
                (int) x, (int) textTop, (int) DrawY, (int) textBottom, paint);

            ((SpanObject) aLine).x = (int) x;
            ((SpanObject) aLine).y = (int) (DrawY);
            ((SpanObject) aLine).width = XesDensityUtils.dp2px(80F);
            ((SpanObject) aLine).height = XesDensityUtils.dp2px(15F);
            int eleHeight = (int) DrawY;
            ((ReplaceSpan) span).x = ((SpanObject) aLine).x;
            ((ReplaceSpan) span).y = eleHeight;
            ((ReplaceSpan) span).lineWidth = XesDensityUtils.dp2px(80F);
            ((ReplaceSpan) span).lineHeight = XesDensityUtils.dp2px(15F);
            x = x + eleWidth;
          } else {
            // Any other span type is drawn as plain text on the plain baseline.
            canvas.drawText(((SpanObject) aLine).source.toString(), x,
                y + line.height - mFontMetrics.descent,
                paint);
            x = x + eleWidth;
          }
        }
      }
      // Rows flagged by a trailing newline are followed by paragraphSpacing; all other rows are
      // followed by lineSpacing.
      y = y + line.height + (newLine ? paragraphSpacing : lineSpacing) + width;
    }
  }

  @Override
  public void setTextColor(int color) {
    super.setTextColor(color);

    // Kept for the paint that onMeasure configures and for the sub paint; mCirclePaint keeps its
    // own colour.
    textColor = color;
    mSubPaint.setColor(color);
  }

  // 测量内容高度
  private int measureContentHeight(int contentWidth) {
    // On a cache hit, contentList, lineWidthMax and oneLineWidth have already been restored, so
    // layout is skipped.
    int ret = getCachedData(text.toString(), contentWidth);
    if (ret > 0) {
      return ret;
    }
    float textSize = getTextSize();
    float height = lineSpacing; // 内容高度

    Paint.FontMetrics fm = this.paint.getFontMetrics();
    // A row's height starts from the font's top-to-bottom extent, grows with tall drawables, and
    // restarts from the breaking element's height on each new row.
    float lineHeight = fm.bottom - fm.top; // 行高

    int leftPadding = getCompoundPaddingLeft();
    int rightPadding = getCompoundPaddingRight();
    // The available width excludes the compound padding.
    contentWidth = contentWidth - leftPadding - rightPadding;
    float curWidth = 0; // 每行当前宽度
    oneLineWidth = -1;

    // 遍历每个元素
    float spaceWidth = 0;
    float spaceHeight = 0;
    contentList.clear();
    LINE lineList = new LINE();
    boolean ignoreRecord = false;
    for (int i = 0; i < obList.size(); i++) {
      Object node = obList.get(i);
      paint.setTypeface(getTypeface());
      // 如果是文字
      if (node instanceof String) {
        spaceWidth = paint.measureText((String) node);
        // Latin letters keep their own width; other narrower characters are widened, e.g. widest
        // 40 and "." at 10 gives 40.
        if (spaceWidth > maxSingleCharWidth) {
          maxSingleCharWidth = spaceWidth;
        } else {
          char[] ch = ((String) node).toCharArray();
          if ((ch[0] < 'a' || ch[0] > 'z') && (ch[0] < 'A' || ch[0] > 'Z')) {
            spaceWidth = maxSingleCharWidth;
          }
        }
        // A newline claims the whole width, so unless the row is empty it gets a row of its own,
        // one eighth of the text size tall, and the next element normally starts a new row.
        if ("\n".equals(node)) {
          spaceHeight = textSize / 8F;
          spaceWidth = contentWidth;
        } else {
          spaceHeight = textSize;
        }
      } else if (node instanceof SpanObject) {
        Object span = ((SpanObject) node).span;
        if (span instanceof WavyLineSpan) {
          int start = ((Spannable) text).getSpanStart(span);
          int end = ((Spannable) text).getSpanEnd(span);
          spaceWidth = ((DynamicDrawableSpan) span).getSize(getPaint(), text, start, end,
              mSpanFmInt);
          spaceHeight = textSize;
        } else if (span instanceof DynamicDrawableSpan) {
          int start = ((Spannable) text).getSpanStart(span);
          int end = ((Spannable) text).getSpanEnd(span);
          spaceWidth =
              ((DynamicDrawableSpan) span).getSize(getPaint(), text, start, end, mSpanFmInt);
          // The height comes from the font metrics that getSize fills in, and it can raise the row
          // height.
          spaceHeight = Math.abs(mSpanFmInt.top) + Math.abs(mSpanFmInt.bottom);
          if (spaceHeight > lineHeight) {
            lineHeight = spaceHeight;
          }
        } else if (span instanceof BackgroundColorSpan) {
          String text2 = ((SpanObject) node).source.toString();
          spaceWidth = paint.measureText(text2);
          int j = text2.length() - 1;
          // The prefix is shrunk until it fits; for "abcdef" the first pass measures "abcde" and
          // leaves j at 4, so the prefix is substring(0, j + 1).
          while (contentWidth - curWidth < spaceWidth && j > 0) {
            spaceWidth = paint.measureText(text2.substring(0, j--));
          }
          // 放不下时拆成两段，前段留在本行，后段下次循环重新测量
          if (j < text2.length() - 1) {
            // The prefix is placed now; the remainder replaces this element in obList and the
            // index is stepped back, so the next pass measures it fresh.
            SpanObject firstPart = new SpanObject();
            firstPart.start = ((SpanObject) node).start;
            firstPart.end = firstPart.start + j;
            firstPart.source = text2.substring(0, j + 1);
            firstPart.span = span;
            SpanObject spanObject = new SpanObject();
            spanObject.start = firstPart.end;
            spanObject.end = ((SpanObject) node).end;
            spanObject.source = text2.substring(j + 1, text2.length());
            spanObject.span = span;
            obList.set(i, spanObject);
            node = firstPart;
            i = i - 1;

            // If even the one-character prefix does not fit, the row is closed before the prefix
            // is placed.
            ignoreRecord = contentWidth - curWidth < spaceWidth;
          }
          spaceHeight = textSize;
        } else if (span instanceof StyleSpan) {

          paint.setTypeface(Typeface.defaultFromStyle(((StyleSpan) span).getStyle()));
          String text2 = ((SpanObject) node).source.toString();
          spaceWidth = paint.measureText(text2);
          int j = text2.length() - 1;
          while (contentWidth - curWidth < spaceWidth && j > 0) {
            spaceWidth = paint.measureText(text2.substring(0, j--));
          }
          if (j < text2.length() - 1) {
            SpanObject firstPart = new SpanObject();
            firstPart.start = ((SpanObject) node).start;
            firstPart.end = firstPart.start + j;
            firstPart.source = text2.substring(0, j + 1);
            firstPart.span = span;
            SpanObject spanObject = new SpanObject();
            spanObject.start = firstPart.end;
            spanObject.end = ((SpanObject) node).end;
            spanObject.source = text2.substring(j + 1, text2.length());
            spanObject.span = span;
            obList.set(i, spanObject);
            node = firstPart;
            i = i - 1;

            ignoreRecord = contentWidth - curWidth < spaceWidth;
          }
          spaceHeight = textSize;
        } else if (span instanceof UnderlineSpan) {

          String text2 = ((SpanObject) node).source.toString();
          spaceWidth = paint.measureText(text2);
          int j = text2.length() - 1;
          while (contentWidth - curWidth < spaceWidth && j > 0) {
            spaceWidth = paint.measureText(text2.substring(0, j--));
          }
          if (j < text2.length() - 1) {
            SpanObject firstPart = new SpanObject();
            firstPart.start = ((SpanObject) node).start;
            firstPart.end = firstPart.start + j;
            firstPart.source = text2.substring(0, j + 1);
            firstPart.span = span;
            SpanObject spanObject = new SpanObject();
            spanObject.start = firstPart.end;
            spanObject.end = ((SpanObject) node).end;
            spanObject.source = text2.substring(j + 1, text2.length());
            spanObject.span = span;
            obList.set(i, spanObject);
            node = firstPart;
            i = i - 1;

            ignoreRecord = contentWidth - curWidth < spaceWidth;
          }
          spaceHeight = textSize;
        } else if (span instanceof SuperscriptSpan || span instanceof SubscriptSpan) {

          String text2 = ((SpanObject) node).source.toString();
          spaceWidth = mSubPaint.measureText(text2);
          spaceHeight = textSize * 2;
          int j = text2.length() - 1;
          while (contentWidth - curWidth < spaceWidth && j > 0) {
            spaceWidth = mSubPaint.measureText(text2.substring(0, j--));
          }
          if (j < text2.length() - 1) {
            SpanObject firstPart = new SpanObject();
            firstPart.start = ((SpanObject) node).start;
            firstPart.end = firstPart.start + j;
            firstPart.source = text2.substring(0, j + 1);
            firstPart.span = span;
            SpanObject spanObject = new SpanObject();
            spanObject.start = firstPart.end;
            spanObject.end = ((SpanObject) node).end;
            spanObject.source = text2.substring(j + 1, text2.length());
            spanObject.span = span;
            obList.set(i, spanObject);
            node = firstPart;
            i = i - 1;

            // A split superscript or subscript always closes the current row before its first part
            // is placed.
            ignoreRecord = true;
          }
        } else if (span instanceof ReplaceSpan) {
          // A fixed 80dp slot that starts a new row when it does not fit.
          spaceWidth = dip2px(mContext, 80F);

          if (contentWidth - curWidth < spaceWidth) {
            spaceHeight = textSize;
            ignoreRecord = true;
          } else {
            spaceHeight = textSize;
          }
        } else {
          // Other span types are measured as plain text and never split.
          String text2 = ((SpanObject) node).source.toString();
          spaceWidth = paint.measureText(text2);
          spaceHeight = textSize;
        }
      }

      // For a Latin letter the rest of the word is reserved too, e.g. 100px left, "h" 20 and
      // "ello" 90 gives 110 > 100, so the row breaks before "h".
      int lastCharLen = 0;
      if (node instanceof String) {
        char[] ch = ((String) node).toCharArray();
        if ((ch[0] >= 'A' && ch[0] <= 'Z') || (ch[0] >= 'a' && ch[0] <= 'z')) {
          lastCharLen = getLastChar(obList, i, paint);
        }
      }

      if (contentWidth - curWidth < lastCharLen + spaceWidth || ignoreRecord) { // 不够容纳新添加字符
        contentList.add(lineList);
        // 容器内容宽度记录
        if (curWidth > lineWidthMax) {
          lineWidthMax = curWidth;
        }

        if (lineList.line.size() > 0
            && lineList.line.get(lineList.line.size() - 1) instanceof String
            && "\n".equals(lineList.line.get(lineList.line.size() - 1))) {
          height += lineList.height + paragraphSpacing; //增加行间距
        } else {
          height += lineList.height + lineSpacing; //增加行间距
        }
        lineList = new LINE();

        ignoreRecord = false;
        curWidth = 0;
        // The new row's height starts from the element that caused the break.
        lineHeight = spaceHeight;
      }
      curWidth += spaceWidth;

      // Adjacent Strings merge into one element with summed width, so plain text is drawn one run
      // at a time; spans always stay separate.
      if (node instanceof String && lineList.line.size() > 0
          && lineList.line.get(lineList.line.size() - 1) instanceof String) {
        String text = "";
        int lastIndex = lineList.line.size() - 1;
        text += lineList.line.get(lastIndex);
        text += node;
        spaceWidth += (int) lineList.widthList.get(lastIndex);
        lineList.line.set(lastIndex, text);
        lineList.widthList.set(lastIndex, (int) spaceWidth);
        lineList.height = (int) lineHeight;
      } else {
        lineList.line.add(node);
        lineList.widthList.add((int) spaceWidth);
        lineList.height = (int) lineHeight;
      }
    }
    // 容器内容宽度记录
    if (curWidth > lineWidthMax) {
      lineWidthMax = curWidth;
    }

    // The open row is closed only if it has elements.
    if (lineList.line.size() > 0) {
      contentList.add(lineList);//last line
      height += lineSpacing + lineHeight; //增加行间距
    }
    // 以下计算容器自身大小记录
    if (contentList.size() <= 1) {
      oneLineWidth = (int) curWidth + leftPadding + rightPadding;
      height = lineHeight + lineSpacing + lineSpacing;//单行时上下各一个行间距
    }
    return (int) height;
  }

  /**
   * Orders spans by start offset so setMText can interleave them with the plain text.
   */
  class SpanObjectComparator implements Comparator<SpanObject> {

    @Override
    public int compare(SpanObject a, SpanObject b) {
      return a.start - b.start;
    }
  }

  /**
   * Snapshot of one layout result, valid only for the same text size and width.
   */
  class MeasuredData {

    public float textSize;
    public float lineWidthMax;
    public int oneLineWidth;
    ArrayList<LINE> contentList;
    public int measuredHeight;
    public int width;
    public int hashIndex;
  }

  /**
   * Static, so it is shared by every instance and keyed only by the text string; soft references
   * let the garbage collector drop entries.
   */
  private static HashMap<String, SoftReference<MeasuredData>> measuredData = new HashMap<>();
  private static int hashIndex = 0;

  /**
   * Returns -1 on any miss. On a hit it overwrites the layout fields; the list is a shallow clone,
   * so the LINE rows are shared with the cache.
   */
  private int getCachedData(String text, int width) {

    SoftReference<MeasuredData> measured = measuredData.get(text);
    if (measured == null) {
      return -1;
    }
    MeasuredData measuredData = measured.get();
    if (measuredData == null) {
      return -1;
    }
    if (measuredData.textSize != getTextSize()) {
      return -1;
    }
    if (width != measuredData.width) {
      return -1;
    }
    lineWidthMax = measuredData.lineWidthMax;
    contentList = (ArrayList<LINE>) measuredData.contentList.clone();
    oneLineWidth = measuredData.oneLineWidth;
    return measuredData.measuredHeight;
  }

  /**
   * Stores a shallow copy of the current rows under the current text, stamped with an increasing
   * counter.
   */
  private void cacheData(int width, int measuredHeight) {
    MeasuredData measuredData = new MeasuredData();
    measuredData.contentList = (ArrayList<LINE>) contentList.clone();
    measuredData.textSize = getTextSize();
    measuredData.lineWidthMax = lineWidthMax;
    measuredData.oneLineWidth = oneLineWidth;
    measuredData.measuredHeight = measuredHeight;
    measuredData.width = width;
    measuredData.hashIndex = ++hashIndex;
    SoftReference<MeasuredData> measured = new SoftReference<>(measuredData);
    MTextView.measuredData.put(text.toString(), measured);
  }

  @Override
  public boolean onPreDraw() {
    return super.onPreDraw();
  }

  /**
   * Rebuilds obList in text order. Characters before the next span become one-code-point Strings,
   * and at a span start the whole span is added and the cursor jumps to its end; "ab[cd]e" gives
   * "a", "b", span(cd), "e".
   */
  public void setMText(CharSequence ch) {
    SpannableStringBuilder spannableString = new SpannableStringBuilder();
    spannableString.append(getText());
    spannableString.append(ch);
    // 获取TextView上的字，并进行解析
    text = ch;
    obList.clear();
    ArrayList<SpanObject> spanObjects = new ArrayList<>();
    int i = 0;
    useDefault = false;

    if (ch instanceof Spannable) {
      Spannable sp = (Spannable) ch;
      CharacterStyle[] css = sp.getSpans(0, ch.length(), CharacterStyle.class);
      for (i = 0; i < css.length; i++) {
        int spanStart = sp.getSpanStart(css[i]);
        int spanEnd = sp.getSpanEnd(css[i]);
        SpanObject spanObject = new SpanObject();
        spanObject.span = css[i];
        spanObject.start = spanStart;
        spanObject.end = spanEnd;
        spanObject.source = ch.subSequence(spanStart, spanEnd);
        spanObjects.add(spanObject);
      }
    }

    // 把普通文本添加进span
    //add non span source
    Collections.sort(spanObjects, new SpanObjectComparator());
    String string = ch.toString();
    int spanIndex = 0;
    int nonSpanStart = 0;
    while (nonSpanStart < ch.length()) {
      if (spanIndex < spanObjects.size()) {
        SpanObject spanObject = spanObjects.get(spanIndex);
        if (nonSpanStart < spanObject.start) {
          // Supplementary code points span two chars, so the cursor moves by two for them.
          Integer chari = string.codePointAt(nonSpanStart);
          if (Character.isSupplementaryCodePoint(chari)) {
            nonSpanStart++;
            nonSpanStart++;
          } else {
            nonSpanStart++;
          }
          obList.add(new String(Character.toChars(chari)));
        } else if (nonSpanStart >= spanObject.start) {
          obList.add(spanObject);
          spanIndex++;
          nonSpanStart = Math.max(nonSpanStart, spanObject.end);
        }
      } else {
        Integer chari = string.codePointAt(nonSpanStart);
        if (Character.isSupplementaryCodePoint(chari)) {
          nonSpanStart++;
          nonSpanStart++;
        } else {
          nonSpanStart++;
        }
        obList.add(new String(Character.toChars(chari)));
      }
    }

    // Triggers onMeasure, which lays out the new obList.
    requestLayout();
  }

  /**
   * Uses a fresh default Paint at the given size: descent minus ascent rounded up, plus 2.
   */
  public int getFontHeight(float fontSize) {
    Paint paint = new Paint();
    paint.setTextSize(fontSize);
    Paint.FontMetrics fm = paint.getFontMetrics();
    return (int) Math.ceil(fm.descent - fm.ascent) + 2;
  }

  /**
   * Measures with a fresh Paint at the given size, so the view's typeface does not affect the
   * result.
   */
  private float getFontWidth(String text, float fontSize) {
    Paint paint = new Paint();
    paint.setTextSize(fontSize);
    this.paint.getFontMetrics();
    return paint.measureText(text);
  }

  /**
   * start and end are offsets into text; x, y, width and height are filled in during drawing for
   * drawable and replace spans.
   */
  public class SpanObject {

    public Object span;
    public CharSequence source;
    public int start;
    public int end;
    public int x;
    public int y;
    public int width;
    public int height;
  }

  /**
   * line and widthList are parallel lists with one entry per element; height is the row height in
   * pixels.
   */
  public class LINE {

    public float height;
    public ArrayList<Object> line = new ArrayList<>();
    public ArrayList<Integer> widthList = new ArrayList<>();
  }

  /**
   * Re-run whenever the text size changes so the sub paint stays at half the current size.
   */
  private void initPaint() {
    mCirclePaint = new Paint();
    mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mCirclePaint.setAntiAlias(true);
    mSubPaint = new Paint();
    mSubPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    mSubPaint.setAntiAlias(true);
    mSubPaint.setTextSize(getTextSize() / 2F);
    mSubPaint.setColor(textColor);
  }

  /**
   * Returns the live list, not a copy.
   */
  public ArrayList<LINE> getContentList() {
    return contentList;
  }

  @Override
  public void setTextSize(float size) {
    super.setTextSize(size);

    initPaint();
  }

  @Override
  public void setTextSize(int unit, float size) {
    super.setTextSize(unit, size);
    // This overload also resets the minimum height to the text size in pixels.
    minHeight = (int) getTextSize();

    initPaint();
  }

  /**
   * Creating locationList makes onDraw record text positions. Entities are scaled before
   * XesTextSpan receives them together with this view, and then the clickable movement method is
   * installed with normalListener.
   */
  public void setMutuallyText(List<MutuallyTextEntity> mTextList) {

    if (locationList == null) {
      locationList = new ArrayList<>();
    }
    locationList.clear();

    processText(mTextList);
    XesTextSpan.getInstance().getSpan(mContext, mTextList, this);
    setMovementMethod(ClickableMovementMethod.getInstance(normalListener));
  }

  private void processText(List<MutuallyTextEntity> mTextList) {
    if (mTextList == null || mTextList.size() == 0) {
      return;
    }
    float dm = mContext.getResources().getDisplayMetrics().density;
    for (MutuallyTextEntity entity : mTextList) {
      // Type 9 entities without zoom are scaled by density / 2, e.g. 200 by 100 at density 3
      // become 300 by 150.
      if (entity.getType() == 9 && !entity.isEnableZoom()) {
        int height = (int) (entity.getHeight() * dm / 2F);
        int width = (int) (entity.getWidth() * dm / 2F);
        entity.setWidth(width);
        entity.setHeight(height);
      }
    }
  }

  public XesTextSpan getXesTextSpan() {
    return XesTextSpan.getInstance();
  }

  /**
   * Defaults to 0 and is only stored and returned here.
   */
  private int maxImageWidthPx = 0;

  public void setMaxImageWidth(int widthPx) {
    maxImageWidthPx = widthPx;
  }

  public int getMaxImageWidthPx() {
    return maxImageWidthPx;
  }

  /**
   * Reused on every draw so that background spans do not allocate.
   */
  private Paint textBgColorPaint = new Paint();
  private Rect textBgColorRect = new Rect();

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean isTextView = true;

    // When obList is empty or holds only Strings, the touch is left unconsumed; otherwise TextView
    // handles it through the movement method.
    for (int i = 0; i < obList.size(); i++) {
      if (obList.get(i) instanceof String) {
        isTextView = true;
      } else {
        isTextView = false;
        break;
      }
    }
    if (isTextView) {
      return false;
    }
    return super.onTouchEvent(event);
  }
}
