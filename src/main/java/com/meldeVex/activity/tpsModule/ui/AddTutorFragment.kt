/*
 * A form for creating a new tutor or editing an existing one, chosen by whether an "id" argument
 * is present. On view creation it loads the tutor profile when an id exists; the profile response
 * fills the form and then requests timezones, and without an id timezones are requested directly
 * for the current country. The timezone response builds both the timezone and currency spinners
 * and preselects any loaded values. The fields data, countryName, timezone and selectedColor carry
 * state between network callbacks, listeners and the submit step, and a non-null data switches the
 * form into update mode. Submitting validates the fields and posts to the create or update
 * endpoint, and the create_update_tutor response either changes tab, closes the screen or opens
 * the new tutor's detail screen.
 */
package com.meldeVex.activity.tpsModule.ui

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.BaseDialogFragment
import com.meldeVex.BaseFragment
import com.meldeVex.EventBus.Events
import com.meldeVex.EventBus.GlobalBus
import com.meldeVex.R
import com.meldeVex.activity.newLoginFlow.model.TimezoneData
import com.meldeVex.activity.newLoginFlow.model.TimezoneModel
import com.meldeVex.activity.tpsModule.models.TutorDetailModel
import com.meldeVex.batch.adapter.ColorPalletAdapter
import com.meldeVex.databinding.FragmentAddTutorBinding
import com.meldeVex.utils.Utility
import com.rilixtech.widget.countrycodepicker.Country
import com.rilixtech.widget.countrycodepicker.CountryCodePicker

import java.util.Locale

/**
 * Receives clicks on the done button and colour ball through onClick, and colour choices from the
 * palette adapter through selectColor.
 */
class AddTutorFragment : BaseFragment(), View.OnClickListener, ColorPalletAdapter.ColorSelect {
    lateinit var binding: FragmentAddTutorBinding
    /**
     * Null means create mode; set only from the get_tutor_details response, and every branch that
     * differs between creating and updating tests it.
     */
    private var data: TutorDetailModel.Data? = null
    /**
     * Country used in the timezone URL and sent as "country"; the listener replaces it with the
     * picker's ISO code, or with the mapped names for gb and sg.
     */
    private var countryName = "India"
    /**
     * After a timezone response, index 0 holds the placeholder and each index matches the timezone
     * spinner position, which the selection listener relies on.
     */
    val timezoneDataArrayList = arrayListOf<TimezoneData>()
    /**
     * Value sent as time_zone; set from the loaded profile or a spinner pick, and left empty if
     * neither happens.
     */
    var timezone = ""
    private var selectedColor = "#8BC24A"
    private val currencyList = arrayListOf<String>()

    override fun provideYourFragmentView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAddTutorBinding.inflate(inflater!!, parent, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Either getTutorsDetails path ends in a timezone request, so the spinners are built in
        // both modes before the other setup matters.
        getTutorsDetails()
        spinnerSelectionListener()
        getTimeZoneAndCountries()
        clickListener()
    }

    /**
     * apiType is compared case-insensitively for the first two types and exactly for
     * create_update_tutor.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {
        if (apiType.equals("get_tutor_details", true)) {
            try {
                data = Gson().fromJson(respopnse, TutorDetailModel::class.java).data
                // data is assigned before the timezone request is issued so that the timezone
                // handler can preselect the tutor's stored zone.
                getTimezone()
                setUi()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (apiType.equals("get_timezone", true)) {
            try {
                // Cleared first because each country change triggers a new timezone response,
                // which would otherwise append a duplicate list.
                timezoneDataArrayList.clear()
                val model = Gson().fromJson(respopnse, TimezoneModel::class.java)
                timezoneDataArrayList.addAll(model.data!!)
                val zoneData = TimezoneData("select timezone", "select timezone")
                // The placeholder shifts server entries by one: with three zones returned the list
                // holds four, and the second server zone sits at index 2.
                timezoneDataArrayList.add(0, zoneData)
                val zoneList = arrayListOf<String?>()
                for (i in timezoneDataArrayList.indices) {
                    // The spinner shows each entry's value, while the timeZone field is what gets
                    // matched and submitted.
                    zoneList.add(timezoneDataArrayList[i].value)
                }
                setSpinnerAdapter(zoneList, binding.timezoneSpinner)
                setCurrencyList()
                if (data != null) {
                    // The loaded timezone is kept even when no list entry matches it, so
                    // submitting without touching the spinner resends it.
                    timezone = data?.timeZone!!
                    for (i in timezoneDataArrayList.indices) {
                        // Matches on timeZone ignoring case, and the first match wins.
                        if (data?.timeZone.equals(timezoneDataArrayList[i].timeZone, true)) {
                            binding.timezoneSpinner.setSelection(i)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
            }
        } else if (apiType == "create_update_tutor") {
            try {
                if (data != null) {
                    // Update mode: inside TutorDetailActivity it moves to the second tab; from any
                    // other host it posts SubscribeUi and finishes the activity.
                    if (requireContext() is TutorDetailActivity) {
                        (requireContext() as TutorDetailActivity).binding.tabLayout.getTabAt(1)
                            ?.select()
                    } else {
                        GlobalBus.getBus().post(Events.SubscribeUi())
                        (requireContext() as BaseActivity).finishActivity()
                    }
                } else {
                    // Create mode: the new user's id and "first last" name from the response are
                    // passed to TutorDetailActivity.
                    val bundle = Bundle()
                    bundle.putString("id", respopnse?.get("data")?.asJsonObject?.get("user_id")?.asString)
                    bundle.putString(
                        "name",
                        respopnse?.get("data")?.asJsonObject?.get("first_name")?.asString + " " + respopnse?.get(
                            "data"
                        )?.asJsonObject?.get("last_name")?.asString
                    )
                    (context as BaseActivity).navigateToNextScreen(
                        context,
                        TutorDetailActivity::class.java,
                        bundle,
                        false
                    )
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * With an "id" argument the profile request runs and the timezone request follows from its
     * response; otherwise the timezone request runs at once.
     */
    private fun getTutorsDetails() {
        val bundle = arguments
        if (bundle != null) {
            if (bundle.get("id") != null) {
                val url = "tutors/get-profile/" + bundle.get("id")
                hitGetApiWithToken1(
                    "get_tutor_details",
                    true,
                    url,
                    (requireContext() as BaseActivity).preferenceManager.getStringPreference(
                        "token"
                    )
                )
            } else {
                getTimezone()
            }
        } else {
            getTimezone()
        }
    }

    private fun getTimeZoneAndCountries() {
        // gb becomes "uk" and sg becomes "SINGAPORE"; any other ISO code is used as given, and
        // each change reloads timezones for that country.
        binding.countryCodeSignIn.setOnCountryChangeListener(object :
            CountryCodePicker.OnCountryChangeListener {
            override fun onCountrySelected(country: Country) {
                if (country.iso.equals("gb", true)) {
                    countryName = "uk"
                } else if (country.iso.equals("sg", true)) {
                    countryName = "SINGAPORE"
                } else {
                    countryName = country.iso
                }
                getTimezone()
            }
        })
        // Applies the same mapping to the value held before any picker change.
        if (countryName.equals("gB", true)) {
            countryName = "uk"
        }
        if (countryName.equals("Sg", true)) {
            countryName = "SINGAPORE"
        }
    }

    private fun getTimezone() {
        // The name is uppercased for the path, so "uk" becomes "UK" and "India" becomes "INDIA".
        val url = "user/get-timezone/" + countryName.uppercase(Locale.getDefault())
        hitGetApiWithToken1(
            "get_timezone",
            true,
            url,
            (context as BaseActivity).preferenceManager.getStringPreference(
                "token"
            )
        )
    }

    /**
     * Fills the text fields and colour from the loaded tutor and relabels the button for updating;
     * the spinners are preselected separately in the timezone handler.
     */
    private fun setUi() {
        binding.firstNameEdt.setText(data?.firstName)
        binding.lastNameEdt.setText(data?.lastName)
        binding.emailEdt.setText(data?.loginId)
        binding.mobileNoEdt.setText(data?.mobileNumber)
        binding.colorBall.backgroundTintList =
            ColorStateList.valueOf(Color.parseColor(data?.colour))
        selectedColor = data?.colour!!
        binding.doneBtn.text = "Update Tutor"
    }

    /**
     * Rebuilt on every timezone response, so a country change also resets the currency spinner;
     * the placeholder at index 0 is what validations rejects.
     */
    private fun setCurrencyList() {
        currencyList.clear()
        currencyList.add("Select currency")
        currencyList.add("INR")
        currencyList.add("USD")
        setSpinnerAdapter(currencyList, binding.paymentCurrencySpinner)
        if (data != null) {
            for (i in currencyList.indices) {
                if (data?.paymentCurrency.equals(currencyList[i], true)) {
                    binding.paymentCurrencySpinner.setSelection(i)
                    break
                }
            }
        }
    }

    /**
     * Both spinners use this with the standard Android item and dropdown layouts, so the list
     * order equals the spinner positions.
     */
    private fun setSpinnerAdapter(list: List<String?>, spinner: Spinner) {
        val spinnerAdapter: ArrayAdapter<String?> =
            ArrayAdapter<String?>(context, android.R.layout.simple_spinner_item, list)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = spinnerAdapter
    }

    /**
     * Checks run in order and only the first failure shows a toast; the password rule applies only
     * when creating, since data is null then.
     */
    private fun validations() {
        if (binding.firstNameEdt.text.toString().trim().isEmpty()) {
            Utility.showToast(context, "Enter first name")
        } else if (binding.lastNameEdt.text.toString().trim().isEmpty()) {
            Utility.showToast(context, "Enter last name")
        } else if (!BaseDialogFragment.emailValidate(binding.emailEdt.text.toString().trim())) {
            Utility.showToast(context, "Enter valid email address")
        } else if (data == null && !isValidPassword(binding.passwordEdt.text.toString().trim())) {
            Utility.showToast(
                context,
                "Password length should be at least 8 chars long with one special char and one capital letter(A-Z)"
            )
        } else if (binding.mobileNoEdt.text.toString().trim().isEmpty()) {
            Utility.showToast(context, "Enter mobile no")
        } else if (binding.timezoneSpinner.selectedItem.toString().trim()
                .equals("select timezone", true)
        ) {
            Utility.showToast(context, "Select timezone")
        } else if (binding.paymentCurrencySpinner.selectedItem.toString().trim()
                .equals("select currency", true)
        ) {
            Utility.showToast(context, "Select currency")
        } else {
            val body = HashMap<String, Any?>()
            body["first_name"] = binding.firstNameEdt.text.toString().trim()
            body["last_name"] = binding.lastNameEdt.text.toString().trim()
            body["email_id"] = binding.emailEdt.text.toString().trim()
            body["password"] = binding.passwordEdt.text.toString().trim()
            body["user_type"] = "teacher"
            body["mobile_number"] = binding.mobileNoEdt.text.toString().trim()
            body["country"] = countryName
            // Sends the stored timezone field rather than the spinner text, because the spinner
            // shows value while the server field is timeZone.
            body["time_zone"] = timezone
            body["colour"] = selectedColor
            body["payment_currency"] = binding.paymentCurrencySpinner.selectedItem.toString().trim()
            // Updating sends the tutor's own userId to update-user-details; creating sends the
            // logged-in user's "userid" preference to create-student with user_type teacher.
            if (data != null) {
                body["user_id"] = data?.userId
                hitPostApiWithTokenJsonParams(
                    "create_update_tutor",
                    true,
                    "user/update-user-details",
                    body,
                    (context as BaseActivity).preferenceManager.getStringPreference(
                        "token"
                    )
                )
            } else {
                body["user_id"] =
                    (context as BaseActivity).preferenceManager.getStringPreference("userid")
                hitPostApiWithTokenJsonParams(
                    "create_update_tutor",
                    true,
                    "user/create-student",
                    body,
                    (context as BaseActivity).preferenceManager.getStringPreference(
                        "token"
                    )
                )
            }
        }
    }

    private fun spinnerSelectionListener() {
        // The selection listener is attached only once the user touches the spinner
        binding.timezoneSpinner.setOnTouchListener(object : View.OnTouchListener {
            // Returning false lets the spinner handle the touch normally; the listener is
            // reassigned on every touch, replacing the previous one.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                binding.timezoneSpinner.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>?,
                            view: View,
                            pos: Int,
                            p3: Long
                        ) {
                            // Position 0 is the placeholder, so timezone keeps its previous value.
                            if (pos == 0) {
                                Log.e(">>>", "do nothing")
                            } else {
                                // Position indexes timezoneDataArrayList directly because the
                                // spinner adapter was built from that list in the same order.
                                timezone = timezoneDataArrayList[pos].timeZone!!
                            }
                        }

                        override fun onNothingSelected(p0: AdapterView<*>?) {}
                    }
                return false
            }
        })
    }

    private fun clickListener() {
        binding.doneBtn.setOnClickListener(this)
        binding.colorBall.setOnClickListener(this)
    }

    /**
     * The dialog cannot be cancelled, so only the cross closes it; colours from
     * colorList_add_tutor are laid out in a five-column grid, and the current selectedColor is
     * passed to the adapter.
     */
    private fun showColorPalletPopup() {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.color_palate_popup)
        val colorPalletRecycler = dialog.findViewById<RecyclerView>(R.id.colorPalletRecycler)
        colorPalletRecycler.layoutManager = GridLayoutManager(context, 5)
        val colorList = context.resources.getStringArray(R.array.colorList_add_tutor)
        colorPalletRecycler.adapter =
            ColorPalletAdapter(context, colorList, selectedColor, this)
        val cross = dialog.findViewById<ImageView>(R.id.crossBtn)
        cross.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dialog.dismiss()
                // The colour ball is re-tinted only when the popup closes, using whatever
                // selectColor last stored.
                binding.colorBall.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(selectedColor))
            }
        })
        dialog.show()
    }

    override fun onClick(v: View?) {
        // Compares the clicked view with the bound views, so only these two views trigger an
        // action.
        when (v) {
            binding.doneBtn -> {
                validations()
            }
            binding.colorBall -> {
                showColorPalletPopup()
            }
        }
    }

    override fun selectColor(color: String?) {
        // Besides setUi's loaded colour, selectedColor changes only through this callback. The `!!`
        // throws on a null colour.
        selectedColor = color!!
    }
}
