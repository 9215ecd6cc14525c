package com.galmevo.wukit.data;

/**
 * <p>Kit返回码.</p>
 * The kit's result codes: 0 is success and every failure is negative. Callers test the values
 * themselves (== 0 for success, or one of the codes below for a specific message), so the values
 * must not change.
 * <p>
 * The native library reports its results and errors in the same numbering for the codes listed
 * here. clibRsMap (a call's return value) and clibErrorMap (an error the library reports, such as
 * a device's last error or an event's error) keep 0 and every listed code unchanged, and turn any
 * other value, positive or negative, into RS_ERROR. A caller therefore only ever sees a code it
 * can test for. An event whose error field carries raw data (a server's own code, for example)
 * must not be passed through these maps.
 */
public final class KitRs {
    public static final int RS_OK = 0;                  // 成功
    public static final int RS_ERROR = -1;              // 一般错误
    public static final int RS_NOT_SUPPORT = -2;        // 不支持
    public static final int RS_EXIST = -3;              // 已存在
    public static final int RS_NOT_INIT = -4;           // 数据未就绪
    public static final int RS_NOT_FOUND = -5;          // 对象不存在
    public static final int RS_BUSY = -10;              // 忙，操作进行中
    public static final int RS_OFFLINE = -14;           // 未连接(设备离线或服务器不通)
    public static final int RS_INVALID_PARAM = -15;     // 参数错误
    public static final int RS_PWD_ERR = -18;           // 密码错误
    public static final int RS_NO_NEED = -22;           // 无需执行(如已是最新版本)
    public static final int RS_NO_MATCH = -28;          // 无匹配
    public static final int RS_NOT_AUTH = -31;          // 设备未授权
    public static final int RS_NO_PERMISSION = -32;     // 无操作权限
    public static final int RS_FULL = -36;              // 已满

    private static final int[] KIT_CODES = {
        RS_OK, RS_ERROR, RS_NOT_SUPPORT, RS_EXIST, RS_NOT_INIT, RS_NOT_FOUND, RS_BUSY,
        RS_OFFLINE, RS_INVALID_PARAM, RS_PWD_ERR, RS_NO_NEED, RS_NO_MATCH, RS_NOT_AUTH,
        RS_NO_PERMISSION, RS_FULL
    };

    private KitRs() {
    }

    /**
     * Maps a native call's return value to a kit code.
     *
     * @return the same code when it is 0 or a listed kit code, else RS_ERROR
     */
    public static int clibRsMap(int rs) {
        return clibErrorMap(rs);
    }

    /**
     * Maps an error code the native library reports to a kit code.
     *
     * @return the same code when it is 0 or a listed kit code, else RS_ERROR
     */
    public static int clibErrorMap(int error) {
        for (int code : KIT_CODES) {
            if (code == error) {
                return error;
            }
        }
        return RS_ERROR;
    }
}
