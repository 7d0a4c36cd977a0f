package com.talrovio.aassdk;

/**
 * Results of the anti-addiction calls. Failures arrive in the same methods as successes; only
 * code 200 means success.
 */
public interface AasSDKListener {

    /**
     * data: JSON of AsQueRealNameBean on 200, "" for another server code, null on a transport failure.
     */
    void onQueryRealNameStateSuccess(int code, String result, String data);

    /**
     * Same data as onQueryRealNameStateSuccess, for the real-name submission.
     */
    void onSetRealNameStateSuccess(int code, String result, String data);

    /**
     * data: the server's data as JSON text ({"can_pay":..,"info":..}) on 200.
     */
    void onCanPayStateSuccess(int code, String result, String data);

    /**
     * data: the level as text on 200.
     */
    void onGetRealNameLevelStateSuccess(int code, String result, String data);

    /**
     * result: JSON of HeatBeatBean (seq, type, title, content); code is always 200.
     */
    void onHeartBeatResult(int code, String message, String result);
}
