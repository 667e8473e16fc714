/*
 * Launcher activity whose entire content is one BaiduMapFragment.
 */
package com.valmeto.gddaohang.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valmeto.gddaohang.ui.fragment.BaiduMapFragment;

public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment by itself, so adding
        // another here would stack a second map on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new BaiduMapFragment())
                    .commit();
        }
    }
}
