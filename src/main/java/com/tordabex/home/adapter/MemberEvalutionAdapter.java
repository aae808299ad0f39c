/*
 * Binds reviews exactly as ProGuardContentAdapter binds privileges, using the caller's layout.
 */
package com.tordabex.home.adapter;

/**
 * The members' reviews, each with its avatar.
 */
public class MemberEvalutionAdapter extends ProGuardContentAdapter {

    public MemberEvalutionAdapter(int layoutRes) {
        super(layoutRes);
    }
}
