/*
 * Lets dialogs send a request to ApiClient.BASE_URL plus a path and receive the answer through
 * getResponse, and checks email text with Android's email pattern, treating null as invalid.
 */
package com.meldeVex;

import android.util.Patterns;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.meldeVex.Network.ApiClient;

import java.util.Map;

/** Base of the app's dialogs: the API requests and their answers. */
public abstract class BaseDialogFragment extends DialogFragment {

    public abstract void getResponse(String apiType, JsonObject response);

    public void hitPostApiWithTokenJsonParams(String apiType, boolean showLoader, String path, Map<String, ?> params, String token) {
        ApiClient.request(requireContext(), apiType, showLoader, ApiClient.BASE_URL + path, params, token, (type, json) -> {
            // An answer that arrives after the dialog was removed is dropped.
            if (isAdded()) {
                getResponse(type, json);
            }
        });
    }

    public static boolean emailValidate(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
