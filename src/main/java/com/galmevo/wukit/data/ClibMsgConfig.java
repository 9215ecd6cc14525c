package com.galmevo.wukit.data;

/**
 * <p>设备的消息推送配置.</p>
 */
public class ClibMsgConfig implements Cloneable {
    public boolean     mOnOff;         // 默认消息推送开关

    public static String[] memberSequence() {
        return new String[] {"mOnOff"};
    }

    @Override
    public ClibMsgConfig clone() throws CloneNotSupportedException {
        return (ClibMsgConfig) super.clone();
    }

    public boolean isOnOff() {
        return mOnOff;
    }

    /**
     * Changes only this Java copy; the device gets it when the config is sent back to it.
     */
    public void setDefaultOnOff(boolean onOff) {
        mOnOff = onOff;
    }
}
