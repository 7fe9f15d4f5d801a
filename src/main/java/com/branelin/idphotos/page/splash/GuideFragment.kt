/*
 * Shows one drawable resource as a full-screen, center-cropped image. Callers build it through
 * newInstance, which stores the resource id in the arguments bundle, and onCreateView reads it
 * back when it builds the view, so a fragment recreated by the system still shows its image.
 */
package com.branelin.idphotos.page.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

/**
 * 闪屏页引导图 Fragment
 * 显示单张全屏图片
 */
class GuideFragment : Fragment() {

    companion object {
        private const val ARG_IMAGE_RES = "image_res"

        fun newInstance(imageRes: Int): GuideFragment {
            val fragment = GuideFragment()
            val args = Bundle()
            args.putInt(ARG_IMAGE_RES, imageRes)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val imgView = ImageView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scaleType = ImageView.ScaleType.CENTER_CROP
            // requireArguments throws if the fragment was created without newInstance, and getInt
            // returns 0 when the key is absent.
            setImageResource(requireArguments().getInt(ARG_IMAGE_RES))
        }
        return imgView
    }
}
