/*
 * Lists the parents linked to the logged-in tutor, using the userid and token stored in the host
 * BaseActivity's preferences. The RecyclerView and its adapter are set up first over an empty
 * list, and then the request is sent. When getResponse receives the get_parents_list reply, the
 * parsed parents are appended to that same list and the adapter is told to redraw.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseFragment
import com.meldeVex.activity.tpsModule.adapters.ParentsListingAdapter
import com.meldeVex.activity.tpsModule.models.ParentsListModel
import com.meldeVex.activity.tpsModule.models.ParentsListModel.Data
import com.meldeVex.databinding.FragmentsParentsListingBinding

class ParentsListingFragment : BaseFragment() {

    lateinit var binding: FragmentsParentsListingBinding
    private var parentsListingAdapter: ParentsListingAdapter? = null
    /**
     * The adapter holds this same list, so appending to it and notifying the adapter is enough to
     * show new rows.
     */
    private val parentsList = ArrayList<Data.Parent>()

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentsParentsListingBinding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the request so that parentsListingAdapter exists when the reply is
        // handled. Otherwise the safe call on it would skip the refresh.
        setAdapter()
        getParentsListing()
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType == "get_parents_list") {
            try {
                val model = Gson().fromJson(respopnse, ParentsListModel::class.java)
                // Entries are only appended, never cleared, so a second reply would add its
                // parents after the first ones. A null parents list throws here, is printed, and
                // leaves the list unchanged.
                parentsList.addAll(model.data?.parents!!)
                parentsListingAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setAdapter() {
        parentsListingAdapter = ParentsListingAdapter(requireContext(), parentsList)
        binding.parentsLstingRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.parentsLstingRecyclerView.adapter = parentsListingAdapter
    }

    private fun getParentsListing() {
        val url = "tutors/get-parents/" + (requireContext() as BaseActivity).preferenceManager.getStringPreference("userid")
        hitGetApiWithToken1(
            "get_parents_list",
            true,
            url,
            (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
        )
    }
}
