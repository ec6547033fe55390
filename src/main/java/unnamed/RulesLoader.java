/*
 * Loads a device's push rules from the server by the device's id and the session token, and
 * delivers them as a RulesResult. load only forwards to the two-argument execute.
 */
package unnamed;

import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.RulesResult;
import rx.functions.Action1;

/**
 * Loads a device's push rules from the server.
 */
public class RulesLoader extends BaseApiRequest<RulesResult, Long, BaseResult> {

    public void load(Long deviceId, Action1<RulesResult> resultListener) {
        execute(deviceId, resultListener);
    }

    @Override
    public void execute(Long deviceId, Action1<? super RulesResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.getPushRules(storage.getSession().getToken(), deviceId), resultListener, emptyListener, result -> { }, true);
    }
}
