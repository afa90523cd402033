/*
 * Hosts ParentDetailsFragment for the "id" extra, titled by the "name" extra, and listens on the
 * bus from onCreate to onDestroy. Tapping the action text opens AddMakeupDialogFragment with the
 * fragment's current children. A SubscribeUi event rebuilds the fragment to reload the details.
 * Back goes to BatchDashBoardActivity unless the "gotoHome" extra is false.
 */
package com.meldeVex.activity.tpsModule.ui

import android.os.Bundle
import android.view.View

import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.ParentDetailsModel
import com.meldeVex.batch.ui.BatchDashBoardActivity
import com.meldeVex.databinding.ActivityParentDetailsBinding

import org.greenrobot.eventbus.Subscribe

class ParentDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityParentDetailsBinding
    private var fragment: ParentDetailsFragment? = null
    /**
     * Holds a copy of the fragment's children that is refilled on each tap and handed to the
     * dialog as a Serializable ArrayList.
     */
    private val childrenList = ArrayList<ParentDetailsModel.Data.Details.ChildDetails>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GlobalBus.getBus().register(this)
        binding = ActivityParentDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.headerTextView.text = intent.getStringExtra("name")
        // For parent users only the label changes to the add-payment string; the click still opens
        // the same makeup dialog.
        if (preferenceManager.getStringPreference("user_type").equals("parent", true)) {
            binding.addMakeupTextView.text = resources.getString(R.string.all_add_payment)
        }
        setParentDetailFragment()
        clickListener()
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        TODO("Not yet implemented")
    }

    private fun clickListener() {
        binding.ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        binding.addMakeupTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                getChildList()
            }
        })
    }
    override fun onBackPressed() {
        // The default is true, so an intent without this extra also returns to the dashboard.
        if(intent.getBooleanExtra("gotoHome", true)){
            navigateToNextScreen(this, BatchDashBoardActivity::class.java, true)
        }else{
            finishActivity()
        }

    }

    private fun getChildList() {
        childrenList.clear()
        // The !! throws if the fragment's list is null; the fragment itself is created in onCreate
        // before the click listener is set.
        childrenList.addAll(fragment?.getChildrenList()!!)
        val bundle = Bundle()
        bundle.putString("id", intent.getStringExtra("id"))
        bundle.putSerializable("data", childrenList)
        val addMakeupDialogFragment = AddMakeupDialogFragment()
        addMakeupDialogFragment.isCancelable =  false
        addMakeupDialogFragment.arguments = bundle
        addMakeupDialogFragment.show(
            supportFragmentManager,
            "add_makeup_dialog_fragment"
        )
    }

    private fun setParentDetailFragment() {
        // Each call creates a new fragment and stores it here, so getChildList always reads from
        // the most recently created one.
        fragment = ParentDetailsFragment()
        val bundle = Bundle()
        bundle.putString("id", intent.getStringExtra("id"))
        setFragment(fragment!!, "parent_detail", bundle)
    }

    @Subscribe
    fun reloadData(subscribeUi: Events.SubscribeUi?) {
        // Rebuilding the fragment is how the details reload after another screen posts a
        // SubscribeUi event.
        setParentDetailFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        GlobalBus.getBus().unregister(this)
    }
}
