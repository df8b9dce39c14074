/*
 * One box-shaped region of the waypoint snapshot, read by Gson from the snapshot's regions list.
 * A waypoint in region mode names these ids; contains tests a position against the box.
 */
package com.cydato.client.waypoints.protocol;

public record WaypointRegionView(
		String id,
		String dimension,
		double minX,
		double minY,
		double minZ,
		double maxX,
		double maxY,
		double maxZ
) {
	/** True in the same dimension when the point lies inside the box, bounds included. */
	public boolean contains(String dimension, double x, double y, double z) {
		return this.dimension != null && this.dimension.equals(dimension)
				&& x >= minX && x <= maxX
				&& y >= minY && y <= maxY
				&& z >= minZ && z <= maxZ;
	}
}
