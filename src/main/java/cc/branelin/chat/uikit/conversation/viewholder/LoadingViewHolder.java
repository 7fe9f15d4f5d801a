/*
 * RecyclerView holder that only wraps the given item view and binds nothing itself.
 */
package cc.branelin.chat.uikit.conversation.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LoadingViewHolder extends RecyclerView.ViewHolder{
    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
