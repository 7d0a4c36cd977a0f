// Stand-in for the channel SDK's account switch notifier interface (com.quicksdk.notifier), as the channel adapter uses it.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
