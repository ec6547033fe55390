package ru.melritra.pandora.model.domains.json;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/**
 * What every server answer carries: its status ("ok", "fail", "sid-expired") and, on failure,
 * the server's message.
 */
@Data
public class BaseResult {

    private String status;

    @SerializedName("error_text")
    private String errorText;
}
