// Stand-in for KunMinX's MutableResult: a LiveData that gives an observer only values set after it subscribed.
package com.kunminx.architecture.domain.message;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class MutableResult<T> extends MutableLiveData<T> {
    private int mVersion;

    @Override
    public void setValue(T value) {
        mVersion++;
        super.setValue(value);
    }

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        super.observe(owner, fresh(observer));
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        super.observeForever(fresh(observer));
    }

    /**
     * Wrappers are not remembered, so removeObserver with the caller's observer removes nothing
     * here, unlike the library.
     */
    private Observer<T> fresh(Observer<? super T> observer) {
        int subscribedAt = mVersion;
        return value -> {
            if (mVersion > subscribedAt) {
                observer.onChanged(value);
            }
        };
    }
}
