package com.galmevo.lhaircon.ui;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.annotation.Table;

/**
 * 不再提示季节提醒的新风地暖 (by sn).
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
