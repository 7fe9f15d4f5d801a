// Stand-in for TitleBar (com.hjq.bar): a bar with a left (back), a centred title and a right view.
package com.hjq.bar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private int mTitleIconWidth;
    private int mTitleIconHeight;
    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    /**
     * Only FrameLayout reads the attributes here, so a title or icons set in layout XML do not
     * appear, whereas the library reads its own attributes such as the title.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mLeftView = newView(context, Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mTitleView = newView(context, Gravity.CENTER, 0);
        mRightView = newView(context, Gravity.END | Gravity.CENTER_VERTICAL, padding);
        mLeftView.setOnClickListener(v -> { if (mListener != null) mListener.onLeftClick(this); });
        mTitleView.setOnClickListener(v -> { if (mListener != null) mListener.onTitleClick(this); });
        mRightView.setOnClickListener(v -> { if (mListener != null) mListener.onRightClick(this); });
    }

    private TextView newView(Context context, int gravity, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setTitleIconSize(int width, int height) {
        mTitleIconWidth = width;
        mTitleIconHeight = height;
        return this;
    }

    /** The icon stands before the title text, at the size set by setTitleIconSize (or its own). */
    public void setTitleIcon(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, mTitleIconWidth > 0 ? mTitleIconWidth : drawable.getIntrinsicWidth(),
                    mTitleIconHeight > 0 ? mTitleIconHeight : drawable.getIntrinsicHeight());
        }
        mTitleView.setCompoundDrawables(drawable, null, null, null);
    }

    public TitleBar setLeftIcon(int id) {
        return setIcon(mLeftView, id);
    }

    public TitleBar setRightIcon(int id) {
        return setIcon(mRightView, id);
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    private TitleBar setIcon(TextView view, int id) {
        view.setCompoundDrawablesWithIntrinsicBounds(id == 0 ? null : getContext().getDrawable(id), null, null, null);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }
}
