package com.galmevo.ledelight.data;

/**
 * L5 幻彩灯状态: 与 {@link LedeLightStat} 相同的成员, 以本类名下发给 L5 的命令。
 */
public class LedeL5Stat extends LedeLightStat {

    @Override
    public LedeL5Stat clone() throws CloneNotSupportedException {
        return (LedeL5Stat) super.clone();
    }
}
