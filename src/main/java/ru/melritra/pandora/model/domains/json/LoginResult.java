package ru.melritra.pandora.model.domains.json;

import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A new session: its id for the requests and the access token for the update stream.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LoginResult extends BaseResult {

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("access_token")
    private String accessToken;
}
