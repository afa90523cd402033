/*
 * Exercises the institute's tutor list and a tutor's detail screen, whose tabs each show one
 * fragment in a shared container. The tabs are basic details, meeting, pricing, payroll and
 * students. The tutor helper opens a tutor by tapping a list row and opening the recorded intent,
 * optionally selecting a tab. Tests then drive forms, spinners, dialogs and popup menus, and check
 * toasts, bound rows and started intents. Saving a tab is expected to move the tab bar to the next
 * one, and reselecting a tab to reload what was saved.
 */
package com.meldeVex

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.activity.tpsModule.ui.AddTutorFragment
import com.meldeVex.activity.tpsModule.ui.CreateTutorMeetingFragment
import com.meldeVex.activity.tpsModule.ui.FragmentAddTutorPricing
import com.meldeVex.activity.tpsModule.ui.FragmentInstituteTutorStudents
import com.meldeVex.activity.tpsModule.ui.FragmentTutorPayroll
import com.meldeVex.activity.tpsModule.ui.TutorDetailActivity
import com.meldeVex.activity.tpsModule.ui.TutorPayrollStudentsActivity
import com.meldeVex.host.StartApp
import com.rilixtech.widget.countrycodepicker.Country
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

/** Jobs 8-14: the institute's tutor list, a tutor's tabs and their forms, payroll and students. */
class TutorsTest : AppTest() {

    /**
     * Expected for each password the form refuses. The test tries an empty one, a 7-char one, one
     * with no capital and one with no special char, before one that meets every rule.
     */
    private val weakPassword =
        "Password length should be at least 8 chars long with one special char and one capital letter(A-Z)"

    @Test
    fun tutorListOpensATutorAndAddTutor() {
        val list = launch("institute", "Tutors")
        // Row 0 must show name, phone, email and time zone. Tapping it must start the detail
        // screen with the tutor's id and name as extras. The add button starts the same screen
        // with no id, which is how a new-tutor form is opened.
        val first = row(rows(list, R.id.tutorListingRecyclerView, 10), 0)
        assertEquals("Meera Iyer\n9800000201\nmeera.iyer@brightminds.test\nAsia/Kolkata\n", StartApp.screenText(first))
        first.performClick()
        val tutor = started(list)!!
        assertEquals(TutorDetailActivity::class.java.name, tutor.component!!.className)
        assertEquals("201", tutor.getStringExtra("id"))
        assertEquals("Meera Iyer", tutor.getStringExtra("name"))
        list.findViewById<View>(R.id.addTutorBtn).performClick()
        val add = started(list)!!
        assertEquals(TutorDetailActivity::class.java.name, add.component!!.className)
        assertNull(add.getStringExtra("id"))
    }

    /**
     * Page 1 holds 10 tutors, and scrolling far down must add page 2's two. Posting SubscribeUi
     * and scrolling back must restore page 1 in its original order; settle checks no page is
     * appended after that. Recreating the view must load page 1 again rather than keep the 12.
     */
    @Test
    fun tutorListLoadsPageTwoAtItsEndAndReloadsFromPageOne() {
        val list = launch("institute", "Tutors")
        val rv = rows(list, R.id.tutorListingRecyclerView, 10)
        rv.scrollBy(0, 100000)
        await("page 2") { rv.adapter!!.itemCount == 12 }
        assertEquals("Emma Wilson", text(row(rv, 10), R.id.nameTextView))
        assertEquals("Kabir Shah", text(row(rv, 11), R.id.nameTextView))
        GlobalBus.getBus().post(Events.SubscribeUi())
        rv.scrollBy(0, -100000)
        await("page 1 again") { rv.adapter!!.itemCount == 10 }
        settle()
        assertEquals(10, rv.adapter!!.itemCount)
        assertEquals("Meera Iyer", text(row(rv, 0), R.id.nameTextView))
        assertEquals("Hassan Ali", text(row(rv, 9), R.id.nameTextView))
        recreateView(list)
        val again = rows(list, R.id.tutorListingRecyclerView, 10)
        settle()
        assertEquals(10, again.adapter!!.itemCount)
    }

    /**
     * The institute sees five tabs. Selecting each must show its own fragment class, given the
     * tutor's id "201" as its "id" argument. The payroll tab must also offer the add-amount
     * button.
     */
    @Test
    fun instituteSeesFiveTabsEachOpeningItsScreen() {
        val detail = tutor(0)
        assertEquals("Meera Iyer", detail.binding.headerTextView.text.toString())
        assertEquals(View.VISIBLE, detail.binding.tabLayout.visibility)
        assertEquals(listOf("Basic Details", "Meeting", "Pricing", "Payroll", "Students"), tabs(detail))
        for ((tab, screen) in listOf(0 to AddTutorFragment::class, 1 to CreateTutorMeetingFragment::class,
            2 to FragmentAddTutorPricing::class, 3 to FragmentTutorPayroll::class, 4 to FragmentInstituteTutorStudents::class)) {
            detail.binding.tabLayout.getTabAt(tab)!!.select()
            // The class and the argument are checked in one poll, so the wait only ends once the
            // new fragment is the one in the container.
            await("tab $tab") { shown(detail)?.javaClass == screen.java && shown(detail)!!.arguments?.getString("id") == "201" }
        }
        detail.binding.tabLayout.getTabAt(3)!!.select()
        assertEquals(View.VISIBLE, find<View>(detail, R.id.addAmountBtn).visibility)
    }

    /**
     * A teacher opening the screen directly sees only Payroll and Students, with Payroll shown
     * first. Its four rows load and the add-amount button is hidden. Tab 1 then shows the students
     * fragment with ten rows.
     */
    @Test
    fun teacherSeesOnlyPayrollAndStudentsWithoutAddAmount() {
        val home = launch("teacher")
        val detail = open<TutorDetailActivity>(Intent(home, TutorDetailActivity::class.java).putExtra("id", "201").putExtra("name", "Meera Iyer"))
        assertEquals(listOf("Payroll", "Students"), tabs(detail))
        rows(detail, R.id.payrollRecyclerView, 4)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.addAmountBtn).visibility)
        detail.binding.tabLayout.getTabAt(1)!!.select()
        rows(detail, R.id.studentsListingRecyclerView, 10)
        assertTrue(shown(detail) is FragmentInstituteTutorStudents)
    }

    /**
     * Each click fixes only the next missing field, so the toasts must come in this order: names,
     * email, password, mobile, time zone, currency. The zones spinner is awaited first because
     * choose(zones, 1) needs both entries loaded. No refused save may start a screen.
     */
    @Test
    fun tutorFormRefusesEachFieldInTurn() {
        val form = newTutorForm()
        val zones = find<Spinner>(form, R.id.timezoneSpinner)
        await("India's zones") { zones.adapter?.count == 2 }
        val done = form.findViewById<View>(R.id.doneBtn)
        // Clicks done and reads the toast straight after, so each refusal must be shown
        // synchronously.
        fun refused(message: String) = done.performClick().also { assertEquals(message, toast()) }
        refused("Enter first name")
        type(form, R.id.firstNameEdt, "Nina")
        refused("Enter last name")
        type(form, R.id.lastNameEdt, "Shah")
        type(form, R.id.emailEdt, "nina.shah@")
        refused("Enter valid email address")
        type(form, R.id.emailEdt, "nina.shah@brightminds.test")
        for (password in listOf("", "Sh#rt1A", "secret#123", "Secret1234")) {
            type(form, R.id.passwordEdt, password)
            refused(weakPassword)
        }
        type(form, R.id.passwordEdt, "Secret#123")
        refused("Enter mobile no")
        type(form, R.id.mobileNoEdt, "9800000404")
        refused("Select timezone")
        choose(zones, 1)
        refused("Select currency")
        settle()
        assertNull(started(form))
    }

    /**
     * A new-tutor form hides the tab bar and shows only basic details. The first save uses an
     * email the stub already holds, so it must toast and start nothing. The second must start the
     * detail screen for created tutor "404" with the full name.
     */
    @Test
    fun createTutorSendsPickedCountryAndZoneThenOpensTheNewTutor() {
        val form = newTutorForm()
        assertEquals(View.GONE, form.binding.tabLayout.visibility)
        assertTrue(shown(form) is AddTutorFragment)
        type(form, R.id.firstNameEdt, "Nina")
        type(form, R.id.lastNameEdt, "Shah")
        type(form, R.id.emailEdt, "meera.iyer@brightminds.test")
        type(form, R.id.passwordEdt, "Secret#123")
        type(form, R.id.mobileNoEdt, "7700900404")
        // Switching country replaces the zone list, so the zone is chosen only after pickUk
        // returns.
        val zones = pickUk(form)
        choose(zones, 1)
        find<Spinner>(form, R.id.paymentCurrencySpinner).setSelection(2, false)
        form.findViewById<View>(R.id.doneBtn).performClick()
        await("email in use") { toast() == "Email already in use" }
        assertNull(started(form))
        type(form, R.id.emailEdt, "nina.shah@brightminds.test")
        form.findViewById<View>(R.id.doneBtn).performClick()
        await("new tutor opened") { shadowOf(form).peekNextStartedActivity() != null }
        val next = started(form)!!
        assertEquals(TutorDetailActivity::class.java.name, next.component!!.className)
        assertEquals("404", next.getStringExtra("id"))
        assertEquals("Nina Shah", next.getStringExtra("name"))

        // Reopening the created tutor must show the tab bar and read back the mobile, the "Update
        // Tutor" label, the currency picked at position 2 and the UK zone at position 1. This
        // shows the country, zone and currency sent were all stored.
        val created = open<TutorDetailActivity>(next)
        assertEquals(View.VISIBLE, created.binding.tabLayout.visibility)
        await("profile") { find<EditText>(created, R.id.emailEdt).text.toString() == "nina.shah@brightminds.test" }
        assertEquals("7700900404", find<EditText>(created, R.id.mobileNoEdt).text.toString())
        assertEquals("Update Tutor", find<TextView>(created, R.id.doneBtn).text.toString())
        await("currency") { find<Spinner>(created, R.id.paymentCurrencySpinner).selectedItem == "USD" }
        val savedZone = pickUk(created)
        await("stored zone") { savedZone.selectedItemPosition == 1 }
    }

    /**
     * Each save with a new mobile must move to the meeting tab. Going back to tab 0 reloads the
     * profile, which must keep the first name although no password was typed. The saved colour is
     * dot 8's. Picking dot 1 moves the mark, closing the palette puts its colour on the ball, and
     * a second save must keep it.
     */
    @Test
    fun updateTutorKeepsPasswordSavesColourAndMovesToMeeting() {
        val detail = tutor(0)
        await("profile") { find<EditText>(detail, R.id.firstNameEdt).text.toString() == "Meera" }
        await("zone") { find<Spinner>(detail, R.id.timezoneSpinner).selectedItem?.toString()?.endsWith("Asia/Kolkata") == true }
        assertEquals("INR", find<Spinner>(detail, R.id.paymentCurrencySpinner).selectedItem)
        assertEquals("Update Tutor", find<TextView>(detail, R.id.doneBtn).text.toString())

        // Reads the tint the palette sets on the ball, which is what gets saved.
        fun ball() = detail.findViewById<View>(R.id.colorBall).backgroundTintList!!.defaultColor
        fun saveWithMobile(mobile: String) {
            type(detail, R.id.mobileNoEdt, mobile)
            detail.findViewById<View>(R.id.doneBtn).performClick()
            await("meeting tab") { detail.binding.tabLayout.selectedTabPosition == 1 && shown(detail) is CreateTutorMeetingFragment }
            detail.binding.tabLayout.getTabAt(0)!!.select()
            // The safe call allows for the field being absent while the basic fragment is swapped
            // back in.
            await("updated profile") { detail.findViewById<EditText>(R.id.mobileNoEdt)?.text.toString() == mobile }
        }
        saveWithMobile("9800000999")
        assertEquals(Color.parseColor("#FF5722"), ball())
        assertEquals("Meera", detail.findViewById<EditText>(R.id.firstNameEdt).text.toString())

        detail.findViewById<View>(R.id.colorBall).performClick()
        val palette = ShadowDialog.getLatestDialog()
        val dots = palette.findViewById<RecyclerView>(R.id.colorPalletRecycler)
        // The palette offers 10 colours, and the dot of the saved colour must be the one marked.
        assertEquals(10, dots.adapter!!.itemCount)
        assertEquals(View.VISIBLE, row(dots, 8).findViewById<View>(R.id.selectedImg).visibility)
        row(dots, 1).performClick()
        await("dot marked") { row(dots, 1).findViewById<View>(R.id.selectedImg).visibility == View.VISIBLE }
        assertEquals(View.GONE, row(dots, 8).findViewById<View>(R.id.selectedImg).visibility)
        // The cross only closes the palette; the picked colour must already be on the ball.
        palette.findViewById<View>(R.id.crossBtn).performClick()
        assertFalse(palette.isShowing)
        assertEquals(Color.parseColor("#F44336"), ball())
        saveWithMobile("9800000998")
        assertEquals(Color.parseColor("#F44336"), ball())
    }

    /**
     * The stored meeting type and URL must load. Changing the type to position 1 and the URL, then
     * updating, must move to pricing, and returning must show both new values.
     */
    @Test
    fun meetingSavesTypeAndUrlThenMovesToPricing() {
        val detail = tutor(0, 1)
        await("meeting") { find<Spinner>(detail, R.id.meetingTypeSpinner).selectedItem == "Zoom" }
        assertEquals("https://us02web.zoom.us/j/81234567890", find<EditText>(detail, R.id.meetingUrlEdt).text.toString())
        find<Spinner>(detail, R.id.meetingTypeSpinner).setSelection(1, false)
        type(detail, R.id.meetingUrlEdt, "https://meet.google.com/new-room-201")
        detail.findViewById<View>(R.id.updateBtn).performClick()
        await("pricing tab") { detail.binding.tabLayout.selectedTabPosition == 2 && shown(detail) is FragmentAddTutorPricing }
        detail.binding.tabLayout.getTabAt(1)!!.select()
        await("saved meeting") { detail.findViewById<EditText>(R.id.meetingUrlEdt)?.text.toString() == "https://meet.google.com/new-room-201" }
        await("google") { find<Spinner>(detail, R.id.meetingTypeSpinner).selectedItem == "Google Meet" }
    }

    /**
     * Tutor 3's form must refuse, in order, no type, no URL and a URL the chosen type does not
     * accept, staying on tab 1. Recreating the view first checks the type list comes back with 3
     * entries.
     */
    @Test
    fun meetingFormRefusesNoTypeNoUrlAndOtherUrls() {
        val detail = tutor(3, 1)
        await("types") { find<Spinner>(detail, R.id.meetingTypeSpinner).adapter?.count == 3 }
        recreateView(detail)
        settle()
        val meetingType = find<Spinner>(detail, R.id.meetingTypeSpinner)
        assertEquals(3, meetingType.adapter.count)
        val update = detail.findViewById<View>(R.id.updateBtn)
        update.performClick()
        assertEquals("Select meeting type", toast())
        meetingType.setSelection(2, false)
        update.performClick()
        assertEquals("Enter meeting url", toast())
        type(detail, R.id.meetingUrlEdt, "https://example.com/room")
        update.performClick()
        assertEquals("Enter valid meeting url", toast())
        settle()
        assertEquals(1, detail.binding.tabLayout.selectedTabPosition)
    }

    /**
     * The stored prices and currencies must load. Setting the 1:1 currency to position 2 and the
     * amount to 900, then next, must move to payroll. Back on pricing, the new 1:1 values must
     * show and the group price must stay 500.
     */
    @Test
    fun pricingSavesBothPricesThenMovesToPayroll() {
        val detail = tutor(0, 2)
        await("prices") { find<EditText>(detail, R.id.amountSingleEdt).text.toString() == "800" }
        assertEquals("500", find<EditText>(detail, R.id.amountGroupEdt).text.toString())
        assertEquals("INR", find<Spinner>(detail, R.id.currencySpinnerOne).selectedItem)
        assertEquals("INR", find<Spinner>(detail, R.id.currencySpinnerGroup).selectedItem)
        find<Spinner>(detail, R.id.currencySpinnerOne).setSelection(2, false)
        type(detail, R.id.amountSingleEdt, "900")
        detail.findViewById<View>(R.id.nextBtn).performClick()
        await("payroll tab") { detail.binding.tabLayout.selectedTabPosition == 3 && shown(detail) is FragmentTutorPayroll }
        detail.binding.tabLayout.getTabAt(2)!!.select()
        await("saved prices") { detail.findViewById<EditText>(R.id.amountSingleEdt)?.text.toString() == "900" }
        assertEquals("USD", find<Spinner>(detail, R.id.currencySpinnerOne).selectedItem)
        assertEquals("500", find<EditText>(detail, R.id.amountGroupEdt).text.toString())
    }

    /**
     * Tutor 3's pricing must refuse, in order: 1:1 currency, 1:1 amount, group currency, group
     * amount. It stays on tab 2. Recreating the view first checks the group currency list still
     * holds 3 entries.
     */
    @Test
    fun pricingFormRefusesEachMissingField() {
        val detail = tutor(3, 2)
        await("currencies") { find<Spinner>(detail, R.id.currencySpinnerOne).adapter?.count == 3 }
        recreateView(detail)
        settle()
        assertEquals(3, find<Spinner>(detail, R.id.currencySpinnerGroup).adapter.count)
        val next = detail.findViewById<View>(R.id.nextBtn)
        fun refused(message: String) = next.performClick().also { assertEquals(message, toast()) }
        refused("Select 1:1 class currency")
        find<Spinner>(detail, R.id.currencySpinnerOne).setSelection(2, false)
        refused("Enter 1:1 class amount")
        type(detail, R.id.amountSingleEdt, "30")
        refused("Select group class currency")
        find<Spinner>(detail, R.id.currencySpinnerGroup).setSelection(2, false)
        refused("Enter group class amount")
        settle()
        assertEquals(2, detail.binding.tabLayout.selectedTabPosition)
    }

    /**
     * Row 0 is fully paid, so its balance is 0. Row 1 names its one student. Row 2 names its first
     * student and "3 other", and tapping that link must open all four.
     */
    @Test
    fun payrollListsGroupsAndOpensAGroupsStudents() {
        val detail = tutor(0, 3)
        val groups = rows(detail, R.id.payrollRecyclerView, 4)
        val paid = row(groups, 0)
        assertEquals("Mathematics Grade 8", text(paid, R.id.courseNameTextView))
        assertEquals("Earned: INR 500 | Paid: INR 500 | Balance: INR 0", text(paid, R.id.earnedTextView))
        assertEquals("Kiran Rao", text(row(groups, 1), R.id.studentsTextView))
        val link = row(groups, 2).findViewById<TextView>(R.id.studentsTextView)
        assertEquals("Asha Verma and 3 other students", link.text.toString())
        link.performClick()
        val intent = started(detail)!!
        assertEquals(TutorPayrollStudentsActivity::class.java.name, intent.component!!.className)
        val names = open<TutorPayrollStudentsActivity>(intent)
        val students = rows(names, R.id.studentsRecycler, 4)
        assertEquals(listOf("Asha Verma", "Ravi Verma", "Isha Kapoor", "Rohan Gupta"),
            (0..3).map { text(row(students, it), R.id.studentNameTextView) })
        // After recreating the view, the exact wait for 4 rows would time out on a doubled list.
        recreateView(detail)
        settle()
        assertEquals(4, rows(detail, R.id.payrollRecyclerView, 4).adapter!!.itemCount)
    }

    /**
     * Paying exactly the 800 owed must close the dialog and reload payroll. A fresh dialog must
     * then show 0 outstanding.
     */
    @Test
    fun outstandingPaymentOfAllOwedClosesTheDialogAndReloads() {
        val detail = tutor(0, 3)
        val groups = rows(detail, R.id.payrollRecyclerView, 4)
        var dialog = payDialog(detail)
        // The trailing space is part of the text the dialog shows.
        assertEquals("Total outstanding payment: 800 ", text(dialog, R.id.outstandingPaymentTextView))
        type(dialog, R.id.amountEdt, "800")
        dialog.findViewById<View>(R.id.submitBtn).performClick()
        await("dialog closed") { detail.supportFragmentManager.findFragmentByTag(PAY) == null }
        await("reloaded") { groups.adapter!!.itemCount == 4 }
        dialog = payDialog(detail)
        assertEquals("Total outstanding payment: 0 ", text(dialog, R.id.outstandingPaymentTextView))
    }

    /**
     * Empty, 0 and 801, one more than the 800 owed, must each be refused with its own message, and
     * the dialog must stay open throughout.
     */
    @Test
    fun outstandingPaymentRefusesEmptyZeroAndMoreThanOwed() {
        val detail = tutor(0, 3)
        rows(detail, R.id.payrollRecyclerView, 4)
        val dialog = payDialog(detail)
        for ((amount, message) in listOf("" to "Enter amount", "0" to "Amount can't be 0",
            "801" to "Amount can't be greater than outstanding amount")) {
            type(dialog, R.id.amountEdt, amount)
            dialog.findViewById<View>(R.id.submitBtn).performClick()
            assertEquals(message, toast())
        }
        settle()
        assertNotNull(detail.supportFragmentManager.findFragmentByTag(PAY))
    }

    @Test
    fun markTutorAbsentOnlyOnPaidSessionsDropsItsMenu() {
        val detail = tutor(0, 3)
        val groups = rows(detail, R.id.payrollRecyclerView, 4)
        // Rows 0, 2 and 3 carry a menu; row 1 does not.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE),
            (0..3).map { row(groups, it).findViewById<View>(R.id.threeDotImg).visibility })
        menu(row(groups, 2), "Mark Absent")
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Update Tutor Attendance", confirm.findViewById<TextView>(R.id.titleTextView).text.toString())
        confirm.findViewById<View>(R.id.requestBtn).performClick()
        // Scrolls position 2 into view and reads the list's own holder, so the wait sees what the
        // list actually displays.
        await("marked absent") { groups.scrollToPosition(2); groups.findViewHolderForAdapterPosition(2)?.itemView?.let { text(it, R.id.attendanceTextView) } == "Absent" }
        assertEquals(View.GONE, row(groups, 2).findViewById<View>(R.id.threeDotImg).visibility)
        assertEquals("Earned: INR 0 | Paid: INR 0 | Balance: INR 0", text(row(groups, 2), R.id.earnedTextView))
        // Outstanding must fall from 800 to 300, so the absent session accounted for 500 of it.
        assertEquals("Total outstanding payment: 300 ", text(payDialog(detail), R.id.outstandingPaymentTextView))
    }

    /**
     * Only rows 2, 6, 8 and 9 carry a menu. Marking row 6 absent-billable must append that status
     * to its time line and hide its menu, with the count staying 10. Recreating the view must
     * reload 10 rows, not 20.
     */
    @Test
    fun studentsTabMarksOnlyAnAbsentStudentBillable() {
        val detail = tutor(0, 4)
        val students = rows(detail, R.id.studentsListingRecyclerView, 10)
        assertEquals(listOf(2, 6, 8, 9), (0..9).filter { row(students, it).findViewById<View>(R.id.threeDotImg).visibility == View.VISIBLE })
        assertEquals("Ravi Verma", text(row(students, 6), R.id.nameTextView))
        menu(row(students, 6), "Mark Absent-Billable")
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("Update Attendance", confirm.findViewById<TextView>(R.id.titleTextView).text.toString())
        confirm.findViewById<View>(R.id.requestBtn).performClick()
        await("billable") { students.scrollToPosition(6); students.findViewHolderForAdapterPosition(6)?.itemView?.let { text(it, R.id.timeTextView) }?.endsWith("| Absent-Billable") == true }
        assertEquals(View.GONE, row(students, 6).findViewById<View>(R.id.threeDotImg).visibility)
        assertEquals(10, students.adapter!!.itemCount)
        recreateView(detail)
        settle()
        assertEquals(10, rows(detail, R.id.studentsListingRecyclerView, 10).adapter!!.itemCount)
    }

    /** The institute taps row i of its tutor list and opens that tutor's tab. */
    private fun tutor(i: Int, tab: Int = 0): TutorDetailActivity {
        val list = launch("institute", "Tutors")
        row(rows(list, R.id.tutorListingRecyclerView, 10), i).performClick()
        val detail = open<TutorDetailActivity>(started(list)!!)
        // Tab 0 is left as opened; any other index is selected right after opening, without
        // waiting for tab 0 to load.
        if (tab > 0) detail.binding.tabLayout.getTabAt(tab)!!.select()
        return detail
    }

    private fun newTutorForm(): TutorDetailActivity {
        // Opens the detail screen through the add button, with no id, so it starts as a new-tutor
        // form.
        val list = launch("institute", "Tutors")
        find<View>(list, R.id.addTutorBtn).performClick()
        return open(started(list)!!)
    }

    /**
     * The fragment currently in the shared container, or null while none is attached.
     */
    private fun shown(detail: TutorDetailActivity) = detail.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    private fun tabs(detail: TutorDetailActivity) =
        (0 until detail.binding.tabLayout.tabCount).map { detail.binding.tabLayout.getTabAt(it)!!.text.toString() }

    private fun <T : View> find(activity: Activity, id: Int): T {
        // The wait names the view by its resource entry name, so a timeout says which view never
        // appeared.
        await("view ${activity.resources.getResourceEntryName(id)}") { activity.findViewById<T>(id) != null }
        return activity.findViewById(id)
    }

    private fun rows(activity: Activity, id: Int, count: Int): RecyclerView {
        // An exact count: a list with more rows also keeps waiting, so duplicated pages make the
        // test time out. A missing list or adapter gives null and keeps the wait going.
        await("$count rows") { activity.findViewById<RecyclerView>(id)?.adapter?.itemCount == count }
        return activity.findViewById(id)
    }

    /**
     * Waits for the field first, since it may belong to a fragment still being attached.
     */
    private fun type(activity: Activity, id: Int, value: String) = find<EditText>(activity, id).setText(value)

    /**
     * For views already on screen, such as a dialog's, so there is no wait.
     */
    private fun type(view: View, id: Int, value: String) = view.findViewById<EditText>(id).setText(value)

    /** Picks the United Kingdom in the country picker; returns the time zone spinner once the UK's zones came. */
    private fun pickUk(activity: Activity): Spinner {
        val picker = find<CountryCodePicker>(activity, R.id.countryCodeSignIn)
        val zones = find<Spinner>(activity, R.id.timezoneSpinner)
        // India's zones are awaited first so the later wait sees the list change, not its first
        // load.
        await("India's zones") { zones.adapter?.count == 2 && zones.adapter.getItem(1).toString().endsWith("Asia/Kolkata") }
        // first throws if the picker holds no country with iso "gb". Selecting without animation
        // makes the picker's listener fetch that country's zones.
        picker.setSelection((0 until picker.adapter.count).first { (picker.adapter.getItem(it) as Country).iso == "gb" }, false)
        await("UK zones") { zones.adapter.count == 2 && zones.adapter.getItem(1).toString().endsWith("Europe/London") }
        return zones
    }

    /** Taps the row's three dots and chooses the popup entry titled title. */
    private fun menu(row: View, title: String) {
        // Only the popup's first entry is checked and chosen.
        row.findViewById<View>(R.id.threeDotImg).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        val item = popup.menu.getItem(0)
        assertEquals(title, item.title.toString())
        // Calls the listener the popup was given, as a tap on that entry would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
    }

    /** Opens the add-amount dialog of the payroll tab; returns its view. */
    private fun payDialog(detail: TutorDetailActivity): View {
        // Each call taps the button again, so it opens a fresh dialog. The wait ends once the
        // fragment under PAY has its view.
        detail.findViewById<View>(R.id.addAmountBtn).performClick()
        await("payment dialog") { detail.supportFragmentManager.findFragmentByTag(PAY)?.view != null }
        return detail.supportFragmentManager.findFragmentByTag(PAY)!!.requireView()
    }

    private companion object {
        /**
         * Tag the payroll tab gives its outstanding-amount dialog, used both to reach its view and
         * to check it has closed.
         */
        const val PAY = "add_outstanding_amount_dialog_fragment"
    }
}
