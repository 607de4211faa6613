/*
 * Polls the server in the background. start launches one endless loop on a single-thread executor,
 * and each round sleeps for GlobalConfig.onlineCheckInterval, then calls checkUpdate if no login
 * is in progress, polling is enabled and a user id is stored. checkUpdate uploads online time
 * along with the current reddot, saves any returned reddot on the UI thread and, when the response
 * status is positive, shows the real-name dialog and then the pending dialogs.
 */
package com.cyvalio.sdk.core.ui;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.dialog.DialogManager;
import com.cyvalio.sdk.core.login.LoginManager;
import com.cyvalio.sdk.core.login.RealNameManager;
import com.cyvalio.sdk.core.message.OnlineTimeRequest;
import com.cyvalio.sdk.core.message.SdkReddotResponse;
import com.cyvalio.sdk.core.model.SessionStore;
import com.cyvalio.sdk.core.log.Logger2;
import com.cyvalio.sdk.core.config.GlobalConfig;
import com.cyvalio.sdk.core.request.ApiRequester;
import com.cyvalio.sdk.core.response.GameCenterPacket;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UpdateChecker {
    public static UpdateChecker instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Static and never reset, so after the first start the loop runs for the life of the process.
     */
    public static boolean started = false;
    public Activity activity;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }
    public void start(Activity activity) {
        // The activity is set before the started check, so later start calls only switch the
        // activity that the running loop reads.
        this.activity = activity;
        try {
            if (started) {
                return;
            }
            started = true;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 按配置的间隔轮询，未配置时默认一分钟
                    while (true) {
                        try {
                            long interval = GlobalConfig.onlineCheckInterval;
                            // The interval is reread every round. An interval of 0 or -5 sleeps
                            // 60000 ms, but the check below still requires a positive interval, so
                            // the loop only wakes each minute without uploading anything.
                            if (interval <= 0) {
                                interval = 1 * 60 * 1000;
                            }
                            Thread.sleep(interval);
                        } catch (InterruptedException ex) {
                            Logger2.error("stp error.", ex.toString());
                        }

                        String uid = SessionStore.getUserId(UpdateChecker.this.activity);
                        if (!LoginManager.obtainInstance().loginInProgress
                                && GlobalConfig.onlineCheckInterval > 0
                                && !StringUtils.isEmpty(uid)
                        ) {
                            // Runs on the executor thread, so the blocking request does not hold
                            // up the UI thread.
                            checkUpdate(UpdateChecker.this.activity);
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void checkUpdate(final Activity activity) {
        // Without a stored token, no request is sent.
        if(StringUtils.isEmpty(SessionStore.getToken(activity))) {
            return;
        }
        OnlineTimeRequest reqData = new OnlineTimeRequest();
        reqData.reddot = ReddotStore.getInstance().getReddot();
        // The response is returned directly; a null packet ends the check with nothing applied.
        final GameCenterPacket packet = ApiRequester.getInstance(activity).uploadOnlineTime(reqData);
        if (packet != null) {
            if (packet.gameCenter != null && packet.gameCenter.getReddot() != null) {
                final SdkReddotResponse reddot =packet.gameCenter.getReddot();
                // The reddot is saved on the UI thread, not on the polling thread.
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                ReddotStore.getInstance().saveReddot(reddot);
                            }
                        }
                );

            }

            // loginInProgress is checked again after the request, because a login may have started
            // while it was in flight.
            if (packet.status > 0 && !LoginManager.obtainInstance().loginInProgress) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RealNameManager.getInstance().show(
                                activity,
                                packet.detail,
                                packet.status,
                                new RealNameManager.Callback() {
                                    @Override
                                    public void onResult(boolean isSuccess, boolean isCancel) {

                                    }
                                }
                        );
                        // Queued after the real-name show call, within the same UI-thread task;
                        // the real-name result callback does nothing.
                        DialogManager.getInstance().showPending();
                    }
                });
            }
        }
    }
}
