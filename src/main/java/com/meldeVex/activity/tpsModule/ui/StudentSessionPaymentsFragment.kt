/*
 * Loads one student's payment records and shows the due balance above a list of payment details.
 * onViewCreated sends a single request built from stored preferences. getResponse then fills the
 * balance text, appends the payments to the fragment's list and builds a fresh adapter over that
 * list with the student's default currency.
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
import com.meldeVex.activity.tpsModule.adapters.StudentSessionTransectionsAdapter
import com.meldeVex.activity.tpsModule.models.StudentTransectionsModel
import com.meldeVex.databinding.FragmentParentDetailsBinding

class StudentSessionPaymentsFragment : BaseFragment() {
    private var adapter: StudentSessionTransectionsAdapter? = null
    private var transectionsList = ArrayList<StudentTransectionsModel.Data.PaymentDetail>()
    private lateinit var binding: FragmentParentDetailsBinding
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
        getSessionTransactions()
    }
    /**
     * Only responses tagged "student_session_transections" are handled; any other type is ignored.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType == ("student_session_transections")) {
            try {
                val model = Gson().fromJson(respopnse, StudentTransectionsModel::class.java)
                // Kotlin concatenation prints "null" for a missing currency or amount; otherwise
                // it reads like "Total Balance: USD 12.5".
                binding.totalBalanceTextView.text =
                    "Total Balance: " + model.data?.userDetails?.defaultCurrency + " " + model.data?.userDetails?.dueAmount
                // The list is not cleared first, so rows from an earlier response in this fragment
                // instance stay ahead of the new ones.
                transectionsList.addAll(model.data!!.paymentDetails!!)
                // A missing currency throws here after the balance and rows are already set. The
                // adapter is then not built, and the exception is only printed.
                setAdapter(model.data?.userDetails?.defaultCurrency!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private fun setAdapter(defaultCurrency: String) {
        // A new adapter is created on every call, over the same list.
        adapter = StudentSessionTransectionsAdapter(requireContext(), transectionsList, defaultCurrency)
        binding.childrenRecyclerView.layoutManager = LinearLayoutManager(
            context
        )
        binding.childrenRecyclerView.adapter = adapter
    }
    private fun getSessionTransactions() {
        // The path is tutors/get-student-details/<userid>, using the user id and token stored by
        // the hosting BaseActivity.
        hitGetApiWithToken1(
            "student_session_transections",
            true,
            "tutors/get-student-details/" + (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "userid"
            ),
            (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
        )
    }
}
