// Stand-in for the channel SDK's logout notifier interface (com.quicksdk.notifier), as the channel adapter uses it.
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
