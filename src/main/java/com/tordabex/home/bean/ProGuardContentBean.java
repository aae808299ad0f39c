/*
 * An immutable pair of text and drawable resource id. ProGuardContentAdapter binds it, and through
 * that adapter so does MemberEvalutionAdapter.
 */
package com.tordabex.home.bean;

/**
 * A line of the membership page with its icon: a privilege, or a member's review.
 */
public class ProGuardContentBean {
    private final String text;
    private final int icon;

    public ProGuardContentBean(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }
}
