package ru.melritra.pandora.otto.events.global;

/**
 * The user asked to retry the request of the named interactor.
 */
public class NeedTryAgain {

    private final String interactorClassName;

    public NeedTryAgain(String interactorClassName) {
        this.interactorClassName = interactorClassName;
    }

    public String getInteractorClassName() {
        return interactorClassName;
    }
}
