/*
 * Counts down the resend delay on a background thread, posting one message per second to the
 * manager's handler, which updates the button text. It stops early when the shared stopCountdown
 * flag is set or the thread is interrupted.
 */
package com.cyvalio.sdk.core.verify;

import android.os.Message;

import com.cyvalio.sdk.core.log.Logger2;

public class CountdownThread extends Thread {

    public final VerifyCodeRequest request;

    public CountdownThread(VerifyCodeRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // It sends COUNTDOWN_SECONDS (60) down to 1, then 0.
        int second = VerifyCodeManager.COUNTDOWN_SECONDS;
        try {
            // The static flag is checked once per tick, so setting it ends the loop within about a
            // second.
            while (second > 0 && !VerifyCodeManager.stopCountdown) {
                Message msg = request.manager.handler.obtainMessage();
                msg.what = VerifyCodeManager.MSG_COUNTDOWN;
                msg.obj = new Integer(second);
                request.manager.handler.sendMessage(msg);
                second--;
                Logger2.info("counting.............." + second);
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // countdown over: tell the handler to restore the button
        Message msg = request.manager.handler.obtainMessage();
        msg.what = VerifyCodeManager.MSG_COUNTDOWN;
        msg.obj = new Integer(0);
        request.manager.handler.sendMessage(msg);
    }
}
