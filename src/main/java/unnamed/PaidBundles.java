package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import ru.melritra.pandora.model.domains.types.PaidBundle;

/**
 * The paid bundles that the server last gave, by type: the current device's and the account's
 * own. A bundle already held is updated in place, so a screen that shows it sees what a refresh
 * brought.
 */
public class PaidBundles {

    private final Map<String, PaidBundle> bundles = new LinkedHashMap<>();

    public PaidBundle getBundle(String type) {
        return bundles.get(type);
    }

    public void update(Map<String, PaidBundle> fresh) {
        for (Map.Entry<String, PaidBundle> entry : fresh.entrySet()) {
            PaidBundle held = bundles.putIfAbsent(entry.getKey(), entry.getValue());
            if (held != null) {
                PaidBundle bundle = entry.getValue();
                held.setName(bundle.getName());
                held.setActive(bundle.getActive());
                held.setStatus(bundle.getStatus());
                held.setState(bundle.getState());
                held.setDays_left(bundle.getDays_left());
                held.setVisits_left(bundle.getVisits_left());
                held.setSms_left(bundle.getSms_left());
                held.setActive_id(bundle.getActive_id());
                held.setPeriod(bundle.getPeriod());
                held.setManager(bundle.getManager());
            }
        }
    }
}
