/*
 * Shows one student's details in three tabs: personal details, teachers and family. The student
 * arrives as a serializable intent extra under data. onCreate adds the tabs, attaches the
 * selection listener and then selects the first tab. Each selection swaps in a fragment through
 * setFragment, with a bundle holding part of that student. The back arrow and the system back both
 * end in finishActivity.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.LeftPanelInstituteStudentsListModel
import com.meldeVex.activity.tpsModule.models.LeftPanelInstituteStudentsListModel.Data.User
import com.meldeVex.databinding.ActivityStudentDetailBinding

class StudentDetailActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityStudentDetailBinding
    private var student: User? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStudentDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Later steps read the student only through safe calls, so a missing extra still lets the
        // screen open.
        student = intent.getSerializableExtra("data") as LeftPanelInstituteStudentsListModel.Data.User?
        addTabs()
        tabsClicks()
        clickListener()
    }

    /**
     * Nothing in this class sends a request, so the callback is left empty.
     */
    override fun getResponse(apiType: String, respopnse: JsonObject) {

    }

    private fun addTabs() {
        binding.headerTextView.text = student?.firstName + " " + student?.lastName
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_personal_details))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.teachers))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.family))
    }

    private fun tabsClicks() {
        binding.tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSelection(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            // Needed for the first load. TabLayout marks the first added tab as selected before
            // this listener exists, so the select() call below reports a reselection rather than a
            // selection.
            override fun onTabReselected(tab: TabLayout.Tab) {
                tabSelection(tab)
            }
        })
        // Runs after the listener is attached so that the first fragment is loaded through
        // tabSelection.
        binding.tabLayout.getTabAt(0)?.select()
    }

    /**
     * Positions follow the order in addTabs: 0 passes the whole student under data, 1 passes only
     * its userId under id, and 2 passes only its parentDetails under data.
     */
    private fun tabSelection(tab: TabLayout.Tab) {
        if (tab.position == 0) {
            val bundle = Bundle()
            bundle.putSerializable("data", student)
            setFragment(UpdateStudentDetailFragment(), "update_student", bundle)
        } else if (tab.position == 1) {
            val bundle = Bundle()
            bundle.putString("id", student?.userId)
            setFragment(StudentTeacherListFragment(), "student_tutor-list", bundle)
        } else if (tab.position == 2) {
            val bundle = Bundle()
            bundle.putSerializable("data", student?.parentDetails)
            setFragment(StudentFamilyFragment(), "student_family", bundle)
        }
    }

    private fun clickListener() {
        binding.ivBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == binding.ivBack) {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        finishActivity()
    }
}
