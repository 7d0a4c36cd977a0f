// Stand-in for the channel SDK's exit notifier interface (com.quicksdk.notifier), as the channel adapter uses it.
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
