/*
 * Robolectric tests drive the help list, help search, help document, About and FAQ screens. Each
 * test builds its own activities with setup() and checks either their views or the intent popped
 * from a shadow's started-activity queue. The About test writes an environment value to
 * preferences between two About pages, so only the second page is built after the change. Work
 * that answers from other threads is awaited either by polling a condition with ScreensForTests or
 * by pumping the main looper between real sleeps in settle.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.android.direct.EasyViewerPro.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.phone.help.NewHelperSearchActivity;
import android.app.Activity;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import router.RouteNavigator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Help and About from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class UniHelpAndAboutTest {
    @Test
    public void helpListsTheTopicsAndOpensSearch() {
        UniNewHelperActivity a = Robolectric.buildActivity(UniNewHelperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniNewHelperActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_help);
        // The count comes from the adapter and needs no layout; it expects exactly 13 topics.
        assertEquals(13, list.getAdapter().getItemCount());
        // laid out as a screen, the title keeps its bar's height and the topics show below it
        View root = a.getWindow().getDecorView();
        // A RecyclerView creates no child rows until it is measured and laid out, so getChildAt(0)
        // below would be null without these two steps; the decor view is sized as a 1080 by 1920
        // screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(list.getChildCount() > 0);
        // The first laid-out row must carry the bottom bar index string in its description view,
        // so the title bar above has not pushed the topics out of the list.
        assertEquals(a.getString(com.mm.android.mobilecommon.R.string.bottom_bar_index),
                ((TextView) list.getChildAt(0).findViewById(R.id.helper_item_desc)).getText().toString());

        a.findViewById(R.id.ll_search_head).performClick();
        // getNextStartedActivity pops the oldest intent that the activity recorded, so this checks
        // the search head's click and nothing started earlier.
        assertEquals(NewHelperSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndFiveLogoTapsShowTheDebugPanelOffTheOnlineCloud() {
        UniAboutActivity a = startAbout();
        String version = ((TextView) a.findViewById(R.id.version)).getText().toString();
        // the label and the app's version name
        assertEquals(a.getString(com.mm.android.mobilecommon.R.string.help_version_code) + "2.22.000", version);
        // With the default cloud environment, five taps on the logo must leave the debug panel
        // hidden.
        for (int i = 0; i < 5; i++) a.findViewById(R.id.log_enter).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.debug_container).getVisibility());

        // The test environment value is stored in preferences, and a new About page is started
        // afterwards so its tap count starts from zero.
        DssConfigPreferencesUtils.getInstance(a).setDebugDcloudTestEnvValue();
        a = startAbout();
        // Four taps must not be enough and the fifth must open the panel, which pins the threshold
        // at exactly five.
        for (int i = 0; i < 4; i++) a.findViewById(R.id.log_enter).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.debug_container).getVisibility());
        a.findViewById(R.id.log_enter).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.debug_container).getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.dcloud_environment_value)).getText().toString().startsWith("DCloudTest&&"));
    }

    private static UniAboutActivity startAbout() {
        // needShowUpgrade is passed as false for every About page these tests build.
        return Robolectric.buildActivity(UniAboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniAboutActivity.class).putExtra("needShowUpgrade", false)).setup().get();
    }

    /**
     * Pumps the main looper twenty times with a 50 ms real sleep between rounds, about one second
     * of wall time, so that results posted back from worker threads get run; idle() alone runs
     * only what is already queued.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void topicOpensItsDocumentAndSearchAsksOnlyWithAKeyword() throws Exception {
        UniNewHelperActivity help = Robolectric.buildActivity(UniNewHelperActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniNewHelperActivity.class)).setup().get();
        RecyclerView topics = help.findViewById(R.id.rv_help);
        // measure(0, 0) passes UNSPECIFIED specs, and the 4000-pixel layout height leaves room for
        // more than one row; findViewHolderForAdapterPosition returns null for a position that has
        // not been laid out.
        topics.measure(0, 0);
        topics.layout(0, 0, 1000, 4000);
        topics.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The document page is then built from this same intent, so it receives the extras the
        // topic put on it, including the title read at the assertion below.
        Intent doc = shadowOf(help).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), doc.getComponent().getClassName());
        WebViewActivity<?> page = Robolectric.buildActivity(WebViewActivity.class, doc).setup().get();
        app.sdk.ScreensForTests.waitUntil(() -> page.findViewById(R.id.error_view).getVisibility() == View.VISIBLE); // asked on a worker
        // The help-document server is out of reach here: the page says so instead of a blank view.
        assertEquals(doc.getStringExtra("webHelpDocumentTitle"), ((TextView) page.findViewById(R.id.title_center)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.error_view).getVisibility());
        assertEquals(page.getString(com.mm.android.mobilecommon.R.string.text_get_failed),
                ((TextView) page.findViewById(R.id.error_text)).getText().toString());

        NewHelperSearchActivity<?> search = Robolectric.buildActivity(NewHelperSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewHelperSearchActivity.class)).setup().get();
        EditText keyword = search.findViewById(R.id.cpet_helper_search_search_edit);
        // A keyword made only of spaces must leave the default tip showing. Because no view is
        // expected to change, the test waits a fixed time with settle instead of waiting for a
        // condition.
        keyword.setText("   ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_default_tip).getVisibility());
        // A real keyword must hide the default tip and, once the answer comes back, show the
        // no-result panel.
        keyword.setText("wifi");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.sdk.ScreensForTests.waitUntil(() -> search.findViewById(R.id.ll_no_search_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.ll_default_tip).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_no_search_result).getVisibility());
    }

    @Test
    public void faqRouteListsEachQuestionWithItsAnswer() {
        // BaseCustomView's help key sends the play error code; -2147483544 is explained by entry 1.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The route is built with the play error code as the int extra code and navigated from a
        // bare host activity, so the started intent is recorded on the host's shadow.
        RouteNavigator.getInstance().build("/MainModule/activity/ FagActivity").withInt("code", -2147483544).navigation(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FaqActvivity.class.getName(), intent.getComponent().getClassName());
        FaqActvivity faq = Robolectric.buildActivity(FaqActvivity.class, intent).setup().get();
        ListView list = faq.findViewById(R.id.list);
        String[] questions = faq.getResources().getStringArray(com.mm.android.mobilecommon.R.array.question);
        // The list must have exactly one row for each entry of the question array.
        assertEquals(questions.length, list.getAdapter().getCount());
        // getView with a null convertView inflates row 1 directly, so no layout pass is needed to
        // read its texts.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(questions[1], ((TextView) row.findViewById(R.id.question)).getText().toString());
        // The answer shown in a row must come from the same index of the answer array as its
        // question.
        assertEquals(faq.getResources().getStringArray(com.mm.android.mobilecommon.R.array.answer)[1],
                ((TextView) row.findViewById(R.id.answer)).getText().toString());
        // the Wi-Fi setup step's help (SmartConfigStep2Fragment) asks for entry 11, the Wi-Fi setup question
        RouteNavigator.getInstance().build("/MainModule/activity/ FagActivity").withInt("directP", 11).navigation(host);
        // Opened with directP 11, the page's row 11 must be a question that mentions Wi-Fi.
        FaqActvivity wifi = Robolectric.buildActivity(FaqActvivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListView wifiList = wifi.findViewById(R.id.list);
        assertTrue(((TextView) wifiList.getAdapter().getView(11, null, wifiList).findViewById(R.id.question)).getText().toString().contains("Wi-Fi"));
    }
}
