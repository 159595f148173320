/*
 * Declares a getter and setter for an object's integer identifier.
 */
package core.interfaces;

public interface HasID {

  public void setID(int id);

  public int getID();
}
