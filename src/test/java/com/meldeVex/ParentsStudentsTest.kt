/*
 * Drives the parent, student, calendar and payment screens end to end against the stub API. Each
 * test signs in as institute, parent or student through the inherited launch helper, then waits
 * for lists or texts to fill. It acts through real clicks, spinners and dialogs, and checks the
 * bound rows and the intents screens start. Rows are checked by binding every adapter position
 * directly, so off-screen rows count too. A details screen is opened from the intent its caller
 * recorded, so the tap must always come before started and open.
 */
package com.meldeVex

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.Network.ApiClient
import com.meldeVex.activity.tpsModule.models.LeftPanelInstituteStudentsListModel
import com.meldeVex.activity.tpsModule.ui.AddMakeupDialogFragment
import com.meldeVex.activity.tpsModule.ui.ParentDetailsActivity
import com.meldeVex.activity.tpsModule.ui.StudentDetailActivity
import com.meldeVex.activity.webViewActivity.WebViewActivity
import com.meldeVex.batch.ui.BatchDashBoardActivity
import com.meldeVex.host.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** Jobs 15-20: parents, students, the calendar and payments, against the stub API. */
class ParentsStudentsTest : AppTest() {

    /**
     * Every expected date here is computed in this zone, so "today" and "seven days ago" turn over
     * at this zone's midnight rather than the JVM default's.
     */
    private val zone = ZoneId.of("Asia/Kolkata")

    /** Every row the list's adapter makes, each bound as the list would bind it. */
    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView): List<View> {
        // With no adapter there is nothing to bind, so an empty list comes back instead of a
        // failure. The unchecked cast lets any adapter type be driven through the generic create
        // and bind calls.
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>? ?: return emptyList()
        // One fresh holder per position is created and bound, whatever the layout or scroll state.
        // A list of 13 items therefore yields 13 views even when only a few fit on screen. The
        // views returned are bound copies, not the ones the list is showing.
        return (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
    }

    /** The list with id on activity's screen once it holds at least count rows. */
    private fun list(activity: Activity, id: Int, count: Int = 1): RecyclerView {
        // A missing list or adapter counts as 0 rows, so the wait goes on while the screen is
        // still building. At least count rows are needed, not exactly count, so a call asking for
        // 10 also passes once 13 have loaded.
        await("$count rows") { (activity.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0) >= count }
        return activity.findViewById(id)
    }

    /**
     * Renders each bound row as one string through StartApp.screenText, so whole rows can be
     * compared at once.
     */
    private fun rowTexts(list: RecyclerView) = rows(list).map { StartApp.screenText(it) }

    /**
     * Yields an empty string when the view is missing or its text is null, so waits that test for
     * non-empty text can poll before the screen is laid out.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)?.text?.toString().orEmpty()

    /** Signs in who, opens the parent list and taps its first row, as the program joins them. */
    private fun parentDetails(who: String): ParentDetailsActivity {
        val home = launch(who, "Parents")
        // Row 0 is the first parent. The tap records the intent that started(home) reads next, so
        // the two must stay in this order.
        rows(list(home, R.id.parentsLstingRecyclerView))[0].performClick()
        val details = open<ParentDetailsActivity>(started(home)!!)
        // The balance text starts out empty. Waiting for it to fill ensures the parent's details
        // are bound before any caller reads the screen.
        await("parent details") { text(details, R.id.totalBalanceTextView).isNotEmpty() }
        return details
    }

    /** Taps add makeup (add payment for a parent) and returns the dialog it opens. */
    private fun makeupDialog(details: ParentDetailsActivity): AddMakeupDialogFragment {
        details.findViewById<View>(R.id.addMakeupTextView).performClick()
        var dialog: AddMakeupDialogFragment? = null
        // The fragment is looked up by tag on each poll because it is attached only after the
        // click. It counts as open once resumed, when its binding can be driven.
        await("makeup dialog") {
            dialog = details.supportFragmentManager.findFragmentByTag("add_makeup_dialog_fragment") as AddMakeupDialogFragment?
            dialog?.isResumed == true
        }
        return dialog!!
    }


    /**
     * The first row must join name, children, phone, email and balance in that order. Tapping row
     * 1 must start the details screen with that parent's id as the "id" extra. The opened screen
     * must show its balance, the "Add Makeup" label and two children rows.
     */
    @Test
    fun parentListOpensParentDetails() {
        val home = launch("institute", "Parents")
        val list = list(home, R.id.parentsLstingRecyclerView, 3)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("Sunita Verma\nAsha Verma, Ravi Verma\n9800000401\nsunita.verma@brightminds.test\nBalance: 1700\n",
            rowTexts(list)[0])
        rows(list)[1].performClick()
        val intent = started(home)!!
        assertEquals(ParentDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals("502", intent.getStringExtra("id"))
        val details = open<ParentDetailsActivity>(intent)
        // Waits for the exact balance text, since the screen fills it only after opening.
        await("parent details") { text(details, R.id.totalBalanceTextView) == "Total Balance: INR 900" }
        assertEquals("Anil Kapoor", text(details, R.id.headerTextView))
        assertEquals("Add Makeup", text(details, R.id.addMakeupTextView))
        assertEquals(2, rows(details.findViewById(R.id.childrenRecyclerView)).size)
    }

    /**
     * The order of taps matters. The first click has an amount but no child, so the child check
     * must come before the amount checks. Empty and zero amounts are then refused with a child
     * chosen. Once 100 is accepted, the dialog must close and the details reload: the balance
     * rises from 1700 to 1800 and the newest row becomes that makeup of 100.
     */
    @Test
    fun makeupFormRefusesThenAddsAndDetailsReload() {
        val details = parentDetails("institute")
        assertEquals("Total Balance: INR 1700", text(details, R.id.totalBalanceTextView))
        val dialog = makeupDialog(details)
        assertEquals("Amount(INR)", dialog.binding.amountLableTextView.text.toString())
        dialog.binding.amountEdt.setText("100")
        dialog.binding.addAmountBtn.performClick()
        // The toast is read right after each click, so each refusal must be shown before
        // performClick returns.
        assertEquals("Select child", toast())
        choose(dialog.binding.childrenSpinner, 1)
        dialog.binding.amountEdt.setText("")
        dialog.binding.addAmountBtn.performClick()
        assertEquals("Enter amount", toast())
        dialog.binding.amountEdt.setText("0")
        dialog.binding.addAmountBtn.performClick()
        assertEquals("Amount can't be 0", toast())
        dialog.binding.amountEdt.setText("100")
        dialog.binding.addAmountBtn.performClick()
        await("dialog closes") { details.supportFragmentManager.findFragmentByTag("add_makeup_dialog_fragment") == null }
        await("reloaded balance") { text(details, R.id.totalBalanceTextView) == "Total Balance: INR 1800" }
        val first = rows(details.findViewById(R.id.childrenRecyclerView))[0]
        assertEquals("Asha Verma", text(first, R.id.childNameTextView))
        assertEquals("Makeup: INR 100  | Balance: INR 600", text(first, R.id.chargesTextView))
    }

    /**
     * Signed in as a parent, the same button reads "Add Payment". The review dialog must add a
     * convenience charge of 10 to the 500 entered, giving 510. Continue must start the web view
     * screen on the payment page, and the shadow WebView confirms that page was actually loaded.
     */
    @Test
    fun parentPaysThroughReviewDialogToPaymentPage() {
        val details = parentDetails("parent")
        assertEquals("Sunita Verma", text(details, R.id.headerTextView))
        assertEquals("Add Payment", text(details, R.id.addMakeupTextView))
        val dialog = makeupDialog(details)
        assertEquals("Add Payment", dialog.binding.headerText.text.toString())
        // Position 2 is set directly with no animation, so the spinner's listener sees that child
        // before the amount is typed.
        dialog.binding.childrenSpinner.setSelection(2, false)
        dialog.binding.amountEdt.setText("500")
        dialog.binding.addAmountBtn.performClick()
        var review: DialogFragment? = null
        await("review dialog") {
            review = details.supportFragmentManager.findFragmentByTag("addPaymentReviewDetailsDialogFragment") as DialogFragment?
            review?.isResumed == true
        }
        val view = review!!.requireView()
        assertEquals("Add Payment", text(view, R.id.headerText))
        assertEquals("INR 500.00", text(view, R.id.amountTv))
        assertEquals("INR 10.00", text(view, R.id.convenienceChargesTv))
        assertEquals("INR 510.00", text(view, R.id.totalAmountTv))
        view.findViewById<View>(R.id.continueBtn).performClick()
        val intent = started(details)!!
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        assertEquals(ApiClient.WebViewUrl + "payment/1", intent.getStringExtra("url"))
        val page = open<WebViewActivity>(intent)
        // The web view is taken as the first child of the content frame, which holds only if the
        // screen sets it as its whole content view.
        val web = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals(ApiClient.WebViewUrl + "payment/1", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun transactionRowsShowMakeupPaymentAndCharge() {
        val details = parentDetails("institute")
        val rows = rows(details.findViewById(R.id.childrenRecyclerView))
        assertEquals(6, rows.size)
        // The makeup's expected date is seven days before today in the zone: a two-digit day, an
        // English three-letter month and a four-digit year.
        val makeupDate = LocalDate.now(zone).minusDays(7).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH))
        // Newest first: Asha's two charges, her makeup, Ravi's charge and payment, Asha's payment.
        val charge = rows[0]
        assertEquals("Charges: INR 150  | Balance: INR 500", text(charge, R.id.chargesTextView))
        assertEquals(View.VISIBLE, charge.findViewById<View>(R.id.courseNameTextView).visibility)
        assertEquals("Spoken English", text(charge, R.id.courseNameTextView))
        // Charge rows show the course name and a time line ending with duration and class type.
        // The actual text is passed as the assertion message, so a failed match reports what was
        // shown.
        assertTrue(text(charge, R.id.timeTextView), text(charge, R.id.timeTextView).matches(Regex(".+ \\| \\d{1,2}:\\d{2} [AP]M \\| 60 mins \\| Group")))
        val makeup = rows[2]
        assertEquals("Makeup: INR 250  | Balance: INR 850", text(makeup, R.id.chargesTextView))
        assertEquals(View.GONE, makeup.findViewById<View>(R.id.courseNameTextView).visibility)
        // Makeup rows hide the course name; their line carries the date seven days back and a
        // 12-hour time. Payment rows below carry only a date.
        assertTrue(text(makeup, R.id.timeTextView), text(makeup, R.id.timeTextView).matches(Regex("$makeupDate \\| \\d{1,2}:\\d{2} [AP]M")))
        val payment = rows[4]
        assertEquals("Ravi Verma", text(payment, R.id.childNameTextView))
        assertEquals("Paid: INR 1500  | Balance: INR 1500", text(payment, R.id.chargesTextView))
        assertEquals(View.GONE, payment.findViewById<View>(R.id.courseNameTextView).visibility)
        assertTrue(text(payment, R.id.timeTextView), text(payment, R.id.timeTextView).matches(Regex("\\d{2} [A-Z][a-z]{2} \\d{4}")))
    }

    /**
     * Row text joins name, phone, email and the linked parent's name. Row 2's student has no
     * parent, so its parent line must be hidden. Tapping row 4 must send the whole student object
     * as the serializable "data" extra, holding both the student id and the parent's id.
     */
    @Test
    fun studentListShowsParentOnlyWhenLinkedAndOpensDetail() {
        val home = launch("institute", "Students")
        val list = list(home, R.id.studentsListRecycler, 10)
        val rows = rows(list)
        assertEquals("Asha Verma\n9800000301\nasha.verma@brightminds.test\nSunita Verma\n", StartApp.screenText(rows[0]))
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.parentNameTextView).visibility)
        assertEquals("Nina Das", text(rows[2], R.id.studentNameText))
        rows[4].performClick()
        val intent = started(home)!!
        assertEquals(StudentDetailActivity::class.java.name, intent.component!!.className)
        val student = intent.getSerializableExtra("data") as LeftPanelInstituteStudentsListModel.Data.User
        assertEquals("305", student.userId)
        assertEquals("502", student.parentDetails!!.parentId)
    }

    /**
     * Page 1 holds 10 students, and scrolling far down must add a page of 3, giving 13. Posting
     * SubscribeUi must reset the list to page 1, so after scrolling back it holds 10. settle then
     * checks nothing more gets appended. Scrolling down reloads page 2, and recreating the view
     * must start again from 10 rather than keep or double the 13.
     */
    @Test
    fun studentListPagesOnScrollAndReloadsFirstPageOnBus() {
        val home = launch("institute", "Students")
        val list = list(home, R.id.studentsListRecycler, 10)
        // Scrolling far past the end brings the last row into view, which is what asks for the
        // next page.
        list.scrollBy(0, 100000)
        await("page 2") { list.adapter!!.itemCount == 13 }
        assertEquals("Leela Menon", text(rows(list)[12], R.id.studentNameText))
        GlobalBus.getBus().post(Events.SubscribeUi())
        list.scrollBy(0, -100000)
        await("page 1 again") { list.adapter!!.itemCount == 10 }
        settle()
        assertEquals(10, list.adapter!!.itemCount)
        assertEquals("Asha Verma", text(rows(list)[0], R.id.studentNameText))
        list.scrollBy(0, 100000)
        await("page 2 again") { list.adapter!!.itemCount == 13 }
        recreateView(home)
        val again = list(home, R.id.studentsListRecycler, 10)
        settle()
        assertEquals(10, again.adapter!!.itemCount)
    }

    /** Taps Asha's row of home's student list and opens the detail screen it starts. */
    private fun studentDetail(home: BatchDashBoardActivity): StudentDetailActivity {
        // Row 0 is the student whose teachers and family the tests below expect.
        rows(list(home, R.id.studentsListRecycler))[0].performClick()
        return open(started(home)!!)
    }

    /**
     * The tab titles must be exactly these three, in order. After settling, the personal tab's
     * first name must be filled. Tab 1 must list four teachers, each with course, group, duration
     * and class type. Tab 2 must show the linked parent's name, email and mobile.
     */
    @Test
    fun studentDetailTabsShowTeachersAndFamily() {
        val detail = studentDetail(launch("institute", "Students"))
        assertEquals("Asha Verma", text(detail, R.id.headerTextView))
        val tabs = detail.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Personal Details", "Teachers", "Family"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        settle()
        assertEquals("Asha", detail.findViewById<EditText>(R.id.firstNameEdt).text.toString())

        tabs.getTabAt(1)!!.select()
        val teachers = list(detail, R.id.teacherListRecycler)
        assertEquals(listOf(
            "Meera Iyer\nMathematics Grade 8\nAlgebra Evening Group\n60 mins | Group\n",
            "Daniel Brooks\nPhysics Fundamentals\nPhysics 1:1\n45 mins | 1:1\n",
            "Farah Khan\nChemistry Advanced\nChemistry Masterclass\n90 mins | Group\n",
            "Oliver Grant\nSpoken English\nEnglish Speaking Circle\n60 mins | Group\n"), rowTexts(teachers))

        tabs.getTabAt(2)!!.select()
        settle()
        assertEquals("Sunita Verma", text(detail, R.id.nameTextView))
        assertEquals("sunita.verma@brightminds.test", text(detail, R.id.emailTextView))
        assertEquals("9800000401", text(detail, R.id.mobileNoTextView))
    }

    @Test
    fun studentFormRefusesThenUpdatesAndListReloads() {
        val home = launch("institute", "Students")
        val detail = studentDetail(home)
        settle()
        fun field(id: Int) = detail.findViewById<EditText>(id)
        val done = detail.findViewById<TextView>(R.id.doneBtn)
        assertEquals("Update", done.text.toString())
        // The email field is disabled, yet setText still changes it, so its refusal can still be
        // provoked from code.
        assertFalse(field(R.id.emailEdt).isEnabled)
        val refusals = listOf(
            R.id.firstNameEdt to "Enter first name", R.id.lastNameEdt to "Enter last name",
            R.id.emailEdt to "Enter valid email address", R.id.mobileNoEdt to "Enter mobile no")
        // For each field, the loop saves its value and breaks it with a space, or with an address
        // ending at the @. It expects that field's message, then restores the value, so each click
        // meets exactly one bad field.
        for ((id, message) in refusals) {
            val kept = field(id).text.toString()
            field(id).setText(if (id == R.id.emailEdt) "asha.verma@" else " ")
            done.performClick()
            assertEquals(message, toast())
            field(id).setText(kept)
        }
        // None of the refused saves may start another screen.
        assertNull(started(detail))

        field(R.id.emailEdt).setText("asha.v@brightminds.test")
        field(R.id.mobileNoEdt).setText("9800000999")
        // A valid save must toast, go back to the dashboard and make the list reload.
        done.performClick()
        await("updated") { ShadowToast.showedToast("Student Profile Updated") }
        assertEquals(BatchDashBoardActivity::class.java.name, started(detail)!!.component!!.className)
        val list = list(home, R.id.studentsListRecycler)
        // Polls row 0 until it shows the new phone, since the list reloads only after the return.
        // The count must then still be 10, not a page appended twice.
        await("list reloads with the update") {
            list.adapter!!.itemCount > 0 && text(rows(list)[0], R.id.studentPhoneText) == "9800000999"
        }
        assertEquals("asha.v@brightminds.test", text(rows(list)[0], R.id.studentEmailText))
        assertEquals(10, list.adapter!!.itemCount)
    }

    /**
     * An intent without the "data" extra opens the form with no student, so the same save must
     * create one. The new student must follow the 13 seeded ones, as row 13 of a 14-row list once
     * page 2 is loaded.
     */
    @Test
    fun studentFormWithoutAStudentCreatesOne() {
        val home = launch("institute", "Students")
        val form = open<StudentDetailActivity>(Intent(home, StudentDetailActivity::class.java))
        settle()
        for ((id, value) in listOf(R.id.firstNameEdt to "Tara", R.id.lastNameEdt to "Nair",
                R.id.emailEdt to "tara.nair@brightminds.test", R.id.mobileNoEdt to "9800000777"))
            form.findViewById<EditText>(id).setText(value)
        form.findViewById<View>(R.id.doneBtn).performClick()
        await("created") { ShadowToast.showedToast("Student Profile Updated") }
        val list = list(home, R.id.studentsListRecycler, 10)
        list.scrollBy(0, 100000)
        await("new student on page 2") { list.adapter!!.itemCount == 14 }
        assertEquals("Tara Nair", text(rows(list)[13], R.id.studentNameText))
    }

    /**
     * Signed in as a student, the payments screen lists that student's own transactions, newest
     * first. Two charges show their course names; a makeup and a payment hide them.
     */
    @Test
    fun ownSessionPaymentsShowBalanceAndTransactions() {
        val home = launch("student", "Payments")
        val rows = rows(list(home, R.id.childrenRecyclerView))
        assertEquals("Total Balance: INR 500", text(home, R.id.totalBalanceTextView))
        assertEquals(listOf(
            "Charges: INR 150  | Balance: INR 500", "Charges: INR 200  | Balance: INR 650",
            "Makeup: INR 250  | Balance: INR 850", "Paid: INR 600  | Balance: INR 600"),
            rows.map { text(it, R.id.chargesTextView) })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
            rows.map { it.findViewById<View>(R.id.courseNameTextView).visibility })
        assertEquals("Physics Fundamentals", text(rows[1], R.id.courseNameTextView))
    }

    @Test
    fun calendarShowsTodayThenAPickedDateWithItsWeekday() {
        val home = launch("institute", "Calendar")
        val today = LocalDate.now(zone)
        // The list becomes visible only after today's entries load. The label must read "Today"
        // plus the ISO date, with the shimmer hidden.
        await("today's entries") { home.findViewById<View>(R.id.calenderRecycler)?.visibility == View.VISIBLE }
        val list = home.findViewById<RecyclerView>(R.id.calenderRecycler)
        assertEquals("Today $today", text(home, R.id.currentDateTextView))
        assertEquals(View.GONE, home.findViewById<View>(R.id.shimmerFrame).visibility)
        // Today's sessions start 5, 8, 10, 12 and 180 minutes after the seed loads.
        val now = LocalDateTime.now(zone)
        // Counts only the seeded offsets that still fall on today. For example, at 22:00 the
        // 180-minute session lands tomorrow, so 4 rows are expected instead of 5.
        assertEquals(listOf(5L, 8, 10, 12, 180).count { now.plusMinutes(it).toLocalDate() == today }, rows(list).size)

        home.findViewById<View>(R.id.currentDateTextView).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = today.plusDays(2)
        // DatePicker months count from 0, hence monthValue - 1.
        picker.updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await("picked date") { !text(home, R.id.currentDateTextView).startsWith("Today") }
        // After the pick, the label drops "Today" and shows the full English weekday and the ISO
        // date. Exactly one session must be listed for that day, with its course, group and
        // teacher first and its duration and class type last.
        assertEquals("${day.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.ENGLISH)} $day", text(home, R.id.currentDateTextView))
        await("picked date's entries") { list.visibility == View.VISIBLE }
        val rows = rowTexts(list)
        assertEquals(1, rows.size)
        assertTrue(rows[0], rows[0].startsWith("Mathematics Grade 8\nAlgebra Evening Group\nMeera Iyer\n"))
        assertTrue(rows[0], rows[0].endsWith(" | 60 Min | Group\n"))
    }

    @Test
    fun unknownTokenShowsStubMessageAndReachesNoScreen() {
        val home = launch("institute", "Parents")
        rows(list(home, R.id.parentsLstingRecyclerView))[0].performClick()
        // The token is swapped after the tap records its intent but before the details screen
        // opens, so the details request is the one sent with a token the stub does not know.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("token", "tok-signed-out").commit()
        val screen = open<ParentDetailsActivity>(started(home)!!)
        await("error toast") { toast() == "Unknown token, please sign in again" }
        // settle lets any late response arrive. The checks then prove nothing was bound: the
        // balance stays empty and the children list never gets an adapter.
        settle()
        assertEquals("", text(screen, R.id.totalBalanceTextView))
        assertNull(screen.findViewById<RecyclerView>(R.id.childrenRecyclerView).adapter)
    }
}
