/*
 * Immutable value holding the zoom, offsets and rotation of a view, with field-by-field equality
 * and a hash that stays consistent with it.
 */
package unnamed;

import java.io.Serializable;

final class ViewTransform implements Serializable
{
	final double zoom;
	final double offsetX;
	final double offsetY;
	final double rotation;

	ViewTransform(double zoom, double offsetX, double offsetY, double rotation)
	{
		this.zoom = zoom;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.rotation = rotation;
	}

	public final String toString()
	{
		StringBuilder sb = new StringBuilder("{zoom=");
		sb.append(zoom).append(",x=").append(offsetX).append(",y=").append(offsetY).append(",rot=").append(rotation)
			.append("}");
		return sb.toString();
	}

	public final boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		ViewTransform that = (ViewTransform) o;

		// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, unlike ==.
		if (Double.compare(that.rotation, rotation) != 0)
			return false;
		if (Double.compare(that.offsetX, offsetX) != 0)
			return false;
		if (Double.compare(that.offsetY, offsetY) != 0)
			return false;
		if (Double.compare(that.zoom, zoom) != 0)
			return false;

		return true;
	}

	public final int hashCode()
	{
		long temp;
		int result;
		// -0.0 != +0.0 is false, so both zeros hash as 0; equal objects still get equal hashes,
		// and the two unequal zeros merely collide.
		temp = zoom != +0.0d ? Double.doubleToLongBits(zoom) : 0L;
		result = (int) (temp ^ (temp >>> 32));
		temp = offsetX != +0.0d ? Double.doubleToLongBits(offsetX) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = offsetY != +0.0d ? Double.doubleToLongBits(offsetY) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = rotation != +0.0d ? Double.doubleToLongBits(rotation) : 0L;
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}
