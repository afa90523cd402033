/*
 * Shows one parent's total balance and the list of their children, fetched using the parent id
 * passed in the fragment arguments. onViewCreated starts the request. The BaseFragment callback
 * getResponse then parses the get_parent_details reply with Gson, fills the balance text and the
 * two lists, and only then builds the adapter. getChildrenList hands out the child details kept
 * from the last reply.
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
import com.meldeVex.activity.tpsModule.adapters.ParentChildrenDetailsAdapter
import com.meldeVex.activity.tpsModule.models.ParentDetailsModel
import com.meldeVex.activity.tpsModule.models.ParentDetailsModel.Data
import com.meldeVex.databinding.FragmentParentDetailsBinding

class ParentDetailsFragment : BaseFragment() {

    private lateinit var binding: FragmentParentDetailsBinding
    /**
     * Stays null until a reply arrives, because the adapter needs the default currency from that
     * reply.
     */
    private var childrenDetailsAdapter: ParentChildrenDetailsAdapter? = null
    private val childrenList = ArrayList<Data.Children>()
    /**
     * Replaced by each reply rather than appended to, so getChildrenList returns this empty list
     * until the first reply is parsed.
     */
    private var childDetails = ArrayList<Data.Details.ChildDetails>()

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentParentDetailsBinding.inflate(inflater!!, parent, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getParentDetails()
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType == "get_parent_details") {
            try {
                val model = Gson().fromJson(respopnse, ParentDetailsModel::class.java)
                // Joins the currency and amount with a space; for example, currency USD and due
                // amount 40 give "Total Balance: USD 40".
                binding.totalBalanceTextView.text = "Total Balance: " + model.data?.details?.defaultCurrency + " " + model.data?.details?.dueAmount
                // If children or childDetails is missing, the !! throws here or below and the
                // catch prints it. The adapter is then never set, though the balance text above is
                // already shown.
                childrenList.addAll(model.data?.children!!)
                childDetails = model.data?.details?.childDetails!!
                setAdapter(model.data?.details?.defaultCurrency!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setAdapter(defaultCurrency: String) {
        childrenDetailsAdapter = ParentChildrenDetailsAdapter(requireContext(), childrenList, defaultCurrency)
        binding.childrenRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.childrenRecyclerView.adapter = childrenDetailsAdapter
    }

    private fun getParentDetails() {
        // The id argument is appended directly to the path. The key get_parent_details must match
        // the check in getResponse.
        val url = "tutors/get-parent-details/" + arguments?.getString("id")
        hitGetApiWithToken1(
            "get_parent_details",
            true,
            url,
            (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
        )
    }

    fun getChildrenList(): ArrayList<Data.Details.ChildDetails> {
        return childDetails
    }

}
