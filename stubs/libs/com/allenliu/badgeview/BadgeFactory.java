// Stand-in for BadgeView's BadgeFactory (com.allenliu.badgeview:library).
package com.allenliu.badgeview;

import android.content.Context;

public final class BadgeFactory {
    private BadgeFactory() {
    }

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
