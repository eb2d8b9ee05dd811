// Stand-in for iflytek speech SDK's com.iflytek.cloud.RecognizerResult: one result in JSON.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
