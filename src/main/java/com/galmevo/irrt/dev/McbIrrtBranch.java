package com.galmevo.irrt.dev;

import com.galmevo.base.api.BranchDev;
import com.galmevo.commonaircon.impl.AcCtrlInterface;
import com.galmevo.irrt.R;

/**
 * A group of IR repeaters: each command goes to every repeater of the group, and succeeds when one
 * of them takes it.
 */
public class McbIrrtBranch extends BranchDev<McbIrrtSlave> implements AcCtrlInterface {

    /** One command, sent to one repeater */
    private interface Cmd {
        int send(McbIrrtSlave slave);
    }

    /**
     * @return 0 when a repeater took the command, -1 when none did or the group is empty
     */
    private int sendAll(Cmd cmd) {
        int ret = -1;
        for (McbIrrtSlave slave : getDevList()) {
            if (cmd.send(slave) == 0) {
                ret = 0;
            }
        }
        return ret;
    }

    @Override
    public int getIconRid() {
        return R.drawable.irrt_ic_dev;
    }

    @Override
    public int setPower(final boolean on) {
        return sendAll(new Cmd() {
            @Override
            public int send(McbIrrtSlave slave) {
                return slave.setPower(on);
            }
        });
    }

    @Override
    public int setMode(final byte mode) {
        return sendAll(new Cmd() {
            @Override
            public int send(McbIrrtSlave slave) {
                return slave.setMode(mode);
            }
        });
    }

    @Override
    public int setTemp(final byte temp) {
        return sendAll(new Cmd() {
            @Override
            public int send(McbIrrtSlave slave) {
                return slave.setTemp(temp);
            }
        });
    }

    @Override
    public int setWind(final byte wind) {
        return sendAll(new Cmd() {
            @Override
            public int send(McbIrrtSlave slave) {
                return slave.setWind(wind);
            }
        });
    }

    @Override
    public int setWindDirect(final byte windDirect) {
        return sendAll(new Cmd() {
            @Override
            public int send(McbIrrtSlave slave) {
                return slave.setWindDirect(windDirect);
            }
        });
    }
}
