/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), not the real library: the callback that
 * tells an engine is ready. The stand-in engines are ready at once and call it with 0 (success).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
