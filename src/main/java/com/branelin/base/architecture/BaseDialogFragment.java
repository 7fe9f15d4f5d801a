package com.branelin.base.architecture;

import com.branelin.base.architecture.ui.page.InnerBaseDialogFragment;
import com.branelin.base.dialog.LoadingHelper;

/**
 * Base of the app's data binding dialogs: the loading dialog.
 */
public abstract class BaseDialogFragment extends InnerBaseDialogFragment {
    public void showLoading() {
        LoadingHelper.showLoading(requireActivity(), "加载中...");
    }

    public void dismissLoading() {
        LoadingHelper.dismiss();
    }
}
