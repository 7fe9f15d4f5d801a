/*
 * Runs a screen for composing a post. It builds its whole view tree in code, collects text,
 * attached media files, visibility, reply permission and mentioned users, and keeps that state in
 * per-user SharedPreferences so it can be restored later. onCreate calls restoreDraft before
 * buildContent, because the editor, the counter and the three setting rows read the restored
 * fields and preferences while they are built. renderMedia runs only after setContentView, because
 * the grid it binds is created inside buildContent. selectedFiles, contentType and
 * mentionedUserIds are shared by rendering, draft saving, publish validation and publishing.
 * publish passes a snapshot of that state to DynamicRepository.enqueue, clears the stored draft
 * and finishes.
 */
package com.branelin.idphotos.page.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.WindowCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import cc.branelin.chat.client.repository.IMRetrofitClient
import cc.branelin.chat.client.repository.api.UserApiService
import com.branelin.base.user.UserHelper
import com.branelin.comm.AppDataIsolation
import com.branelin.idphotos.R
import com.branelin.idphotos.feed.DynamicMediaGrid
import com.branelin.idphotos.feed.DynamicRepository
import com.branelin.idphotos.feed.DynamicUi
import com.branelin.idphotos.feed.dp
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min

/**
 * Several members are internal rather than private, so code elsewhere in the module can reach
 * them. The picker callbacks pass this activity to addPickedImages and handlePickedVideo.
 */
class DynamicComposerActivity : AppCompatActivity() {
    /**
     * Media files in grid order. onRemove uses the grid index directly on this list, so the two
     * orders must match. Removing or replacing an entry deletes its file from disk, and both
     * camera capture and restoreDraft keep the list at no more than 9 entries.
     */
    internal val selectedFiles = mutableListOf<File>()
    /**
     * A linked set keeps the order in which users were picked and silently drops duplicate ids.
     * The same set backs the "mention" row and reply permission 3, so editing one also changes the
     * other.
     */
    private val mentionedUserIds = linkedSetOf<Long>()
    private lateinit var editor: EditText
    private lateinit var countView: TextView
    private lateinit var publishButton: TextView
    private lateinit var mediaGrid: DynamicMediaGrid
    private lateinit var visibilityValue: TextView
    private lateinit var replyPermissionValue: TextView
    private lateinit var mentionValue: TextView
    private lateinit var repository: DynamicRepository
    /**
     * 1 means no media. Camera capture sets 2, and 2 is the only type that keeps the grid's add
     * cell once media exists. onRemove and restoreDraft fall back to 1 when the list becomes
     * empty.
     */
    internal var contentType = 1
    /**
     * Stored as 1 to 3 and shown in the dialog at index visibility - 1, so it must stay in step
     * with the three labels in chooseVisibility.
     */
    private var visibility = 1
    /**
     * Ranges from 1 to 4. The value 3 is only valid while mentionedUserIds is non-empty, and both
     * publish and updatePublishState enforce this.
     */
    private var replyPermission = 1
    /**
     * Set once a post is queued or the draft is discarded. This stops onPause from writing the
     * draft back into preferences that were just cleared.
     */
    private var didPublish = false
    /**
     * The output file handed to the camera app. It is kept in saved instance state because the
     * capture result may reach a recreated activity.
     */
    private var pendingCameraFile: File? = null
    /**
     * Created on first access through the lazy delegate.
     */
    internal val friendApi by lazy {
        IMRetrofitClient.create(UserApiService::class.java)
    }
    /**
     * The preference file name includes the user id, or 0 when there is none, so each account
     * keeps its own draft. Being lazy, the id is read on first access, which happens in
     * restoreDraft during onCreate.
     */
    private val preferences by lazy {
        val userId = UserHelper.getUserId()
        getSharedPreferences(
            AppDataIsolation.scopedName("dynamic-draft-${userId ?: 0L}"),
            MODE_PRIVATE
        )
    }

    /**
     * An empty list means the user picked nothing, so there is nothing to import. The import runs
     * in lifecycleScope and is cancelled with the activity.
     */
    private val imagePicker = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isEmpty()) return@registerForActivityResult
        lifecycleScope.launch { addPickedImages(this@DynamicComposerActivity, uris) }
    }
    /**
     * A null URI means the picker was cancelled. Otherwise the video is handled in lifecycleScope,
     * tied to this activity's lifecycle.
     */
    private val videoPicker = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri == null) return@registerForActivityResult
        lifecycleScope.launch { handlePickedVideo(this@DynamicComposerActivity, uri) }
    }
    /**
     * The pending file is read and cleared in one step, so a later result cannot reuse a stale
     * path.
     */
    private val cameraPicker = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { saved ->
        val file = pendingCameraFile.also { pendingCameraFile = null }
        if (saved && file != null && file.exists()) {
            // A camera photo replaces media of any other type: those files are deleted from disk
            // before the photo is added. When nothing is attached this does nothing.
            if (contentType != 2) {
                selectedFiles.forEach { it.delete() }
                selectedFiles.clear()
            }
            // The limit is nine. A tenth photo is deleted at once, but the type is still set to 2
            // and the grid redraws unchanged.
            if (selectedFiles.size < 9) {
                selectedFiles.add(file)
            } else {
                file.delete()
            }
            contentType = 2
            renderMedia()
            saveDraft()
        } else {
            // A cancelled or failed capture may leave an empty or partial file behind, so whatever
            // exists at that path is removed.
            file?.delete()
        }
    }
    /**
     * Capture starts only when the permission is granted. A denial just shows a toast, and no file
     * has been created yet at that point.
     */
    private val cameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) launchCameraCapture()
        else Toast.makeText(this, "需要相机权限才能拍照", Toast.LENGTH_SHORT).show()
    }

    /**
     * Step order matters here. Draft state is restored before views are built, and the grid is
     * rendered only after setContentView.
     */
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        // Restoring the path here, before any activity result is dispatched, lets cameraPicker
        // find the file after the activity is recreated.
        pendingCameraFile = state?.getString(KEY_PENDING_CAMERA)?.let(::File)
        // The layout draws behind the system bars. The root gets its padding back from
        // DynamicUi.applySystemInsets once it has been attached and can be found by id.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.WHITE
        WindowCompat.getInsetsController(window, window.decorView).run {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        repository = DynamicRepository.forCurrentUser(this)
        // Must run before buildContent. The setting rows read visibility, replyPermission and
        // mentionedUserIds while they are built.
        restoreDraft()
        setContentView(buildContent())
        DynamicUi.applySystemInsets(findViewById(ROOT_ID))
        // renderMedia needs mediaGrid, which buildContent assigns, so it cannot move above
        // setContentView.
        renderMedia()
        updatePublishState()
        // Back presses go through the same save-or-discard prompt as the cancel button, instead of
        // closing straight away.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    requestClose()
                }
            }
        )
        // The keyboard starts hidden, and the window resizes when it opens so the scroll area
        // stays reachable.
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // The root takes focus so the editor does not. updateCountVisibility then hides the
        // counter while the editor is empty and unfocused.
        findViewById<View>(ROOT_ID).apply {
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    override fun onPause() {
        // Every pause keeps the draft unless a post was just queued or the draft was discarded.
        if (!didPublish) saveDraft()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        pendingCameraFile?.let { outState.putString(KEY_PENDING_CAMERA, it.absolutePath) }
    }

    /**
     * Builds the page top to bottom: a 56dp header, a divider, then a scroll area that holds the
     * editor, counter, media grid, tool row and the settings rows. The scroll area takes all
     * remaining height through weight 1.
     */
    private fun buildContent(): View {
        val context = this
        return LinearLayout(context).apply {
            id = ROOT_ID
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            // In these layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
            addView(buildHeader(), LinearLayout.LayoutParams(-1, dp(context, 56)))
            addView(View(context).apply { setBackgroundColor(0xffeceff3.toInt()) }, LinearLayout.LayoutParams(-1, dp(context, 1)))
            addView(
                ScrollView(context).apply {
                    isFillViewport = true
                    overScrollMode = View.OVER_SCROLL_NEVER
                    addView(
                        LinearLayout(context).apply {
                            orientation = LinearLayout.VERTICAL
                            setPadding(dp(context, 20), dp(context, 12), dp(context, 20), dp(context, 16))
                            addView(
                                LinearLayout(context).apply {
                                    gravity = Gravity.TOP
                                    val userInfo = UserHelper.getUserInfo()
                                    addView(
                                        ImageView(context).apply {
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                            DynamicUi.loadAvatar(
                                                this,
                                                userInfo?.headImageThumb ?: userInfo?.avatarUrl
                                            )
                                        },
                                        LinearLayout.LayoutParams(dp(context, 40), dp(context, 40))
                                    )
                                    // A non-null initial-text extra takes priority over the saved
                                    // draft text, even if it is an empty string. Without the
                                    // extra, the draft text or an empty string is used.
                                    val starter = intent.getStringExtra(EXTRA_INITIAL_TEXT)
                                        ?: preferences.getString(KEY_TEXT, "")
                                        .orEmpty()
                                    editor = EditText(context).apply {
                                        // setText runs before the watcher is added. Otherwise
                                        // onTextChanged would touch countView, which is not yet
                                        // initialised, and that would throw.
                                        setText(starter)
                                        hint = "分享此刻的想法…"
                                        textSize = 17f
                                        setTextColor(0xff17191d.toInt())
                                        setHintTextColor(0xffa3a8b1.toInt())
                                        gravity = Gravity.TOP or Gravity.START
                                        background = null
                                        setPadding(0, 0, 0, 0)
                                        minHeight = dp(context, 108)
                                        // The 1000-character limit matches the counter's
                                        // denominator. Text inserted through insertAtCursor also
                                        // passes through this filter.
                                        filters = arrayOf(InputFilter.LengthFilter(1000))
                                        addTextChangedListener(object : TextWatcher {
                                            override fun beforeTextChanged(
                                                s: CharSequence?,
                                                start: Int,
                                                count: Int,
                                                after: Int
                                            ) = Unit

                                            override fun onTextChanged(
                                                s: CharSequence?,
                                                start: Int,
                                                before: Int,
                                                count: Int
                                            ) {
                                                // The counter shows the current length against the
                                                // limit, for example "12/1000". The publish button
                                                // is re-checked on every edit.
                                                countView.text = "${s?.length ?: 0}/1000"
                                                updateCountVisibility()
                                                updatePublishState()
                                            }

                                            override fun afterTextChanged(s: Editable?) = Unit
                                        })
                                        // Gaining or losing focus can change whether the counter
                                        // should show, even when the text does not change.
                                        onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
                                            updateCountVisibility()
                                        }
                                    }
                                    addView(
                                        editor,
                                        LinearLayout.LayoutParams(0, dp(context, 120), 1f).apply {
                                            marginStart = dp(context, 12)
                                        }
                                    )
                                },
                                LinearLayout.LayoutParams(-1, dp(context, 120))
                            )
                            // Built after the editor so it starts from the restored length.
                            // updateCountVisibility is called right after, because earlier calls
                            // returned early while countView was uninitialised.
                            countView = DynamicUi.text(context, "${editor.text.length}/1000", 12f, 0xffa3a8b1.toInt()).apply {
                                gravity = Gravity.END
                            }
                            addView(countView, LinearLayout.LayoutParams(-1, dp(context, 18)))
                            updateCountVisibility()
                            // Left empty here. renderMedia binds its content after setContentView.
                            mediaGrid = DynamicMediaGrid(context)
                            addView(
                                mediaGrid,
                                LinearLayout.LayoutParams(-1, -2).apply {
                                    topMargin = dp(context, 6)
                                }
                            )
                            addView(
                                buildToolRow(),
                                fullWidthParams(dp(context, 48))
                            )
                            addView(View(context).apply { setBackgroundColor(0xffeceff3.toInt()) }, fullWidthParams(dp(context, 1)))
                            // A static notice. The saving it describes is done by saveDraft,
                            // called on every setting change and on pause.
                            addView(
                                DynamicUi.text(context, "●  内容已保存到本地，断网也不会丢失", 12f, 0xff10a990.toInt()).apply {
                                    gravity = Gravity.CENTER_VERTICAL
                                },
                                fullWidthParams(dp(context, 36))
                            )
                            addView(buildVisibilityRow(), fullWidthParams(dp(context, 52)))
                            addView(View(context).apply { setBackgroundColor(0xffeceff3.toInt()) }, fullWidthParams(dp(context, 1)))
                            addView(buildReplyPermissionRow(), fullWidthParams(dp(context, 52)))
                            addView(View(context).apply { setBackgroundColor(0xffeceff3.toInt()) }, fullWidthParams(dp(context, 1)))
                            addView(buildMentionRow(), fullWidthParams(dp(context, 52)))
                            addView(View(context).apply { setBackgroundColor(0xffeceff3.toInt()) }, fullWidthParams(dp(context, 1)))
                            addView(buildDraftRow(), fullWidthParams(dp(context, 52)))
                            addView(View(context).apply { setBackgroundColor(0xffeceff3.toInt()) }, fullWidthParams(dp(context, 1)))
                        },
                        ViewGroup.LayoutParams(-1, -2)
                    )
                },
                LinearLayout.LayoutParams(-1, 0, 1f)
            )
        }
    }

    /**
     * The cancel text goes through requestClose, and the publish button is kept in a field so its
     * enabled state and alpha can be updated later.
     */
    private fun buildHeader(): View {
        val context = this
        return FrameLayout(context).apply {
            addView(
                DynamicUi.text(context, "取消", 16f, 0xff17191d.toInt(), true).apply {
                    gravity = Gravity.CENTER
                    setOnClickListener { requestClose() }
                },
                FrameLayout.LayoutParams(dp(context, 64), dp(context, 52), Gravity.START or Gravity.CENTER_VERTICAL)
            )
            addView(
                DynamicUi.text(context, "发布时光", 18f, 0xff17191d.toInt(), true).apply {
                    gravity = Gravity.CENTER
                },
                FrameLayout.LayoutParams(-2, -1, Gravity.CENTER)
            )
            // Starts enabled. onCreate calls updatePublishState right afterward to apply the real
            // state.
            publishButton = DynamicUi.text(context, "发布", 15f, Color.WHITE, true).apply {
                gravity = Gravity.CENTER
                background = DynamicUi.shape(0xff187ffb.toInt(), dp(context, 6).toFloat())
                setOnClickListener { publish() }
            }
            addView(
                publishButton,
                FrameLayout.LayoutParams(
                    dp(context, 64),
                    dp(context, 36),
                    Gravity.END or Gravity.CENTER_VERTICAL
                ).apply { marginEnd = dp(context, 16) }
            )
        }
    }

    /**
     * Tapping the row opens chooseVisibility. visibilityValue shows the current choice and is
     * updated directly from the dialog.
     */
    private fun buildVisibilityRow(): View {
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            setOnClickListener { chooseVisibility() }
            addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.ic_dynamic_eye)
                    setColorFilter(0xff17191d.toInt())
                },
                LinearLayout.LayoutParams(dp(context, 26), dp(context, 26)).apply {
                    marginEnd = dp(context, 14)
                }
            )
            addView(DynamicUi.text(context, "谁可以看", 16f, 0xff17191d.toInt()).apply {
                gravity = Gravity.CENTER_VERTICAL
            }, LinearLayout.LayoutParams(0, -1, 1f))
            // Inside this apply block, a bare visibility would mean the LinearLayout's own
            // View.visibility, so the activity field is named explicitly.
            visibilityValue = DynamicUi.text(
                context,
                DynamicUi.visibilityText(this@DynamicComposerActivity.visibility),
                15f,
                0xff6f7580.toInt()
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
            addView(visibilityValue, LinearLayout.LayoutParams(-2, -1))
            addView(
                ImageView(context).apply { setImageResource(R.drawable.ic_dynamic_chevron) },
                LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)).apply {
                    marginStart = dp(context, 4)
                }
            )
        }
    }

    /**
     * Its value label is refreshed from both chooseReplyPermission and the mention picker's done
     * button, because permission 3 displays the mention count.
     */
    private fun buildReplyPermissionRow(): View {
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            setOnClickListener { chooseReplyPermission() }
            addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.ic_dynamic_comment)
                    setColorFilter(0xff17191d.toInt())
                },
                LinearLayout.LayoutParams(dp(context, 26), dp(context, 26)).apply {
                    marginEnd = dp(context, 14)
                }
            )
            addView(DynamicUi.text(context, "谁可以回复", 16f, 0xff17191d.toInt()).apply {
                gravity = Gravity.CENTER_VERTICAL
            }, LinearLayout.LayoutParams(0, -1, 1f))
            replyPermissionValue = DynamicUi.text(
                context,
                replyPermissionText(),
                15f,
                0xff6f7580.toInt()
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
            addView(replyPermissionValue, LinearLayout.LayoutParams(-2, -1))
            addView(
                ImageView(context).apply { setImageResource(R.drawable.ic_dynamic_chevron) },
                LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)).apply {
                    marginStart = dp(context, 4)
                }
            )
        }
    }

    /**
     * Opens the shared mention picker in plain mention mode, where an empty selection is allowed.
     */
    private fun buildMentionRow(): View {
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            setOnClickListener { chooseMentionedUsers(forReply = false) }
            addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.ic_dynamic_at)
                    setColorFilter(0xff17191d.toInt())
                },
                LinearLayout.LayoutParams(dp(context, 26), dp(context, 26)).apply {
                    marginEnd = dp(context, 14)
                }
            )
            addView(DynamicUi.text(context, "提醒谁看", 16f, 0xff17191d.toInt()).apply {
                gravity = Gravity.CENTER_VERTICAL
            }, LinearLayout.LayoutParams(0, -1, 1f))
            mentionValue = DynamicUi.text(
                context,
                mentionText(),
                15f,
                0xff6f7580.toInt()
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
            addView(mentionValue, LinearLayout.LayoutParams(-2, -1))
            addView(
                ImageView(context).apply { setImageResource(R.drawable.ic_dynamic_chevron) },
                LinearLayout.LayoutParams(dp(context, 24), dp(context, 24)).apply {
                    marginStart = dp(context, 4)
                }
            )
        }
    }

    /**
     * Saves the draft on demand. The same save also happens after each setting change and on every
     * pause.
     */
    private fun buildDraftRow(): View {
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            isClickable = true
            // Saving here does not finish the activity, so editing continues.
            setOnClickListener {
                saveDraft()
                Toast.makeText(context, "草稿已保存", Toast.LENGTH_SHORT).show()
            }
            addView(
                ImageView(context).apply {
                    setImageResource(R.drawable.ic_dynamic_save)
                    setColorFilter(0xff17191d.toInt())
                },
                LinearLayout.LayoutParams(dp(context, 26), dp(context, 26)).apply {
                    marginEnd = dp(context, 14)
                }
            )
            addView(DynamicUi.text(context, "保存为草稿", 16f, 0xff17191d.toInt()).apply {
                gravity = Gravity.CENTER_VERTICAL
            }, LinearLayout.LayoutParams(0, -1, 1f))
            addView(
                DynamicUi.text(context, "自动保存", 15f, 0xff6f7580.toInt()).apply {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                },
                LinearLayout.LayoutParams(-2, -1)
            )
        }
    }

    /**
     * Only the first two buttons open pickers. The location, topic and emoji buttons just insert
     * fixed text into the editor.
     */
    private fun buildToolRow(): View {
        val context = this
        return LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            listOf(
                Triple(R.drawable.ic_dynamic_image, "添加图片或视频") { chooseMedia() },
                Triple(R.drawable.ic_dynamic_camera, "拍照") { takePhoto() },
                Triple(R.drawable.ic_dynamic_map_pin, "添加位置") { insertAtCursor("📍") },
                Triple(R.drawable.ic_dynamic_hash, "添加话题") { insertAtCursor("#话题 ") },
                Triple(R.drawable.ic_dynamic_smile, "添加表情") { insertAtCursor("🙂") }
            ).forEach { (iconId, label, click) ->
                addView(
                    DynamicUi.iconButton(context, iconId, label).apply {
                        setColorFilter(0xff6f7580.toInt())
                        setOnClickListener { click() }
                    },
                    LinearLayout.LayoutParams(dp(context, 48), dp(context, 48))
                )
            }
        }
    }

    private fun fullWidthParams(height: Int) = LinearLayout.LayoutParams(-1, height)

    /**
     * selectionStart is -1 when the editor has no cursor, so the text is then inserted at position
     * 0.
     */
    private fun insertAtCursor(value: CharSequence) {
        val start = editor.selectionStart.coerceAtLeast(0)
        editor.text.insert(start, value)
    }

    /**
     * If the permission is already granted, capture starts at once. Otherwise the permission
     * launcher's callback starts it on approval.
     */
    private fun takePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            launchCameraCapture()
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * The output is a timestamped file in the per-user pending folder. It is recorded before
     * launch so cameraPicker can find it.
     */
    private fun launchCameraCapture() {
        val output = File(pendingFolder(), "${System.currentTimeMillis()}-camera.jpg")
        pendingCameraFile = output
        // Any exception from building the FileProvider URI or starting the camera is caught. The
        // reserved path is then cleared and the file removed.
        runCatching {
            val uri = FileProvider.getUriForFile(
                this,
                "$packageName.provider",
                output
            )
            cameraPicker.launch(uri)
        }.onFailure {
            pendingCameraFile = null
            output.delete()
            Toast.makeText(this, "无法启动相机，请检查相机权限后重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Tiles fit three per row inside the 20dp side padding, with 10dp left for gaps, and are
     * capped at 100dp. At density 1 and 360px wide, (360 - 40 - 10) / 3 = 103, so the tile is 100.
     * At 320px it is 90.
     */
    internal fun renderMedia() {
        val context = this
        val tile = min(
            dp(context, 100),
            (resources.displayMetrics.widthPixels - dp(context, 40) - dp(context, 10)) / 3
        )
        val paths = selectedFiles.map { it.absolutePath }
        // The add cell only appears when nothing is attached or the media are camera-type (2), so
        // other types cannot be extended from the grid.
        val addable = selectedFiles.isEmpty() || contentType == 2
        mediaGrid.bind(
            values = paths,
            contentType = contentType,
            cellSize = tile,
            removable = true,
            includeAdd = addable,
            onAdd = { chooseMedia() },
            onRemove = { index ->
                selectedFiles.removeAt(index).delete()
                if (selectedFiles.isEmpty()) contentType = 1
                renderMedia()
                updatePublishState()
                saveDraft()
            }
        )
        // Runs after every bind, because adding or removing media can change whether publishing is
        // allowed.
        updatePublishState()
    }

    /**
     * Returns early until both views exist, because focus and text callbacks can fire during
     * construction. INVISIBLE rather than GONE keeps the counter's 18dp slot, so the layout does
     * not jump.
     */
    private fun updateCountVisibility() {
        if (!::countView.isInitialized || !::editor.isInitialized) return
        countView.visibility = if (editor.hasFocus() || editor.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Each option dismisses the sheet before launching its system picker, so the sheet is not left
     * open behind it.
     */
    private fun chooseMedia() {
        val context = this
        BottomSheetDialog(context).also { dialog ->
            dialog.setContentView(
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(context, 20), dp(context, 12), dp(context, 20), dp(context, 24))
                    background = DynamicUi.shape(Color.WHITE, dp(context, 12).toFloat())
                    addView(
                        DynamicUi.text(context, "添加媒体", 18f, 0xff17191d.toInt(), true).apply {
                            gravity = Gravity.CENTER_VERTICAL
                        },
                        LinearLayout.LayoutParams(-1, dp(context, 48))
                    )
                    addView(
                        mediaOption("选择图片", "最多9张") {
                            dialog.dismiss()
                            imagePicker.launch("image/*")
                        }
                    )
                    addView(
                        mediaOption("选择视频", "最大50MB") {
                            dialog.dismiss()
                            videoPicker.launch("video/*")
                        }
                    )
                }
            )
            dialog.show()
        }
    }

    /**
     * The option sets its own layout params, so callers can add it without passing params. The 8dp
     * bottom margin separates stacked options.
     */
    private fun mediaOption(title: String, subtitle: String, action: () -> Unit): View {
        val context = this
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(context, 4), 0, dp(context, 4), 0)
            background = DynamicUi.shape(0xfff4f6f8.toInt(), dp(context, 6).toFloat())
            isClickable = true
            setOnClickListener { action() }
            addView(DynamicUi.text(context, title, 16f, 0xff17191d.toInt(), true))
            addView(
                DynamicUi.text(context, subtitle, 12f, 0xff6f7580.toInt()),
                LinearLayout.LayoutParams(-1, -2).apply {
                    topMargin = dp(context, 3)
                }
            )
            layoutParams = LinearLayout.LayoutParams(-1, dp(context, 64)).apply {
                bottomMargin = dp(context, 8)
            }
        }
    }

    /**
     * The dialog returns index 0 to 2, stored as 1 to 3. Choosing an item updates the label and
     * saves at once. Cancel changes nothing.
     */
    private fun chooseVisibility() {
        val labels = arrayOf("公开", "好友可见", "仅自己可见")
        AlertDialog.Builder(this)
            .setTitle("谁可以看")
            .setSingleChoiceItems(labels, visibility - 1) { dialog, which ->
                visibility = which + 1
                visibilityValue.text = labels[which]
                saveDraft()
                dialog.dismiss()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Choosing "mentioned people" (3) does not set the permission here. It opens the mention
     * picker, which sets 3 only when its done button is pressed with a non-empty selection.
     * Cancelling that picker keeps the previous permission.
     */
    private fun chooseReplyPermission() {
        val labels = arrayOf("所有人", "我关注的人", "我提及的人", "关闭回复")
        AlertDialog.Builder(this)
            .setTitle("谁可以回复")
            .setSingleChoiceItems(labels, replyPermission - 1) { dialog, which ->
                dialog.dismiss()
                val nextPermission = which + 1
                if (nextPermission == 3) {
                    chooseMentionedUsers(forReply = true)
                } else {
                    replyPermission = nextPermission
                    replyPermissionValue.text = replyPermissionText()
                    saveDraft()
                    updatePublishState()
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Candidates load off the main thread, and the picker opens back on the main thread. Any
     * failure while loading only shows a toast.
     */
    private fun chooseMentionedUsers(forReply: Boolean) {
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO) { loadMentionCandidates() }
            }.onSuccess { candidates ->
                showMentionPicker(candidates, forReply)
            }.onFailure {
                Toast.makeText(this@DynamicComposerActivity, "好友列表加载失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Edits happen on a copy of mentionedUserIds, so closing with cancel leaves the real selection
     * untouched. Only the done button writes the copy back.
     */
    private fun showMentionPicker(friends: List<MentionCandidate>, forReply: Boolean) {
        val context = this
        val dialog = BottomSheetDialog(context)
        val selectedIds = mentionedUserIds.toMutableSet()
        val sheet = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = DynamicUi.shape(0xfff4f5f8.toInt(), dp(context, 28).toFloat())

            addView(
                FrameLayout(context).apply {
                    setPadding(dp(context, 16), dp(context, 10), dp(context, 16), dp(context, 8))
                    addView(
                        mentionHeaderButton("取消") { dialog.dismiss() },
                        FrameLayout.LayoutParams(dp(context, 76), dp(context, 48), Gravity.START or Gravity.CENTER_VERTICAL)
                    )
                    addView(
                        DynamicUi.text(
                            context,
                            if (forReply) "选择可回复的人" else "提醒谁看",
                            19f,
                            0xff17191d.toInt(),
                            true
                        ).apply { gravity = Gravity.CENTER },
                        FrameLayout.LayoutParams(-1, dp(context, 48), Gravity.CENTER).apply {
                            marginStart = dp(context, 82)
                            marginEnd = dp(context, 82)
                        }
                    )
                    addView(
                        mentionHeaderButton("完成") {
                            // Reply mode needs at least one person. Plain mention mode may clear
                            // everyone. If mentions are cleared while reply permission is 3,
                            // publishing stays disabled until a user is chosen again or the
                            // permission changes.
                            if (forReply && selectedIds.isEmpty()) {
                                Toast.makeText(context, "请至少选择一人", Toast.LENGTH_SHORT).show()
                                return@mentionHeaderButton
                            }
                            mentionedUserIds.clear()
                            mentionedUserIds.addAll(selectedIds)
                            // Only reply mode switches the permission to 3. Both labels are
                            // refreshed anyway, because the shared set feeds both texts.
                            if (forReply) replyPermission = 3
                            replyPermissionValue.text = replyPermissionText()
                            mentionValue.text = mentionText()
                            saveDraft()
                            updatePublishState()
                            dialog.dismiss()
                        },
                        FrameLayout.LayoutParams(dp(context, 76), dp(context, 48), Gravity.END or Gravity.CENTER_VERTICAL)
                    )
                },
                LinearLayout.LayoutParams(-1, dp(context, 76))
            )

            addView(ScrollView(context).apply {
                isFillViewport = true
                clipToPadding = false
                setPadding(dp(context, 16), 0, dp(context, 16), dp(context, 18))
                addView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    setPadding(dp(context, 16), 0, dp(context, 16), dp(context, 10))
                    background = DynamicUi.shape(Color.WHITE, dp(context, 22).toFloat())
                    // With no candidates, a 160dp placeholder is shown, and the loop below adds
                    // nothing.
                    if (friends.isEmpty()) {
                        addView(
                            DynamicUi.text(
                                context,
                                if (forReply) "暂无可选择的好友" else "暂无可提醒的好友",
                                15f,
                                0xffa3a8b1.toInt()
                            ).apply { gravity = Gravity.CENTER },
                            LinearLayout.LayoutParams(-1, dp(context, 160))
                        )
                    }
                    // The view named avatar here is the 32dp selection mark at the end of the row.
                    // The photo is avatarIv. The mark is created first so the click handler and
                    // renderChecked can refer to it.
                    friends.forEachIndexed { index, friend ->
                        val avatar = ImageView(context).apply {
                            scaleType = ImageView.ScaleType.CENTER
                            contentDescription = "选择${friend.name ?: "长勺用户"}"
                        }

                        val rowLayout = LinearLayout(context).apply {
                            orientation = LinearLayout.HORIZONTAL
                            gravity = Gravity.CENTER_VERTICAL
                            setPadding(dp(context, 4), 0, dp(context, 4), 0)
                            isClickable = true
                            isFocusable = true
                            background = DynamicUi.shape(Color.WHITE, 0f)

                            // 头像 先添加头像 后添加文字
                            val avatarIv = ImageView(context).apply {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                DynamicUi.loadAvatar(this, friend.avatarUrl)
                            }
                            addView(
                                avatarIv,
                                LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)).apply {
                                    marginEnd = dp(context, 16)
                                }
                            )
                            // 名字
                            addView(DynamicUi.text(context, friend.name?.takeIf { it.isNotBlank() } ?: "长勺用户", 17f, 0xff17191d.toInt()).apply {
                                gravity = Gravity.CENTER_VERTICAL
                                maxLines = 1
                            }, LinearLayout.LayoutParams(0, -1, 1f))
                            // 是否选中
                            addView(avatar, LinearLayout.LayoutParams(dp(context, 32), dp(context, 32)).apply {
                                marginStart = dp(context, 12)
                            })
                        }
                        // The whole row toggles the selection, and only this row's mark is
                        // redrawn.
                        rowLayout.setOnClickListener { toggleCandidate(selectedIds, friend, avatar) }
                        renderChecked(avatar, selectedIds, friend)
                        addView(
                            rowLayout,
                            LinearLayout.LayoutParams(-1, dp(context, 74))
                        )
                        // A divider goes between rows but not after the last one. Its 68dp start
                        // inset equals 4dp padding + 48dp photo + 16dp gap, so it lines up with
                        // the names.
                        if (index != friends.lastIndex) {
                            addView(
                                View(context).apply { setBackgroundColor(0xffeceff3.toInt()) },
                                LinearLayout.LayoutParams(-1, dp(context, 1)).apply {
                                    marginStart = dp(context, 68)
                                }
                            )
                        }
                    }
                }, FrameLayout.LayoutParams(-1, -2))
            }, LinearLayout.LayoutParams(-1, 0, 1f))
        }
        dialog.setContentView(sheet, ViewGroup.LayoutParams(-1, -1))
        // These adjustments need the sheet container, which exists only once the dialog is shown.
        // If it cannot be found, the defaults stay.
        dialog.setOnShowListener {
            val bottomSheet = dialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            ) ?: return@setOnShowListener
            // The container's own background is cleared so the sheet's 28dp rounded shape shows
            // through.
            bottomSheet.background = ColorDrawable(Color.TRANSPARENT)
            bottomSheet.layoutParams = bottomSheet.layoutParams.apply {
                // The sheet is fixed at 88% of screen height, for example 1760px on a 2000px
                // screen. It opens fully expanded, with no collapsed state.
                height = (resources.displayMetrics.heightPixels * 0.88f).toInt()
            }
            BottomSheetBehavior.from(bottomSheet).apply {
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        dialog.show()
    }

    /**
     * Resource id 0 clears the image, leaving an empty 32dp slot for users who are not selected.
     */
    private fun renderChecked(check: ImageView, selectedIds: Set<Long>, friend: MentionCandidate) {
        check.setImageResource(
            if (friend.id in selectedIds) R.drawable.ic_mention_checked else 0
        )
    }

    private fun toggleCandidate(
        selectedIds: MutableSet<Long>,
        friend: MentionCandidate,
        check: ImageView
    ) {
        // add returns false when the id is already present, and only then is it removed. One tap
        // therefore always flips the state.
        if (!selectedIds.add(friend.id)) selectedIds.remove(friend.id)
        renderChecked(check, selectedIds, friend)
    }

    private fun mentionHeaderButton(label: String, action: () -> Unit): TextView {
        val context = this
        return DynamicUi.text(context, label, 17f, 0xff187ffb.toInt()).apply {
            gravity = Gravity.CENTER
            background = DynamicUi.shape(Color.WHITE, dp(context, 24).toFloat())
            setOnClickListener { action() }
        }
    }

    /**
     * Any value outside 2 to 4 displays as "everyone". For 3, the label changes to a count once
     * users are chosen, for example "已选择2人".
     */
    private fun replyPermissionText() = when (replyPermission) {
        2 -> "我关注的人"
        3 -> if (mentionedUserIds.isEmpty()) "我提及的人" else "已选择${mentionedUserIds.size}人"
        4 -> "关闭回复"
        else -> "所有人"
    }

    private fun mentionText() = if (mentionedUserIds.isEmpty()) "未选择" else "已选择${mentionedUserIds.size}人"

    /**
     * Text is trimmed before both the empty check and sending, so whitespace-only text with no
     * media does nothing.
     */
    private fun publish() {
        val text = editor.text.toString().trim()
        if (text.isEmpty() && selectedFiles.isEmpty()) return
        // Covers the state where reply permission 3 is stored without any mentions, and sends the
        // user straight to the picker.
        if (replyPermission == 3 && mentionedUserIds.isEmpty()) {
            Toast.makeText(this, "请选择至少一位可回复用户", Toast.LENGTH_SHORT).show()
            chooseMentionedUsers(forReply = true)
            return
        }
        // Disabled at once so a second tap cannot queue the same post again before finish takes
        // effect.
        publishButton.isEnabled = false
        // Copies of the file list and mention set are handed over. Unlike the discard path, the
        // media files are not deleted here.
        repository.enqueue(
            content = text,
            mediaFiles = selectedFiles.toList(),
            contentType = contentType,
            visibility = visibility,
            replyPermission = replyPermission,
            mentionUserIds = mentionedUserIds.toList()
        )
        // Must be set before finish, because finishing triggers onPause, which would otherwise
        // save the draft that is cleared on the next line.
        didPublish = true
        preferences.edit().clear().apply()
        finish()
    }

    /**
     * Publishing needs non-blank text or at least one file, and, for permission 3, at least one
     * mentioned user. The guard covers calls made before the header and editor exist.
     */
    private fun updatePublishState() {
        if (!::publishButton.isInitialized || !::editor.isInitialized) return
        val validMention = replyPermission != 3 || mentionedUserIds.isNotEmpty()
        val enabled = (editor.text.toString().trim().isNotEmpty() || selectedFiles.isNotEmpty()) && validMention
        publishButton.isEnabled = enabled
        publishButton.alpha = if (enabled) 1f else .35f
    }

    /**
     * Ending the busy state re-derives the button from current content instead of just enabling
     * it, so an empty post stays disabled.
     */
    internal fun setBusy(busy: Boolean) {
        if (busy) {
            publishButton.isEnabled = false
            publishButton.alpha = .35f
            Toast.makeText(this, "正在处理媒体", Toast.LENGTH_SHORT).show()
        } else {
            updatePublishState()
        }
    }

    /**
     * Whitespace-only text counts as empty. An empty composer clears the stored draft without
     * asking, which also discards saved visibility and reply settings.
     */
    private fun requestClose() {
        val dirty = editor.text.toString().trim().isNotEmpty() || selectedFiles.isNotEmpty()
        if (!dirty) {
            preferences.edit().clear().apply()
            finish()
            return
        }
        // Neutral "continue editing" simply dismisses the dialog. Back presses and the cancel text
        // both arrive here.
        AlertDialog.Builder(this)
            .setTitle("保留这次编辑？")
            .setMessage("保存后，下次发布时可以继续编辑")
            .setPositiveButton("保存草稿") { _, _ ->
                saveDraft()
                finish()
            }
            .setNegativeButton("不保存") { _, _ ->
                didPublish = true
                clearDraftFiles()
                preferences.edit().clear().apply()
                finish()
            }
            .setNeutralButton("继续编辑", null)
            .show()
    }

    /**
     * Saves the untrimmed text, the settings, and the mentions and media paths as JSON lists. It
     * does nothing until the editor exists, because the text is read from it.
     */
    internal fun saveDraft() {
        if (!::editor.isInitialized) return
        preferences.edit()
            .putString(KEY_TEXT, editor.text.toString())
            .putInt(KEY_TYPE, contentType)
            .putInt(KEY_VISIBILITY, visibility)
            .putInt(KEY_REPLY_PERMISSION, replyPermission)
            .putString(KEY_MENTIONS, Gson().toJson(mentionedUserIds.toList()))
            .putString(KEY_MEDIA, Gson().toJson(selectedFiles.map { it.absolutePath }))
            .apply()
    }

    /**
     * visibility and reply permission are clamped into their valid ranges, but contentType is
     * taken as stored. Missing keys fall back to "[]", and unreadable JSON becomes an empty list.
     */
    private fun restoreDraft() {
        contentType = preferences.getInt(KEY_TYPE, 1)
        visibility = preferences.getInt(KEY_VISIBILITY, 1).coerceIn(1, 3)
        replyPermission = preferences.getInt(KEY_REPLY_PERMISSION, 1).coerceIn(1, 4)
        mentionedUserIds += runCatching {
            Gson().fromJson<List<Long>>(
                preferences.getString(KEY_MENTIONS, "[]"),
                object : TypeToken<List<Long>>() {}.type
            )
        }.getOrNull().orEmpty()
        val saved = runCatching {
            Gson().fromJson<List<String>>(
                preferences.getString(KEY_MEDIA, "[]"),
                object : TypeToken<List<String>>() {}.type
            )
        }.getOrNull().orEmpty()
        // Paths whose files no longer exist are dropped, and at most 9 are kept. If none survive,
        // the type falls back to 1.
        selectedFiles += saved.map(::File).filter(File::exists).take(9)
        if (selectedFiles.isEmpty()) contentType = 1
    }

    /**
     * Deletes the files as well as forgetting them. Only the discard path calls this.
     */
    private fun clearDraftFiles() {
        selectedFiles.forEach(File::delete)
        selectedFiles.clear()
    }

    /**
     * Files live in a per-user subfolder, or under 0 when no user is signed in. mkdirs does
     * nothing harmful when the folder already exists.
     */
    internal fun pendingFolder(): File {
        return File(
            AppDataIsolation.filesDirectory(this, "dynamic"),
            (UserHelper.getUserId() ?: 0L).toString()
        ).apply { mkdirs() }
    }

    /**
     * Re-encodes an image as JPEG at quality 88, downscaled and upright. Returns null when the
     * source cannot be decoded or the output is empty. The URI is opened three times because each
     * decode consumes its stream.
     */
    internal fun saveAsJpeg(uri: Uri, output: File): File? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // The bounds-only pass fills just the dimensions. A stream that fails to open or decode
        // leaves them at 0 or below, so the method gives up here.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        var sample = 1
        // Doubles the sample size until the longer edge fits in 2560. For 6000x4000: 6000 goes to
        // 3000, still too large, then to 1500, so inSampleSize is 4 and the decode comes out at
        // about 1500x1000.
        while (max(bounds.outWidth, bounds.outHeight) / sample > MAX_IMAGE_EDGE) sample *= 2
        val bitmap = BitmapFactory.Options().apply { inSampleSize = sample }.let { options ->
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } ?: return null

        // A missing stream or unreadable EXIF both count as normal orientation.
        val orientation = contentResolver.openInputStream(uri)?.use { input ->
            runCatching {
                ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            }.getOrDefault(ExifInterface.ORIENTATION_NORMAL)
        } ?: ExifInterface.ORIENTATION_NORMAL
        // Only the three pure rotations are applied. Every other orientation value, including
        // mirrored ones, is treated as no rotation.
        val rotation = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        // The original bitmap is reused when no rotation is needed, so the recycle steps below
        // must check for identity.
        val oriented = if (rotation == 0f) bitmap else Bitmap.createBitmap(
            bitmap,
            0,
            0,
            bitmap.width,
            bitmap.height,
            Matrix().apply { postRotate(rotation) },
            true
        )
        val saved = output.outputStream().use {
            oriented.compress(Bitmap.CompressFormat.JPEG, 88, it)
        }
        if (oriented !== bitmap) oriented.recycle()
        bitmap.recycle()
        // A failed compress or a zero-length file deletes the partial output, so no empty file is
        // left behind.
        if (!saved || output.length() <= 0L) {
            output.delete()
            return null
        }
        return output
    }

    /**
     * Hashes the file's bytes with SHA-256 and returns 64 lowercase hex characters. Any I/O
     * failure yields null instead of throwing.
     */
    internal fun fileFingerprint(file: File): String? = runCatching {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().buffered().use { input ->
            val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
            while (true) {
                val read = input.read(buffer)
                // read returns -1 at end of stream, which ends the loop. A zero-length read is
                // also treated as the end.
                if (read <= 0) break
                digest.update(buffer, 0, read)
            }
        }
        // For a negative byte, %02x formats the unsigned value, for example -1 becomes "ff", so
        // every byte yields exactly two digits.
        digest.digest().joinToString("") { "%02x".format(it) }
    }.getOrNull()

    companion object {
        // A fixed view id so onCreate can find the root view with findViewById after it is built.
        private const val ROOT_ID = 6230273
        private const val KEY_TEXT = "text"
        private const val KEY_TYPE = "type"
        private const val KEY_VISIBILITY = "visibility"
        private const val KEY_REPLY_PERMISSION = "reply_permission"
        private const val KEY_MENTIONS = "mentions"
        private const val KEY_MEDIA = "media"
        private const val EXTRA_INITIAL_TEXT = "initial_text"
        private const val KEY_PENDING_CAMERA = "pending_camera_file"
        // The longest edge, in pixels, allowed after sampling in saveAsJpeg.
        private const val MAX_IMAGE_EDGE = 2560

        // Opens the composer with no initial text, so the saved draft text is restored instead.
        fun open(context: Context) {
            context.startActivity(Intent(context, DynamicComposerActivity::class.java))
        }

        /**
         * 打开发布页并预填正文。
         */
        fun open(context: Context, initialText: String) {
            // This extra takes priority over any saved draft text when the editor is built.
            context.startActivity(
                Intent(context, DynamicComposerActivity::class.java)
                    .putExtra(EXTRA_INITIAL_TEXT, initialText)
            )
        }
    }

    /**
     * One row in the mention picker. Selection is tracked by id alone. A null or blank name is
     * shown with a fixed fallback label.
     */
    internal data class MentionCandidate(
        val id: Long,
        val name: String?,
        val avatarUrl: String?,
        val banned: Boolean
    )
}
