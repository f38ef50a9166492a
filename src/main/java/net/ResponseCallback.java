/*
 * HttpClient reports 2xx to onSuccess, other statuses to onFailure, exceptions to onError.
 */
package net;

import payload.ResponseData;

public interface ResponseCallback<T extends ResponseData> {
    void onError(final Throwable error);

    void onSuccess(final T result);

    void onFailure(final ErrorResult failure);
}
