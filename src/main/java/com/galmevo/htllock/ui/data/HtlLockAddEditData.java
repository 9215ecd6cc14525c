package com.galmevo.htllock.ui.data;

import com.galmevo.view.recyview.data.SimpleNextData;

/**
 * 用户详情中每种开锁方式列表的最后一行："添加"或"编辑"，点击进入钥匙绑定页。
 */
public class HtlLockAddEditData extends SimpleNextData {
}
