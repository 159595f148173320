package core.primitives;

/**
 * A group of a mesh (Mesh.getGroups, HasGroup); no caller uses a member of it yet.
 */
public class Group {
}
