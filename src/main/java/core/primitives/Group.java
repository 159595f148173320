package core.primitives;

/**
 * A named set of a mesh's faces (Mesh.getGroups, HasGroup).
 */
public class Group {
}
