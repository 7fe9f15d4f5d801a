/*
 * Base DialogFragment whose content comes from a subclass's DataBindingConfig. onCreateDialog
 * gives the window a transparent background, makes it resize for the keyboard and calls
 * initViewModel. Because this runs before onCreateView, the config read there can use those view
 * models. The binding is tied to the view lifecycle and unbound in onDestroyView.
 */
package com.branelin.base.architecture.databinding

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment

import com.kunminx.architecture.ui.page.DataBindingConfig

/**
 * DialogFragment基类
 */
abstract class DataBindingDialogFragment<T : ViewDataBinding> : DialogFragment() {
    private lateinit var mBinding: T

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // A transparent window background lets the layout's own background and shape show as
            // the dialog's edge.
            setBackgroundDrawableResource(android.R.color.transparent)
            // ADJUST_RESIZE shrinks the dialog window when the keyboard opens instead of covering
            // inputs.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        initViewModel()
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBindingConfig = getDataBindingConfig()
        val layout = dataBindingConfig.layout
        // attachToRoot is false because the fragment manager adds the returned view itself.
        val binding = DataBindingUtil.inflate<T>(inflater, layout, container, false)
        // viewLifecycleOwner stops binding observers when the view is destroyed, even if the
        // fragment survives.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setVariable(dataBindingConfig.vmVariableId, dataBindingConfig.stateViewModel)
        val bindingParams = dataBindingConfig.bindingParams
        // As in the activity, bindingParams must be non-null, or the !! throws.
        for (i in 0 until bindingParams!!.size()) {
            binding.setVariable(bindingParams.keyAt(i), bindingParams.valueAt(i))
        }
        mBinding = binding
        return binding.root
    }
    /**
     * 获取ViewDataBinding
     * @return T
     */
    protected fun getBinding(): T {
        return mBinding
    }

    /**
     * 数据绑定配置项
     * @return DataBindingConfig
     */
    protected abstract fun getDataBindingConfig(): DataBindingConfig

    /**
     * 创建ViewModel
     */
    protected abstract fun initViewModel()

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding still returns the unbound binding until the next onCreateView
        // replaces it.
        mBinding.unbind()
    }
}
