/*
 * Answers membership and login questions from UserStore's user, config and token. A vip type of
 * exactly 1 is the only value counted as membership.
 */
package com.tordabex.home.Utils;

import com.tordabex.base.UserStore;

public class VipUtils {

    /** The signed-in user's membership: 1 for a member. */
    public static int getVipType() {
        return UserStore.getUser().getIsVip();
    }

    public static boolean isVip() {
        return getVipType() == 1;
    }

    /** Whether the server limits the membership parts of the app to members. */
    public static boolean isVipRestricted() {
        return UserStore.getConfig().isVipRestricted();
    }

    /** A user without membership. */
    public static boolean isFreeUser() {
        // Any value other than 1, such as 0 or 2, counts as free.
        return getVipType() != 1;
    }

    /** Whether someone has signed in, so that a login token is kept. */
    public static boolean isLoggedIn() {
        // Only a null token counts as logged out.
        return UserStore.getToken() != null;
    }
}
