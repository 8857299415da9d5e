package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import sdk.MainModuleProvider;

/**
 * The home module's pages for the main screen (AppContext.getMainModuleProvider(), reached through
 * CctvNavigator). The home tab is one HomeFragment kept for the life of the process, so the main
 * screen and the auto-login callbacks (relogin dialog) reach the instance that is shown; a refresh
 * request makes a new one. The module's only page is that device home (a list or snapshot tiles, as
 * the user last chose), so the pages a push opens outside the tabs get a HomeFragment of their own.
 */
public class HomeModuleProvider implements MainModuleProvider {

    private HomeFragment<?> homeFragment;

    @Override
    public synchronized Fragment createFragmentForMode(Bundle args, boolean refresh) {
        if (homeFragment == null || refresh) {
            homeFragment = new HomeFragment<>();
        }
        if (args != null && !homeFragment.isAdded()) {
            homeFragment.setArguments(args);
        }
        return homeFragment;
    }

    /** A page with nothing on it. */
    @Override
    public Fragment createEmptyFragment(Bundle args) {
        Fragment fragment = new Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Fragment createSnapshotFragment(Bundle args) {
        HomeFragment<?> fragment = new HomeFragment<>();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Fragment createMapFragment(Bundle args) {
        HomeFragment<?> fragment = new HomeFragment<>();
        fragment.setArguments(args);
        return fragment;
    }
}
