/*
 * Stand-in for the vendor cloud client library's response base (com.telberen.client.TelberenResponse):
 * the result code and message of an answer.
 */
package com.telberen.client;

public abstract class TelberenResponse {

    public int code;
    public String message;
}
