/*
 * Declares a getter and setter pairing an object with one Group.
 */
package core.interfaces;

import core.primitives.Group;

public interface HasGroup {

  public Group getGroup();

  public void setGroup(Group group);
}
