/*
 * Stand-in for the vendor cloud client library's SaaS request base (com.telberen.client.
 * SaasApiRequest): build() fixes the method, the JSON body and the API id of the request through
 * buildSaasApi; createResponse() gives the matching response.
 */
package com.telberen.client;

public abstract class SaasApiRequest {

    private String method;
    private String body;
    private String apiId;

    public abstract boolean build();

    public abstract TelberenResponse createResponse();

    protected boolean buildSaasApi(String method, String body, String apiId) {
        if (method == null || method.isEmpty() || body == null) {
            return false;
        }
        this.method = method;
        this.body = body;
        this.apiId = apiId;
        return true;
    }
}
