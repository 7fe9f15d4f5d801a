// Stand-in for XPopup's XPopupUtils (com.github.li-xiaojun:XPopup).
package com.lxj.xpopup.util;

import android.view.View;

public final class XPopupUtils {
    private XPopupUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
