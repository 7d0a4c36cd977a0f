// Stand-in for the channel SDK's billing (com.quicksdk.Payment): a payment answers unpaid
// (PayNotifier.onFailed) unless a test's own call has set StandIn.payAllowed, then onSuccess.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.concurrent.atomic.AtomicInteger;

public class Payment {

    private static volatile Payment mInstance;

    private final AtomicInteger mSdkOrderSeq = new AtomicInteger();

    private Payment() {
    }

    public static Payment getInstance() {
        if (mInstance == null) {
            synchronized (Payment.class) {
                if (mInstance == null) {
                    mInstance = new Payment();
                }
            }
        }
        return mInstance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        StandIn.calls.add("pay");
        StandIn.lastOrder = orderInfo;
        final PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (notifier == null) {
            return;
        }
        // The real Payment opens the channel's payment page and reports after the player acts;
        // this stub ignores the activity and role info and answers on the next main-loop turn.
        final boolean paid = StandIn.payAllowed;
        final String cpOrderId = orderInfo == null ? null : orderInfo.getCpOrderID();
        final String sdkOrderId = "qk_order_" + mSdkOrderSeq.incrementAndGet();
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    notifier.onSuccess(sdkOrderId, cpOrderId, "");
                } else {
                    notifier.onFailed(cpOrderId, "unpaid", "payment not completed");
                }
            }
        });
    }
}
