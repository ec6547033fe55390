package unnamed;

import java.util.List;

import lombok.Getter;
import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.model.domains.json.BaseResult;
import ru.melritra.pandora.model.domains.json.GeoZoneShortResult;
import ru.melritra.pandora.model.domains.types.Device;
import rx.Observable;

/**
 * The account's devices and geo zones as the server lists them.
 */
public final class DeviceSource {

    private DeviceSource() {
    }

    /** The devices; an answer other than "ok" fails the stream with a {@link Failure}. */
    public static Observable<List<Device>> getDevices(String sessionId) {
        return PandoraApplication.getInstance().getApi().getDevices(sessionId).map(result -> check(result).getDevices());
    }

    /** The geo zones, or null when they can't be had: the devices don't need them. */
    public static Observable<List<GeoZoneShortResult>> getGeoZones(String sessionId) {
        return PandoraApplication.getInstance().getApi().getGeoZones(sessionId)
                .map(result -> check(result).getGeozones())
                .onErrorReturn(error -> null);
    }

    private static <T extends BaseResult> T check(T result) {
        if (PandoraConstants.RESPONSE_STATUS_FAIL.equals(result.getStatus())
                || PandoraConstants.RESPONSE_STATUS_SID_EXPIRED.equals(result.getStatus())) {
            throw new Failure(result);
        }
        return result;
    }

    /** The server answered, but not with "ok". */
    @Getter
    public static class Failure extends RuntimeException {
        private final BaseResult result;

        Failure(BaseResult result) {
            super(result.getErrorText());
            this.result = result;
        }
    }
}
