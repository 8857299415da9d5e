/*
 * Tests adding an access card from the hub's home. swipe() logs in to the hub through NetSDK and
 * sends a card-read request, so the card is waiting on the reader before addCard() opens the add
 * page; the waiting page is then expected to move straight on to the confirm page. addCard() picks
 * the only user on the associated-user page, passes that page's result back to the confirm page
 * and confirms. tipsAfterBack() counts the toasts shown after the waiting page is left with Back
 * and fully torn down.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail;

import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.HUB;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test.await;
import static com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcDeviceSettingActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.company.NetSDK.INetSDK;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcCardListActivity2;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity2Test;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.entity.arc.ArcUserBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import sdk.AppContext;

/** A card added from the hub's home: swiped on the hub's reader while the add page waits, confirmed, linked to a user. */
@RunWith(RobolectricTestRunner.class)
public class ArcAddNewCardActivityTest {

    /** A card held to the hub's reader. */
    private static void swipe(String cardId) {
        // Logs in with the hub's serial and admin credentials; the returned handle addresses the
        // transmit on the next line.
        long login = INetSDK.LoginEx2(HUB, 0, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex());
        // The card id is spliced between single quotes without escaping, so it must be plain text
        // such as C0FFEE01.
        String request = "{method:'accessCard.setReadCard',id:1,params:{cardId:'" + cardId + "'}}";
        // The hub's reply is written into the buffer but not read.
        INetSDK.TransmitInfoForWeb(login, request.getBytes(StandardCharsets.UTF_8), new byte[4096], 1000);
    }

    /** Home's add-card entry with a card on the reader: the confirm page, once the user is chosen on the user page. */
    private static ArcAddCardConfirmActivity<?> addCard(AlarmBoxArcHomeActivity2<?> home, String cardId) throws Exception {
        swipe(cardId);
        home.openAddCard();
        ArcAddNewCardActivity<?> waiting = next(home, ArcAddNewCardActivity.class);
        // The confirm page is expected to have been started by the waiting page itself once it
        // picked up the swiped card.
        ArcAddCardConfirmActivity<?> confirm = next(waiting, ArcAddCardConfirmActivity.class);
        assertEquals(cardId, ((TextView) confirm.findViewById(R.id.tv_card_id)).getText().toString());
        confirm.findViewById(R.id.tv_associated_users).performClick();
        // The request is peeked rather than taken, because next() on the following line consumes
        // it, and receiveResult later needs this same intent.
        Intent asked = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        ArcCardAssociatedUserActivity users = next(confirm, ArcCardAssociatedUserActivity.class);
        RecyclerView list = users.findViewById(R.id.user_recycler);
        // One user is expected; the card test creates a single user on the hub beforehand.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The RecyclerView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.getChildAt(0).performClick();
        // The user page and the confirm page were built separately, so the user page's result is
        // delivered to the confirm page by hand.
        shadowOf(confirm).receiveResult(asked, shadowOf(users).getResultCode(), shadowOf(users).getResultIntent());
        confirm.findViewById(R.id.btn_confirm).performClick();
        return confirm;
    }

    /** The add-card page left with Back before any card reached the reader: the tips shown after. */
    private static int tipsAfterBack(Intent add) throws Exception {
        // Clears earlier toasts so the count covers only this page.
        ShadowToast.reset();
        org.robolectric.android.controller.ActivityController<ArcAddNewCardActivity> waiting =
                org.robolectric.Robolectric.buildActivity(ArcAddNewCardActivity.class, add).setup();
        // Back is pressed and the activity is then paused, stopped and destroyed, as leaving the
        // page would do.
        waiting.get().onBackPressed();
        waiting.pause().stop().destroy();
        // Lets pending work run after the teardown, so a late tip would be counted.
        app.sdk.ScreensForTests.settle(10);
        return ShadowToast.shownToastCount();
    }

    @Test
    public void noCardTipStaysOffThePageTheUserWentBackTo() throws Exception {
        DeviceEntity hub = ArcDeviceSettingActivityTest.boundHub();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        // Areas must be loaded before the add-card entry is opened.
        await(() -> !home.getAreaList().isEmpty());
        home.openAddCard();
        // The first case takes the intent that the home itself started.
        assertEquals(0, tipsAfterBack(shadowOf(home).getNextStartedActivity()));
        // the same page opened from a user's page, as ArcEditUserActivity's add-card key opens it
        ArcUserBean user = new ArcUserBean();
        // Id 1 marks the intent as coming from an existing user's page.
        user.setId(1L);
        Bundle forUser = new Bundle();
        forUser.putSerializable("Arc_User_Bean", user);
        forUser.putSerializable(AppConstant.DEVICE, hub);
        // The user and hub ride inside the BUNDLE_KEY bundle, as the home's intent carries them.
        assertEquals(0, tipsAfterBack(new Intent(home, ArcAddNewCardActivity.class).putExtra(AppConstant.BUNDLE_KEY, forUser)));
    }

    @Test
    public void swipedCardIsLinkedToTheChosenUserButNotTwice() throws Exception {
        ArcUserBean guard = new ArcUserBean();
        guard.setName("guard");
        // The user is added on the hub before the home opens, so the associated-user page lists
        // exactly this one.
        AppContext.getDeviceService().addUser(HUB, "admin", "admin123", guard, 15000);
        DeviceEntity hub = ArcDeviceSettingActivityTest.boundHub();
        DeviceCaps caps = new Gson().fromJson(hub.getCaps(), DeviceCaps.class);
        // Card support is switched on only in the entity passed to the home; the device table is
        // not updated here.
        caps.setSupCard(true);
        hub.setCaps(new Gson().toJson(caps));
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, hub);
        AlarmBoxArcHomeActivity2<?> home = AlarmBoxArcHomeActivity2Test.start(AlarmBoxArcHomeActivity2.class, bundle);
        await(() -> !home.getAreaList().isEmpty());
        ArcAddCardConfirmActivity<?> confirm = addCard(home, "C0FFEE01");
        await(confirm::isFinishing);
        assertEquals(confirm.getString(R.string.emap_save_success), ShadowToast.getTextOfLatestToast());
        // The first user read back from the hub must hold the new card.
        ArcUserBean kept = AppContext.getDeviceService().getArcUsers(hub, 15000).get(0);
        assertEquals(java.util.Arrays.asList("C0FFEE01"), kept.getCard());
        // Adding the same card to the same user again is refused with request_card_error; the
        // returned page is not used.
        addCard(home, "C0FFEE01"); // the user holds it already
        assertEquals(home.getString(R.string.request_card_error), ShadowToast.getTextOfLatestToast());

        // the accessory tab's card entry lists it with its user
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = home.findViewById(R.id.jumpToCard);
        // The card entry becomes visible once the tab has loaded.
        await(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        ArcCardListActivity2 cards = next(home, ArcCardListActivity2.class);
        RecyclerView rows = cards.findViewById(R.id.rv_card_list);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        rows.measure(0, 0);
        // Laid out so the first row's child view exists for reading.
        rows.layout(0, 0, 1080, 2000);
        assertEquals("C0FFEE01", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_card_id)).getText().toString());
        // The row shows the card's linked user by name.
        assertEquals("guard", ((TextView) rows.getChildAt(0).findViewById(R.id.userName)).getText().toString());
    }
}
