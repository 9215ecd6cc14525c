package com.galmevo.mcbgw.dev;

import android.support.annotation.NonNull;

import com.galmevo.base.ui.BaseFragment;
import com.galmevo.mcbgw.data.ClibUnionCtrlDev;
import com.galmevo.view.recyview.BaseHolderData;

/**
 * 可加入网关联动控制规则的子设备。
 */
public interface McbUnionInterface {
    /**
     * @return 联动设备类型
     */
    int getUnionType();

    /**
     * 联动规则编辑列表中的一行
     *
     * @param fragment 所在页面
     * @param clibUnionCtrlDev 规则中已选的该设备，未选时为null
     * @return 列表数据
     */
    BaseHolderData getMcbUnionHolderData(@NonNull BaseFragment fragment, ClibUnionCtrlDev clibUnionCtrlDev);
}
