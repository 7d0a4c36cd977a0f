// Stand-in for the channel SDK's entry (com.quicksdk.QuickSDK): holds the notifiers the game
// registers; the other stand-in classes report through them. Settings live in StandIn.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {

    private static volatile QuickSDK mInstance;

    private volatile InitNotifier mInitNotifier;
    private volatile LoginNotifier mLoginNotifier;
    private volatile PayNotifier mPayNotifier;
    private volatile LogoutNotifier mLogoutNotifier;
    private volatile SwitchAccountNotifier mSwitchAccountNotifier;
    private volatile ExitNotifier mExitNotifier;

    private QuickSDK() {
    }

    public static QuickSDK getInstance() {
        if (mInstance == null) {
            synchronized (QuickSDK.class) {
                if (mInstance == null) {
                    mInstance = new QuickSDK();
                }
            }
        }
        return mInstance;
    }

    public QuickSDK setInitNotifier(InitNotifier notifier) {
        mInitNotifier = notifier;
        return this;
    }

    public QuickSDK setLoginNotifier(LoginNotifier notifier) {
        mLoginNotifier = notifier;
        return this;
    }

    public QuickSDK setPayNotifier(PayNotifier notifier) {
        mPayNotifier = notifier;
        return this;
    }

    public QuickSDK setLogoutNotifier(LogoutNotifier notifier) {
        mLogoutNotifier = notifier;
        return this;
    }

    public QuickSDK setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        mSwitchAccountNotifier = notifier;
        return this;
    }

    public QuickSDK setExitNotifier(ExitNotifier notifier) {
        mExitNotifier = notifier;
        return this;
    }

    public InitNotifier getInitNotifier() {
        return mInitNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return mLoginNotifier;
    }

    public PayNotifier getPayNotifier() {
        return mPayNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return mLogoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return mSwitchAccountNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return mExitNotifier;
    }

    /** Whether the channel shows its own exit dialog (StandIn.showExitDialog). */
    public boolean isShowExitDialog() {
        // Here the answer is the StandIn.showExitDialog test setting, whereas the channel SDK
        // answers by whether the channel it runs on shows its own exit dialog.
        return StandIn.showExitDialog;
    }
}
