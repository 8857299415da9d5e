/*
 * Declares fragment factories that each take a Bundle of arguments, raw Class getters for the
 * player, setup and guide activities, and registerHandler, which takes a String key and value with
 * an android Handler.
 */
package app.player.provider;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Provider interface for creating fragments and resolving activity classes.
 */
public interface FragmentFactoryProvider extends IBaseProvider {

    Fragment createPlaybackControlFragment(Bundle args);

    Fragment createGuideFragment(Bundle args);

    Class getPlayerClass();

    void registerHandler(String key, String value, Handler handler);

    Class getSetupActivityClass();

    Class getGuideActivityClass();

    Fragment createMultiWindowFragment(Bundle args);

    /**
     * The only factory here with an extra argument, the hidden flag.
     */
    Fragment createFragmentWithAnimation(Bundle args, boolean hidden);
}
