/*
 * Lists the student strings handed over by the launching screen, with a back icon. Nothing is
 * fetched, so getResponse is left empty. The back icon and the system back action both end in
 * finishActivity.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.activity.tpsModule.adapters.PayrollStudentsAdapter
import com.meldeVex.databinding.ActivityTutorPayrollStudentsBinding

class TutorPayrollStudentsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var binding:ActivityTutorPayrollStudentsBinding
    private var studentsList:ArrayList<String>?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= ActivityTutorPayrollStudentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        clickListener()
        setAdapter()
    }

    private fun clickListener(){
        binding.ivBack.setOnClickListener(this)
    }

    private fun setAdapter(){
        // The launching intent must carry a string list under "data". If that extra is missing,
        // the !! below throws.
        studentsList=this.intent.getStringArrayListExtra("data")
        binding.studentsRecycler.layoutManager= LinearLayoutManager(this)
        binding.studentsRecycler.adapter= PayrollStudentsAdapter(this,studentsList!!)
    }

    override fun getResponse(apiType: String, respopnse: JsonObject) {

    }

    override fun onClick(v: View?) {
        when(v){
            binding.ivBack->{
                onBackPressed()
            }
        }
    }

    /**
     * Overriding this sends the system back action through finishActivity as well, the same path
     * the back icon takes in onClick.
     */
    override fun onBackPressed() {
        finishActivity()
    }
}
