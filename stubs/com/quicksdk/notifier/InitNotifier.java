// Stand-in for the channel SDK's init notifier interface (com.quicksdk.notifier), as the channel adapter uses it.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
