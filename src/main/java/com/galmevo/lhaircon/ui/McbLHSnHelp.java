package com.galmevo.lhaircon.ui;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.annotation.Table;

/**
 * Fresh-air floor heaters (by sn) whose seasonal tip is no longer shown.
 */
@Table(name = "t_lh_dev_tip")
public class McbLHSnHelp {
    @Id
    @Column(column = "id")
    public int id;
    @Column(column = "sn")
    public long sn;

    public McbLHSnHelp() {
    }

    public McbLHSnHelp(long sn) {
        this.sn = sn;
    }
}
