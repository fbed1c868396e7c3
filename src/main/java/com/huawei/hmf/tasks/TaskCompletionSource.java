package com.huawei.hmf.tasks;

/** The producer side of a task: holds its result or its exception. */
public class TaskCompletionSource<T> {
    private T result;
    private Exception exception;
    private boolean complete;

    public void setResult(T value) {
        result = value;
        complete = true;
    }

    public void setException(Exception e) {
        exception = e;
        complete = true;
    }

    public boolean isComplete() {
        return complete;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
