/*
 * Final class with an empty body that implements client.ServiceClient.
 */
package gms.support;

public final class ServiceClientStub implements client.ServiceClient {
}
