package sdk;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.phone.storage.RecordDownloadTaskProvider;
import com.mm.android.playmodule.provider.RecordProviderImpl;

import account.UserServiceImpl;
import app.account.AccountService;
import app.account.UniAccountProvider;
import app.bridge.ConfigBridgeImpl;
import app.device.AccountCustomProvider;
import app.eventreport.EventReporter;
import app.message.ChannelMessageProviderImpl;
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
 * Implementations whose screens are not all in the build yet are named by class name and made on
 * first use.
 */
public final class ServiceRegistry {

    private ServiceRegistry() {
    }

    public static void registerAll(Context context) {
        AppContext.init(context);
        AppContext.register(AppSessionProvider.class, byName(AppSessionProvider.class, "app.cloud.bridge.CloudAppProvider"));
        AppContext.register(PreferenceProvider.class, c -> init(new ConfigBridgeImpl(), c));
        AppContext.register(AccountService.class, c -> init(new AccountCustomProvider(), c));
        AppContext.register(UniAccountProvider.class, c -> init(new UserServiceImpl(), c));
        AppContext.register(DeviceService.class, c -> init(new DeviceServiceImpl(), c));
        AppContext.register(ChannelMessageProvider.class, c -> init(new ChannelMessageProviderImpl(), c));
        AppContext.register(AlarmPushProvider.class, c -> init(new PushConfigProvider(), c));
        AppContext.register(RecordProvider.class, c -> new RecordProviderImpl());
        AppContext.register(DownloadTaskProvider.class, c -> init(new RecordDownloadTaskProvider(), c));
        AppContext.register(FragmentProvider.class, byName(FragmentProvider.class, "app.navigation.cctv.CctvNavigator"));
        AppContext.register(PageProvider.class, c -> (PageProvider) AppContext.getFragmentProvider());
        AppContext.register(MainModuleProvider.class, byName(MainModuleProvider.class,
                "com.mm.android.devicemodule.devicemanager_phone.p_home.HomeModuleProvider"));
        AppContext.register(NavigationProvider.class, byName(NavigationProvider.class, "app.navigation.deviceadd.DeviceAddNavigator"));
        AppContext.register(UiActionProvider.class, byName(UiActionProvider.class, "app.bridge.NavigationBridgeImpl"));
        AppContext.register(ServerListProvider.class, c -> init(new ServerListProviderImpl(), c));
        AppContext.register(EventReportService.class, c -> {
            EventReporter reporter = new EventReporter();
            reporter.init(c);
            return reporter;
        });
    }

    private static <T extends IBaseProvider> T init(T provider, Context context) {
        provider.init(context);
        return provider;
    }

    /** Makes the named implementation of type on first use and gives it the application context. */
    private static <T> AppContext.Factory<T> byName(Class<T> type, String className) {
        return c -> {
            Object service;
            try {
                service = Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + className + " for " + type.getName(), e);
            }
            if (service instanceof IBaseProvider) {
                ((IBaseProvider) service).init(c);
            } else if (service instanceof EventReportService) {
                ((EventReportService) service).init(c);
            }
            return type.cast(service);
        };
    }
}
