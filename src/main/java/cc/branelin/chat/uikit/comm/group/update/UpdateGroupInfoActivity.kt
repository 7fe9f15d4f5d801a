/*
 * Shows a screen that edits one field of a group, chosen by an UpdateGroupInfoType. open packs the
 * group, title and type code into an Intent, and onCreate reads them back, closing at once if the
 * group is missing or the type is unknown. onCreate then links the requester's outputs to the
 * state, the edit view and the loading and toast handling before it calls setGroup. ClickProxy
 * passes the typed text to the requester, and the save result shows a loading indicator, shows an
 * error message or closes the screen.
 */
package cc.branelin.chat.uikit.comm.group.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import cc.branelin.chat.client.data.bean.GroupBean
import cc.branelin.chat.uikit.BR
import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.databinding.ActivityUpdateGroupInfoBinding

import com.branelin.base.architecture.BaseActivity
import com.branelin.base.architecture.data.response.DataResultType
import com.kunminx.architecture.ui.page.DataBindingConfig

class UpdateGroupInfoActivity : BaseActivity() {

    companion object {
        const val GROUP = "group"
        const val TITLE = "title"

        /**
         * 跳转
         *
         * @param context    [Context]
         */
        fun open(
            context: Context,
            group: GroupBean,
            updateType: UpdateGroupInfoType,
            title: String
        ) {
            // The type is stored as its Int code and read back through fromStatus, so any code
            // with no match becomes UNKNOW.
            val intent = Intent(context, UpdateGroupInfoActivity::class.java).apply {
                putExtra(GROUP, group)
                putExtra(TITLE, title)
                putExtra(UPDATE_TYPE, updateType.code)
                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an
                // activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        const val UPDATE_TYPE = "update_type"

    }

    private lateinit var mStates: UpdateGroupInfoState
    private lateinit var mUpdateGroupInfoRequester: UpdateGroupInfoRequester
    private lateinit var targetBinding: ActivityUpdateGroupInfoBinding

    /**
     * mStates must be set here before getDataBindingConfig reads it as the layout's vm variable.
     */
    override fun initViewModel() {
        mStates = getActivityScopeViewModel(UpdateGroupInfoState::class.java)
        mUpdateGroupInfoRequester =
            getActivityScopeViewModel(UpdateGroupInfoRequester::class.java)
    }

    override fun getDataBindingConfig(): DataBindingConfig {
        return DataBindingConfig(R.layout.activity_update_group_info, BR.vm, mStates)
            .addBindingParam(BR.click, ClickProxy())
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        targetBinding = getTargetBinding() as ActivityUpdateGroupInfoBinding
        // From API 33 (TIRAMISU) the typed getParcelableExtra is used. Older versions use the
        // untyped call with a safe cast, which gives null for a wrong type.
        val group = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getParcelableExtra(
            GROUP, GroupBean::class.java
        ) else intent.getParcelableExtra<Parcelable>(GROUP) as? GroupBean
        val updateType =
            UpdateGroupInfoType.fromStatus(intent.getIntExtra(UPDATE_TYPE,-1))
        val title = intent.getStringExtra(TITLE) ?:""
        if (group == null) {
            showToast("群组信息不能为空")
            finish()
            return
        }
        // An unknown type closes the screen without a toast, unlike a missing group.
        if(updateType == UpdateGroupInfoType.UNKNOW){
            finish()
            return
        }

        setTitleName(title)

        mUpdateGroupInfoRequester.updateTitleResult.observe(this){
            mStates.updateTitle.set(it)
        }

        mUpdateGroupInfoRequester.updateContentResult.observe(this){
            mStates.updateContent.set(it)
        }

        // The maximum length goes straight to the edit view rather than through mStates.
        mUpdateGroupInfoRequester.maxContentLengthResult.observe(this){
            targetBinding.updateGroupInfoEt.setMaxLength(it)
        }

        mUpdateGroupInfoRequester.updateHitResult.observe(this){
            mStates.updateHit.set(it)
        }


        // LOADING shows the indicator, FAIL hides it and shows the message, and SUCCESS hides it
        // and closes the screen.
        mUpdateGroupInfoRequester.updateGroupInfoResult.observe(this) {
            when (it.resultType) {
                DataResultType.LOADING -> {
                    showLoading()
                }
                DataResultType.FAIL -> {
                    dismissLoading()
                    showToast(it.msg())
                }
                DataResultType.SUCCESS -> {
                    dismissLoading()
                    showToast("保存成功")
                    finish()
                }
            }
        }

        // setGroup is called after every observer is attached, so the values it produces reach the
        // views.
        mUpdateGroupInfoRequester.setGroup(group,updateType)
        // A group notice gets 6 visible lines, and every other type gets 1.
        targetBinding.updateGroupInfoEt.setVisibleLines(if(updateType == UpdateGroupInfoType.UPDATE_GROUP_NOTICE) 6 else 1)
    }

    /**
     * 关闭沉浸式栏修改
     */
    override fun openPrimaryColor(): Boolean  = false

    inner class ClickProxy {

        /**
         * 提交
         */
        fun doSubmit() {
            // The raw text is passed on unchecked, so any validation is left to
            // submitUpdateGroupInfo.
            val text = targetBinding.updateGroupInfoEt.getText()
            mUpdateGroupInfoRequester.submitUpdateGroupInfo(text)
        }

    }



}
