/*
 * Shows a list of the tutors linked to a student. onViewCreated first attaches an adapter over
 * tutorList and then requests the list. getResponse parses the reply into that same list and
 * refreshes the adapter.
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
import com.meldeVex.activity.tpsModule.adapters.StudentTutorListAdapter
import com.meldeVex.activity.tpsModule.models.StudentTeacherListModel
import com.meldeVex.databinding.FragmentStudentListingTeacherBinding

class StudentTeacherListFragment : BaseFragment() {

    private lateinit var binding: FragmentStudentListingTeacherBinding
    private var adapter : StudentTutorListAdapter? = null
    /**
     * The adapter is given this list itself. getResponse appends to it and never replaces it, so
     * notifyDataSetChanged is enough for the adapter to show the new rows.
     */
    private val tutorList = ArrayList<StudentTeacherListModel.Data.TutorDetail>()

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentStudentListingTeacherBinding.inflate(inflater!!, parent, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setAdapter()
        getTeacherList()
    }


    private fun setAdapter() {
        binding.teacherListRecycler.layoutManager = LinearLayoutManager(requireContext())
        adapter = StudentTutorListAdapter(requireContext() , tutorList)
        binding.teacherListRecycler.adapter = adapter
    }

    private fun getTeacherList(){
        val data = arguments
        // The path joins the stored user id and the "id" argument. For example, userid "12" and id
        // "7" give "tutors/get-students-tutors/12/7". If the argument is missing, the value is
        // null and is written as the text "null". The tag "student_tutor_list" is what getResponse
        // matches on.
        hitGetApiWithToken1("student_tutor_list",
            true, "tutors/get-students-tutors/"+(requireContext() as BaseActivity).preferenceManager.getStringPreference("userid")+"/"+data?.getString("id")
            ,(requireContext() as BaseActivity).preferenceManager.getStringPreference("token"))
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {
        if (apiType.equals("student_tutor_list", true)) {
            // A parse failure or a null tutorDetails throws before addAll runs, so the list keeps
            // its old contents. Any exception in this block is ignored without a message.
            try {
                val gson = Gson()
                val list = gson.fromJson(respopnse, StudentTeacherListModel::class.java)
                    tutorList.addAll(list.data?.tutorDetails!!)
                adapter!!.notifyDataSetChanged()
            } catch (_: Exception) {
            }
        }
    }
}
