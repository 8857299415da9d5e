/*
 * Declares a single readiness query, isInitialized, on top of IBaseProvider.
 */
package app.player.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface ProviderStatus extends IBaseProvider {

    boolean isInitialized();
}
