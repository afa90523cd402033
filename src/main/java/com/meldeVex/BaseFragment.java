/*
 * Gives fragments a view from provideYourFragmentView, three API calls and a password check. The
 * hit methods only choose BASE_URL or NEW_BASE_URL and whether params go along, then share
 * request, which hands the call to ApiClient and passes each answer to getResponse while the
 * fragment is still added.
 */
package com.meldeVex;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.meldeVex.Network.ApiClient;

import java.util.Map;

/** Base of the app's fragments: the view, the API requests and their answers. */
public abstract class BaseFragment extends Fragment {
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for subclasses; it is null until the first onAttach.
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return provideYourFragmentView(inflater, container, savedInstanceState);
    }

    public abstract View provideYourFragmentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    public abstract void getResponse(String apiType, JsonObject response);

    public void hitGetApiWithToken1(String apiType, boolean showLoader, String path, String token) {
        // Null params make ApiClient send a GET.
        request(apiType, showLoader, ApiClient.BASE_URL + path, null, token);
    }

    public void hitPostApiWithTokenJsonParams(String apiType, boolean showLoader, String path, Map<String, ?> params, String token) {
        request(apiType, showLoader, ApiClient.BASE_URL + path, params, token);
    }

    public void hitGetApiWithTokenWithNewBaseUrl(String apiType, boolean showLoader, String path, String token) {
        request(apiType, showLoader, ApiClient.NEW_BASE_URL + path, null, token);
    }

    private void request(String apiType, boolean showLoader, String url, Map<String, ?> params, String token) {
        ApiClient.request(requireContext(), apiType, showLoader, url, params, token, (type, json) -> {
            // A fragment removed while the call ran gets no getResponse.
            if (isAdded()) {
                getResponse(type, json);
            }
        });
    }

    /** At least 8 characters, one special character and one capital letter A-Z. */
    public boolean isValidPassword(String password) {
        // A null or short password fails before the scan; seven characters such as "Abcdef!" fail
        // here.
        if (password == null || password.length() < 8) {
            return false;
        }
        boolean special = false;
        boolean capital = false;
        // Any char that is not a letter or digit counts as special, spaces included, and only
        // ASCII A-Z counts as capital: "abcdefg!" fails and "Abcdefg!" passes.
        for (char c : password.toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                special = true;
            }
            if (c >= 'A' && c <= 'Z') {
                capital = true;
            }
        }
        return special && capital;
    }
}
