// Stand-in for the channel SDK's payment notifier interface (com.quicksdk.notifier), as the channel adapter uses it.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
