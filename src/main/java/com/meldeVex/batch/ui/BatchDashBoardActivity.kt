/*
 * Hosts one fragment at a time: the student dashboard when first created, then whichever list the
 * options menu picks, with the action bar titled after the chosen entry. It also sets two shared
 * names from string resources before any fragment is made.
 */
package com.meldeVex.batch.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.ui.CalenderFragment
import com.meldeVex.activity.tpsModule.ui.ParentsListingFragment
import com.meldeVex.activity.tpsModule.ui.StudentListingActivity
import com.meldeVex.activity.tpsModule.ui.StudentSessionPaymentsFragment
import com.meldeVex.activity.tpsModule.ui.TutorListingFragment

/**
 * The start screen: the dashboard, and through the options menu the other lists.
 */
class BatchDashBoardActivity : BaseActivity() {
    /**
     * On the companion, these values are shared by every instance and stay empty until onCreate
     * sets them.
     */
    companion object {
        var dynamicShopName = ""
        var dynamicCourseName = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setFragment, so the dashboard fragment already finds them filled.
        dynamicShopName = getString(R.string.shop_name)
        dynamicCourseName = getString(R.string.course_name)
        setContentView(R.layout.activity_batch_dash_board)
        // Skipped on re-creation, when the fragment manager brings back the fragment that was
        // shown.
        if (savedInstanceState == null) {
            setFragment(StudentDashboardFragment(), "dashboard")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        // Returning true is what makes the inflated menu appear.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuDashboard -> setFragment(StudentDashboardFragment(), "dashboard")
            R.id.menuTutors -> setFragment(TutorListingFragment(), "tutors")
            R.id.menuStudents -> setFragment(StudentListingActivity(), "students")
            R.id.menuParents -> setFragment(ParentsListingFragment(), "parents")
            R.id.menuCalendar -> setFragment(CalenderFragment(), "calendar")
            R.id.menuPayments -> setFragment(StudentSessionPaymentsFragment(), "payments")
            else -> return super.onOptionsItemSelected(item)
        }
        // Reached only for the six handled entries; any other item returns early, leaving the
        // title as it was.
        supportActionBar?.title = item.title
        return true
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
