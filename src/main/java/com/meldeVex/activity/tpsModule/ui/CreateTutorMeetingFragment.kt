/*
 * Lets a tutor pick a meeting type and enter a meeting URL, then saves both. When the view is
 * created, it requests the tutor's profile using the "id" argument. getResponse parses that reply
 * into data, fills the URL field and builds the spinner, preselecting the stored type. onClick
 * checks the form and posts the update. The save reply either selects the third tab of
 * TutorDetailActivity or finishes the host activity.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseFragment
import com.meldeVex.activity.tpsModule.models.TutorDetailModel
import com.meldeVex.databinding.FragmentCreateTutorMeetingBinding
import com.meldeVex.utils.Utility

class CreateTutorMeetingFragment : BaseFragment(), OnClickListener {

    private lateinit var binding : FragmentCreateTutorMeetingBinding
    private var meetingTypeList = ArrayList<String>()
    /**
     * Holds the profile from the details reply. It is null until that reply is parsed, so a save
     * sent before then carries a null user_id.
     */
    private var data : TutorDetailModel.Data? = null

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCreateTutorMeetingBinding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getTutorsDetails()
        clickListener()
    }

    /**
     * Dispatches on the tag passed with each request. The details tag is compared ignoring case,
     * the save tag exactly.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if(apiType.equals("get_tutor_details", ignoreCase = true)){
            try {
                // A parse failure is caught and printed, so the URL field stays empty and the
                // spinner gets no adapter.
                data = Gson().fromJson(respopnse, TutorDetailModel::class.java).data
                setUi()
                setMeetingTypeList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(apiType == "create_update_tutor"){
            try {
                // Inside the tutor detail screen move on to the next tab, otherwise close the screen
                if(requireContext() is TutorDetailActivity){
                    (requireContext() as TutorDetailActivity).binding.tabLayout.getTabAt(2)?.select()
                }else{
                    (requireContext() as BaseActivity).finishActivity()
                }
            } catch (_: Exception) { }
        }
    }

    private fun setMeetingTypeList(){
        // Index 0 is a placeholder that onClick rejects, and setSpinnerAdapter relies on "Google
        // Meet" being at index 1. Cleared first, as each details response builds it again.
        meetingTypeList.clear()
        meetingTypeList.add("Select Meeting Type")
        meetingTypeList.add("Google Meet")
        meetingTypeList.add("Zoom")
        setSpinnerAdapter(meetingTypeList, binding.meetingTypeSpinner)
    }

    private fun setSpinnerAdapter(list : ArrayList<String>, spinner : Spinner){
        val spinneradapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, list)
        spinneradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinneradapter

        // The server value "google" matches no label, so it is mapped to index 1 directly. Other
        // values, such as "zoom", are matched case-insensitively against the labels. If nothing
        // matches, the adapter's default index 0, the placeholder, stays selected.
        if(data?.liveSessionType.equals("google", true)){
            binding.meetingTypeSpinner.setSelection(1)
        }else {
            for(i in 0..<meetingTypeList.size){
                if(meetingTypeList[i].equals(data?.liveSessionType, true)){
                    binding.meetingTypeSpinner.setSelection(i)
                    return
                }
            }
        }
    }

    private fun getTutorsDetails(){
        val args = arguments
        // Without an "id" argument no request is sent, so data stays null and the spinner is never
        // filled.
        if(args?.get("id") != null){
            hitGetApiWithToken1("get_tutor_details", true, "tutors/get-profile/${args.get("id")}", (requireContext() as BaseActivity).preferenceManager.getStringPreference("token"))
        }
    }

    private fun setUi(){
        binding.meetingUrlEdt.setText(data?.meetingUrl)
    }

    private fun clickListener(){
        binding.updateBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if(v == binding.updateBtn){
            var liveSessionType = binding.meetingTypeSpinner.selectedItem.toString()
            if(liveSessionType.trim().equals("Select Meeting Type", true)){
                Utility.showToast(requireContext(), "Select meeting type")
            }else if(binding.meetingUrlEdt.text.toString().trim().isEmpty()){
                Utility.showToast(requireContext(), "Enter meeting url")
            }else if(binding.meetingUrlEdt.text.toString().trim().contains("meet.google", ignoreCase = false).not() && binding.meetingUrlEdt.text.toString().trim().contains("zoom.us", ignoreCase = false).not() ){
                Utility.showToast(requireContext(), "Enter valid meeting url")
            }else {
                val param : HashMap<String, Any?> = HashMap()
                param["meeting_url"] = binding.meetingUrlEdt.text.toString().trim()
                // Maps the label back to the server value. "Google Meet" becomes "google", and
                // "Zoom" becomes "zoom" through lowercasing, which matches what setSpinnerAdapter
                // expects when reloading.
                if(binding.meetingTypeSpinner.selectedItem.toString().trim().equals("google meet", ignoreCase = true)){
                    param["live_session_type"] = "google"
                }else {
                    param["live_session_type"] = binding.meetingTypeSpinner.selectedItem.toString().lowercase().trim()
                }
                param["user_id"] = data?.userId
                // The reply comes back through getResponse under the "create_update_tutor" tag,
                // which moves to the next tab or closes the screen.
                hitPostApiWithTokenJsonParams("create_update_tutor", true, "user/update-user-details", param, (context as BaseActivity).preferenceManager.getStringPreference("token"))
            }
        }
    }

}
