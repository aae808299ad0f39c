/*
 * Host ranking screen: start opens it, and onCreate puts a new HostRankFragment straight into the
 * window's content view, with no layout of its own.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.main.HostRankFragment;

/**
 * The ranking of hosts: hosts HostRankFragment, whose back icon closes this screen.
 */
public class HomeTheHostActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeTheHostActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, when the fragment manager already restores the fragment in place.
        if (savedInstanceState == null) {
            // A fresh fragment each time: the shared getInstance() one would keep the last
            // screen's region and paging cursor.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HostRankFragment()).commit();
        }
    }
}
