/*
 * Robolectric tests exercise the Me tab that AppContext's fragment provider returns, either
 * attached to a bare AppCompatActivity or shown inside the main screen. A test clicks an entry,
 * pops the resulting intent from a shadow, and may then build the target activity from that intent
 * to check what it shows. Account state is set through UserAccountInfoActivityTest.signIn and, for
 * maintenance services, through the CloudServer singleton. The cached tab in
 * MyApplication.settingFragment is cleared around each test. Files the tab reads, such as a
 * recording or a head picture, are written before the tab is created.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.mm.android.direct.EasyViewerPro.R;
import app.sdk.ScreensForTests;
import com.mm.android.devicemodule.devicemanager_phone.p_home.GenerateDevicecardActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceShareActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SharePreferenceEngine;
import util.CountryUtil;
import com.mm.android.phone.account.UserAccountInfoActivityTest;
import com.mm.android.phone.account.QRCodeActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.me.checkTool.CheckToolActivity;
import com.mm.android.phone.more.PasswordSettingActivity;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import sdk.AppContext;

/** The Me tab, as the main screen's fragment provider gives it: each entry opens its page. */
@RunWith(RobolectricTestRunner.class)
public class UniSettingFragmentTest {
    @Before
    @After
    public void dropTheCachedTab() {
        MyApplication.settingFragment = null;
    }

    @Test
    public void entriesOpenTheirPages() throws Exception {
        // a recording kept in the app's folder (whose path has dots in it): its thumbnail and its .dav
        java.io.File videos = new java.io.File(com.mm.android.mobilecommon.utils.SDCardUtil.getAppSDCardPath() + "/snapshot/video/");
        videos.mkdirs();
        java.io.File recording = new java.io.File(videos, "20261217120000.dav");
        new java.io.File(videos, "20261217120000.jpg").createNewFile();
        recording.createNewFile();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment me = AppContext.getFragmentProvider().getPersonalFragment();
        // commitNow attaches the fragment synchronously, so requireView works right away; the
        // looper idle that follows runs the work the fragment posted while it was created.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // entries and pages are parallel arrays: clicking entries[i] must start pages[i], so any
        // change must keep their order and length in step.
        int[] entries = {R.id.general_setting, R.id.pwd_protect, R.id.user_card, R.id.help, R.id.suggestion_feedback, R.id.about, R.id.check_tool};
        Class<?>[] pages = {UniGeneralSettingActivity.class, PasswordSettingActivity.class, QRCodeActivity.class,
                UniNewHelperActivity.class, UniFeedbackActivity.class, UniAboutActivity.class, CheckToolActivity.class};
        for (int i = 0; i < entries.length; i++) {
            View entry = me.requireView().findViewById(entries[i]);
            entry.performClick();
            // Each click pops exactly one intent, which keeps the queue aligned with the loop
            // index.
            android.content.Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(pages[i].getName(), started.getComponent().getClassName());
            if (pages[i] == QRCodeActivity.class) {
                // signed out, the card names no account: no "null" in its line
                QRCodeActivity card = Robolectric.buildActivity(QRCodeActivity.class, started).setup().get();
                android.widget.TextView content = card.findViewById(R.id.icon_user_content_tv);
                // The card's text is filled in asynchronously, so the test waits until it is
                // non-empty before checking it for the word null.
                app.sdk.ScreensForTests.await(() -> content.getText().length() > 0);
                String line = content.getText().toString();
                org.junit.Assert.assertFalse(line, line.contains("null"));
            }
        }
        // the privacy page's improvement plan switch shows and keeps the stored consent
        me.requireView().findViewById(R.id.mine_setting_privacy).performClick();
        Intent privacyPage = shadowOf(host).getNextStartedActivity();
        assertEquals(UniPrivacyActivity.class.getName(), privacyPage.getComponent().getClassName());
        UniPrivacyActivity privacy = Robolectric.buildActivity(UniPrivacyActivity.class, privacyPage).setup().get();
        View plan = privacy.findViewById(R.id.iv_user_improvement_plan);
        // The switch must first reflect the stored privacy status; after one click the stored
        // value must follow the switch, so a tap both changes the view and saves.
        assertEquals(SharePreferenceEngine.getPrivacyStatus(privacy), plan.isSelected());
        plan.performClick();
        assertEquals(plan.isSelected(), SharePreferenceEngine.getPrivacyStatus(privacy));
        // the more functions page's rows open their guides
        me.requireView().findViewById(R.id.more_func).performClick();
        Intent morePage = shadowOf(host).getNextStartedActivity();
        assertEquals(UniMoreFuncActivity.class.getName(), morePage.getComponent().getClassName());
        UniMoreFuncActivity more = Robolectric.buildActivity(UniMoreFuncActivity.class, morePage).setup().get();
        more.findViewById(R.id.alexa).performClick();
        Intent guide = shadowOf(more).getNextStartedActivity();
        assertEquals(com.mm.android.base.views.WebViewActivity.class.getName(), guide.getComponent().getClassName());
        // The Alexa row opens the web page with a URL ending in guide_alexa.html and passes its
        // title as a string resource id under title_center, not as text.
        org.junit.Assert.assertTrue(guide.getStringExtra("URL").endsWith("guide_alexa.html"));
        assertEquals(R.string.me_more_func_alexa, guide.getIntExtra("title_center", 0));
        // local files and favourites are pages of the page host
        int[] hosted = {R.id.my_file_tv, R.id.favorite_ll};
        int[] indexTypes = {6, 8};
        for (int i = 0; i < hosted.length; i++) {
            me.requireView().findViewById(hosted[i]).performClick();
            android.content.Intent page = shadowOf(host).getNextStartedActivity();
            assertEquals(ContainActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(indexTypes[i], page.getIntExtra("index_type", -1));
        }
        // the recent recording plays its own file
        app.sdk.ScreensForTests.await(() -> me.requireView().findViewById(R.id.item_picture_video_img_root) != null);
        me.requireView().findViewById(R.id.item_picture_video_img_root).performClick();
        // The player is started through the application context, so its intent is read from the
        // application's shadow, not the host's.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The fileName extra must be the path of the .dav itself, not of its .jpg cover.
        assertEquals(recording.getPath(), play.getStringExtra("fileName"));
    }

    @Test
    public void signedInWithNoUpgradeOfferTheTabSharesAndCardsWithNoDeviceOnHome() throws Exception {
        // Privacy is agreed and the first-time video guidance is turned off so that neither dialog
        // appears on the main screen. Sticky events are cleared so that the wait below can only be
        // satisfied by an event this main screen posts.
        Application application = RuntimeEnvironment.getApplication();
        CountryUtil.setPrivacyAgreed(application, true);
        DssConfigPreferencesUtils.getInstance(application).setFirstTimeVideoGuidance(false);
        EventBus.getDefault().removeAllStickyEvents();
        UserAccountInfoActivityTest.signIn("h40-me@example.com");
        // the head picture the account page saved (under the account's numeric id) heads the tab
        saveHeadPicture(application);
        Intent intent = new Intent(application, CCTVMainActivity.class)
                .putExtra("Position", -1).putExtra(AppConstant.BUNDLE_KEY, new Bundle());
        // These are the same Position and empty-bundle extras CCTVMainActivityTest uses to start
        // the main screen.
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class, intent).setup();
        try {
            // the main screen learns that this account has no upgrade offer before the Me tab is first shown
            ScreensForTests.waitUntil(() -> EventBus.getDefault().getStickyEvent(DMSSCommonEvent.class) != null);
            main.get().findViewById(R.id.menu_me).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            android.widget.ImageView head = main.get().findViewById(R.id.logined_icon);
            // The head view holds a BitmapDrawable only once the saved picture has been loaded,
            // which happens asynchronously.
            ScreensForTests.waitUntil(() -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            org.junit.Assert.assertTrue(head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            main.get().findViewById(R.id.device_share_ll).performClick();
            assertEquals(HomeDeviceShareActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
            // Home shows no device: the card page opens with none
            main.get().findViewById(R.id.create_device_card_ll).performClick();
            Intent card = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(GenerateDevicecardActivity.class.getName(), card.getComponent().getClassName());
            // The devices extra is read as a serializable List; with no device on Home it must be
            // empty.
            assertEquals(0, ((List<?>) card.getSerializableExtra("devices")).size());
        } finally {
            // The main screen is paused, stopped and destroyed even when an assertion in the try
            // block fails.
            main.pause().stop().destroy();
        }
    }

    /** The head picture the account page saves, under the signed-in account's numeric id. */
    private static void saveHeadPicture(Application application) {
        // READ_MEDIA_IMAGES is granted through the shadow before the picture is saved.
        shadowOf(application).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        // The file is the user id followed by .0, placed under the thumbnail path, and holds a
        // blank 64 by 64 ARGB_8888 bitmap.
        com.mm.android.mobilecommon.utils.CommonHelper.savePhotoToLocal(new java.io.File(
                com.mm.android.mobilecommon.utils.SDCardUtil.getThumbPath(),
                AppContext.getUserProvider().getUserInfo().getUserId() + ".0").getPath(),
                android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888));
    }

    /** Account A, who has a head picture, signs out on the account page; B, who has none, signs in: the tab shows no picture of A. */
    @Test
    public void theNextAccountIsNotShownWithThePreviousOnesPicture() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        UserAccountInfoActivityTest.signIn("w20-first@example.com");
        saveHeadPicture(application);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment me = AppContext.getFragmentProvider().getPersonalFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        android.widget.ImageView head = me.requireView().findViewById(R.id.logined_icon);
        // The first account's picture must be on screen before sign-out, so that the final check
        // shows it was replaced and not simply never loaded.
        ScreensForTests.waitUntil(() -> head.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // The account page is opened with from set to 0, and sign-out is confirmed by clicking the
        // view that carries the confirm text in the latest dialog.
        com.mm.android.phone.account.UserAccountInfoActivity account = Robolectric.buildActivity(com.mm.android.phone.account.UserAccountInfoActivity.class,
                new Intent(application, com.mm.android.phone.account.UserAccountInfoActivity.class).putExtra("from", "0")).setup().get();
        account.findViewById(R.id.account_logout).performClick();
        ScreensForTests.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                account.getString(R.string.common_confirm)).performClick();
        // The test waits for the account page to finish before the second account signs in.
        ScreensForTests.waitUntil(account::isFinishing);
        UserAccountInfoActivityTest.signIn("w20-second@example.com");
        // Pausing and resuming the host lets the tab refresh for the new account, and settle(3)
        // lets any loading finish. The head must then be the me_body_account resource drawable,
        // not a bitmap.
        host.pause().resume();
        ScreensForTests.settle(3);
        assertEquals(R.drawable.me_body_account, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void maintenanceServicesListTheCompaniesHoldingTheAccountsDeposits() throws Exception {
        UserAccountInfoActivityTest.signIn("h40-owner@example.com");
        // The company account is registered with the telephone that is checked later. A device is
        // bound to the owner and then deposited with the company, so the company becomes the one
        // maintenance service the page lists.
        com.cloud.server.CloudServer cloud = com.cloud.server.CloudServer.instance();
        cloud.register("h40-guards@example.com", "x", "h40-guards@example.com", "5550101");
        cloud.bindDevice("h40-owner@example.com", "STANDINNVR0001", "Recorder", "admin", "admin123", 1, 4);
        cloud.depositDevice("h40-owner@example.com", "STANDINNVR0001", "h40-guards@example.com", 30, "live");
        MaintainServiceActivity<?> page = Robolectric.buildActivity(MaintainServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintainServiceActivity.class)).setup().get();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.rv_maintain_service);
        // The list fills asynchronously. Once it has rows there must be exactly one, and the
        // no-data view must be hidden.
        ScreensForTests.waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.ll_no_data).getVisibility());
        com.mm.android.mobilecommon.entity.MaintainServiceInfo company =
                ((com.mm.android.phone.adapter.MaintainServiceAdapter) list.getAdapter()).getData(0);
        assertEquals("h40-guards@example.com", company.getCompanyEmail());
        assertEquals("5550101", company.getCompanyTelephone());
        // the row shows the company's contacts under its name
        ScreensForTests.waitUntil(() -> ScreensForTests.withText(list, "5550101") != null);
        org.junit.Assert.assertTrue(ScreensForTests.withText(list, "5550101").isShown());
    }
}
