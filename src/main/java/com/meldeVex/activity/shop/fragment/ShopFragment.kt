/*
 * Shows BatchDashBoardActivity's static dynamicShopName in a TextView built in code, with no
 * layout.
 */
package com.meldeVex.activity.shop.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.meldeVex.batch.ui.BatchDashBoardActivity

/**
 * The shop list, outside this code: shows the shop's name.
 */
class ShopFragment : Fragment() {
    /**
     * The name is read once per view; a later change shows only after the view is rebuilt.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { text = BatchDashBoardActivity.dynamicShopName }
}
