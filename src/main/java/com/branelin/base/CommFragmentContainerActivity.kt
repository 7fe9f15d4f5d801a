/*
 * Hosts any BaseFragment subclass named in the launching intent inside a data-bound container
 * layout. Callers use open to start it directly, or newItent to get the intent and start it
 * themselves. onCreate reads the class name, creates the fragment by reflection, and places it
 * into the container view. On recreation it skips that step and keeps the fragment the
 * FragmentManager restored.
 */
package com.branelin.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.ui.page.StateHolder
import com.kunminx.architecture.ui.page.DataBindingConfig

class CommFragmentContainerActivity : BaseActivity() {

    companion object {
        const val FRAGMENT_CLASS = "fragment_class";
        /**
         * 打开指定的fragment
         */
        fun open(context: Context, fragmentClass: Class<out BaseFragment>) {
            val intent = Intent(context, CommFragmentContainerActivity::class.java)
            intent.putExtra(FRAGMENT_CLASS, fragmentClass.name)
            // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context such as an
            // Application starts an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Builds the same intent as open but does not start it.
         */
        fun newItent(context: Context, fragmentClass: Class<out BaseFragment>): Intent {
            val intent = Intent(context, CommFragmentContainerActivity::class.java)
            intent.putExtra(FRAGMENT_CLASS, fragmentClass.name)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            return intent
        }
    }

    private lateinit var mStates: StateHolder

    override fun initViewModel() {
        mStates = getActivityScopeViewModel(StateHolder::class.java)
    }

    /**
     * Reads mStates, so it must only run after initViewModel has assigned that lateinit field.
     */
    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_fragment_container_databinding, BR.vm, mStates)
    }

    override fun isSupportAutoFillTitleBar(): Boolean {
        return false;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取传递过来的类名字段
        val fragmentClassName = intent.getStringExtra(FRAGMENT_CLASS)
            ?: throw RuntimeException("fragment_class is null");
        // The FragmentManager re-adds the saved fragment on recreation, so adding another here
        // would stack a duplicate. The extra is still read first, so a missing name fails even on
        // restore.
        if (savedInstanceState != null) return
        // 获取fragment class
        val fragmentClass = Class.forName(fragmentClassName) as Class<out BaseFragment>;
        // 创建 Fragment 实例
        val fragment = fragmentClass.newInstance() as BaseFragment
        // 将 Fragment 显示到视图中
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_view, fragment)
            .commit()
    }
}
