/*
 * Shows a non-cancelable dialog with the outstanding total, built from the "amount" Int and
 * "currency" String arguments, and accepts a payment amount. The entry is checked against that
 * total. The request carries the stored userid, the "id" argument as tutor_id and the trimmed
 * amount text, and is tagged add_outstanding_amount. When the reply with that tag arrives, the
 * dialog closes and Events.SubscribeUi is posted on GlobalBus.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseDialogFragment
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.R
import com.meldeVex.databinding.DialogFragmentAddOutstadingPaymentBinding
import com.meldeVex.utils.Utility

class AddOutstandingPaymentDialogFragment : BaseDialogFragment() {
    private lateinit var binding: DialogFragmentAddOutstadingPaymentBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = DialogFragmentAddOutstadingPaymentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        isCancelable = false
        val bundle = arguments
        // With amount 250 and currency "USD", the argument formatted into the string resource is
        // "250 USD".
        binding.outstandingPaymentTextView.text = resources.getString(
            R.string.total_outstanding_payment,
            bundle!!.getInt("amount").toString() + " " + bundle.getString("currency")
        )
        binding.crossBtn.setOnClickListener {
            dialog!!.dismiss()
        }
        binding.submitBtn.setOnClickListener {
            // Branches are tried top to bottom and only the first match acts. With an outstanding
            // total of 250, entering 300 hits the third branch and shows a toast, while entering
            // 200 reaches the request.
            when {
                binding.amountEdt.text.toString().trim().isEmpty() -> {
                    Utility.showToast(requireContext(), "Enter amount")
                }
                binding.amountEdt.text.toString().trim().toDoubleOrNull() == 0.0 -> {
                    Utility.showToast(requireContext(), "Amount can't be 0")
                }
                // The entry is compared as an Int against the Int total from the arguments.
                binding.amountEdt.text.toString().trim().toInt() > bundle.getInt("amount") -> {
                    Utility.showToast(
                        requireContext(), "Amount can't be greater than outstanding amount"
                    )
                }
                else -> {
                    val param = HashMap<String, Any>()
                    param["user_id"] =
                        (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                            "userid"
                        )!!
                    param["tutor_id"] = bundle.getString("id")!!
                    param["amount"] = binding.amountEdt.text.toString().trim()
                    hitPostApiWithTokenJsonParams(
                        "add_outstanding_amount",
                        true,
                        "tutors/add-outstaning",
                        param,
                        (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
                    )
                }
            }
        }
    }

    /**
     * The dialog is dismissed only here, after the server reply, so a rejected entry leaves it
     * open for another try.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType == "add_outstanding_amount") {
            dialog!!.dismiss()
            GlobalBus.getBus().post(Events.SubscribeUi())
        }
    }

}
