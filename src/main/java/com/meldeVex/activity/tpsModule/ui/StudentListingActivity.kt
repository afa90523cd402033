/*
 * Lists the students of the user stored in preferences, loading them one page at a time into a
 * RecyclerView. onViewCreated registers on the event bus, resets the list, attaches the adapter
 * and requests page 1. getResponse appends each page and re-arms the scroll listener, which asks
 * for the next page once the last row is on screen. A bus event clears the rows and starts again
 * from page 1. setAdapter must run before any response is handled, because getResponse notifies
 * the adapter.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseFragment
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.activity.tpsModule.adapters.LeftPanelInstituteStudentListAdapter
import com.meldeVex.activity.tpsModule.models.LeftPanelInstituteStudentsListModel
import com.meldeVex.databinding.ActivityStudentListingBinding
import org.greenrobot.eventbus.Subscribe

class StudentListingActivity : BaseFragment(), View.OnClickListener {

    private lateinit var binding: ActivityStudentListingBinding
    /**
     * Backs the adapter. Each page's users are appended here, and every change is followed by
     * notifyDataSetChanged.
     */
    private val studentsList = ArrayList<LeftPanelInstituteStudentsListModel.Data.User>()
    private var adapter: LeftPanelInstituteStudentListAdapter? = null
    private var position = 0
    private var mLayoutManager: LinearLayoutManager? = null
    private var pastVisiblesItems = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    /**
     * One-based page number appended to the request path. It is reset to 1 on view creation and on
     * reload, and incremented by the scroll listener.
     */
    private var page = 1
    /**
     * The scroll listener requests the next page only while this is true. It is cleared when that
     * request is sent and set again once a page has arrived.
     */
    private var loading = true

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityStudentListingBinding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered so reloadData receives bus events; it is unregistered in onDestroyView.
        GlobalBus.getBus().register(this)
        // A recreated view starts again from page 1, without the rows of the old one.
        studentsList.clear()
        page = 1
        setAdapter()
        getStudentsList()
        clickListener()
        paginateData()
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {

        if (apiType.equals(
                "get_left_panel_institue_students",
                true
            )
        ) {

            try {
                val model =
                    Gson().fromJson(respopnse, LeftPanelInstituteStudentsListModel::class.java)
                // Rows are appended rather than replaced, so page 2 follows page 1. A response
                // without data or users throws and is caught below, which leaves loading false, so
                // scrolling requests no further pages.
                studentsList.addAll(model.data!!.users!!)
                loading = true
                adapter!!.notifyDataSetChanged()

            } catch (e: Exception) {
            }

        }

    }

    private fun setAdapter() {
        mLayoutManager = LinearLayoutManager(requireContext())
        binding.studentsListRecycler.layoutManager = mLayoutManager
        adapter = LeftPanelInstituteStudentListAdapter(requireContext(), studentsList)
        binding.studentsListRecycler.adapter = adapter

    }

    private fun getStudentsList() {

        // The path is tutors/get-students/<userid>/<page>, e.g. user 42 and page 3 give
        // "tutors/get-students/42/3". The context is cast to BaseActivity to read the stored user
        // id and token.
        hitGetApiWithToken1(
            "get_left_panel_institue_students",
            true,
            "tutors/get-students/" + (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "userid"
            ) + "/" + page,
            (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
        )
    }

    @Subscribe
    fun reloadData(subscribeUi: Events.SubscribeUi) {
        // Rows are cleared before refetching from page 1.
        studentsList.clear()
        adapter?.notifyDataSetChanged()
        page = 1
        getStudentsList()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        GlobalBus.getBus().unregister(this);
    }

    private fun clickListener() {
        binding.backBtn.setOnClickListener(this)
    }

    override fun onClick(v: View) {

        // The back button finishes the hosting activity rather than popping this fragment.
        if (v == binding.backBtn) {

            (requireContext() as BaseActivity).finishActivity()
        }
    }

    private fun paginateData() {

        binding.studentsListRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = mLayoutManager!!.childCount
                    totalItemCount = mLayoutManager!!.itemCount
                    pastVisiblesItems = mLayoutManager!!.findFirstVisibleItemPosition()

                    if (loading) {
                        // True once the last row is visible, e.g. 10 children shown from position
                        // 15 with 25 items gives 25 >= 25, so page + 1 is requested.
                        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                            // Cleared before the request so that later scroll events send no
                            // duplicate requests until getResponse sets it again.
                            loading = false
                            Log.v("...", "Last Item Wow !")
                            page = page + 1
                            getStudentsList()
                        }
                    }
                }
            }
        })
    }
}
