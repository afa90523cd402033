/*
 * Shows the signed-in user's tutors in a RecyclerView and loads them one page at a time. Each page
 * comes from "tutors/get-tutors/<userid>/<page>", sent through the base fragment's request helper.
 * Replies arrive in getResponse, which appends them to tutorList, the same list the adapter reads.
 * A scroll listener advances the page counter near the end of the list, and the loading flag holds
 * back further requests until a reply lands. A GlobalBus event restarts from page 1, and the add
 * button opens TutorDetailActivity.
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
import com.meldeVex.activity.tpsModule.adapters.InstituteTutorsListingAdapter
import com.meldeVex.activity.tpsModule.models.TutorListModel
import com.meldeVex.databinding.FragmentTutorListingBinding
import org.greenrobot.eventbus.Subscribe

class TutorListingFragment : BaseFragment(), View.OnClickListener {
    private lateinit var binding:FragmentTutorListingBinding
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * The adapter is built over this very list, so rows appear only by mutating it (clear or
     * addAll) and then notifying. The list object itself must never be replaced.
     */
    private var tutorList:ArrayList<TutorListModel.Data.Tutor> = arrayListOf()
    private var tutorsListAdapter:InstituteTutorsListingAdapter?= null
    private var past_visible_items = 0
    private var visibleItemCount = 0
    private var totalItemCount = 0
    // True while no page request is pending
    private var loading = true
    private var page = 1
    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is kept in a field because setAdapter, paginateData and clickListener all
        // reach their views through it after this returns.
        binding= FragmentTutorListingBinding.inflate(inflater!!,parent,false)
        return binding.getRoot()

    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType.equals("get_tutors_listing", ignoreCase = true)) {
            try {
                val gson = Gson()
                val model = gson.fromJson(
                    respopnse,
                    TutorListModel::class.java
                )
                // Each reply appends to the end of the list, so pages show in the order their
                // replies arrive.
                tutorList.addAll(model.data?.tutors!!)
                // Setting the flag back to true lets the scroll listener ask for the next page.
                loading = true
                tutorsListAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GlobalBus.getBus().register(this)
        // A recreated view starts again from page 1, without the rows of the old one.
        tutorList.clear()
        page=1
        // Must run before paginateData, whose listener uses mLayoutManager with !!. It must also
        // run before any reply, so the adapter exists to be notified.
        setAdapter()
        getTutorsListing()
        paginateData()
        clickListener()
    }

    private fun setAdapter() {
        tutorsListAdapter = InstituteTutorsListingAdapter(requireContext(), tutorList)
        mLayoutManager= LinearLayoutManager(requireContext())
        binding.tutorListingRecyclerView.layoutManager= mLayoutManager
        binding.tutorListingRecyclerView.adapter = tutorsListAdapter
    }

    // Requests the next page once the list is scrolled down to its end
    private fun paginateData(){
        binding.tutorListingRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    visibleItemCount = mLayoutManager!!.childCount
                    totalItemCount = mLayoutManager!!.itemCount
                    past_visible_items = mLayoutManager!!.findFirstVisibleItemPosition()
                    if (loading) {
                        // Fires when the rows on screen reach the last loaded row. For example, 5
                        // visible rows with the first at position 15 and 20 loaded gives 5 + 15 >=
                        // 20.
                        if (visibleItemCount + past_visible_items >= totalItemCount) {
                            // Clearing the flag first means further scroll events cannot send
                            // duplicate requests for the same page.
                            loading = false
                            Log.v("...", "Last Item Wow !")
                            // The page is incremented before the request, because getTutorsListing
                            // reads the current value of page.
                            page++
                            getTutorsListing()
                        }
                    }
                }
            }
        })
    }

    private fun getTutorsListing(){
        hitGetApiWithToken1("get_tutors_listing",true,
            "tutors/get-tutors/${(requireContext() as BaseActivity).preferenceManager.getStringPreference("userid")}/$page",
            (requireContext() as BaseActivity).preferenceManager.getStringPreference("token"))
    }

    private fun clickListener(){
        binding.addTutorBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v){
            binding.addTutorBtn->{
                (requireContext() as BaseActivity).navigateToNextScreen(requireContext(), TutorDetailActivity::class.java,false)
            }
        }
    }

    /**
     * Delivered by GlobalBus, registered in onViewCreated and unregistered in onDestroyView.
     */
    @Subscribe
    fun reloadData(subscribeUi: Events.SubscribeUi?) {
        // The rows are cleared and the adapter notified before the request goes out, so page 1
        // replaces the old rows instead of being appended after them.
        tutorList.clear()
        tutorsListAdapter?.notifyDataSetChanged()
        page=1
        getTutorsListing()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GlobalBus.getBus().unregister(this)
    }
}
