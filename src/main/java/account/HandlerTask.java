package account;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.ref.WeakReference;

/**
 * HandlerTask: Abstract base class for background tasks that communicate with Handlers.
 * <p>
 * This class provides a framework for executing background work and sending
 * errors back through Handler messages. It handles:
 * - Background task execution via TaskExecutor
 * - Weak reference to Handler to prevent memory leaks
 * - Business exception handling with Handler message forwarding
 * - General exception catching and error reporting
 * <p>
 * Message types:
 * - msg.what = 2: Error message (arg1: errorCode, arg2: expandCode, obj: errorDescription)
 * <p>
 * Usage:
 * 1. Extend HandlerTask and implement doWork()
 * 2. Pass a Handler instance in the constructor
 * 3. Call start() once the object is built, so doWork sees the subclass's fields
 * 4. Handle errors in the Handler's handleMessage()
 */
public abstract class HandlerTask implements Runnable {
    /** Weak reference to Handler to prevent memory leaks */
    private WeakReference<Handler> handlerRef;

    /**
     * Creates a new HandlerTask; start() runs it.
     *
     * @param handler The Handler to receive messages
     */
    public HandlerTask(Handler handler) {
        handlerRef = new WeakReference<Handler>(handler);
    }

    /** Runs the task on the background executor. */
    public void start() {
        TaskExecutor.execute(this);
    }

    /**
     * Gets the Handler instance from the weak reference.
     *
     * @return The Handler instance, or null if it has been garbage collected
     */
    public Handler getHandler() {
        return handlerRef.get();
    }

    /**
     * Executes the background work.
     * <p>
     * This method is called on a background thread. Subclasses should
     * implement their task here and throw BusinessException for expected errors.
     *
     * @throws BusinessException if a business logic error occurs
     */
    public abstract void doWork() throws BusinessException;

    /**
     * Main execution method for the Runnable interface.
     * <p>
     * Wraps doWork() with exception handling. Business exceptions are
     * forwarded to the Handler with errorCode and expandCode. General
     * exceptions are caught and reported with generic error codes.
     */
    @Override
    public void run() {
        try {
            doWork();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }
}
