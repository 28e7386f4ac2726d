/*
 * Concrete MediaFilter with no members of its own beyond a log tag.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.model;

public class DefaultMediaFilter extends MediaFilter {
    private static final String tag = "DefaultMediaFilter";
}
