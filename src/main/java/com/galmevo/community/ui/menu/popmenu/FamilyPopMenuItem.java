package com.galmevo.community.ui.menu.popmenu;

/**
 * One family of a {@link FamilyPopMenu}: its shown name and the object it stands for. Two entries
 * with the same union id are the same family, so the menu lists it once.
 */
public class FamilyPopMenuItem {

    /** 显示的家庭名称，也是排序的依据 */
    public String mItem;
    /** 对应的家庭对象 */
    public Object obj;
    /** 菜单是否向上弹出 */
    public boolean isPopUp;

    private int mUnionId;

    public FamilyPopMenuItem(String item, Object obj) {
        this.mItem = item;
        this.obj = obj;
    }

    /**
     * 设置家庭的唯一id，同id的项视为同一项
     */
    public FamilyPopMenuItem setUnionId(int unionId) {
        mUnionId = unionId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FamilyPopMenuItem && ((FamilyPopMenuItem) o).mUnionId == mUnionId;
    }

    @Override
    public int hashCode() {
        return mUnionId;
    }
}
