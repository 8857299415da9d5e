package sdk;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.account.AccountService;
import app.account.UniAccountProvider;
import app.player.provider.AppSessionProvider;
import app.player.provider.DownloadTaskProvider;
import app.player.provider.FragmentProvider;
import app.player.provider.NavigationProvider;
import app.player.provider.PreferenceProvider;
import app.player.provider.ServerListProvider;
import app.player.provider.UiActionProvider;
import app.provider.AlarmPushProvider;
import app.provider.ChannelMessageProvider;
import app.sdk.DeviceService;
import services.EventReportService;

/**
 * The app's service locator: one getter per service. Each getter hands out the single instance of
 * the implementation registered for its interface (see {@link ServiceRegistry}); the instance is
 * created on first use.
 */
public final class AppContext {

    /** Creates the implementation of one service. */
    public interface Factory<T> {
        T create(Context context);
    }

    private static final Map<Class<?>, Factory<?>> FACTORIES = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();
    private static volatile Context appContext;

    private AppContext() {
    }

    /** Keeps the application context that the factories get. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return appContext;
    }

    /** Names the implementation of a service; an instance made before is dropped. */
    public static <T> void register(Class<T> type, Factory<? extends T> factory) {
        FACTORIES.put(type, factory);
        INSTANCES.remove(type);
    }

    public static boolean isRegistered(Class<?> type) {
        return FACTORIES.containsKey(type);
    }

    public static <T> T get(Class<T> type) {
        Object service = INSTANCES.get(type);
        if (service == null) {
            synchronized (AppContext.class) {
                service = INSTANCES.get(type);
                if (service == null) {
                    Factory<?> factory = FACTORIES.get(type);
                    if (factory == null) {
                        throw new IllegalStateException("No implementation registered for " + type.getName());
                    }
                    service = factory.create(appContext);
                    INSTANCES.put(type, service);
                }
            }
        }
        return type.cast(service);
    }

    /** Application context, app type and mode, screen class, client and platform info. */
    public static AppSessionProvider getAppProvider() {
        return get(AppSessionProvider.class);
    }

    /** Stored settings, build and environment switches. */
    public static PreferenceProvider getPreferenceProvider() {
        return get(PreferenceProvider.class);
    }

    /** Account names by platform type, account e-mail, country, policy pages. */
    public static AccountService getAccountProvider() {
        return get(AccountService.class);
    }

    /** The signed-in user: session, token, user info, sign-in, register and account changes. */
    public static UniAccountProvider getUserProvider() {
        return get(UniAccountProvider.class);
    }

    /** Device and cloud business calls. */
    public static DeviceService getDeviceService() {
        return get(DeviceService.class);
    }

    /** Alarm and channel messages. */
    public static ChannelMessageProvider getMessageProvider() {
        return get(ChannelMessageProvider.class);
    }

    /** Alarm push configuration and subscriptions. */
    public static AlarmPushProvider getAlarmPushProvider() {
        return get(AlarmPushProvider.class);
    }

    /** Record (video file) queries. */
    public static RecordProvider getRecordProvider() {
        return get(RecordProvider.class);
    }

    /** Play pages and the play component. */
    public static PlayProvider getPlayProvider() {
        return get(PlayProvider.class);
    }

    /** Pages shown inside ContainActivity. */
    public static PageProvider getPageProvider() {
        return get(PageProvider.class);
    }

    /** The main screen's fragments and activity classes, and the way into the main screen. */
    public static FragmentProvider getFragmentProvider() {
        return get(FragmentProvider.class);
    }

    /** Fragments of the main (home) module. */
    public static MainModuleProvider getMainModuleProvider() {
        return get(MainModuleProvider.class);
    }

    /** Activity classes and page openers of the device modules. */
    public static NavigationProvider getNavigationProvider() {
        return get(NavigationProvider.class);
    }

    /** Engineer rank list, tips and dialogs. */
    public static UiActionProvider getUiActionProvider() {
        return get(UiActionProvider.class);
    }

    /** Event and statistics reporting. */
    public static EventReportService getEventReportService() {
        return get(EventReportService.class);
    }

    /** The stored server list. */
    public static ServerListProvider getServerProvider() {
        return get(ServerListProvider.class);
    }

    /** Download tasks made from records. */
    public static DownloadTaskProvider getDownloadProvider() {
        return get(DownloadTaskProvider.class);
    }
}
