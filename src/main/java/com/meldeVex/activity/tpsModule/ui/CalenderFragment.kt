/*
 * Lists calendar entries for one day, starting with today and then any day picked from a date
 * picker opened by tapping the date header. Each day is requested from "dashboard/get-calender"
 * through the base fragment's hitPostApiWithTokenJsonParams, using the stored user id and token.
 * The reply returns to getResponse under the tag "get_calender_data", where Gson parses it and a
 * CalenderListAdapter binds it. A shimmer placeholder covers loading and is hidden once a reply is
 * handled, and onResume and onPause start and stop its animation.
 */
package com.meldeVex.activity.tpsModule.ui

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseFragment
import com.meldeVex.activity.tpsModule.adapters.CalenderListAdapter
import com.meldeVex.activity.tpsModule.models.CalenderModel
import com.meldeVex.databinding.FragmentCalenderListingBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class CalenderFragment : BaseFragment(), View.OnClickListener {
    private lateinit var binding: FragmentCalenderListingBinding
    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class passes a nullable inflater, which is asserted non-null here.
        binding = FragmentCalenderListingBinding.inflate(inflater!!,parent,false)
        return binding.root
    }

    /**
     * Receives replies to this fragment's requests, and apiType equals the tag passed as the first
     * argument of hitPostApiWithTokenJsonParams.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {

       // Only the get_calender_data response is handled. If parsing fails or the calendar list is
       // null, the error is logged and the shimmer stops; the list is not replaced.
       if (apiType.equals("get_calender_data")){
           try {
               val calenderModel = Gson().fromJson(respopnse, CalenderModel::class.java)
               binding.calenderRecycler.visibility = View.VISIBLE
               binding.calenderRecycler.layoutManager = LinearLayoutManager(requireContext())
               // A new layout manager and adapter are set on each reply, so the previous day's
               // list is replaced, not updated.
               binding.calenderRecycler.adapter = CalenderListAdapter(requireContext(),calenderModel.data?.calendar!!)
               binding.shimmerFrame.stopShimmerAnimation()
               binding.shimmerFrame.visibility = View.GONE
           }catch (e:Exception){
               e.printStackTrace()
               binding.shimmerFrame.stopShimmerAnimation()
               binding.shimmerFrame.visibility = View.GONE
           }
       }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The date shown after "Today" and the start_date sent below both come from BaseActivity's
        // getFormattedDate for the current time.
        binding.currentDateTextView.text = "Today ${(requireContext() as BaseActivity).getFormattedDate(Calendar.getInstance())}"
        getCalenderData((requireContext() as BaseActivity).getFormattedDate(Calendar.getInstance()))
        clickListener()
    }
    private fun getCalenderData(startDate:String){
        val params = HashMap<String, Any>()
        // A missing user id makes the assertion throw before any request is sent.
        params["user_id"] = (requireContext() as BaseActivity).preferenceManager.getStringPreference(
            "userid")!!
        params["start_date"] = startDate
        // The "get_calender_data" tag is what getResponse matches to route the reply.
        hitPostApiWithTokenJsonParams(
            "get_calender_data", false, "dashboard/get-calender", params,
            (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                "token"
            )
        )
    }

    private fun selectDate() {
        val mDatePickerDialog: DatePickerDialog
        val mcurrentDate: Calendar = Calendar.getInstance()
        // The picker opens on the current date, and its callback receives a zero-based month,
        // hence the +1 and padding, so month index 2 becomes "03".
        mDatePickerDialog = DatePickerDialog(context,
            { _, selectedYear, selectedMonth, selectedDay ->
                val month: String =
                    if ((selectedMonth + 1) < 10) {
                        "0" + (selectedMonth + 1)
                    } else {
                        "" + (selectedMonth + 1)
                    }
                // The day is padded the same way, e.g. 5 becomes "05", so the request date reads
                // year-month-day with two-digit parts.
                val day: String = if (selectedDay < 10) {
                    "0$selectedDay"
                } else {
                    "" + selectedDay
                }
                // weekday name shown in front of the picked date
                val dateFormat = SimpleDateFormat("EEEE")
                val date = Date(selectedYear, selectedMonth, selectedDay -1)
                val dayOfTheWeek = dateFormat.format(date)
                binding.currentDateTextView.text = "$dayOfTheWeek $selectedYear-$month-$day"
                try {
                    // The request is issued, then the list is hidden and the shimmer shown;
                    // getResponse reverses this when a reply arrives.
                    getCalenderData("$selectedYear-$month-$day")
                    binding.calenderRecycler.visibility = View.GONE
                    binding.shimmerFrame.startShimmerAnimation()
                    binding.shimmerFrame.visibility = View.VISIBLE
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }, mcurrentDate[Calendar.YEAR],
            mcurrentDate[Calendar.MONTH],
            mcurrentDate[Calendar.DAY_OF_MONTH]
        )
        mDatePickerDialog.show()
    }
    /**
     * Only the date header is registered with this fragment's onClick.
     */
    private fun clickListener() {
        binding.currentDateTextView.setOnClickListener(this)
    }

    /**
     * Matches the clicked view by identity, and any other view falls through the when with no
     * action.
     */
    override fun onClick(v: View?) {
     when(v){
         binding.currentDateTextView -> {
             selectDate()
         }
     }
    }

    /**
     * The shimmer animation restarts on every resume, whether or not the frame is still visible.
     */
    override fun onResume() {
        super.onResume()
        binding.shimmerFrame.startShimmerAnimation()
    }

    /**
     * Stopping here pairs with the start in onResume, so the animation runs only while the
     * fragment is resumed.
     */
    override fun onPause() {
        super.onPause()
        binding.shimmerFrame.stopShimmerAnimation()
    }


}
