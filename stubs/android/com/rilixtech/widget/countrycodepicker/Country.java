// Stands in for the country-code-picker library, which no registry serves: a country the picker lists.
package com.rilixtech.widget.countrycodepicker;

/** A country by its lower-case ISO 3166 alpha-2 code ("gb", "in"); shown by its display name. */
public class Country {
    private final String iso;
    private final String name;

    Country(String iso, String name) {
        this.iso = iso;
        this.name = name;
    }

    public String getIso() {
        return iso;
    }

    @Override
    public String toString() {
        return name;
    }
}
