package unnamed;

/**
 * Another name for ThemeColors, used by the service-centers map.
 */
public class AttrResolver extends ThemeColors {
}
