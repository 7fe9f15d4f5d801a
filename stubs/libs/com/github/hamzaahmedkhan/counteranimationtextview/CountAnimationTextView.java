// Stand-in for CounterAnimationTextView (com.github.hamzaahmedkhan:CounterAnimationTextView): a TextView counting from one number to another.
package com.github.hamzaahmedkhan.counteranimationtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountAnimationTextView extends AppCompatTextView {
    private long duration = 1000;
    private ValueAnimator animator;

    public CountAnimationTextView(Context context) {
        super(context);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountAnimationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountAnimationTextView setAnimationDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Shows from, then every whole number on the way to to, ending on to; a running count is cut short. */
    public void countAnimation(int from, int to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(from, to).setDuration(duration);
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        setText(String.valueOf(from));
        animator.start();
    }
}
