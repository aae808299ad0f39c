/*
 * Hosts HomeMainFragment on a screen of its own, inside home_main_container of activity_home_main.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tordabex.base.BaseActivity;
import com.tordabex.home.main.HomeMainFragment;
import com.toolbox.kf.R;

/**
 * Shows the "TK工具" tab on a screen of its own.
 */
public class HomeMainActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        // Only on a first creation: after recreation the fragment manager restores the fragment it
        // already holds, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_main_container, new HomeMainFragment())
                    .commit();
        }
    }
}
