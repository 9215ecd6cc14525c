/*
 * Stand-in for JPush's Android client (not the real library): told the token of a registration.
 */
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
