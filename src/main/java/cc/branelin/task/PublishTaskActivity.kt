/*
 * Screen built on the activity_task_publish_page layout. On creation, after the base setup, it
 * sets only its title-bar text.
 */
package cc.branelin.task

import android.os.Bundle

import com.branelin.base.BaseActivity

class PublishTaskActivity : BaseActivity(R.layout.activity_task_publish_page) {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getTitleBar().setTitle("任务发布")
    }


}
