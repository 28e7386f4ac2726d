/*
 * Value holding a language's display name, code and default name, where equality and hashing use
 * the code alone.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.model;

public class Language {

    private String name;
    private String code;
    private String defaultName;


    public Language(String name, String code, String defaultName) {
        this.name = name;
        this.code = code;
        this.defaultName = defaultName;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return code;
    }

    public String getDefaultName() {
        return defaultName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Name and default name are ignored, so two entries with the same code are equal; a null
        // argument returns false.
        return ((Language) obj).getCode().equals(getCode());

    }

    @Override
    public int hashCode() {
        return getCode().hashCode();
    }
}
