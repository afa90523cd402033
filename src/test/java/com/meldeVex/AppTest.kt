package com.meldeVex

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.batch.ui.BatchDashBoardActivity
import com.meldeVex.host.StartApp
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app as its start program does: a seed user signed in against the stub API, then the start
 * screen, or the screen that a started intent names.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Closes the screens a test opened, so that their lists leave the app's event bus. */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    private fun <T : Activity> start(controller: ActivityController<T>): T = controller.also { screens += it }.setup().get()

    /** Signs in the seed user who (a user_type or a user_id) and opens the start screen, or its menu entry. */
    fun launch(who: String, entry: String? = null): BatchDashBoardActivity {
        StartApp.signIn(who)
        val activity = start(Robolectric.buildActivity(BatchDashBoardActivity::class.java))
        if (entry != null) StartApp.chooseMenu(activity, entry)
        return activity
    }

    /** Opens the screen that intent names, as the system would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> open(intent: Intent): T =
        start(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent))

    /** Runs the main looper until done holds; fails after five seconds. */
    fun await(what: String, done: () -> Boolean) = assertTrue("Timed out: $what", StartApp.await(done, 5000))

    /** Lets answers that may still come arrive, for checks that nothing happens. */
    fun settle() = StartApp.await({ false }, 500)

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    fun screenText(activity: Activity): String = StartApp.screenText(activity.window.decorView)

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Row i of list, scrolled to and laid out. */
    fun row(list: RecyclerView, i: Int): View {
        list.scrollToPosition(i)
        await("row $i") { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Destroys and makes again the view of the screen's shown fragment, which stays, as a return from the back stack does. */
    fun recreateView(activity: FragmentActivity) {
        val fragments = activity.supportFragmentManager
        val shown = fragments.findFragmentById(R.id.fragmentContainer)!!
        fragments.beginTransaction().detach(shown).commitNow()
        fragments.beginTransaction().attach(shown).commitNow()
    }

    /** Touches the spinner, as a user does before a pick (some listeners are set on touch), then picks position i. */
    fun choose(spinner: Spinner, i: Int) {
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        spinner.setSelection(i, false)
        settle()
    }
}
