/*
 * Generic callback that reports either the loaded contents or a failure with no detail.
 */
package com.obnoro.tvbrowser.fragment.kid.model;

public interface LoadCallback<T> {
    void onSuccess(T contents);
    void onFailure();
}
