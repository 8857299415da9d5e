/*
 * Stand-in for the vendor cloud client library's SaaS response base (com.telberen.client.
 * SaasApiResponse): each request's response parses the answer's "data" object.
 */
package com.telberen.client;

import org.json.JSONObject;

public abstract class SaasApiResponse extends TelberenResponse {

    public abstract void parseData(JSONObject jData);
}
