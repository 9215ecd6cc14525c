/*
 * Provides two device orderings and the tap handling shared by the device lists. onClickItem sends
 * a tapped device one of four ways. Probe devices open their control page. A slave on a group or
 * unadded row either gets a busy toast or goes to binding. Every other device opens through
 * showControlPage. Binding passes an admin permission check and then a gateway picker dialog.
 */
package com.galmevo.community.ui.helper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.api.ProbeDev;
import com.galmevo.base.api.Slave;
import com.galmevo.base.ui.BaseFragment;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.base.ui.utils.UiUtils;
import com.galmevo.community.R;
import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.toast.AlertToast;
import com.galmevo.wukit.permission.PermissionLevel;
import com.galmevo.wukit.permission.PermissionManager;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Comparator;

/**
 * 社区设备列表的辅助类：设备排序和设备条目的点击处理
 */
public final class DevListHelper {

    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    private static volatile DevListHelper sHelper;

    /** 按显示名称排序 */
    private final Comparator<BaseDev> mDevNameComparator = new Comparator<BaseDev>() {
        @Override
        public int compare(BaseDev dev1, BaseDev dev2) {
            return SysUtils.Text.compareTo(UiUtils.Dev.getDevShowName(dev1), UiUtils.Dev.getDevShowName(dev2));
        }
    };

    /** 按设备类别（rank）排序，同类别按名称排序 */
    private final Comparator<BaseDev> mDevNewComparator = new Comparator<BaseDev>() {
        @Override
        public int compare(BaseDev dev1, BaseDev dev2) {
            // Rank decides first, and equal ranks fall back to names, so two same-rank devices
            // named B and A sort as A then B.
            int rank = dev1.getDevRank().compareTo(dev2.getDevRank());
            if (rank != 0) {
                return rank;
            }
            return mDevNameComparator.compare(dev1, dev2);
        }
    };

    private DevListHelper() {
    }

    public static DevListHelper getHelper() {
        if (sHelper == null) {
            synchronized (DevListHelper.class) {
                if (sHelper == null) {
                    sHelper = new DevListHelper();
                }
            }
        }
        return sHelper;
    }

    public Comparator<BaseDev> getDevNewComparator() {
        return mDevNewComparator;
    }

    public Comparator<BaseDev> getDevNameComparator() {
        return mDevNameComparator;
    }

    /**
     * 点击设备条目：探测到的设备进入添加设备页，未添加列表中未绑定的子设备选择网关进行绑定，
     * 其余打开设备的快捷控制页（没有快捷控制页的设备进入控制页）
     *
     * @param fragment 点击所在的页面
     * @param dev 点击的设备
     * @param isDevItem 是否是设备页的单个设备条目（否则为设备组、网关或未添加的条目）
     * @param ctrlEn 是否以允许控制的方式进入控制页
     * @param bindListener 子设备开始绑定后的回调，可为空
     */
    public void onClickItem(@NonNull final BaseFragment fragment, @NonNull final BaseDev dev,
                            boolean isDevItem, boolean ctrlEn,
                            @Nullable final View.OnClickListener bindListener) {
        // Probe devices are checked before the slave branch and open through gotoControlPage with
        // the context, not through showControlPage.
        if (dev instanceof ProbeDev) {
            dev.gotoControlPage(fragment.getContext(), ctrlEn);
            return;
        }
        // The slave checks run only for non-device rows. A slave shown as a single device item
        // goes straight to its control page, even when unbound.
        if (!isDevItem && dev instanceof Slave) {
            Slave slave = (Slave) dev;
            // A slave that is already binding only gets the binding toast, so a second bind is not
            // started.
            if (slave.isBinding()) {
                AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_comm_binding));
                return;
            }
            if (slave.isUnBound()) {
                bindSlave(fragment, dev, bindListener);
                return;
            }
        }
        dev.showControlPage(fragment, ctrlEn);
    }

    /**
     * 选择网关并绑定子设备
     */
    private void bindSlave(@NonNull final BaseFragment fragment, @NonNull final BaseDev dev,
                           @Nullable final View.OnClickListener bindListener) {
        // Without admin permission this returns before any dialog is shown.
        if (!PermissionManager.checkPermission(PermissionLevel.ADMIN)) {
            return;
        }
        DialogFactory.showBindSlaveDialog(fragment, dev, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹窗把选中的网关handle放在view的tag中
                int gwHandle = (Integer) v.getTag();
                // The cast to Slave holds because bindSlave is reached only from the slave branch
                // of onClickItem. The toast and the caller's listener follow only when
                // bound2Master returns true, so a refused bind gives no feedback here.
                if (((Slave) dev).bound2Master(gwHandle)) {
                    AlertToast.showAlert(fragment, ThemeManager.getString(R.string.bsvw_comm_binding));
                    if (bindListener != null) {
                        bindListener.onClick(v);
                    }
                }
            }
        });
    }
}
