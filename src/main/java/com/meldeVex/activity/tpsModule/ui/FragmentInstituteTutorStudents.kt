/*
 * Shows the students of the tutor whose id is in the arguments, and lets the user mark one as
 * absent-billable. The adapter shares studentsList and calls back markStudentAbsentBillable for a
 * row. That callback opens a confirmation dialog, and confirming it posts the ids. When the post's
 * reply arrives, getResponse empties the list and fetches it again, so the rows come from the
 * server after each update.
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
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.adapters.InstituteTutorStudentsAdapter
import com.meldeVex.activity.tpsModule.models.InstituteTutorStudentsModel
import com.meldeVex.databinding.FragmentInstituteTutorStudentsBinding

class FragmentInstituteTutorStudents : BaseFragment(), InstituteTutorStudentsAdapter.InstituteTutorStudentsInterface {

   private lateinit var binding: FragmentInstituteTutorStudentsBinding
   private var studentsAdapter: InstituteTutorStudentsAdapter? = null
   private val studentsList = arrayListOf<InstituteTutorStudentsModel.Data.StudentDetail>()

   override fun provideYourFragmentView(
      inflater: LayoutInflater?,
      parent: ViewGroup?,
      savedInstanceState: Bundle?
   ): View {
      binding = FragmentInstituteTutorStudentsBinding.inflate(inflater!!, parent, false)
      return binding.root
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // The adapter is created before the first fetch and holds studentsList itself. Responses add
      // to that same list and then notify the adapter. A recreated view starts without the old rows.
      studentsList.clear()
      setAdapter()
      getTutorStudentsListing()
   }

   override fun getResponse(apiType: String?, respopnse: JsonObject?) {
      if (apiType.equals("institute_tutor_students", true)) {
         try {
            val response = Gson().fromJson(respopnse, InstituteTutorStudentsModel::class.java)
            // Rows are added to the list, not swapped in, which is why the refresh path clears the
            // list first. A null data or studentDetails throws here and is caught below, leaving
            // the list as it was.
            studentsList.addAll(response.data?.studentDetails!!)
            studentsAdapter?.notifyDataSetChanged()
         } catch (e: Exception) {
            e.printStackTrace()
         }
      } else if (apiType == "mark_student_absent_billable") {
         // The reply body is not read. Any reply for this type clears the rows and starts a new
         // fetch.
         studentsList.clear()
         studentsAdapter?.notifyDataSetChanged()
         getTutorStudentsListing()
      }
   }

   private fun setAdapter() {
      studentsAdapter = InstituteTutorStudentsAdapter(requireContext(), studentsList, this)
      binding.studentsListingRecyclerView.layoutManager = LinearLayoutManager(context)
      binding.studentsListingRecyclerView.adapter = studentsAdapter
   }

   private fun getTutorStudentsListing() {
      // A missing "id" argument goes into the path as the text "null", because of string
      // templating.
      val url = "tutors/view-students/${arguments?.getString("id")}"
      hitGetApiWithToken1("institute_tutor_students",
         true,
         url,
         (requireContext() as BaseActivity).preferenceManager.getStringPreference("token"))
   }

   private fun showMarkAbsentPopup(student: InstituteTutorStudentsModel.Data.StudentDetail) {
      val dialog = Dialog(requireContext())
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
      // The layout's title, subtitle and button texts are replaced below, so only the view ids
      // must exist in it.
      dialog.setContentView(R.layout.plan_upgrade_popup)
      // Back and outside taps do nothing, so the dialog closes only through the cross button or
      // Update.
      dialog.setCancelable(false)
      val markAbsentBtn = dialog.findViewById<Button>(R.id.requestBtn)
      val crossBtn = dialog.findViewById<ImageView>(R.id.crossBtn)
      val titleText = dialog.findViewById<TextView>(com.myTutorhub.jainamonlinecla.R.id.titleTextView)
      val subtitleText = dialog.findViewById<TextView>(R.id.limitReachedText)

      titleText.setText("Update Attendance")
      subtitleText.setText("Are you sure you want to mark this student's attendance as Absent-Billable?")
      markAbsentBtn.setText("Update")

      crossBtn.setOnClickListener {dialog.dismiss() }

      markAbsentBtn.setOnClickListener {

            val map = hashMapOf<String, Any?>()
            // Each value here must be non-null. A null throws before the request is sent and
            // before dismiss runs, so the dialog stays open.
            map["institute_id"] = (requireContext() as BaseActivity).preferenceManager.getStringPreference("userid")!!
            map["group_id"] = student.groupId!!
            map["student_id"] = student.studentId!!
            map["session_id"] = student.sessionId!!
            hitPostApiWithTokenJsonParams("mark_student_absent_billable",
               true,
               "tutors/mark-student-absent",
               map,
               (requireContext() as BaseActivity).preferenceManager.getStringPreference("token"))

            // Closes right after sending, without waiting for the reply. The refresh happens later
            // in getResponse.
            dialog.dismiss()
         }
      dialog.show()
   }

   override fun markStudentAbsentBillable(student: InstituteTutorStudentsModel.Data.StudentDetail) {
      showMarkAbsentPopup(student)
   }

}
