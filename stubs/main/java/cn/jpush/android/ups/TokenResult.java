/*
 * Stand-in for JPush's Android client (not the real library): the answer to a token request.
 */
package cn.jpush.android.ups;

public class TokenResult {
    private final String mToken;

    TokenResult(String token) {
        mToken = token;
    }

    /**
     * @return the registration token, null when there is none
     */
    public String getToken() {
        return mToken;
    }
}
