/*
 * Fetches a tutor's payroll groups for the "id" argument and lists them in a RecyclerView, showing
 * the add-amount button only to institute users. getTutorsPayrollListing sends a
 * "view_tutor_payroll" request, and getResponse parses the reply, keeps the outstanding amount and
 * appends the groups to the list the adapter shares. Marking a group absent, from the adapter
 * callback, opens a confirmation dialog that posts "mark_tutor_as_absent". That response, like a
 * SubscribeUi bus event, clears the list and requests the listing again.
 */
package com.meldeVex.activity.tpsModule.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseFragment
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.adapters.TutorPayrollListingAdapter
import com.meldeVex.activity.tpsModule.models.TutorPayrollModel
import com.meldeVex.databinding.FragmentTutorPayrollBinding

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe

class FragmentTutorPayroll : BaseFragment(), View.OnClickListener,
    TutorPayrollListingAdapter.TutorPayrollInterface {
    /**
     * Assigned in provideYourFragmentView, which runs before onViewCreated and every later use of
     * the views.
     */
    private lateinit var binding: FragmentTutorPayrollBinding
    private var tutorPayrollAdapter: TutorPayrollListingAdapter? = null
    private var tutorPayrollModel: TutorPayrollModel? = null
    /**
     * Stays 0 until the first listing response is parsed, so tapping the add button earlier passes
     * 0 to the payment dialog.
     */
    private var outStandingAmount: Int = 0
    /**
     * The adapter holds this same instance, so clearing or adding here and then calling
     * notifyDataSetChanged is what refreshes the rows; assigning a new list would leave the
     * adapter showing the old one.
     */
    private var tutorPayrollList: ArrayList<TutorPayrollModel.Data.Group> = ArrayList()

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentTutorPayrollBinding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This pairs with the unregister in onDestroyView, so bus events reach this fragment only
        // while it has a view.
        GlobalBus.getBus().register(this)
        // The comparison ignores case, so a stored value of "Institute" also shows the button.
        if ((requireContext() as BaseActivity).preferenceManager.getStringPreference("user_type")
                .equals("institute", true)
        ) {
            binding.addAmountBtn.visibility = View.VISIBLE
        } else {
            binding.addAmountBtn.visibility = View.GONE
        }
        // A recreated view lists the groups again, without the rows of the old one.
        tutorPayrollList.clear()
        setAdapter()
        getTutorsPayrollListing()
        clickListener()
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType.equals("view_tutor_payroll", true)) {
            try {
                tutorPayrollModel =
                    Gson().fromJson(respopnse, TutorPayrollModel::class.java)
                // If data or outstanding is missing, the throw is caught below, so the list and
                // the amount keep their previous values and only a stack trace is printed.
                outStandingAmount = tutorPayrollModel?.data?.outstanding!!
                // Adds to whatever rows are already there, which is why every reload path clears
                // the list first.
                tutorPayrollList.addAll(tutorPayrollModel?.data?.groups!!)
                tutorPayrollAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(apiType == "mark_tutor_as_absent"){
            tutorPayrollList.clear()
            tutorPayrollAdapter?.notifyDataSetChanged()
            // After a session is marked absent, the whole listing is fetched again so the rows and
            // the outstanding amount reflect the server.
            getTutorsPayrollListing()
        }
    }

    private fun setAdapter() {
        tutorPayrollAdapter =
            TutorPayrollListingAdapter(requireContext(), tutorPayrollList, this)
        binding.payrollRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.payrollRecyclerView.adapter = tutorPayrollAdapter
    }

    private fun getTutorsPayrollListing() {
        // The path is built from the "id" argument through string interpolation, so a missing
        // argument puts the text null into the path.
        hitGetApiWithToken1(
            "view_tutor_payroll",
            true,
            "tutors/view-payroll/${arguments?.getString("id")}",
            (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
        )
    }

    private fun clickListener() {
        binding.addAmountBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The when branch matches by equality against the binding's button, so clicks from any
        // other view fall through and do nothing.
        when (v) {
            binding.addAmountBtn -> {
                val bundle = Bundle()
                bundle.putString("id", arguments?.getString("id"))
                bundle.putInt("amount", outStandingAmount)
                bundle.putString("currency", "")
                val addOutstandingPaymentDialogFragment = AddOutstandingPaymentDialogFragment()
                // With this set, the dialog can only be closed through its own controls.
                addOutstandingPaymentDialogFragment.isCancelable = false
                addOutstandingPaymentDialogFragment.arguments = bundle
                addOutstandingPaymentDialogFragment.show(
                    (context as BaseActivity).supportFragmentManager,
                    "add_outstanding_amount_dialog_fragment"
                )
            }
        }
    }

    @Subscribe
    fun reloadData(subscribeUi: Events.SubscribeUi?) {
        // The listing response appends, so drop the old rows before reloading
        tutorPayrollList.clear()
        tutorPayrollAdapter?.notifyDataSetChanged()
        getTutorsPayrollListing()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        GlobalBus.getBus().unregister(this)
    }

    override fun markAbsent(group: TutorPayrollModel.Data.Group) {
        showMarkAbsentPopup(group)
    }


    /**
     * Reuses the plan_upgrade_popup layout and overwrites its title, message and button text for
     * the attendance prompt.
     */
    private fun showMarkAbsentPopup(group: TutorPayrollModel.Data.Group){
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.plan_upgrade_popup)
        dialog.setCancelable(false)
        val markAbsentBtn = dialog.findViewById<Button>(R.id.requestBtn)
        val crossBtn = dialog.findViewById<ImageView>(R.id.crossBtn)
        val titleTextView = dialog.findViewById<TextView>(com.myTutorhub.jainamonlinecla.R.id.titleTextView)
        val limitReachedTextView = dialog.findViewById<TextView>(R.id.limitReachedText)
        titleTextView.text = "Update Tutor Attendance"
        limitReachedTextView.text = "Are you sure you want to mark the teacher absent for this session ?"
        markAbsentBtn.text = "Mark Absent"
        crossBtn.setOnClickListener {
            dialog.dismiss()
        }
        markAbsentBtn.setOnClickListener {
            val hashMap = HashMap<String, Any>()
            // Each !! here throws on a null value when the button is tapped, before any request is
            // sent.
            hashMap["institute_id"] = (requireContext() as BaseActivity).preferenceManager.getStringPreference("userid")!!
            hashMap["group_id"] = group.groupId!!
            hashMap["teacher_id"] = group.teacherId!!
            hashMap["session_id"] = group.sessionId!!
            hashMap["amount"] = group.amount!!
            hitPostApiWithTokenJsonParams(
                "mark_tutor_as_absent",
                true,
                "tutors/mark-tutor-absent",
                hashMap,
                (requireContext() as BaseActivity).preferenceManager.getStringPreference("token")
            )
            // The dialog closes as soon as the request is started; the result comes back later
            // through getResponse.
            dialog.dismiss()
        }
        dialog.show()
    }
}
