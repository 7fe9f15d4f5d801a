// Stand-in for KunMinX's State: an observable field a page's state view model exposes to its layout.
package com.kunminx.architecture.ui.state;

import androidx.databinding.ObservableField;

import java.util.Objects;

public class State<T> extends ObservableField<T> {
    private final boolean mIsDebouncing;

    public State(T value) {
        this(value, false);
    }

    /** With isDebouncing, setting the value already held notifies no one; without, every set notifies. */
    public State(T value, boolean isDebouncing) {
        super(value);
        mIsDebouncing = isDebouncing;
    }

    @Override
    public void set(T value) {
        boolean unchanged = Objects.equals(value, get());
        super.set(value);
        if (unchanged && !mIsDebouncing) {
            notifyChange();
        }
    }
}
