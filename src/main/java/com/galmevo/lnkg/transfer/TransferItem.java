package com.galmevo.lnkg.transfer;

import com.ixnezo.xutils.annotation.Column;
import com.ixnezo.xutils.annotation.Id;
import com.ixnezo.xutils.annotation.Table;

/**
 * A sub device that joined another gateway (master) of the home; the rules that name it under its
 * old gateway are moved to the new one.
 */
@Table(name = "t_slave_transfer")
public class TransferItem {
    @Id
    @Column(column = "c_id")
    public int id;
    @Column(column = "c_community_id")
    public int communityId;
    @Column(column = "c_master_sn")
    public long masterSn;
    @Column(column = "c_slave_sn")
    public long slaveSn;

    public TransferItem() {
    }

    public TransferItem(int communityId, long masterSn, long slaveSn) {
        this.communityId = communityId;
        this.masterSn = masterSn;
        this.slaveSn = slaveSn;
    }

    /** Whether both the gateway and the sub device are set. */
    public boolean checkValid() {
        return masterSn != 0 && slaveSn != 0;
    }

    @Override
    public String toString() {
        return "TransferItem{community=" + communityId + ", master=" + masterSn + ", slave=" + slaveSn + "}";
    }
}
