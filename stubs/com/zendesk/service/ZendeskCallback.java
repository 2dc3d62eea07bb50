// Stand-in for the Zendesk SDK's result callback (the SDK is not served by Maven Central): the
// answer of a support call, given to onSuccess, or its failure, given to onError.
package com.zendesk.service;

public abstract class ZendeskCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
