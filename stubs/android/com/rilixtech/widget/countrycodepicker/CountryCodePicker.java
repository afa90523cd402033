// Stands in for the country-code-picker library, which no registry serves: a Spinner of
// java.util.Locale's countries by display name, India preselected.
package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Lets the user pick a country; the listener hears each pick, not the initial India. */
public class CountryCodePicker extends Spinner {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country country);
    }

    private OnCountryChangeListener listener;
    private int selected;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(code.toLowerCase(Locale.ROOT), new Locale("", code).getDisplayCountry()));
        }
        Collections.sort(countries, (a, b) -> a.toString().compareTo(b.toString()));
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIso().equals("in")) {
                selected = i;
            }
        }
        setSelection(selected, false);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first layout reports the preselected country; only a change is a pick.
                if (position != selected) {
                    selected = position;
                    if (listener != null) {
                        listener.onCountrySelected(countries.get(position));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }
}
