package mesh.rules;

import mesh.data.Mesh;

/**
 * Interface for defining a mesh subdivision rule. Rules take in a mesh and return one.
 */
public interface IsRule
{
	/**
	 * Implementations may return a new mesh or change the given one in place and return it.
	 */
	public Mesh replace( Mesh mesh );
}
