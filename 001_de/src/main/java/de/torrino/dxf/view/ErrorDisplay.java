package de.torrino.dxf.view;

/**
 * Shows errors to the user.
 */
public interface ErrorDisplay {
    void showError(Throwable throwable);

    void showError(String message);
}
