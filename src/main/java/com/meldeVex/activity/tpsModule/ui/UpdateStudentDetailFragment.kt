/*
 * A form for creating a student or editing an existing one. While the view is inflated, setUi
 * marks the four required labels and, when the host intent carries a "data" extra, fills the
 * fields from that student. The done button runs validations, which posts either an update or a
 * create request with the stored token. getResponse handles both replies the same way: it posts a
 * SubscribeUi event, shows a toast, then opens BatchDashBoardActivity.
 */
package com.meldeVex.activity.tpsModule.ui

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseDialogFragment
import com.meldeVex.BaseFragment
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.LeftPanelInstituteStudentsListModel
import com.meldeVex.batch.ui.BatchDashBoardActivity
import com.meldeVex.databinding.FragmentUpdateStudentsBinding
import com.meldeVex.utils.Utility

class UpdateStudentDetailFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binding: FragmentUpdateStudentsBinding
    /**
     * Assigned only in setUi, and only when the host intent carries a "data" extra. Without it the
     * form creates a student instead of updating this one.
     */
    private lateinit var data: LeftPanelInstituteStudentsListModel.Data.User

    /**
     * Binding is assigned before setUi runs, because setUi writes into it; the click listener is
     * attached later, in onViewCreated.
     */
    override fun provideYourFragmentView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUpdateStudentsBinding.inflate(inflater, parent, false)
        setUi()
        return binding.root
    }

    /**
     * Only the api label decides what happens; the response body is never read. The label is
     * compared ignoring case, and any other label is ignored.
     */
    override fun getResponse(apiType: String, respopnse: JsonObject) {

        when {
            apiType.equals("create_student", true) || apiType.equals("update_student", true) -> {
                // The event goes out before the toast and the navigation away from this screen.
                GlobalBus.getBus().post(Events.SubscribeUi())
                Utility.showToast(context, "Student Profile Updated")
                (context as BaseActivity).navigateToNextScreen(context, BatchDashBoardActivity::class.java, false)
            }
        }
    }

    private fun clickListener() {
        binding.doneBtn.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        clickListener()
    }

    override fun onClick(v: View) {
        when (v) {
            binding.doneBtn -> {
                validations()
            }

        }
    }


    private fun setUi() {

        // Html.fromHtml renders each label followed by a red asterisk.
        binding.fName.text = Html.fromHtml(resources.getString(R.string.text_first_name) + "<font color='#E71F04'>*</b></font>")
        binding.lName.text = Html.fromHtml(resources.getString(R.string.text_last_name) + "<font color='#E71F04'>*</b></font>")
        binding.emailText.text = Html.fromHtml(resources.getString(R.string.text_email_address) + "<font color='#E71F04'>*</b></font>")
        binding.mobileText.text = Html.fromHtml(resources.getString(R.string.mobile_number) + "<font color='#E71F04'>*</b></font>")

        // activity!! throws if the fragment is not attached, which setUi does not check.
        val extras: Bundle? = activity!!.intent.extras
        if (extras?.getSerializable("data") != null) {
            // The cast throws ClassCastException if the "data" extra is some other Serializable
            // type.
            data = extras.getSerializable("data") as LeftPanelInstituteStudentsListModel.Data.User

            binding.firstNameEdt.setText(data.firstName)
            binding.lastNameEdt.setText(data.lastName)
            binding.emailEdt.setText(data.loginId)
            // The email field is locked while editing, so loginId is sent back unchanged as
            // email_id.
            binding.emailEdt.isEnabled = false
            binding.mobileNoEdt.setText(data.mobileNumber)
            binding.doneBtn.text = resources.getString(R.string.all_update)
        }
    }

    /**
     * Checks run in order on trimmed text, and only the first failure shows a toast. For example,
     * a blank first name plus a bad email shows only "Enter first name". A first name of three
     * spaces counts as empty.
     */
    private fun validations() {
        when {
            binding.firstNameEdt.text.toString().trim().isEmpty() -> {
                Utility.showToast(context, "Enter first name")
            }
            binding.lastNameEdt.text.toString().trim().isEmpty() -> {
                Utility.showToast(context, "Enter last name")
            }
            BaseDialogFragment.emailValidate(binding.emailEdt.text.toString().trim()).not() -> {
                Utility.showToast(context, "Enter valid email address")
            }

            // The mobile number is only checked for being non-empty, not for its format.
            binding.mobileNoEdt.text.toString().trim().isEmpty() -> {
                Utility.showToast(context, "Enter mobile no")
            }
          else -> {
              val map = HashMap<String, Any>()
              map["first_name"] = binding.firstNameEdt.text.toString().trim()
              map["last_name"] = binding.lastNameEdt.text.toString().trim()
              map["email_id"] = binding.emailEdt.text.toString().trim()
              map["user_type"] = "student"
              map["mobile_number"] = binding.mobileNoEdt.text.toString().trim()
              // Whether data was assigned in setUi decides between update and create.
              if (::data.isInitialized) {
                  map["user_id"] = data.userId

                  // The first argument matches the labels that getResponse checks.
                  hitPostApiWithTokenJsonParams("update_student",true,"user/update-user-details", map,(context as BaseActivity).preferenceManager.getStringPreference("token"))
              } else {
                  // A new student belongs to the signed-in institute.
                  map["user_id"] = (context as BaseActivity).preferenceManager.getStringPreference("userid")!!
                  hitPostApiWithTokenJsonParams("create_student",true,"user/create-student", map,(context as BaseActivity).preferenceManager.getStringPreference("token"))
              }
          }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This stored context is used by the toasts and by the BaseActivity casts, and those casts
        // throw if the host is not a BaseActivity.
        this.context = context
    }
}
