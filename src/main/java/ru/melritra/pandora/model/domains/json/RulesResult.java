package ru.melritra.pandora.model.domains.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * A device's push rules: the ids of the events that the server announces by push.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
public class RulesResult extends BaseResult {

    @SerializedName("dev_id")
    private Long devId;
    private List<Long> rules;
}
