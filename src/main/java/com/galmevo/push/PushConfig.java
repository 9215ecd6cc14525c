package com.galmevo.push;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.annotation.Table;

/**
 * The push registration of one device, kept by {@link PushConfigManager} in its database: the
 * status (PushConfigManager.STATUS_*), the home, the device's server and the push language.
 */
@Table(name = "t_push_config")
public class PushConfig {
    @Id
    public int _id = 0;
    @Column(column = "c_dev_sn")
    public long mSn;
    @Column(column = "c_status")
    public int mStatus;
    @Column(column = "c_cmty_id")
    public int mCmtyId;
    @Column(column = "c_server_ip")
    public int mServerIp;
    /** UTC seconds of the last change */
    @Column(column = "c_time")
    public int mTime;
    @Column(column = "c_language")
    public String mPushLanguage;
}
