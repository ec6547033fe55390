package unnamed;

import ru.melritra.pandora.interactor.impl.params.device.CommandParam;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.otto.events.pandora.CommandFailed;
import rx.functions.Action1;

/**
 * Sends a command to a device through the server; its result comes back on the update stream.
 * A refused or failed request drops the pending command and posts CommandFailed.
 */
public class CommandInteractor extends BaseApiRequest<BaseResult, CommandParam, BaseResult> {

    public void execute(CommandParam param) {
        execute(param, result -> { }, result -> {
            storage.getCache().getPendingCommands().remove(param.getId());
            BusProvider.getInstance().post(new CommandFailed(param.getId()));
        });
    }

    @Override
    public void execute(CommandParam param, Action1<? super BaseResult> resultListener, Action1<BaseResult> emptyListener) {
        perform(api.sendCommand(storage.getSession().getToken(), param.getId(), param.getCommand()),
                resultListener, emptyListener, result -> { }, true);
    }
}
