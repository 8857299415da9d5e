/*
 * Registers one factory lambda per service interface with AppContext, after AppContext.init has
 * been given the context. Most factories build their implementation and pass it through the
 * private init helper, which calls the provider's IBaseProvider init with the context handed to
 * the factory. A few entries differ: RecordProvider, PlayProvider and MainModuleProvider are built
 * without an init call, PageProvider reuses another provider, and EventReportService initialises
 * its reporter inline.
 */
package sdk;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeModuleProvider;
import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.phone.storage.RecordDownloadTaskProvider;
import com.mm.android.playmodule.provider.PlayProviderImpl;
import com.mm.android.playmodule.provider.RecordProviderImpl;

import account.UserServiceImpl;
import app.account.AccountService;
import app.account.UniAccountProvider;
import app.bridge.ConfigBridgeImpl;
import app.bridge.NavigationBridgeImpl;
import app.cloud.bridge.CloudAppProvider;
import app.device.AccountCustomProvider;
import app.eventreport.EventReporter;
import app.message.ChannelMessageProviderImpl;
import app.navigation.cctv.CctvNavigator;
import app.navigation.deviceadd.DeviceAddNavigator;
import app.player.provider.AppSessionProvider;
import app.player.provider.DownloadTaskProvider;
import app.player.provider.FragmentProvider;
import app.player.provider.NavigationProvider;
import app.player.provider.PreferenceProvider;
import app.player.provider.ServerListProvider;
import app.player.provider.UiActionProvider;
import app.provider.AlarmPushProvider;
import app.provider.ChannelMessageProvider;
import app.provider.ServerListProviderImpl;
import app.pushconfig.PushConfigProvider;
import app.sdk.DeviceService;
import app.sdk.DeviceServiceImpl;
import services.EventReportService;

/**
 * Wires each AppContext service to the app's implementation. MyApplication calls registerAll
 * once at start; each implementation is created (and given the application context) on first use.
 */
public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    public static void registerAll(Context context) {
        // AppContext.init runs before any register call.
        AppContext.init(context);
        AppContext.register(AppSessionProvider.class, c -> init(new CloudAppProvider(), c));
        AppContext.register(PreferenceProvider.class, c -> init(new ConfigBridgeImpl(), c));
        AppContext.register(AccountService.class, c -> init(new AccountCustomProvider(), c));
        AppContext.register(UniAccountProvider.class, c -> init(new UserServiceImpl(), c));
        AppContext.register(DeviceService.class, c -> init(new DeviceServiceImpl(), c));
        AppContext.register(ChannelMessageProvider.class, c -> init(new ChannelMessageProviderImpl(), c));
        AppContext.register(AlarmPushProvider.class, c -> init(new PushConfigProvider(), c));
        // No init call here, unlike most entries; the same holds for PlayProvider and
        // MainModuleProvider.
        AppContext.register(RecordProvider.class, c -> new RecordProviderImpl());
        AppContext.register(DownloadTaskProvider.class, c -> init(new RecordDownloadTaskProvider(), c));
        AppContext.register(PlayProvider.class, c -> new PlayProviderImpl());
        AppContext.register(FragmentProvider.class, c -> init(new CctvNavigator(), c));
        // No instance of its own: the factory casts whatever AppContext.getFragmentProvider
        // returns. That object must also implement PageProvider, or the cast throws
        // ClassCastException when this factory first runs.
        AppContext.register(PageProvider.class, c -> (PageProvider) AppContext.getFragmentProvider());
        AppContext.register(MainModuleProvider.class, c -> new HomeModuleProvider());
        AppContext.register(NavigationProvider.class, c -> init(new DeviceAddNavigator(), c));
        AppContext.register(UiActionProvider.class, c -> init(new NavigationBridgeImpl(), c));
        AppContext.register(ServerListProvider.class, c -> init(new ServerListProviderImpl(), c));
        // Built inline rather than through the helper, but reporter.init(c) still runs before the
        // reporter is returned.
        AppContext.register(EventReportService.class, c -> {
            EventReporter reporter = new EventReporter();
            reporter.init(c);
            return reporter;
        });
    }

    /**
     * Generic so that each lambda gets back its own concrete type. It calls init with the
     * factory's context, then returns the same object.
     */
    private static <T extends IBaseProvider> T init(T provider, Context context) {
        provider.init(context);
        return provider;
    }
}
