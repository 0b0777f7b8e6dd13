/*
 * Draws a sequence of Chinese characters with pinyin above each one, wrapping them into lines and
 * reporting taps on single characters. setTextData and the size setters mark the text as changed
 * and request layout. onMeasure then uses isLayoutChanged to decide whether measureTextView must
 * rebuild the FontLine list from the current measure specs and padding. onDraw walks those lines,
 * placing each character in a cell and its pinyin just above the cell. onTouchEvent tracks one
 * pointer against the touch slop, and on a release without movement it hit-tests the down point
 * against each label's own layout bounds.
 */
package com.evrirex.ui.widget.chinese;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;

import com.evrirex.ui.component.R;
import com.evrirex.ui.widget.chinese.font.TextData;
import com.evrirex.ui.widget.chinese.font.TextLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示中文和拼音
 */
public class ChineseFontView extends View {
	
	/**
	 * Shared by every instance and keyed by asset path; a failed load returns null without being
	 * stored, so the next call tries again.
	 */
	static private HashMap<String, Typeface> fontCache = new HashMap<String, Typeface>();
	
	static public Typeface getTypeface(Context context, String fontPath) {
		Typeface tf = fontCache.get(fontPath);
		if (tf == null) {
			try {
				tf = Typeface.createFromAsset(context.getAssets(), fontPath);
			} catch (Exception e) {
				return null;
			}
			fontCache.put(fontPath, tf);
		}
		return tf;
	}

	/**
	 * Holds Gravity flags; onDraw uses the vertical bits to place the whole block and the
	 * horizontal bits to place each line on its own.
	 */
	private int gravity;
	private boolean debugMode;
	private TextPaint stringPaint;
	private TextPaint pinyinPaint;
	private int stringColor;
	private int pinyinColor;
	
	private int spaceSizeX;		//汉字间的间距x
	private int spaceSizeY;		//汉字间的间距y
	private int pinSpacing;		//拼音和汉字的间距
	/**
	 * Widest or tallest character cell over the whole text; onDraw uses it as each cell's width
	 * and as the horizontal step between characters.
	 */
	private int fontHeight;		//整个字的高度
	private int charHeight;		//拼音的高度
	
	private TextData textData;
	
	/**
	 * Set by the setters and cleared by isLayoutChanged, so it forces exactly one rebuild on the
	 * next measure pass.
	 */
	private boolean textChange;
	/**
	 * Padding and measure specs from the last rebuild; measureTextView reads its inputs from these
	 * rather than from parameters.
	 */
	private int[] oldPadding;
	private int[] oldMeasure;
	/**
	 * Width and height from the last rebuild; onMeasure reports them again when nothing has
	 * changed.
	 */
	private int[] dimensions;
	private List<FontLine> fontLines;

	public ChineseFontView(Context context) {
		this(context, null);
	}

	public ChineseFontView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChineseFontView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        charBounds = new Rect();
		oldPadding = new int[4];
		oldMeasure = new int[2];
		dimensions = new int[2];
		fontLines = new ArrayList<FontLine>();
		TypedArray attrsArray =  context.obtainStyledAttributes(attrs, R.styleable.ChineseFontView);

		debugMode = attrsArray.getBoolean(R.styleable.ChineseFontView_debugMode, false);
		float stringSize = attrsArray.getDimension(R.styleable.ChineseFontView_stringSize, 12);
		float pinyinSize = attrsArray.getDimension(R.styleable.ChineseFontView_pinyinSize, 16);
		stringColor = attrsArray.getColor(R.styleable.ChineseFontView_stringColor, 0xff333333);
		pinyinColor = attrsArray.getColor(R.styleable.ChineseFontView_pinYinColor, 0xff333333);
		
		spaceSizeX = attrsArray.getDimensionPixelSize(R.styleable.ChineseFontView_spaceSizeX, 0);
		spaceSizeY = attrsArray.getDimensionPixelSize(R.styleable.ChineseFontView_spaceSizeY, 0);
		pinSpacing = attrsArray.getDimensionPixelSize(R.styleable.ChineseFontView_pinSpacing, 0);
		
		String strType = attrsArray.getString(R.styleable.ChineseFontView_strTypeface);
		attrsArray.recycle();

		stringPaint = new TextPaint();
		stringPaint.setColor(stringColor);
		stringPaint.setTextSize(stringSize);
		stringPaint.setAntiAlias(true);
		stringPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// The bold default stays in place when no font is found in the cache or assets.
		Typeface tf = ChineseFontView.getTypeface(getContext(), strType);
		if (tf != null) {
			stringPaint.setTypeface(tf);
		}

		pinyinPaint = new TextPaint();
		pinyinPaint.setColor(pinyinColor);
		pinyinPaint.setTextSize(pinyinSize);
		pinyinPaint.setAntiAlias(true);
	}

	/**
	 * One laid-out line, covering label indexes fromFont through stopFont inclusive, plus the
	 * pixel width those cells use.
	 */
	static class FontLine {
		private int lineSpace;
		private TextData textData;
		private int fromFont;
		private int stopFont;
		private int fontline;
		private int usewidth;
		public FontLine(TextData textData, int fromF, int stopF, int line, int uw) {
			this.textData = textData;
			this.fromFont = fromF;
			this.stopFont = stopF;
			this.fontline = line;
			this.usewidth = uw;
		}
		
		/**
		 * Computes the line's cell height as the larger of the widest character plus its x spacing
		 * and the text height plus its y spacing, over this line only, then caches it. A zero
		 * result is never cached, so it is worked out again on every call.
		 */
		public int getLineSpace(Paint stringPaint) {
			if (lineSpace > 0) {
				return lineSpace;
			}
			
			int saveX = 0, saveY = 0;
			for (int j = fromFont; j <= stopFont; j++) {
				TextLabel lable = textData.getLable(j);
				String text = lable.getString();
				int width = (int) stringPaint.measureText(text);
				int spaceX = lable.getFontSpaceX();
				width = width + spaceX;
				if (width > saveX) {
					saveX = width;
				}
				int sh = (int) (stringPaint.descent() - stringPaint.ascent() + 0.5f);
				int spaceY = lable.getFontSpaceY();
				sh = sh + spaceY;
				if (sh > saveY) {
					saveY = sh;
				}
			}
			lineSpace = Math.max(saveX, saveY);
			return lineSpace;
		}
		
		/**
		 * True when any label on the line has non-empty pinyin; the first line's result decides
		 * whether room is reserved above it.
		 */
		public boolean hasPinyin() {
			for (int j = fromFont; j <= stopFont; j++) {
				TextLabel lable = textData.getLable(j);
				String pinyin = lable.getPinyin();
				if (!TextUtils.isEmpty(pinyin)) {
					return true;
				}
			}
			return false;
		}
	}
	
	public float getTextSize() {
		return stringPaint.getTextSize();
	}

	private int mTouchSlop ;
	private LabelClickListener labelListener;

	public void setLabelClickListener(LabelClickListener listener) {
		this.labelListener = listener;
	}

	/**
	 * Zeroing fontHeight makes initFontBound measure again, and textChange makes the next
	 * onMeasure rebuild the lines.
	 */
	public void setStringSize(float stringSize) {
		stringPaint.setTextSize(stringSize);
		fontHeight = 0;
		charHeight = 0;
		textChange = true;
		if (getMeasuredWidth() >= 0 || getMeasuredHeight() >= 0) {
			requestLayout();
		}
	}
	
	public void setPinyinSize(float pinyinSize) {
		pinyinPaint.setTextSize(pinyinSize);
		fontHeight = 0;
		charHeight = 0;
		textChange = true;
		if (getMeasuredWidth() >= 0 || getMeasuredHeight() >= 0) {
			requestLayout();
		}
	}
	
	/**
	 * Only a redraw is needed, because gravity changes where lines are drawn but not how the text
	 * wraps.
	 */
	public void setGravity(int gravity) {
		if (this.gravity != gravity) {
			this.gravity = gravity;
			invalidate();
		}
	}
	
	public void setTextData(TextData textData) {
		fontHeight = 0;
		charHeight = 0;
		this.textData = textData;
		textChange = true;
		if (getMeasuredWidth() >= 0 || getMeasuredHeight() >= 0) {
			requestLayout();
		}
	}
	
	public void forceRefresh() {
		invalidate();
	}

	
	/**
	 * Returns true when the text, any padding value or either spec differs from the last snapshot.
	 * It then stores the new snapshot and clears textChange, so the same change is not reported
	 * twice.
	 */
	private boolean isLayoutChanged(int widthMeasureSpec , int heightMeasureSpec){
		boolean can_resize = textChange ||
								oldPadding[0] != getPaddingLeft()||
								oldPadding[1] != getPaddingTop() ||
								oldPadding[2] != getPaddingRight() ||
								oldPadding[3] != getPaddingBottom()||
								oldMeasure[0] != widthMeasureSpec||
								oldMeasure[1] != heightMeasureSpec;

		if(can_resize) {
			oldPadding[0] = getPaddingLeft();
			oldPadding[1] = getPaddingTop();
			oldPadding[2] = getPaddingRight();
			oldPadding[3] = getPaddingBottom();
			oldMeasure[0] = widthMeasureSpec;
			oldMeasure[1] = heightMeasureSpec;
			textChange = false;
		}
		return can_resize;
	}
	
	/**
	 * Skips the work once fontHeight is positive. With null or empty text fontHeight stays 0, so
	 * the loop runs again on each call.
	 */
	private void initFontBound() {
		if (fontHeight > 0 && charHeight >= 0) {
			return;
		}
		if (textData == null) {
			fontHeight = 0;
			charHeight = 0;
			return;
		}
		int length = textData.length();
		int saveX = 0, saveY = 0;
		for (int i = 0; i < length; i++) {
			TextLabel lable = textData.getLable(i);
			String text = lable.getString();
			int width = (int) stringPaint.measureText(text);
			int spaceX = lable.getFontSpaceX();
			if (debugMode && spaceX > 0) {
				lable.getFontSpaceX();
			}
			int fullWidth = width + spaceX;
			if (fullWidth > saveX) {
				saveX = fullWidth;
			}
			int sh = (int) (stringPaint.descent() - stringPaint.ascent() + 0.5f);
			int spaceY = lable.getFontSpaceY();
			int fullHeight = sh + spaceY;
			if (fullHeight > saveY) {
				saveY = fullHeight;
			}
			if (debugMode) {
				Log.i("debugMode", "width="+ width + " height="+ sh + " spaceX=" + spaceX+ " spaceY=" + spaceY);
			}
		}
		// Cells are square: for example, a widest width of 28 and a tallest height of 32 give a
		// fontHeight of 32.
		fontHeight = Math.max(saveX, saveY);
		charHeight = (int) (pinyinPaint.descent() - pinyinPaint.ascent() + 0.5f);
		if (debugMode) {
			Log.i("debugMode", "saveX=" + saveX+ " saveY=" + saveY + " fontHeight=" + fontHeight);
		}
	}
	
	/**
	 * The widest line's used width, without padding; it is 0 when no lines exist.
	 */
	public int getContentWidth() {
		int width = 0;
		for (FontLine line : fontLines) {
			width = Math.max(line.usewidth, width);
		}
		return width;
	}
	
	/**
	 * Adds every line's height plus one spaceSizeY per line. One spaceSizeY is removed again when
	 * the first line has no pinyin, which matches onDraw shifting the first line down only when it
	 * has pinyin.
	 */
	public int getContentHeight() {
		int height = 0;
		for (FontLine line : fontLines) {
			height += line.getLineSpace(stringPaint);
		}
		int size = fontLines.size();
		height += size * spaceSizeY;
		if (size > 0 && !fontLines.get(0).hasPinyin()) {
			height = height - spaceSizeY;
		}
		return height;
	}

	/**
	 * Rebuilds fontLines from the stored specs and padding, then fills dimensions. It must run
	 * after isLayoutChanged has stored the current values.
	 */
	public void measureTextView(){
		int widthMode = MeasureSpec.getMode(oldMeasure[0]);
		int widthSize = MeasureSpec.getSize(oldMeasure[0]);
		int heightMode = MeasureSpec.getMode(oldMeasure[1]);
		int heightSize = MeasureSpec.getSize(oldMeasure[1]);

		int width ;
		int height ;
		if(widthMode != MeasureSpec.UNSPECIFIED){
			width = widthSize;
		}else{
			// An unspecified size is treated as nearly unbounded, so lines then break only at
			// line-break labels.
			width = Integer.MAX_VALUE/4;
		}

		if(heightMode != MeasureSpec.UNSPECIFIED){
			height = heightSize;
		}else{
			height = Integer.MAX_VALUE/4;
		}

		int mainWidth = Math.max(width - oldPadding[0] - oldPadding[2] , 0);
		int length = textData != null ? textData.length() : 0;
		fontLines.clear();
		initFontBound();
		int fromF = 0, stopF, fontline = 0;
		// Greedy wrapping. The first character of a line is always taken, and later ones only
		// while they fit. For example, with mainWidth 100, fontHeight 30 and spaceSizeX 5, posx
		// goes 30, 65, 100, and the fourth character (135) starts a new line.
		while (fromF < length) {
			stopF = fromF;
			int posx = 0;
			boolean lineBreak = false;
			for (int i = fromF; i < length; i++) {
				TextLabel lable = textData.getLable(i);
				// The check comes before the first-character rule, so a marker at the start of a
				// line gives stopF = fromF - 1 and no line is added.
				if (lable.nextLine()) {
					stopF = i - 1;
					lineBreak = true;
					break;
				}
				if (i == fromF) {	//至少是一个字符
					posx = posx + fontHeight;
					stopF = i;
					continue;
				}
				if (posx + spaceSizeX + fontHeight > mainWidth) {
					break;
				}
				posx = posx + spaceSizeX + fontHeight;
				stopF = i;
			}
			// An empty run from a leading marker adds nothing and does not advance the line
			// counter.
			if (stopF >= fromF) {
				FontLine line = new FontLine(textData, fromF, stopF, fontline, posx);
				fontLines.add(line);
				fontline ++;
			}
			// 换行标记本身不参与显示，下一行从其后开始
			fromF = lineBreak ? stopF + 2 : stopF + 1;
		}
		int contentWidth = getContentWidth();
		int contentHeight = getContentHeight();
		// EXACTLY uses the given size; other modes wrap the content plus padding, capped at the
		// available size.
		if(widthMode == MeasureSpec.EXACTLY){

			dimensions[0] = widthSize;
		}else{

			dimensions[0] = contentWidth + oldPadding[0]  + oldPadding[2] ;
			if ( dimensions[0] > width) {
				dimensions[0] = width;
			}
		}

		if(heightMode == MeasureSpec.EXACTLY){
			dimensions[1] = heightSize;
		}else{
			dimensions[1] = contentHeight + oldPadding[1] + oldPadding[3];
			if (dimensions[1] > height) {
				dimensions[1] = height;
			}
		}

	}
    private Rect charBounds;
    
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Repeated passes with the same specs reuse the stored dimensions instead of wrapping the
		// text again.
		if(isLayoutChanged(widthMeasureSpec , heightMeasureSpec)){
			measureTextView();
		}

		setMeasuredDimension(dimensions[0], dimensions[1]);
	}


	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int length = fontLines.size();
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        int ch = getContentHeight();
        int top = 0;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
        case Gravity.TOP://其实跟默认是一样的
        default:
        	top = getPaddingTop();
            break;
        case Gravity.CENTER_VERTICAL:
        	// Centers the content and shifts it by half the difference in padding. For example,
        	// height 200, content 100, top padding 20 and bottom padding 10 give 100 - 50 + 10 - 5
        	// = 55.
        	top = (height / 2 - ch / 2 + getPaddingTop() / 2) - getPaddingBottom() / 2;
            break;
        case Gravity.BOTTOM:
        	top = height - ch - getPaddingBottom();
            break;
        }
		int size = fontLines.size();
		// Leaves a gap above the first line for its pinyin, which is drawn above each cell.
		if (size > 0 && fontLines.get(0).hasPinyin()) {
			top += spaceSizeY;
		}
        for (int i = 0; i < length; i++) {
        	FontLine fontLine = fontLines.get(i);
        	int fromF = fontLine.fromFont;
        	int stopF = fontLine.stopFont;
			int fontW = fontLine.getLineSpace(stringPaint);
        	int left = 0;
	        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
	        case Gravity.LEFT://其实跟默认是一样的
	        default:
	        	left = getPaddingLeft();
	            break;
	        case Gravity.CENTER_HORIZONTAL:
	        	// Each line is aligned on its own using its usewidth, so lines of different
	        	// lengths center separately.
	        	left = width / 2 - fontLine.usewidth / 2 + getPaddingLeft() / 2 - getPaddingRight() / 2;
	            break;
	        case Gravity.RIGHT:
	        	left = width - getPaddingRight() - fontLine.usewidth;
	            break;
	        }
        	for (int j = fromF; j <= stopF; j++) {
	        	TextLabel lable = textData.getLable(j);
	        	
	    		// A character cell is fontHeight wide and as tall as this line's height; both draw
	    		// calls receive the shared charBounds rect, which is reused for every label.
	    		charBounds.left = left;
		        charBounds.top = top; 
		        charBounds.right = charBounds.left + fontHeight;
		        charBounds.bottom = charBounds.top + fontW;
	    		if (lable.isVisible()) {
	    			stringPaint.setColor(stringColor);
		            lable.drawString(canvas, stringPaint, charBounds);
	    		}
	    		
		        // The pinyin box ends pinSpacing above the character cell and is charHeight tall.
		        charBounds.bottom = top - pinSpacing; 
		        charBounds.top = charBounds.bottom - charHeight;
		        if (lable.isVisible()) {
		        	pinyinPaint.setColor(pinyinColor);
		        	lable.drawPinyin(canvas, pinyinPaint, charBounds);
		        }
		        left = left + fontHeight + spaceSizeX;
	        }
	        // The step to the next line uses this line's own height, matching the per-line sum in
	        // getContentHeight.
	        top = top + fontW + spaceSizeY;
        }
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view does not consume the gesture.
		if (!isEnabled()) {
			return false;
		}
		int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Records the first pointer and the down point; the click test later uses this down
			// point, not the point of release.
			mPointerId = event.getPointerId(0);
			touchDownX = event.getX();
			touchDownY = event.getY();
			isUserSlop = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int index = event.findPointerIndex(mPointerId);
			// Once the movement passes the slop in either axis, the gesture stops counting as a
			// click until the next down event.
			if (!isUserSlop && index >= 0) {
				final float x = event.getX(index);
				final float y = event.getY(index);
				final float dx = Math.abs(x - touchDownX);
				final float dy = Math.abs(y - touchDownY);
				if (dx >= mTouchSlop || dy >= mTouchSlop) {
					isUserSlop = true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == mPointerId) {
				// When the tracked pointer lifts, tracking moves to the other of the first two
				// pointers.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mPointerId = event.getPointerId(newPointerIndex);
			}
			final int index = event.findPointerIndex(mPointerId);
			if (!isUserSlop && index >= 0) {
				final float x = event.getX(index);
				final float y = event.getY(index);
				final float dx = Math.abs(x - touchDownX);
				final float dy = Math.abs(y - touchDownY);
				if (dx >= mTouchSlop || dy >= mTouchSlop) {
					isUserSlop = true;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// A click fires only with a listener set and no slop crossed; every event is still
			// consumed, so later events reach this view.
			if (labelListener != null && !isUserSlop) {
				handleUserClick();
			}
		}
		}
		return true;
	}

	private boolean isUserSlop;

	private float touchDownX ;

	private float touchDownY;

	//处理用户点击事件
	private void handleUserClick() {
		TextLabel targetLabel = null;
		int length = textData != null ? textData.length() : 0;
		for (int i = 0; i < length; i++) {
			TextLabel label = textData.getLable(i);
			int left = label.getLayoutL();
			int top = label.getLayoutT();
			int right = label.getLayoutR();
			int bottom = label.getLayoutB();
			if (touchDownX >= left && touchDownX <= right
					&& touchDownY >= top && touchDownY <= bottom) {
				targetLabel = label;
				break;
			}
		}
		if (targetLabel != null && labelListener != null) {
			labelListener.onClickLabel(targetLabel);
		}
	}
	
	private int mPointerId = 0;

	/**
	 * Receives the label that was tapped, as found by handleUserClick.
	 */
	public interface LabelClickListener {
		void onClickLabel(TextLabel clickLabel);
	}
}
