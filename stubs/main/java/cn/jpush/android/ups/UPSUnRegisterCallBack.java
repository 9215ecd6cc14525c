/*
 * Stand-in for JPush's Android client (not the real library): told the end of an unregistration.
 */
package cn.jpush.android.ups;

public interface UPSUnRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
