/*
 * Shows a loading screen while chat data loads, then opens the main activity. onViewCreated starts
 * looping animations on the logo and three dots. It then observes the requester's results, maps
 * each result type onto the text and loading flag in DataLoadStates, and asks the requester to
 * load. The click proxy lets the layout retry, and onDestroyView cancels every animator kept in
 * loadingAnimators.
 */
package com.branelin.idphotos.page.dataload

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import cc.branelin.chat.client.utils.ChatLogUtil

import com.branelin.base.architecture.BaseFragment
import com.branelin.base.architecture.data.response.DataResultType
import com.branelin.idphotos.R
import com.branelin.idphotos.page.home.MainActivity
import com.kunminx.architecture.ui.page.DataBindingConfig

class DataLoadFragment : BaseFragment() {
    private lateinit var mStates: DataLoadStates
    private lateinit var mDataLoadRequester: DataLoadRequester
    /**
     * Keeps every animator started in startLoadingAnimation so onDestroyView can cancel them; the
     * infinite ones would otherwise keep running after the view is gone.
     */
    private val loadingAnimators = mutableListOf<Animator>()


    override fun initViewModel() {
        mStates = getFragmentScopeViewModel(DataLoadStates::class.java)
        mDataLoadRequester = getFragmentScopeViewModel(DataLoadRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        // Binding variable ids: 6 holds the states, 2 the click proxy
        return DataBindingConfig(R.layout.fragment_dataload_databinding, 6, mStates)
            .addBindingParam(2, ClickProxy())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startLoadingAnimation(view)

        // Bound to the view lifecycle, so updates stop once the view is destroyed.
        mDataLoadRequester.loadDataResult.observe(viewLifecycleOwner){
            when(it.resultType){
                DataResultType.LOADING -> {
                    mStates.isLoading.set(true)
                    mStates.hitContent.set("正在连接消息")
                    mStates.detailContent.set("正在同步会话与联系人")
                }
                DataResultType.FAIL -> {
                    mStates.hitContent.set("加载未完成")
                    // A blank failure message falls back to a generic network hint.
                    mStates.detailContent.set(it.msg().ifBlank { "请检查网络后重试" })
                    mStates.isLoading.set(false)
                }
                DataResultType.SUCCESS -> {
                    ChatLogUtil.e("ChatClientManager","dataLoad to MainActivity")
                    // Skipped when the fragment is detached and activity is null.
                    activity?.let { MainActivity.createNew(it) }

                }
            }
        }
        // The observer is registered first, so results posted by this call reach it.
        mDataLoadRequester.loadData()
    }

    private fun startLoadingAnimation(root: View) {
        val logoSurface = root.findViewById<View>(R.id.dataload_logo_surface)
        val pulse = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(logoSurface, View.SCALE_X, 1f, 1.045f, 1f),
                ObjectAnimator.ofFloat(logoSurface, View.SCALE_Y, 1f, 1.045f, 1f)
            )
            duration = 1_800L
            interpolator = AccelerateDecelerateInterpolator()
            // The repeat count is set on each child, and the scale runs 1 to 1.045 and back, so
            // every cycle ends at normal size.
            childAnimations.forEach { animator ->
                (animator as ObjectAnimator).repeatCount = ValueAnimator.INFINITE
            }
            start()
        }
        loadingAnimators.add(pulse)

        listOf(R.id.dataload_dot_one, R.id.dataload_dot_two, R.id.dataload_dot_three)
            .forEachIndexed { index, dotId ->
                val animator = ObjectAnimator.ofFloat(root.findViewById(dotId), View.ALPHA, 0.22f, 1f, 0.22f).apply {
                    duration = 1_050L
                    // Staggers the dots by 0, 160 and 320 ms so they light in sequence.
                    startDelay = index * 160L
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = AccelerateDecelerateInterpolator()
                    start()
                }
                loadingAnimators.add(animator)
            }
    }

    override fun onDestroyView() {
        loadingAnimators.forEach { it.cancel() }
        // Emptied so a recreated view starts with a fresh list.
        loadingAnimators.clear()
        super.onDestroyView()
    }

    /**
     * 触发对页面的actions请求
     */
    inner class ClickProxy {
        /**
         * Retry; the failure text stays until the next LOADING result replaces it.
         */
        fun doReLoad() {
            mDataLoadRequester.loadData()
        }
    }

    override fun isSupportAutoFillTitleBar(): Boolean = false
}
