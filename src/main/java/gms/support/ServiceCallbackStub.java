/*
 * Final class with an empty body that implements callback.ServiceCallback.
 */
package gms.support;

public final class ServiceCallbackStub implements callback.ServiceCallback {
}
