/*
 * Stand-in for Umeng push, which no registry serves (only the browser and video flavours use it).
 */
package com.umeng.message;

/**
 * PushAgent.register here never invokes it.
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
