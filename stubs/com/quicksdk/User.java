// Stand-in for the channel SDK's account calls (com.quicksdk.User): login signs in the user of
// StandIn.uid/token, logout succeeds, and role data is recorded in StandIn.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

public class User {

    private static volatile User mInstance;

    private User() {
    }

    public static User getInstance() {
        if (mInstance == null) {
            synchronized (User.class) {
                if (mInstance == null) {
                    mInstance = new User();
                }
            }
        }
        return mInstance;
    }

    /**
     * The real login shows the channel's sign-in screen; this stub shows nothing and posts
     * onSuccess with the StandIn user, never onCancel or onFailed.
     */
    public void login(Activity activity) {
        StandIn.calls.add("login");
        final LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (notifier == null) {
            return;
        }
        final UserInfo user = new UserInfo(StandIn.uid, StandIn.token);
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                notifier.onSuccess(user);
            }
        });
    }

    public void logout(Activity activity) {
        StandIn.calls.add("logout");
        final LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
        if (notifier == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                notifier.onSuccess();
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        StandIn.calls.add("setGameRoleInfo");
        StandIn.roleInfos.add(roleInfo);
        StandIn.roleIsCreate.add(isCreateRole);
    }
}
