package core.interfaces;

/**
 * Used for storing additional information on objects.
 */
public interface HasAttributes {

  Object getAttribute(String key);

  /**
   * Attaches an arbitrary value to this object under a string key.
   */
  void putAttribute(String key, Object value);
}
