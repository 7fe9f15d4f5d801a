// Stand-in for SplitEditText (com.github.jenly1314:splitedittext): an EditText drawn as one box per character.
package com.king.view.splitedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The number of boxes is the android:maxLength of the layout, 6 without one. */
public class SplitEditText extends AppCompatEditText {
    private static final int DEFAULT_COUNT = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextInputListener listener;

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SplitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (maxLength() <= 0) {
            List<InputFilter> filters = new ArrayList<>(Arrays.asList(getFilters()));
            filters.add(new InputFilter.LengthFilter(DEFAULT_COUNT));
            setFilters(filters.toArray(new InputFilter[0]));
        }
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
    }

    private int maxLength() {
        for (InputFilter filter : getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) return ((InputFilter.LengthFilter) filter).getMax();
        }
        return 0;
    }

    public void setOnTextInputListener(OnTextInputListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (listener == null) return;
        String content = text.toString();
        listener.onTextInputChanged(content, content.length());
        if (content.length() == maxLength()) listener.onTextInputCompleted(content);
    }

    /**
     * Draws only rounded boxes with light-grey borders, using the text colour for the focused box;
     * the library's own attributes for border colours and border styles are not read by this stub.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = maxLength();
        float space = 8 * getResources().getDisplayMetrics().density;
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - space * (count - 1)) / count;
        float top = getPaddingTop() + boxPaint.getStrokeWidth();
        float bottom = getHeight() - getPaddingBottom() - boxPaint.getStrokeWidth();
        textPaint.setTextSize(getTextSize());
        textPaint.setTypeface(getTypeface());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        CharSequence text = getText() != null ? getText() : "";
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + i * (width + space);
            box.set(left, top, left + width, bottom);
            boxPaint.setColor(i == text.length() && isFocused() ? getCurrentTextColor() : Color.LTGRAY);
            canvas.drawRoundRect(box, 8, 8, boxPaint);
            if (i < text.length()) {
                canvas.drawText(text, i, i + 1, box.centerX(), box.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
            }
        }
    }

    public interface OnTextInputListener {
        void onTextInputChanged(String text, int length);

        /** The text fills every box. */
        void onTextInputCompleted(String text);
    }
}
