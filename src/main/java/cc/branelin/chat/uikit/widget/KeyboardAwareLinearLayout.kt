/*
 * Tracks whether the soft keyboard is visible by reading the IME flag from each window insets
 * dispatch to this layout, and notifies listeners only when that flag changes. Shown and hidden
 * listeners live in separate insertion-ordered sets, so a listener added twice is called once, in
 * the order it was first added.
 */
package cc.branelin.chat.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** A LinearLayout that tells its listeners when the soft keyboard opens or closes (from the IME window insets). */
open class KeyboardAwareLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val shownListeners = LinkedHashSet<OnKeyboardShownListener>()
    private val hiddenListeners = LinkedHashSet<OnKeyboardHiddenListener>()

    var isKeyboardOpen = false
        private set

    init {
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val open = insets.isVisible(WindowInsetsCompat.Type.ime())
            // Insets with an unchanged IME state are ignored, so listeners fire once per
            // transition; the state starts closed, so a first dispatch with the keyboard hidden
            // notifies no one.
            if (open != isKeyboardOpen) {
                isKeyboardOpen = open
                if (open) shownListeners.forEach { it.onKeyboardShown() } else hiddenListeners.forEach { it.onKeyboardHidden() }
            }
            insets
        }
    }

    fun addOnKeyboardShownListener(listener: OnKeyboardShownListener) {
        shownListeners += listener
    }

    fun addOnKeyboardHiddenListener(listener: OnKeyboardHiddenListener) {
        hiddenListeners += listener
    }

    interface OnKeyboardShownListener {
        fun onKeyboardShown()
    }

    interface OnKeyboardHiddenListener {
        fun onKeyboardHidden()
    }
}
