/*
 * Shows one parent's contact details in a read-only layout, taking the data from the fragment
 * arguments. provideYourFragmentView inflates the binding and then calls setUi straight away, so
 * the arguments must already be set when the view is created.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.meldeVex.BaseFragment
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.LeftPanelInstituteStudentsListModel
import com.meldeVex.databinding.FragmentStudentListFamilyBinding

class StudentFamilyFragment : BaseFragment() {

    private var parent: LeftPanelInstituteStudentsListModel.Data.User.ParentDetails? = null
    lateinit var binding: FragmentStudentListFamilyBinding

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStudentListFamilyBinding.inflate(inflater!!, parent, false)
        setUi()
        return binding.root
    }

    private fun setUi() {
        // The "data" argument is cast to a nullable ParentDetails. If the argument or its entry is
        // absent, parent stays null and every value read from it below is null.
        parent = arguments?.getSerializable("data") as LeftPanelInstituteStudentsListModel.Data.User.ParentDetails?

        binding.fName.text =
            Html.fromHtml(getResources().getString(R.string.text_first_name) + "<font color='#E71F04'>*</b></font>")
        binding.emailText.text =
            Html.fromHtml(getResources().getString(R.string.text_email_address) + "<font color='#E71F04'>*</b></font>")
        binding.mobileText.text =
            Html.fromHtml(getResources().getString(R.string.mobile_number) + "<font color='#E71F04'>*</b></font>")

        // The name is written only when a first name exists; otherwise the name view keeps the
        // layout's text, while email and mobile are set either way.
        if (parent?.firstName != null)
            binding.nameTextView.text = "${parent?.firstName} ${parent?.lastName}"
        binding.emailTextView.text = parent?.loginId
         binding.mobileNoTextView.text=parent?.mobileNumber
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {
    }
}
