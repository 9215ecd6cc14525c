/*
 * Supplies the privacy policy confirmation dialog with this app's message and name strings, or
 * null when no policy terms URL is available.
 */
package com.galmevo.wujia;

import com.galmevo.view.dialog.fragment.DialogFactory;
import com.galmevo.view.dialog.fragment.PolicyConfirmDialogFragment;
import com.galmevo.wusms.impl.WuSmsProvider;

public class WujiaPrivProvider extends WuSmsProvider {
	@Override
	public PolicyConfirmDialogFragment getPolicyDialog() {
		if(getPolicyTermsUrl() == null){
			return null;
		}
		return DialogFactory.buildPolicyConfirmDialog(
				R.string.wujia_policy_msg,
				R.string.wujia_policy_name);
	}
}
