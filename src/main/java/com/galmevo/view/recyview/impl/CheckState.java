package com.galmevo.view.recyview.impl;

/**
 * 选中状态。level 用作选择框图片的 drawable level，一张 level-list 图显示全部状态。
 */
public enum CheckState {
    /** 全部未选中 */
    ALL_UNCHECKED(0),
    /** 部分选中（分组中只有部分子项被选中） */
    HAS_CHECKED(1),
    /** 全部选中 */
    ALL_CHECKED(2);

    private final int mLevel;

    CheckState(int level) {
        mLevel = level;
    }

    /**
     * @return 选择框图片的 drawable level
     */
    public int getLevel() {
        return mLevel;
    }
}
