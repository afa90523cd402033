/*
 * Loads a tutor's current pricing, shows it in two amount fields and two currency spinners, and
 * posts the edited values back. The fetch starts from onViewCreated only when the arguments carry
 * an "id". Every reply goes through getResponse. The "get_tutor_details" reply sets data before
 * setUi and setCurrencyList run, so the spinner preselection reads values that are already loaded.
 * onClick validates the form and posts it, and the "create_update_tutor" reply either moves a
 * TutorDetailActivity host to another tab or closes the host activity.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseFragment
import com.meldeVex.activity.tpsModule.models.TutorDetailModel
import com.meldeVex.databinding.FragmentAddTutorPricingBinding
import com.meldeVex.utils.Utility

class FragmentAddTutorPricing : BaseFragment(), View.OnClickListener {

   private lateinit var binding: FragmentAddTutorPricingBinding
   /**
    * Null until the details reply is parsed. onClick sends its userId as user_id, so a submit
    * before loading sends null there.
    */
   private var data: TutorDetailModel.Data ? = null
   private val currencyList = arrayListOf<String>()


   override fun provideYourFragmentView(
      inflater: LayoutInflater?,
      parent: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      binding = FragmentAddTutorPricingBinding.inflate(inflater!!, parent, false)
      return binding.root
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      getTutorsDetails()
      clickListener()
   }

   override fun getResponse(apiType: String?, respopnse: JsonObject?) {
      if (apiType.equals("get_tutor_details", true)) {
         try {
            // A parse failure is caught and printed below, so data, the fields and the spinners
            // stay as they were.
            val response = Gson().fromJson(respopnse, TutorDetailModel::class.java)
            data = response.data
            setUi()
            setCurrencyList()
         } catch (e: Exception) {
            e.printStackTrace()
         }
      } else if (apiType == "create_update_tutor") {
         try {
            // A TutorDetailActivity host moves on to the tab at index 3, the fourth tab. Any other
            // host must be a BaseActivity and is closed instead.
            if (requireContext() is TutorDetailActivity) {
               (requireContext() as TutorDetailActivity).binding.tabLayout.getTabAt(3)?.select()
            } else {
               (requireContext() as BaseActivity).finishActivity()
            }
         } catch (_: Exception) {
         }
      }
   }

   private fun getTutorsDetails() {
      // Without an "id" argument no request is made, so nothing fills the fields or sets up the
      // spinners.
      val id = arguments?.get("id")
      id?.let {
         val url = "tutors/get-profile/$it"
         hitGetApiWithToken1("get_tutor_details", true, url, (requireContext() as BaseActivity).preferenceManager.getStringPreference("token"))
      }
   }

   private fun setCurrencyList() {

      // Index 0 is a placeholder. onClick rejects a spinner showing it by comparing, ignoring
      // case, with "select currency", so the two texts must keep matching. Cleared first, as each
      // details response builds it again.
      currencyList.clear()
      currencyList.add("Select currency")
      currencyList.add("INR")
      currencyList.add("USD")

      setSpinnerAdapter(currencyList, binding.currencySpinnerOne)
      setSpinnerAdapter(currencyList, binding.currencySpinnerGroup)
   }

   /**
    * Both spinners are passed the same currencyList, so each one gets its own adapter over that
    * list.
    */
   private fun setSpinnerAdapter(list: ArrayList<String>, spinner: Spinner) {

      val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, list)
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
      spinner.adapter = adapter

      // These loops always set both spinners, whichever spinner was passed. For example,
      // groupCurrency "usd" matches "USD" at index 2. A null data or an unknown code matches
      // nothing, which leaves index 0, the placeholder.
      for ((index, item) in currencyList.withIndex()) {
         if (item.equals(data?.groupCurrency, true)) {
            binding.currencySpinnerGroup.setSelection(index)
            break
         }
      }

      for ((index, item) in currencyList.withIndex()) {
         if (item.equals(data?.oneOnOneCurrency, true)) {
            binding.currencySpinnerOne.setSelection(index)
            break
         }
      }

   }

   private fun setUi() {
      binding.amountGroupEdt.setText(data?.groupAmount)
      binding.amountSingleEdt.setText(data?.oneOnOneAmount)
   }

   private fun clickListener() {
      binding.nextBtn.setOnClickListener(this)
   }

   override fun onClick(v: View?) {
      if (v == binding.nextBtn) {
         // The checks run in screen order: 1:1 currency, 1:1 amount, group currency, group amount.
         // Only the first failure shows a toast. An amount made only of spaces counts as empty.
         if (binding.currencySpinnerOne.selectedItem.toString().trim()
               .equals("select currency", true)
         ) {
            Utility.showToast(requireContext(), "Select 1:1 class currency")
         } else if (binding.amountSingleEdt.text.toString().trim().isEmpty()) {
            Utility.showToast(requireContext(), "Enter 1:1 class amount")
         } else if (binding.currencySpinnerGroup.selectedItem.toString().trim()
               .equals("select currency", true)
         ) {
            Utility.showToast(requireContext(), "Select group class currency")
         } else if (binding.amountGroupEdt.text.toString().trim().isEmpty()) {
            Utility.showToast(requireContext(), "Enter group class amount")
         } else {
            val map = hashMapOf<String, Any?>()
            // Currencies are sent as the shown text, for example "INR". Amounts are sent as
            // trimmed strings with no numeric check.
            map["one_on_one_currency"] = binding.currencySpinnerOne.selectedItem.toString().trim()
            map["group_currency"] = binding.currencySpinnerGroup.selectedItem.toString().trim()
            map["one_on_one_amount"] = binding.amountSingleEdt.text.toString().trim()
            map["group_amount"] = binding.amountGroupEdt.text.toString().trim()
            map["user_id"] = data?.userId
            hitPostApiWithTokenJsonParams("create_update_tutor",
               true,
               "user/update-user-details",
               map,
               (context as BaseActivity).preferenceManager.getStringPreference("token"))
         }
      }
   }


}
