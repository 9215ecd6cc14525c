package com.galmevo.mcbgw.ui;

/**
 * 网关的4G页面, 新主题(LIGHT、DARK)下使用, 内容同 {@link McbGw4GRateFragment}.
 */
public class McbGw4G60RateFragment extends McbGw4GRateFragment {
}
