package com.bramerel.keyboard.template.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main looper, calling onTick every interval and onFinish at the end. Unlike
 * android.os.CountDownTimer it can be paused and resumed with the time it had left.
 */
public abstract class CountDownTimer {

    private static final int STOPPED = 0;
    private static final int RUNNING = 1;
    private static final int PAUSED = 2;

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private long mMillisLeft;
    private int mState = STOPPED;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Time left is measured against elapsedRealtime on each tick, so late ticks do not add
            // up to drift.
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mState = STOPPED;
                // The state is set before onFinish, so onFinish may call start() again.
                onFinish();
            } else {
                onTick(millisLeft);
                // Never wait past the end: with 2500 ms left and an interval of 1000, the waits
                // are 1000, 1000, then 500.
                mHandler.postDelayed(this, Math.min(millisLeft, mCountdownInterval));
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final CountDownTimer start() {
        // Drops a tick still queued from an earlier run, so a restart never leaves two chains
        // running.
        mHandler.removeCallbacks(mTick);
        mState = RUNNING;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first onTick comes on a later loop pass, never inside start().
        mHandler.post(mTick);
        return this;
    }

    public final void cancel() {
        mHandler.removeCallbacks(mTick);
        mState = STOPPED;
    }

    public final void pause() {
        if (mState == RUNNING) {
            mHandler.removeCallbacks(mTick);
            // Keeps what was left; paused 4000 ms before the end, resume counts 4000 ms from then.
            mMillisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            mState = PAUSED;
        }
    }

    /**
     * Goes on from where pause() stopped. A timer that was cancelled or has finished stays stopped.
     */
    public final void resume() {
        if (mState == PAUSED) {
            mState = RUNNING;
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
            mHandler.post(mTick);
        }
    }
}
