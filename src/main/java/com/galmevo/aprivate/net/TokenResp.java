/*
 * A server token reply: the token string and an int timestamp.
 */
package com.galmevo.aprivate.net;

/**
 * <p>服务器下发的消息标志应答.</p>
 */
public class TokenResp {
    public String token;
    public int timestamp;
}
