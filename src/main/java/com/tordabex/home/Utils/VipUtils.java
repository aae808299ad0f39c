package com.tordabex.home.Utils;

import com.tordabex.base.UserStore;

public class VipUtils {

    /** The signed-in user's membership: 1 for a member. */
    public static int getVipType() {
        return UserStore.getUser().getIsVip();
    }

    /** Whether the signed-in user is a member. */
    public static boolean isVip() {
        return getVipType() == 1;
    }
}
