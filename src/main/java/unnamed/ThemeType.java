package unnamed;

/**
 * The app's colour theme.
 */
public enum ThemeType {
    LIGHT, DARK
}
