/*
 * Shows a non-cancelable dialog where the user picks one of the children passed in the arguments
 * under "data" and enters an amount. On submit, the input is checked and a POST request is sent,
 * tagged with an apiType string. For users whose stored user_type is "parent", the request fetches
 * a payment URL, and the response opens AddPaymentReviewDetailsDialogFragment. For other users,
 * the request adds a makeup entry, and the response closes this dialog and posts
 * Events.SubscribeUi on GlobalBus. getResponse tells the two replies apart by the same apiType
 * tags that callApi passes to hitPostApiWithTokenJsonParams.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseDialogFragment
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.AddPaymentReviewModel
import com.meldeVex.activity.tpsModule.models.ParentDetailsModel
import com.meldeVex.databinding.FragmentAddMakeupDialogBinding
import com.meldeVex.utils.Utility
import java.io.Serializable

class AddMakeupDialogFragment : BaseDialogFragment() {
    lateinit var binding: FragmentAddMakeupDialogBinding
    /**
     * Filled from the arguments in onViewCreated. Element i is shown at spinner position i + 1,
     * because position 0 holds the "Select" placeholder.
     */
    var childrenList: ArrayList<ParentDetailsModel.Data.Details.ChildDetails>? = null
    /**
     * Set by callApi from the current spinner position, and by the touch-installed listener.
     * callApi overwrites it on every submit.
     */
    var childId: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddMakeupDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog closes only through the cross button or after a successful add_makeup
        // response.
        isCancelable = false
        // Only parent users get the payment header; everyone else keeps the header from the
        // layout.
        if ((requireContext() as BaseActivity).preferenceManager.getStringPreference("user_type")
                .equals("parent", true)
        ) {
            binding.headerText.text = resources.getString(R.string.all_add_payment)
        }
        // The label takes the stored currency, so a stored "INR" shows "Amount(INR)".
        binding.amountLableTextView.text = "Amount(${
            (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "institute_default_currency", ""
            )
        })"
        val bundle = arguments
        childrenList =
            bundle?.getSerializable("data") as ArrayList<ParentDetailsModel.Data.Details.ChildDetails>

        // Children A and B give ["Select", "A", "B"], so choosing "B" at position 2 maps to
        // childrenList[1].
        val originalList = arrayListOf<String>()
        originalList.add("Select")
        for (i in childrenList!!.indices) {
            originalList.add(childrenList!![i].student_name!!)
        }
        setSpinnerAdapter(originalList, binding.childrenSpinner)
        spinnerSelectionListener()
        binding.crossBtn.setOnClickListener {
            dialog!!.dismiss()
        }
        binding.addAmountBtn.setOnClickListener {
            // The checks run in order and the first failure shows a toast. The placeholder is
            // found by its text, ignoring case. Both "0" and "0.00" parse to 0.0 and are rejected.
            if (binding.childrenSpinner.selectedItem.toString().trim().equals("select", true)) {
                Utility.showToast(requireContext(), "Select child")
            } else if (binding.amountEdt.text.toString().trim().isEmpty()) {
                Utility.showToast(requireContext(), "Enter amount")
            } else if (binding.amountEdt.text.toString().trim().toDoubleOrNull() == 0.0) {
                Utility.showToast(requireContext(), "Amount can't be 0")
            } else {
                // The arguments are passed on because the non-parent branch of callApi reads the
                // parent "id" from them.
                callApi(bundle!!)
            }
        }
    }

    private fun setSpinnerAdapter(originalList: ArrayList<String>, spinner: Spinner) {
        val adapter = ArrayAdapter(
            context!!,
            android.R.layout.simple_spinner_item, originalList
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    /**
     * Position minus one undoes the placeholder offset. The button check has already ruled out
     * position 0 before this runs. The amount is sent as the trimmed text, not as a number.
     */
    private fun callApi(bundle: Bundle) {
        val param = HashMap<String, Any>()
        param["amount"] = binding.amountEdt.text.toString().trim()
        // The child shown in the spinner, whether or not a touch installed the listener below.
        childId = childrenList!![binding.childrenSpinner.selectedItemPosition - 1].student_id
        param["student_id"] = childId!!.toString()
        if ((requireContext() as BaseActivity).preferenceManager.getStringPreference("user_type")
                .equals("parent", true)
        ) {
            param["parent_id"] = (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "parentId",
                ""
            )!!
            hitPostApiWithTokenJsonParams(
                "get_add_payment_url",
                true,
                "tutors/get-parent-payment-url",
                param,
                (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
            )
        } else {
            // Non-parent requests send the stored userid as institute_id and take parent_id from
            // the "id" argument. Parent requests use the stored parentId instead.
            param["institute_id"] =
                (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                    "userid"
                )!!
            param["parent_id"] = bundle.getString("id")!!
            hitPostApiWithTokenJsonParams(
                "add_makeup",
                true,
                "tutors/add-makeup",
                param,
                (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
            )
        }
    }

    private fun spinnerSelectionListener() {
        // The selection listener is installed only once the user touches the spinner; callApi
        // reads the shown child again, so selections made before any touch count too. Returning
        // false lets the spinner still handle the touch and open.
        binding.childrenSpinner.setOnTouchListener { _, _ ->
            binding.childrenSpinner.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View,
                    positionSpinner: Int,
                    l: Long
                ) {
                    // Choosing the placeholder leaves childId at its previous value.
                    if (positionSpinner != 0) {
                        childId = childrenList!![positionSpinner - 1].student_id
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
            false
        }
    }

    /**
     * Replies are matched to requests by the apiType tag given in callApi.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType == "add_makeup") {
            // Only the makeup reply closes this dialog; after a payment-URL reply it stays open
            // under the review dialog.
            dialog!!.dismiss()
            GlobalBus.getBus().post(Events.SubscribeUi())
        }
        if (apiType == "get_add_payment_url") {
            // The whole response is parsed as AddPaymentReviewModel, and its data part is passed
            // to the review dialog as a Serializable under "data".
            val responseBean = Gson().fromJson(
                respopnse, AddPaymentReviewModel::class.java
            )
            val bundle = Bundle()
            bundle.putSerializable("data", responseBean.data as Serializable)
            val dialog = AddPaymentReviewDetailsDialogFragment()
            dialog.isCancelable = false
            dialog.arguments = bundle
            dialog.show(
                (requireContext() as BaseActivity).supportFragmentManager,
                "addPaymentReviewDetailsDialogFragment"
            )
        }
    }
}
