// Stand-in for the channel SDK's login notifier interface (com.quicksdk.notifier), as the channel adapter uses it.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
