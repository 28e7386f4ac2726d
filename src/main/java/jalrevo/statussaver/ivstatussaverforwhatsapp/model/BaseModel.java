/*
 * Empty abstract base type that model classes such as MediaFilter extend.
 */
package jalrevo.statussaver.ivstatussaverforwhatsapp.model;

public abstract class BaseModel {
}
