// Stand-in for XPopup's ConfirmPopupView (com.github.li-xiaojun:XPopup): a centered dialog with title, content and two buttons.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;

/** The bound layout names its views tv_title, tv_content, tv_cancel and tv_confirm. */
public class ConfirmPopupView extends BasePopupView {
    private final int bindLayoutId;
    private TextView titleTextView;
    private TextView contentTextView;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        titleTextView = findViewById(id("tv_title"));
        contentTextView = findViewById(id("tv_content"));
        for (String button : new String[]{"tv_cancel", "tv_confirm"}) {
            View view = findViewById(id(button));
            // Buttons only dismiss here; XPopup's version also runs its cancel or confirm
            // listener.
            if (view != null) view.setOnClickListener(v -> {
                if (Boolean.TRUE.equals(popupInfo.autoDismiss)) dismiss();
            });
        }
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getContentTextView() {
        return contentTextView;
    }
}
