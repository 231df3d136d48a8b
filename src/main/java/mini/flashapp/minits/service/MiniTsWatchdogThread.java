/*
 * Supervises one MiniTsHandler thread for MiniTsService. run starts the handler unless a stop was
 * already requested, marks itself started, and then sleeps in 10 s steps until isStartUp is
 * cleared or the thread is interrupted. shutDown is called from the service's executor thread. It
 * clears isStartUp, releases the one-shot stopSignal latch and terminates the handler, waiting up
 * to 5 s for it. startThreads and shutDown both synchronize on the watchdog, and they share the
 * handler field.
 */
package mini.flashapp.minits.service;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import mini.valvizo.vpn.android.flashid.utils.LogUtils;

/**
 * 监控MiniTsHandler
 */
public class MiniTsWatchdogThread extends Thread {
    private Context context;
    /**
     * Volatile because MiniTsService polls it from another thread. run sets it after the handler
     * starts, and shutDown or run's finally clear it.
     */
    private volatile boolean isStartUp = false;
    private volatile MiniTsHandler miniServerHandler = null;   //miniTrafficserver线程
    /**
     * A one-shot latch. Once shutDown or terminate counts it down, a run that has not yet started
     * its handler returns without starting it.
     */
    private CountDownLatch stopSignal;
    private long sleepTime = 10000;
    private int errorsCount;

    public MiniTsWatchdogThread(Context context) {
        setName("minitsWatchDog");
        this.isStartUp = false;
        this.context = context;
        this.stopSignal = new CountDownLatch(1);
    }
    //检测服务
    private void checkThreads() throws Exception, TooManyChecksFailedException {
        // The only check is a 10 s sleep; an interrupt here is kept set for the loop's
        // interrupted check.
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }
    public synchronized void shutDown() {
        isStartUp = false;
        stopSignal.countDown();
        shutDownThreads();
    }
    private void shutDownThreads() {
        LogUtils.debug("minitsWatchDog", "Shutting down threads..");

        // The handler is told to stop first and then given up to 5 s to finish. If it is still
        // alive after that, or if this wait is interrupted, it is interrupted instead.
        try {
            if (miniServerHandler != null) {
                miniServerHandler.terminate();
            }

            if (miniServerHandler != null) {
                miniServerHandler.join(5000);
                if (miniServerHandler.isAlive()) {
                    miniServerHandler.interrupt();
                }
                // Cleared so that a later startThreads creates a new handler instead of reusing
                // the stopped one.
                miniServerHandler = null;

            }
        } catch (InterruptedException e) {

            if (miniServerHandler != null && miniServerHandler.isAlive()) {
                miniServerHandler.interrupt();
            }
        }
    }
    /**
     * Creates and starts a handler only when none exists. It returns false only if creating or
     * starting the handler throws.
     */
    private synchronized boolean startThreads() {
        boolean state = true;
        LogUtils.debug("minitsWatchDog", "Starting threads...");

        try {
            if (miniServerHandler == null) {
                LogUtils.debug("minitsWatchDog", "Starting minServerHandler ...");
                miniServerHandler = new MiniTsHandler(context);
                miniServerHandler.setName("minServerHandler");
                miniServerHandler.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            state = false;
        }

        return state;
    }

    public boolean isStartUp() {
        return this.isStartUp;
    }
    public boolean isConnect() {
        // True only while the watchdog is up and still holds a handler reference.
        return this.isStartUp && this.miniServerHandler != null;
    }
    public void run() {
        try {
            if (stopSignal.getCount() <= 0) {
                return;
            }
            errorsCount = 0;
            // The latch is checked and the handler started under the same lock as shutDown. A
            // shutdown that ran first stops the start, and one that runs later finds the handler
            // to stop.
            synchronized (this) {
                if (stopSignal.getCount() > 0 && startThreads()) {

                    LogUtils.debug("minitsWatchDog", "Threads are up. Beginning watch..");
                    isStartUp = true;
                }
            }

            while (isStartUp) {

                if (Thread.interrupted()) {
                    break;
                } else {
                    try {

                        checkThreads();

                    } catch (Exception e) {

                        // On a failed check, the handler is stopped and a new one is started, with
                        // 1 s pauses in between. Because shutDown clears isStartUp, the loop then
                        // ends.
                        try {
                            shutDown();
                            Thread.sleep(1000);
                            startThreads();
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                        }
                    }
                }
            }

        } finally {
            // Cleared however run ends, so isConnect and waitForWatchdogStart report the watchdog
            // as down.
            isStartUp = false;
        }
    }
    /**
     * Only releases the latch. This prevents a later start but does not stop a loop that is
     * already running.
     */
    public void terminate() {
        stopSignal.countDown();
    }

    public void finalize() {

    }

    private class TooManyChecksFailedException extends IOException {
        private static final long serialVersionUID = 1L;

        public TooManyChecksFailedException(String string) {

        }
    }

}
