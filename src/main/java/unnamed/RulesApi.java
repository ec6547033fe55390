/*
 * Saves a device's push rules by joining the rule ids with commas and sending them with the device
 * id and the session token. save only forwards to the two-argument execute.
 */
package unnamed;

import android.text.TextUtils;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.RulesResult;
import rx.functions.Action1;

/**
 * Saves a device's push rules on the server.
 */
public class RulesApi extends BaseApiRequest<BaseResult, RulesResult, BaseResult> {

    public void save(RulesResult rules, Action1<BaseResult> resultListener) {
        execute(rules, resultListener);
    }

    @Override
    public void execute(RulesResult rules, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        // TextUtils.join turns rules [4, 9] into "4,9", and an empty list into an empty string.
        perform(api.savePushRules(storage.getSession().getToken(), rules.getDevId(), TextUtils.join(",", rules.getRules())),
                resultListener, emptyListener, result -> { }, true);
    }
}
