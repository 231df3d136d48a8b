/*
 * An Android service that starts and stops the traffic-server watchdog in response to MINITS_START
 * and MINITS_STOP intents. The static helpers send those intents, and onStartCommand maps them to
 * connect and disconnect, which push the blocking work onto actionsExecutor. Connecting creates a
 * MiniTsWatchdogThread and polls it until it reports startup. It then stores the state in
 * SystemRepository and, if a broadcast action was supplied, broadcasts it. Binding returns a
 * binder that exposes the service instance, and destroying the service disconnects.
 */
package mini.flashapp.minits.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.concurrent.Executor;

import mini.flashapp.vpn.android.common.utils.ThreadedSerialExecutor;
import mini.valvizo.vpn.android.flashid.storage.repository.SystemRepository;
import mini.valvizo.vpn.android.flashid.utils.LogUtils;

public class MiniTsService extends Service {
    /**
     * This field is static, so the last startMiniTs call sets it for every instance. While it
     * stays empty, state changes are stored but not broadcast.
     */
    private static String BROADCAST_NAME = "";
    private MiniTsServiceBinder mBinder = new MiniTsServiceBinder();
    private MiniTsWatchdogThread watchdogThread;
    /**
     * Connect and disconnect work runs here instead of on the thread calling onStartCommand,
     * because both can block for seconds.
     */
    private Executor actionsExecutor;


    /**
     * The broadcast action is stored before the intent is sent, so it is already set when the
     * service later calls setMiniTsConnected.
     */
    public static void startMiniTs(Context context,String BROADCAST_NAME) {
        MiniTsService.BROADCAST_NAME = BROADCAST_NAME;
        Intent intent = new Intent(context, MiniTsService.class);
        intent.setAction("MINITS_START");
        context.getApplicationContext().startService(intent);
    }
    public static void stopMiniTs(Context context) {
        Intent intent = new Intent(context, MiniTsService.class);
        intent.setAction("MINITS_STOP");
        context.getApplicationContext().startService(intent);
    }
    public MiniTsService() {
        // 停止线程
        if (watchdogThread != null) {
            watchdogThread.shutDown();
        }
        actionsExecutor = new ThreadedSerialExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int returnCode;

        // A null intent arrives when the system restarts a sticky service. Nothing is started
        // then, and START_STICKY keeps the service restartable.
        if (intent == null) {
            returnCode = Service.START_STICKY;
        } else {

            String cmd = intent.getAction();
            if ("MINITS_START".equals(cmd)) {
                connect();
            } else if ("MINITS_STOP".equals(cmd)) {
                disconnect();
            }

            returnCode = super.onStartCommand(intent, flags, startId);
        }

        return returnCode;
    }
    public boolean isConnected() {
        return watchdogThread == null ? false : watchdogThread.isConnect();
    }
    private void connect() {
        // Scheduling is skipped once the watchdog reports a running handler, so start intents
        // after a successful start queue no further connects.
        if (!isConnected()) {
            actionsExecutor.execute(new Runnable() {
                public void run() {
                    try {
                        connectBlocking();
                    } catch (Exception e) {
                        LogUtils.err("MinitsService connect", e.getMessage()==null?"err":e.getMessage());

                    }
                }
            });
        }
    }
    private void connectBlocking() throws Exception {
        try {
            // A live watchdog is kept as it is; only a missing or finished one is replaced.
            if (watchdogThread != null && watchdogThread.isAlive()) {

            } else {// 如果线程为空或未启动
                createWatchdog();
            }
        } catch (Exception e) {

            // On failure, the teardown is queued and the state is reset before the exception
            // reaches connect's logger.
            disconnect();
            throw e;
        }
    }

    private void createWatchdog() throws Exception {
        watchdogThread = new MiniTsWatchdogThread(this);
        watchdogThread.start();
        if (waitForWatchdogStart()) {
            setMiniTsConnected(true);
        } else {
            throw new Exception("Failed starting the MiniTs watchdogThread!");
        }
    }
    /**
     * Polls isStartUp every 500 ms, up to 20 times, so it waits at most about 10 s. For example, a
     * watchdog that is up after 1.2 s is seen on the fourth check, at about 1.5 s, and the method
     * returns true.
     */
    private boolean waitForWatchdogStart() {
        int timer = 0;
        boolean state = false;

        if (watchdogThread != null) {
            while (timer < 20) {
                if (watchdogThread.isStartUp() == false) {
                    timer++;
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {

                    }
                } else {
                    state = true;
                    break;
                }
            }
            LogUtils.debug("MinitsService", "waitForWatchdogStart timeout...");
        }
        return state;
    }

    private void disconnect() {
        actionsExecutor.execute(new Runnable() {
            public void run() {
                disconnectBlocking();
            }
        });
    }
    private void disconnectBlocking() {
        LogUtils.debug("MinitsService", "disconnectBlocking");
        try {
            // shutDown stops the handler and clears isStartUp. The interrupt then wakes the
            // watchdog from its 10 s sleep, so its loop ends.
            if (watchdogThread != null && watchdogThread.isAlive()) {
                watchdogThread.shutDown();
                watchdogThread.interrupt();
            }
            // This runs even when no watchdog exists, so the stored state and the broadcast become
            // false either way.
            setMiniTsConnected(false);

        } catch (Exception e) {
            LogUtils.err("MinitsService disconnect", e.getMessage()==null?"err":e.getMessage());
        }
    }

    private void setMiniTsConnected(boolean isConnect) {


        SystemRepository systemRepository = SystemRepository.getInstance();
        systemRepository.setMinitsState(isConnect);

        // Receivers get the new state as the boolean extra "MinitsConnected".
        if (BROADCAST_NAME.length() > 0) {
            Intent broadIntent = new Intent(BROADCAST_NAME);
            broadIntent.putExtra("MinitsConnected", isConnect);
            sendBroadcast(broadIntent);
        }
        LogUtils.debug("MinitsService setMiniTsConnected", isConnect+"");
    }

    public void onDestroy() {

        // The teardown is queued on the executor, so it may finish after onDestroy returns.
        disconnect();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Lets a bound client call isConnected directly on the running service.
     */
    public class MiniTsServiceBinder extends Binder {
        public MiniTsService getService() {
            return MiniTsService.this;
        }
    }

}
