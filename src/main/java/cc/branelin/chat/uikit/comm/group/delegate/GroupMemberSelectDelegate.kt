/*
 * Renders selectable group members in the mixed member list, each row with a checkbox, a name and
 * an avatar. Selection state lives in the item's selected field. ViewHolder.bind sets the checkbox
 * from that field. Both a checkbox toggle and a row tap flip the field and notify the
 * ItemSelectListener.
 */
package cc.branelin.chat.uikit.comm.group.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cc.branelin.chat.uikit.R
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem
import cc.branelin.chat.uikit.comm.group.GroupMemberListItem.UiGroupMemberSelectBean

import com.branelin.base.ext.loadUserAvatar
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class GroupMemberSelectDelegate(private  val onItemSelectListener: ItemSelectListener): AdapterDelegate<List<GroupMemberListItem>>() {
    override fun isForViewType(items: List<GroupMemberListItem>, position: Int): Boolean {
        return items[position] is UiGroupMemberSelectBean
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
       return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.group_member_select_item,parent,false))
    }

    override fun onBindViewHolder(
        items: List<GroupMemberListItem>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        val item = items[position] as UiGroupMemberSelectBean
        (holder as ViewHolder).bind(item)
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
       private val selectCheckBox:CheckBox =itemView.findViewById(R.id.group_member_checkbox)
       private val  avatarIV:ImageView = itemView.findViewById(R.id.group_member_avatar)
       private val  titleTV:TextView= itemView.findViewById(R.id.group_member_title)

        fun bind(item: UiGroupMemberSelectBean) {
            titleTV.text=item.groupMember.showNickName
            // The old listener is removed before isChecked is set, so restoring state for a
            // recycled row does not fire the previous item's callback.
            selectCheckBox.setOnCheckedChangeListener(null)
            selectCheckBox.isChecked=item.selected
            selectCheckBox.setOnCheckedChangeListener{
                _,isChecked->
                if (item.selected!=isChecked){
                    item.selected=isChecked
                    onItemSelectListener.onSelectChangeListener(item)
                }
            }

            itemView.setOnClickListener {
                // A row tap flips selected first. Setting isChecked then fires the checkbox
                // listener, but its guard finds no difference, so the listener is told exactly
                // once per tap.
                item.selected=!item.selected
                selectCheckBox.isChecked=item.selected
                onItemSelectListener.onSelectChangeListener(item)
            }


            avatarIV.loadUserAvatar(item.groupMember.headImage)
        }

    }

}
