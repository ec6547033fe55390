package ru.melritra.pandora.model.domains.json;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A device's event feed, newest first.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class LentaResult extends BaseResult {

    private List<LentaItem> lenta;
}
