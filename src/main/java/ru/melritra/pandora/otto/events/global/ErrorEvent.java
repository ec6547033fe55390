package ru.melritra.pandora.otto.events.global;

/**
 * An error to show. With tryAgain the dialog offers a retry, posted back as NeedTryAgain with the
 * name of the interactor that failed.
 */
public class ErrorEvent {

    private final String title;
    private final String message;
    private final boolean tryAgain;
    private final String interactorClassName;

    public ErrorEvent(String title, String message, boolean tryAgain, String interactorClassName) {
        this.title = title;
        this.message = message;
        this.tryAgain = tryAgain;
        this.interactorClassName = interactorClassName;
    }

    public ErrorEvent(String message, boolean tryAgain, String interactorClassName) {
        this(null, message, tryAgain, interactorClassName);
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public boolean isTryAgain() {
        return tryAgain;
    }

    public String getInteractorClassName() {
        return interactorClassName;
    }
}
