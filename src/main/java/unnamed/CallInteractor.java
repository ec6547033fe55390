package unnamed;

/**
 * Another name for PostBackCallInteractor, used by the call-back screen's injector.
 */
public class CallInteractor extends PostBackCallInteractor {
}
