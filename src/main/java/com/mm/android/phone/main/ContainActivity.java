/*
 * Hosts one page fragment in a generic activity, picking it from the intent's "index_type" and
 * giving it the "index_params" bundle as arguments. Each time a fragment attaches, screen
 * orientation and keep-screen-on are set by whether it is a play-related page. Back presses go
 * first to a play page; otherwise the activity finishes, or pops back to the first page when a
 * playback page was pushed by an event. Event-bus messages can push that playback page, close the
 * activity, or pass device password and key changes to the base class. currentFragment is set in
 * initData, refreshed from the container in onBackPressed, and read by onActivityResult and the
 * event handler.
 */
package com.mm.android.phone.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.R;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.base.PlayPwdDialogFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.preview.BasePreviewFragment;

import event.PlayEvent;
import sdk.AppContext;
import app.contract3.TimeSearchView;

public class ContainActivity extends BasePlayActivity {
    /**
     * Set to true only when an event pushes a playback page, and nothing here resets it; it lets
     * back pop that page instead of finishing.
     */
    private boolean popOnBack;
    /**
     * The page in the content container. It is null when index_type matches no case, and the back
     * handler refreshes it from the container.
     */
    private Fragment currentFragment;
    private boolean fromPlayPage;

    /**
     * Commits only when currentFragment is non-null, judged by the field rather than the argument.
     * Every page goes on the back stack, including the first, so the stack count starts at 1.
     * commitAllowingStateLoss avoids the exception commit throws after state is saved.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (currentFragment != null) {
            fragmentTransaction.replace(R.id.content, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // The default -1 matches no case, so currentFragment stays null and showFragment adds
        // nothing.
        int indexType = getIntent().getIntExtra("index_type", -1);
        boolean fromHomePage = getIntent().getBooleanExtra("from_home_page", false);
        fromPlayPage = getIntent().getBooleanExtra("is_from_play_page", false);
        boolean fromVto = false;
        if (getIntent().getBundleExtra("index_params") != null) {
            // vto_push_flag defaults to false when absent; it only affects case 3.
            fromVto = getIntent().getBundleExtra("index_params").getBoolean("vto_push_flag");
        }
        currentFragment = null;

        // index_type selects the page hosted by this activity
        switch (indexType) {
            case 1:
                currentFragment = AppContext.getPageProvider().getPlaybackFragment(new Bundle());
                break;

            case 2:
                currentFragment = AppContext.getPageProvider().getDeviceAddFragment(new Bundle());
                break;

            case 4:
                currentFragment = AppContext.getPageProvider().getAccountManagerFragment();
                break;

                case 6:
                    currentFragment = AppContext.getPageProvider().getCloudLocationFragment();
                    break;


            case 14:
                currentFragment = AppContext.getPageProvider().getEditDeviceFragment(null);
                break;
            case 13:
                currentFragment =AppContext.getPageProvider().getEditGroupFragment();
                break;
            case 8:
                currentFragment = AppContext.getPageProvider().getDeviceListFragment();
                break;
            case 11:
                currentFragment = AppContext.getPageProvider().getAddGroupFragment();
                break;
            case 0:
                currentFragment = AppContext.getPageProvider().getIpcPreviewFragment(null);
                // The talking flag follows from_home_page, and the cloud flag comes from
                // "from_home_history_play", which defaults to false.
                if (currentFragment instanceof BasePreviewFragment) {
                    ((BasePreviewFragment) currentFragment).setTalkingFlag(fromHomePage);
                    boolean fromHomeHistoryPlay = getIntent().getBooleanExtra("from_home_history_play", false);
                    ((BasePreviewFragment) currentFragment).setCloudFlag(fromHomeHistoryPlay);
                }
                break;
            case 3:
                currentFragment = AppContext.getPageProvider().getNvrPreviewFragment(null);
                // Talking is turned on for NVR preview unless the page was opened from a VTO push,
                // in which case the flag is left as the provider set it.
                if (currentFragment instanceof BasePreviewFragment && !fromVto) {
                    ((BasePreviewFragment) currentFragment).setTalkingFlag(true);
                }
                break;
            case 5:
                currentFragment = AppContext.getPageProvider().getRecordPlaybackFragment();
                break;
            case 10:
                currentFragment = AppContext.getPageProvider().getDoorbellBindFragment();
                break;
            case 12:
                currentFragment = AppContext.getPageProvider().getLocalFilesFragment();
                break;
        }

        if (currentFragment != null) {
            // Fragment.setArguments replaces any arguments the provider set, and index_params may
            // be null.
            currentFragment.setArguments(getIntent().getBundleExtra("index_params"));
        }
        showFragment(currentFragment);
    }

    @Override
    protected void initLayout() {
        // The imported R belongs to the material library, so the app's own R is named in full for
        // the layout.
        setContentView(com.mm.android.direct.EasyViewerPro.R.layout.contain_layout);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever page currentFragment last pointed at, which onBackPressed may
        // have refreshed.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);

        // play related pages may rotate; other pages are locked to portrait unless in tablet mode
        if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment || AppContext.getPlayProvider().isPlayFragment(fragment) || fragment instanceof CloudPwdDialogFragment || fragment instanceof AddGroupLandDialogFragment || fragment instanceof TimeSearchView || fragment instanceof PlayPwdDialogFragment) {
            // Phones follow the sensor for these pages; on a pad the orientation is left
            // unchanged.
            if (!AppContext.getAppProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            // Only full play pages keep the screen on; play dialogs such as PlayPwdDialogFragment
            // rotate freely but leave the flag unchanged.
            if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Runs after the sensor setting, so on phones it overrides it for pages the play
            // provider reports as portrait.
            if (AppContext.getPlayProvider().isPortraitFragment(fragment) && !AppContext.getAppProvider().isPad()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        } else {
            // A ProgressDialogFragment does not force portrait, so showing one over a landscape
            // play page does not rotate it, though the screen-on flag below is still cleared.
            if (!AppContext.getAppProvider().isPad() && !(fragment instanceof ProgressDialogFragment)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onBackPressed() {
        // Read again from the container because the back stack may have changed the visible page
        // since initData.
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        // A play page consumes back in landscape (it turns to portrait).
        if (currentFragment instanceof BasePlayFragment && ((BasePlayFragment) currentFragment).onBackPressed()) {
            return;
        }
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // Otherwise back is handled entirely here, and super is not called. The back stack is popped
        // only in the playback case below.
        if (currentFragment == null || count <= 0) {
            this.finish();
        } else {
            // Example: the first page leaves count at 1, and a playback page pushed by
            // GO_MAIN_PAGE_ACTION makes it 2; back then pops to count 1 and the first page shows
            // again.
            if (currentFragment instanceof BasePlaybackFragment && popOnBack && count > 1) {
                getSupportFragmentManager().popBackStack();
            } else if (currentFragment instanceof LocalFileFragment && fromPlayPage) {
                AppContext.getPageProvider().backToPlayPage(this);
                this.finish();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent eventCenter) {
        // The base class handles the event first, then this activity adds its own reactions.
        super.onMessageEvent(eventCenter);
        if (eventCenter instanceof DMSSCommonEvent) {
            String tag = eventCenter.getCode();
            // DMSS event codes are compared ignoring case, while the PlayEvent codes below use
            // exact equals.
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(tag)) {
                Bundle bundle = ((DMSSCommonEvent) eventCenter).getBundle();
                String dateFromParam = bundle.getString("data_form_param");
                // Only a "data_form_param" naming preview_nav or door pushes a playback page;
                // other sources are ignored.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dateFromParam) || PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dateFromParam)) {
                    Fragment fragment = AppContext.getPageProvider().getPlaybackFragment(bundle);
                    // Set before the push so that back pops this page; showFragment adds nothing
                    // if no page is hosted.
                    popOnBack = true;
                    showFragment(fragment);
                }
            } else if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(tag) || DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(tag)) {
                // Another play page starting, or a device being deleted, closes the activity only
                // while it hosts a preview page.
                if (currentFragment != null && currentFragment instanceof BasePreviewFragment) {
                    this.finish();
                }
            } else if (DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START.equalsIgnoreCase(tag)) {
                if (currentFragment != null && AppContext.getNavigationProvider().isAlarmBoxFragment(currentFragment)) {
                    this.finish();
                }
            } else if (DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(tag)) {
                // Opening device management or door access always closes this activity, whatever
                // page it hosts.
                this.finish();
            } else if (DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START.equalsIgnoreCase(tag)) {
                this.finish();
            }
        } else if (eventCenter instanceof PlayEvent) {
            String tag = eventCenter.getCode();
            if (PlayEvent.CHANGE_PSK.equals(tag)) {
                Bundle bundle = ((PlayEvent) eventCenter).getBundle();
                // Bundle.getInt returns 0 when "integer_param" is missing; the setters store the
                // new credential in BasePlayActivity and mark it as changed.
                setDeviceId(bundle.getInt("integer_param"));
                setPsk(bundle.getString("string_param"));
                setChangePsk(true);
            } else if (PlayEvent.CHANGE_PWD.equals(tag)) {
                Bundle bundle = ((PlayEvent) eventCenter).getBundle();
                setDeviceId(bundle.getInt("integer_param"));
                setPwd(bundle.getString("string_param"));
                setChangePwd(true);
            }
        }
    }
}
