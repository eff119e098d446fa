/*
 * Pairs an HTTP status with the response text; on an exception CallHttpRequest puts -1 here along
 * with the exception's text.
 */
package com.lorsadex.mobile.http.Processor;

public class HttpCallResult {
    private int state;
    private String result;

    public HttpCallResult(int state, String result) {
        this.state = state;
        this.result = result;
    }

    public int getState() {
        return state;
    }

    public String getResult() {
        return result;
    }
}
