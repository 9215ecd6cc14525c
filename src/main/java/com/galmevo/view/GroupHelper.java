package com.galmevo.view;

import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.view.View;
import android.view.ViewParent;

/**
 * 约束布局 Group 的显示帮助类.
 * <p>
 * A Group passes its visibility to the views it references only on the next layout pass, so
 * this helper sets it on each of them at once as well.
 */
public class GroupHelper {
    private final Group mGroup;

    public GroupHelper(@NonNull Group group) {
        mGroup = group;
    }

    /**
     * 设置 Group 及其所有引用控件的可见性
     *
     * @param visibility {@link View#VISIBLE}, {@link View#INVISIBLE} or {@link View#GONE}
     */
    public void setVisible(int visibility) {
        mGroup.setVisibility(visibility);
        ViewParent parent = mGroup.getParent();
        if (!(parent instanceof View)) {
            return;
        }
        for (int id : mGroup.getReferencedIds()) {
            View view = ((View) parent).findViewById(id);
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }
}
