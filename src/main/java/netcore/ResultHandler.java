/*
 * Moves network callbacks onto the libGDX render thread. Each callback (success, error result or
 * thrown failure) stores its outcome in this handler's fields and then posts the handler itself
 * with Gdx.app.postRunnable. Later, run dispatches on the stored state: a success goes to
 * onResult, and anything else goes to onFail followed by a log line for that state. Subclasses
 * implement only onResult and onFail, and both run on the render thread.
 */
package netcore;

import com.badlogic.gdx.Gdx;

import app.log.DebugLog;

import net.ErrorResult;
import net.ResponseCallback;

import payload.ResponseData;

public abstract class ResultHandler<T extends ResponseData> implements ResponseCallback<T>, Runnable {

    public enum ResultState {
        Success, Error, Faild, Cancel;
    }

    protected final String tag;
    protected ResultState state;
    protected ErrorResult error;
    protected Throwable failure;
    protected T result;

    public ResultHandler(String tag) {
        super();
        this.tag = tag;
    }

    @Override
    public void onError(Throwable t) {
        // A thrown exception becomes Faild, while a server-reported ErrorResult in onFailure
        // becomes Error.
        state = ResultState.Faild;
        this.failure = t;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onSuccess(T result) {
        this.state = ResultState.Success;
        this.result = result;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void onFailure(ErrorResult error) {
        this.state = ResultState.Error;
        this.error = error;
        Gdx.app.postRunnable(this);
    }

    @Override
    public void run() {
        // Exceptions from onResult or onFail are caught and printed here, so they never reach the
        // render loop. A subclass that throws partway through simply stops at that point.
        try {
            if(state == ResultState.Success) {
                onResult(result);
            } else {
                onFail();
                switch (state) {
                    case Cancel:
                        DebugLog.print("#NetResult FAILD > Cancel");
                        break;
                    case Faild:
                        DebugLog.print("#NetResult FAILD > Faild:" + failure);
                        break;
                    case Error:
                        DebugLog.print("#NetResult FAILD > Error:" + error);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void onResult(T result);

    public abstract void onFail();
}
