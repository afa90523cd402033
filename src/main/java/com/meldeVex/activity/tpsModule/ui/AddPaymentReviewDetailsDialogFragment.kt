/*
 * Shows a payment review dialog that the user can't cancel. It reads an AddPaymentReviewModel.Data
 * from the "data" argument and shows its amount, convenience charge and total, each prefixed with
 * the institute's default currency from preferences. On continue it opens WebViewActivity at
 * ApiClient.WebViewUrl joined with the model's payment URL. The caller must put the model under
 * "data" before showing the dialog, and the cross button only dismisses it.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseDialogFragment
import com.meldeVex.Network.ApiClient
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.AddPaymentReviewModel
import com.meldeVex.activity.webViewActivity.WebViewActivity
import com.meldeVex.databinding.FragmentAddPaymentReviewDetailsBinding

class AddPaymentReviewDetailsDialogFragment : BaseDialogFragment() {
    private lateinit var binding: FragmentAddPaymentReviewDetailsBinding
    /**
     * Null until onViewCreated reads the arguments; if "data" was absent, the amount fields show
     * "null" after the currency.
     */
    private var addPaymentReviewModel: AddPaymentReviewModel.Data? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAddPaymentReviewDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }


    /**
     * This dialog makes no requests, so every API response is ignored.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses and outside taps don't close the dialog, so the cross button is the only
        // way out.
        isCancelable = false

        // The header text changes only for a "parent" user type, compared case-insensitively;
        // other users keep the layout's text.
        if ((requireContext() as BaseActivity).preferenceManager.getStringPreference("user_type")
                .equals("parent", true)) {
            binding.headerText.text = resources.getString(R.string.all_add_payment)
        }

        // Each amount line below is the currency, a space, then the value, e.g. currency "INR" and
        // amount 500 give "INR 500".
        addPaymentReviewModel = arguments?.getSerializable("data") as AddPaymentReviewModel.Data?

        binding.amountTv.text = "${
            (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "institute_default_currency",
                ""
            )
        } ${addPaymentReviewModel?.amount}"
        binding.convenienceChargesTv.text = "${
            (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "institute_default_currency",
                ""
            )
        } ${addPaymentReviewModel?.convenienceCharge}"

        binding.totalAmountTv.text = "${
            (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "institute_default_currency",
                ""
            )
        } ${addPaymentReviewModel?.totalAmount}"

        // dialog is non-null here because the listener only fires while the dialog is showing.
        binding.crossBtn.setOnClickListener {
            dialog!!.dismiss()
        }

        binding.continueBtn.setOnClickListener {

            val bundle = Bundle()
            // The payment path is appended directly to the base URL, so it must be relative to
            // WebViewUrl; the non-null assertion throws if no "data" argument was given.
            bundle.putString("url", ApiClient.WebViewUrl + addPaymentReviewModel!!.paymentUrl)
            (requireContext() as BaseActivity).navigateToNextScreen(
                requireContext(),
                WebViewActivity::class.java,
                bundle,
                false
            )
        }
    }

}
