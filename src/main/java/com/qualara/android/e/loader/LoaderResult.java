package com.qualara.android.e.loader;

/**
 * Container object for the results returned from the {@link android.support.v4.content.Loader}
 */
public class LoaderResult<D> {
    /**
     * Set by a successful load. It stays null when the load failed and mException was set.
     */
    private D mData;
    private Exception mException;

    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }

    public D getData() {
        return mData;
    }

    public void setData(D data) {
        mData = data;
    }
}
