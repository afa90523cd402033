/*
 * Shows a tutor's details as tabs, and the stored user_type decides which tabs appear. Institute
 * users get five scrollable tabs and everyone else gets two fixed ones. onCreate adds the tabs,
 * then attaches the selection listener and selects the first tab. Each selection swaps in a
 * fragment that receives the intent's "id" extra. The positions used in tabSelection must match
 * the order in which addTabs adds the tabs.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.databinding.ActivityTutorDetailBinding

class TutorDetailActivity : BaseActivity(), View.OnClickListener {

    lateinit var binding: ActivityTutorDetailBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTutorDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        addTabs()
        tabsClicks()
        clickListener()
    }


    /**
     * Without an "id" extra the tab bar is hidden and the header keeps its layout text. In that
     * case only the fragment for the first tab is ever shown.
     */
    private fun addTabs() {
        if (intent.getStringExtra("id") != null){
            binding.tabLayout.visibility =View.VISIBLE
            binding.headerTextView.text = intent.getStringExtra("name")
        }else{
            binding.tabLayout.visibility =View.GONE
        }
        // This is the same user_type check that tabSelection makes. If the two ever disagreed, tab
        // positions would open the wrong fragments.
        if (preferenceManager.getStringPreference("user_type").equals("institute",true)) {
            binding.tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_basic_details))
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_meeting))
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_pricing))
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_payroll))
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_students))
        } else {
            binding.tabLayout.tabMode = TabLayout.MODE_FIXED
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_payroll))
            binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.all_students))
        }
    }

    private fun tabsClicks() {
        // The tabs already exist when this listener is set. TabLayout marks the first added tab as
        // selected without calling any listener, so no fragment appears until the select() below.
        binding.tabLayout.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSelection(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {
                tabSelection(tab)
            }
        })
        // Tab 0 is already selected, so this call arrives as onTabReselected. That is why
        // reselecting a tab also opens its fragment.
        binding.tabLayout.getTabAt(0)?.select()
    }

    private fun tabSelection(tab: TabLayout.Tab) {
        if (preferenceManager.getStringPreference("user_type").equals("institute",true)) {
            if (tab.position == 0) {
                // With an id, the tutor form receives it as the "id" argument under the tag
                // "add_tutor". Without one, the form opens with no arguments under the tag
                // "update_tutor".
                if (intent.getStringExtra("id")!= null){
                    val bundle = Bundle()
                    bundle.putString("id", intent.getStringExtra("id"))
                    setFragment(AddTutorFragment(), "add_tutor",bundle)
                }else{
                    setFragment(AddTutorFragment(), "update_tutor")
                }
            } else if (tab.position == 1) {
                val bundle = Bundle()
                bundle.putString("id", intent.getStringExtra("id"))
                setFragment(CreateTutorMeetingFragment(), "update_tutor_meeting",bundle)
            } else if (tab.position == 2) {
                val bundle = Bundle()
                bundle.putString("id", intent.getStringExtra("id"))
                setFragment(FragmentAddTutorPricing(), "update_tutor_pricing",bundle)
            }else if (tab.position == 3){
                val bundle = Bundle()
                bundle.putString("id", intent.getStringExtra("id"))
                setFragment(FragmentTutorPayroll(), "tutor_payroll",bundle)
            }else if (tab.position == 4){
                val bundle = Bundle()
                bundle.putString("id", intent.getStringExtra("id"))
                setFragment(FragmentInstituteTutorStudents(), "tutor_students_fragment_lising",bundle)
            }

        } else {
             // For non-institute users, positions 0 and 1 open the same payroll and students
             // fragments that institute users reach at positions 3 and 4.
             if (tab.position == 0) {
                val bundle = Bundle()
                bundle.putString("id", intent.getStringExtra("id"))
                setFragment(FragmentTutorPayroll(), "tutor_payroll",bundle)
            }else if (tab.position == 1){
                val bundle = Bundle()
                bundle.putString("id", intent.getStringExtra("id"))
                setFragment(FragmentInstituteTutorStudents(), "tutor_students_fragment_lising",bundle)
            }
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

    override fun getResponse(apiType: String, respopnse: JsonObject) {

    }

     /**
      * Every back press, including a tap on the header back icon through onClick, calls
      * finishActivity and skips the default back handling.
      */
     override fun onBackPressed() {
        finishActivity()
    }
}
